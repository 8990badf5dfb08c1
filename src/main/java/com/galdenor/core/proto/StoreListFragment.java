/*
 * Shows a grid of eighteen asset thumbnails and opens DetailsActivity for the tapped one. onCreate
 * fills the names list before onCreateView hands it to an AssetImageAdapter. If
 * StoreActivity.instance is unset, the inflated layout is returned with no adapter or click
 * handling. An error while building the view returns null.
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

public class StoreListFragment extends Fragment {
    private GridView gridView;
    private List<String> fileNames = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View rootView = inflater.inflate(R.layout.activity_storelist1, container, false);
            if (StoreActivity.instance != null) {
                AssetImageAdapter adapter = new AssetImageAdapter(StoreActivity.instance, fileNames);
                gridView = rootView.findViewById(R.id.storetgrid);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(StoreActivity.instance, DetailsActivity.class);
                        // The detail index is the position plus one and does not follow the file
                        // name: cell 0 shows t14.png but sends 1, and cell 5 shows t1.png and
                        // sends 6.
                        intent.putExtra("ind", position + 1);// for details
                        StoreListFragment.this.startActivity(intent);
                    }
                });
            }
            return rootView;
        } catch (Throwable ex) {
        }
        return null;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // List order sets grid positions, and the detail index comes from position. Reordering
        // these entries therefore changes which detail page each thumbnail opens.
        fileNames = new ArrayList<String>();
        fileNames.add(0, "t14.png");
        fileNames.add(1, "t15.png");
        fileNames.add(2, "t16.png");
        fileNames.add(3, "t17.png");
        fileNames.add(4, "t18.png");
        fileNames.add(5, "t1.png");
        fileNames.add(6, "t2.png");
        fileNames.add(7, "t3.png");
        fileNames.add(8, "t4.png");
        fileNames.add(9, "t5.png");
        fileNames.add(10, "t6.png");
        fileNames.add(11, "t7.png");
        fileNames.add(12, "t8.png");
        fileNames.add(13, "t9.png");
        fileNames.add(14, "t10.png");
        fileNames.add(15, "t11.png");
        fileNames.add(16, "t12.png");
        fileNames.add(17, "t13.png");
    }
}
