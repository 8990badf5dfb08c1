/*
 * Lists the files of one assets folder as sticker thumbnails and hands the tapped file's path to a
 * StickerHost. loadDirectory replaces the contents and refreshes. Binding loads each image with
 * Glide and saves its path in the view tag keyed by R.id.img, which the shared click listener
 * reads back.
 */
package com.xinlan.imageeditlibrary.editimage.adapter;

import android.content.res.AssetManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galdenor.core.proto.R;
import com.xinlan.imageeditlibrary.editimage.fragment.StickerHost;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StickerAssetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private StickerHost callback;
  private List<String> paths = new ArrayList<>();
  private AssetClickListener clickListener = new AssetClickListener();

  public StickerAssetAdapter(StickerHost callback) {
    this.callback = callback;
  }

  @Override public int getItemCount() {
    return paths.size();
  }


  /**
   * path is a folder under assets, such as "stickers/3"; a file a.png in it becomes
   * "stickers/3/a.png". The list is cleared first, so if listing throws IOException the grid ends
   * up empty, and the refresh still runs. callback.getActivity() must be non-null here.
   */
  public void loadDirectory(String path) {
    paths.clear();
    try {
      AssetManager assets = callback.getActivity().getAssets();
      String[] files = assets.list(path);
      for (String file : files) {
        paths.add(path + File.separator + file);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    notifyDataSetChanged();
  }

  @Override public int getItemViewType(int position) {
    return 1;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_sticker_item, parent, false);
    return new AssetViewHolder(itemView);
  }

  public class AssetViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public AssetViewHolder(View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.img);
    }
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    AssetViewHolder viewHolder = (AssetViewHolder) holder;
    String path = paths.get(position);
    try {
      // Glide errors are printed, and the row still gets its tag and click handler.
      Glide.with(callback.getActivity()).load("file:///android_asset/" + path).into(viewHolder.imageView);
    } catch (Throwable e) {
      e.printStackTrace();
    }
    // A keyed tag is stored apart from the plain tag set with setTag(Object), so the two do not
    // overwrite each other.
    viewHolder.imageView.setTag(R.id.img, path);
    viewHolder.imageView.setOnClickListener(clickListener);
  }

  private final class AssetClickListener implements View.OnClickListener {

    public void onClick(View v) {
      String filename = (String) v.getTag(R.id.img);
      callback.selectSticker(filename);
    }
  }
}
