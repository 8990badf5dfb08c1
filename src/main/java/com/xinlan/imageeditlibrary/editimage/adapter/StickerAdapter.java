/*
 * Lists sticker images by asset path, loads each with Glide and reports taps to a StickerListener.
 * Binding stores the path in the image view's tag, and one shared click listener reads it back, so
 * a tap reports the path bound most recently to that view. The item count follows the stickers
 * list, which starts empty.
 */
package com.xinlan.imageeditlibrary.editimage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galdenor.core.proto.R;
import com.xinlan.imageeditlibrary.editimage.fragment.StickerListener;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private StickerListener callback;
  private List<String> stickers = new ArrayList<>();
  /**
   * One instance serves every row. It relies only on the view's tag, not on the position.
   */
  private StickerClickListener clickListener = new StickerClickListener();

  public StickerAdapter(StickerListener callback) {
    this.callback = callback;
  }

  @Override public int getItemCount() {
    return stickers.size();
  }


  @Override public int getItemViewType(int position) {
    return 1;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_sticker_item, parent, false);
    return new StickerViewHolder(itemView);
  }

  public class StickerViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public StickerViewHolder(View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.img);
    }
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    StickerViewHolder viewHolder = (StickerViewHolder) holder;
    String path = stickers.get(position);
    Glide.with(viewHolder.image.getContext()).load("assets://" + path).into(viewHolder.image);
    viewHolder.image.setTag(path);
    viewHolder.image.setOnClickListener(clickListener);
  }

  private final class StickerClickListener implements View.OnClickListener {

    public void onClick(View v) {
      String filename = (String) v.getTag();
      // callback must be non-null; the constructor stores whatever it is given.
      callback.onStickerSelected(filename);
    }
  }
}
