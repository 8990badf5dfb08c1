/*
 * Shows a list of asset image files as view backgrounds in an adapter-backed list or grid. The
 * constructor fills drawables with one null slot per file name. getView decodes a slot from assets
 * the first time its position is shown and keeps it, so each image is read at most once per
 * adapter. getCount and getItem go by the drawables list, which has the same length as fileNames.
 */
package com.galdenor.core.proto;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetImageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Parallel to fileNames: index i holds the decoded image for fileNames[i], or null until
     * getView first shows position i.
     */
    private List<Drawable> drawables = new ArrayList<Drawable>();
    private List<String> fileNames = new ArrayList<String>();
    public List<Integer> itemIds = null;

    @Override
    public int getCount() {
        return drawables.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position whose view has not been built yet, because decoding happens
        // only in getView.
        return drawables.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public AssetImageAdapter(Context context, List<String> fileNamesArg) {
        try {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            drawables.clear();
            // Null placeholders give drawables the same size as the names list, so getCount is
            // right before any image is decoded; for example, 16 names give 16 items.
            for (int i = 0; i < fileNamesArg.size(); i++) {
                drawables.add(null);
            }
            fileNames = fileNamesArg;
        } catch (Throwable e) {
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Positions past the list yield no view.
        if (i >= drawables.size()) {
            return null;
        }
        if (view == null) {
            view = inflater.inflate(R.layout.mis_list_ad, viewGroup, false);
        }
        if (drawables.get(i) == null) {
            drawables.set(i, AssetImageAdapter.loadAssetDrawable(context, fileNames.get(i)));
        }
        // setBackground exists only from API level 16, so older devices show the inflated layout
        // without the image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(drawables.get(i));
        return view;
    }

    /**
     * Opens the named asset and decodes it. Any failure prints the stack trace and returns null.
     * The stream is closed in finally, and errors from closing are ignored.
     */
    public static Drawable loadAssetDrawable(Context context, String fileName) {
        InputStream assetFile = null;
        try {
            assetFile = context.getResources().getAssets().open(fileName);
            return Drawable.createFromStream(assetFile, null);
        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
            return null;
        } finally {
            try {
                assetFile.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
