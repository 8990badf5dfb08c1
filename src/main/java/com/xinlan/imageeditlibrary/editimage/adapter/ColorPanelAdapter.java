/*
 * Supplies a color picker strip: one swatch per entry of colors, followed by a single trailing
 * "more" button. Item type 1 is a swatch and type 2 is the more button, chosen by position.
 * onCreateViewHolder and onBindViewHolder both switch on that type. Taps go to ColorPanelListener
 * with the position and, for swatches, the color value.
 */
package com.xinlan.imageeditlibrary.editimage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdenor.core.proto.R;
import com.xinlan.imageeditlibrary.editimage.fragment.ColorPanelHost;

public class ColorPanelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private ColorPanelListener listener;
  private int[] colors;
  private ColorPanelHost host;

  public ColorPanelAdapter(ColorPanelHost host, int[] colors, ColorPanelListener listener) {
    this.host = host;
    this.colors = colors;
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    // One extra slot holds the more button; for example, 8 colors give 9 items.
    return colors.length + 1;
  }


  @Override public int getItemViewType(int position) {
    // Only the last position, equal to colors.length, is the more button; with 8 colors that is
    // position 8.
    if(colors.length == position){
      return 2;
    }
    return 1;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if(viewType == 1) {
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_color_panel, parent, false);
      return new ColorViewHolder(itemView);
    }
    if(viewType == 2){
      View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_color_more_panel, parent, false);
      return  new MoreViewHolder(itemView);
    }
    // Not reached while getItemViewType returns only 1 or 2.
    return  null;
  }

  public class ColorViewHolder extends RecyclerView.ViewHolder {
    View colorView;
    public ColorViewHolder(View itemView) {
      super(itemView);
      colorView = itemView.findViewById(R.id.color_panel_view);
    }
  }

  public class MoreViewHolder extends RecyclerView.ViewHolder {
    View moreView;
    public MoreViewHolder(View itemView){
      super(itemView);
      moreView = itemView.findViewById(R.id.color_panel_more);
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    int viewType = getItemViewType(position);
    if(viewType == 1) {
      bindColorItem((ColorViewHolder) holder, position);
      return;
    }
    if(viewType ==2){
      bindMoreItem((MoreViewHolder)holder,position);
    }
  }

  private void bindColorItem(ColorViewHolder holder, int position) {
    holder.colorView.setBackgroundColor(colors[position]);
    holder.colorView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if(listener != null){
          // Reports the same int color that was passed to setBackgroundColor for this swatch.
          listener.onColorSelected(position, colors[position]);
        }
      }
    });
  }

  private void bindMoreItem(MoreViewHolder holder,int position){
    holder.moreView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if(listener != null){
          // Here position always equals colors.length, because only that position gets view type
          // 2.
          listener.onMoreClicked(position);
        }
      }
    });
  }

  public interface ColorPanelListener{
    void onColorSelected(int pos,int color);
    void onMoreClicked(int pos);
  }
}
