/*
 * Sticker tool: three horizontal rows of types, categories and stickers, whose adapters get this
 * fragment as StickerHost and StickerListener. showStickers loads an asset folder into the sticker
 * row. A chosen sticker is decoded from assets and put on the photo through the live editor. Add
 * Picture opens the image selector in single mode.
 */
package com.xinlan.imageeditlibrary.editimage.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdenor.core.proto.R;
import com.image.multi_image_selector.ImageSelectorBuilder;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xinlan.imageeditlibrary.editimage.adapter.StickerAssetAdapter;
import com.xinlan.imageeditlibrary.editimage.adapter.StickerCategoryAdapter;
import com.xinlan.imageeditlibrary.editimage.adapter.StickerTypeAdapter;

import java.io.IOException;
import java.io.InputStream;

/**
 * The sticker tool: the "Add Picture" and category rows and the stickers of the chosen category.
 * A chosen sticker or picked picture goes on the photo.
 */
public class StickerFragment extends Fragment implements StickerHost, StickerListener {
    /** The editor's request for the picture of "Add Picture". */
    public static final int REQUEST_PICTURE = 100;

    /**
     * Kept so showStickers can reload the sticker row.
     */
    private StickerAssetAdapter assetAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        StickerCategoryAdapter categoryAdapter = new StickerCategoryAdapter(this);
        assetAdapter = new StickerAssetAdapter(this);
        row(view, R.id.sticker_types).setAdapter(new StickerTypeAdapter(this));
        row(view, R.id.sticker_categories).setAdapter(categoryAdapter);
        row(view, R.id.sticker_list).setAdapter(assetAdapter);
        // A category set in advance through the editor's static field opens at once; 0 opens none.
        if (EditImageActivity.stickerCategory > 0) {
            categoryAdapter.openCategory(EditImageActivity.stickerCategory);
        }
        return view;
    }

    /**
     * Gives the row a horizontal linear layout and returns it for the adapter.
     */
    private RecyclerView row(View view, int id) {
        RecyclerView list = view.findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        return list;
    }

    @Override
    public void showStickers(String folder) {
        assetAdapter.loadDirectory(folder);
    }

    @Override
    public void selectSticker(String path) {
        try {
            // The path is relative to the app's assets.
            InputStream in = getActivity().getAssets().open(path);
            try {
                // The editor must be live here, since the sticker goes on through its static
                // instance, at a third of the frame's width.
                EditImageActivity.instance.addImage(BitmapFactory.decodeStream(in));
            } finally {
                // The asset stream is closed in finally even if decoding or adding fails; an open
                // failure is only printed.
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStickerSelected(String path) {
        // A sticker chosen in the list goes the same way as a direct selectSticker call.
        selectSticker(path);
    }

    /** The picked picture comes back to the editor's onActivityResult. */
    @Override
    public void onAddPicture() {
        // Started with the activity as the requester, so the result carries REQUEST_PICTURE with
        // the camera tile offered.
        ImageSelectorBuilder.create().showCamera(true).single().start(getActivity(), REQUEST_PICTURE);
    }
}
