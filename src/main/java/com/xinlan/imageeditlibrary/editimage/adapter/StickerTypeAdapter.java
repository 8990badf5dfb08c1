/*
 * Shows a one-item row with an "Add Picture" icon and label; tapping it calls onAddPicture on the
 * StickerListener. icons and names are parallel arrays, and the item count follows names.
 */
package com.xinlan.imageeditlibrary.editimage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdenor.core.proto.R;
import com.xinlan.imageeditlibrary.editimage.fragment.StickerListener;

public class StickerTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * Must have at least as many entries as names, because both are indexed by the same position.
   */
  public static final int[] icons = new int[]{
          R.drawable.yd_image_tx
  };

  public static final String[] names = new String[]{
          "Add Picture"
  };

  private StickerListener callback;
  private TypeClickListener clickListener = new TypeClickListener();

  public StickerTypeAdapter(StickerListener callback) {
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
    return new TypeViewHolder(itemView);
  }

  public class TypeViewHolder extends RecyclerView.ViewHolder  {
    public ImageView iconView;
    public TextView titleView;
    public TypeViewHolder(View itemView) {
      super(itemView);
      iconView = itemView.findViewById(R.id.icon);
      titleView = itemView.findViewById(R.id.text);
    }
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    TypeViewHolder viewHolder = (TypeViewHolder) holder;
    String tag = names[position];
    viewHolder.iconView.setImageResource(icons[position]);
    viewHolder.titleView.setText(tag);
    // The label also serves as the view tag.
    viewHolder.iconView.setTag(tag);
    viewHolder.iconView.setOnClickListener(clickListener);
  }

  private final class TypeClickListener implements View.OnClickListener {

    public void onClick(View v) {
      String tag = (String) v.getTag();
      // The click calls onAddPicture whatever the tag holds, so any extra entries added to names
      // would all do the same.
      callback.onAddPicture();
    }
  }
}
