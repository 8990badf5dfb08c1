/*
 * Shows the sticker category bar: a store button followed by eighteen sticker folders. icons, tags
 * and names are parallel arrays indexed by position, so all three must keep the same length and
 * order. A tap reads the folder tag stored on the icon. The empty tag at index 0 launches
 * StoreActivity from EditImageActivity.instance; any other tag asks the StickerHost to show that
 * folder.
 */
package com.xinlan.imageeditlibrary.editimage.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdenor.core.proto.R;
import com.galdenor.core.proto.StoreActivity;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xinlan.imageeditlibrary.editimage.fragment.StickerHost;

public class StickerCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * icons[i], tags[i] and names[i] together describe item i; index 0 is the store entry.
   */
  public static final int[] icons = new int[]{
          R.drawable.sticker_category_store,
          R.drawable.sticker_category_1,
          R.drawable.sticker_category_2,
          R.drawable.sticker_category_3,
          R.drawable.sticker_category_4,
          R.drawable.sticker_category_5,
          R.drawable.sticker_category_6,
          R.drawable.sticker_category_7,
          R.drawable.sticker_category_8,
          R.drawable.sticker_category_9,
          R.drawable.sticker_category_10,
          R.drawable.sticker_category_11,
          R.drawable.sticker_category_12,
          R.drawable.sticker_category_13,
          R.drawable.sticker_category_14,
          R.drawable.sticker_category_15,
          R.drawable.sticker_category_16,
          R.drawable.sticker_category_17,
          R.drawable.sticker_category_18
  };

  /**
   * Asset folder paths passed to StickerHost.showStickers; for example, position 3 opens
   * "stickers/3". The empty string at index 0 is what the click listener tests to open the store.
   */
  public static final String[] tags = new String[]{
          "",
          "stickers/1",
          "stickers/2",
          "stickers/3",
          "stickers/4",
          "stickers/5",
          "stickers/6",
          "stickers/7",
          "stickers/8",
          "stickers/9",
          "stickers/10",
          "stickers/11",
          "stickers/12",
          "stickers/13",
          "stickers/14",
          "stickers/15",
          "stickers/16",
          "stickers/17",
          "stickers/18"

  };

  /**
   * Text under each icon. getItemCount uses this array's length, so the other two arrays must be
   * at least as long.
   */
  public static final String[] names = new String[]{
          "",
          "face1",
          "face2",
          "face3",
          "face4",
          "face5",
          "face6",
          "face7",
          "face8",
          "face9",
          "face10",
          "face11",
          "face12",
          "face13",
          "face14",
          "face15",
          "face16",
          "face17",
          "face18"
  };

  private StickerHost callback;
  private CategoryClickListener clickListener = new CategoryClickListener();

  public StickerCategoryAdapter(StickerHost callback) {
    this.callback = callback;
  }

  @Override public int getItemCount() {
    return names.length;
  }


  @Override public int getItemViewType(int position) {
    return 1;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_sticker_type_item, parent, false);
    return new CategoryViewHolder(itemView);
  }

  public class CategoryViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView titleView;
    public CategoryViewHolder(View itemView) {
      super(itemView);
      iconView = itemView.findViewById(R.id.icon);
      titleView = itemView.findViewById(R.id.text);
    }
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
    String name = names[position];
    viewHolder.iconView.setImageResource(icons[position]);
    viewHolder.titleView.setText(name);
    // The tag, not the position, decides the click action, so a view rebound to a new position
    // acts on its new tag.
    viewHolder.iconView.setTag(tags[position]);
    viewHolder.iconView.setOnClickListener(clickListener);
  }

  /**
   * Passes tags[position] straight to the host without the store check in the click listener, so
   * position 0 passes the empty tag to showStickers.
   */
  public void openCategory(int position) {
    callback.showStickers(tags[position]);
  }

  private final class CategoryClickListener implements View.OnClickListener {

    public void onClick(View v) {
      String tag = (String) v.getTag();
      // an empty tag opens the store instead of a sticker folder
      if (tag.length() == 0) {
        Intent intent = new Intent(EditImageActivity.instance, StoreActivity.class);
        // StoreActivity receives "top" = 1. EditImageActivity.instance must be set at this point.
        intent.putExtra("top", 1);
        EditImageActivity.instance.startActivity(intent);
      } else {
        callback.showStickers(tag);
      }
    }
  }
}
