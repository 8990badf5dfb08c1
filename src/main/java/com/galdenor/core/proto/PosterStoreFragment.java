/*
 * Shows a grid of sixteen poster thumbnails from assets and opens PostersActivity for the tapped
 * one. onCreate builds two parallel lists, asset names and poster ids, which onCreateView hands to
 * an AssetImageAdapter and to the click listener. onCreate runs before onCreateView in the
 * fragment lifecycle, so both lists exist when the view is built. The view is built only while
 * StoreActivity.instance is set, because that activity is the context for the adapter and the
 * intent; otherwise, or on any error, onCreateView returns null.
 */
package com.galdenor.core.proto;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class PosterStoreFragment  extends Fragment {
    private GridView gridView;
    private List<String> fileNames = null;
    /**
     * Parallel to fileNames: posterIds[i] is the value sent as "ind" when grid cell i is tapped.
     */
    private List<Integer> posterIds = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            if (StoreActivity.instance != null) {
                View rootView = inflater.inflate(R.layout.activity_storelist2, container, false);
                AssetImageAdapter adapter = new AssetImageAdapter(StoreActivity.instance, fileNames);
                gridView = rootView.findViewById(R.id.storehgrid);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // An id of 0 marks a cell that opens nothing. Any exception here, such
                            // as a position beyond posterIds, is swallowed.
                            if (posterIds.get(position) == 0) {
                                return;
                            }
                            Intent intent = new Intent(StoreActivity.instance, PostersActivity.class);
                            // For example, tapping cell 4 (h21.png) sends "ind" = 5.
                            intent.putExtra("ind", posterIds.get(position));
                            PosterStoreFragment.this.startActivity(intent);
                        } catch (Throwable e) {
                        }
                    }
                });
                return rootView;
            }
        } catch (Throwable e) {
        }
        return null;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order here defines grid positions. Keep fileNames and posterIds the same length and
        // order, because the click listener indexes posterIds by adapter position.
        fileNames = new ArrayList<String>();
        fileNames.add(0, "h11.png");
        fileNames.add(1, "h12.png");
        fileNames.add(2, "h13.png");
        fileNames.add(3, "h14.png");
        fileNames.add(4, "h21.png");
        fileNames.add(5, "h22.png");
        fileNames.add(6, "h23.png");
        fileNames.add(7, "h24.png");
        fileNames.add(8, "h31.png");
        fileNames.add(9, "h32.png");
        fileNames.add(10, "h33.png");
        fileNames.add(11, "h41.png");
        fileNames.add(12, "h42.png");
        fileNames.add(13, "h43.png");
        fileNames.add(14, "h51.png");
        fileNames.add(15, "h52.png");
        posterIds = new ArrayList<Integer>();
        posterIds.add(0, 1);
        posterIds.add(1, 2);
        posterIds.add(2, 3);
        posterIds.add(3, 4);
        posterIds.add(4, 5);
        posterIds.add(5, 6);
        posterIds.add(6, 7);
        posterIds.add(7, 8);
        posterIds.add(8, 9);
        posterIds.add(9, 10);
        posterIds.add(10, 11);
        posterIds.add(11, 12);
        posterIds.add(12, 13);
        posterIds.add(13, 14);
        posterIds.add(14, 15);
        posterIds.add(15, 16);
    }
}
