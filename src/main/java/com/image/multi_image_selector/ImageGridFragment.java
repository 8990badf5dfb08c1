/*
 * Lists the device's image file paths from the media store, newest first, either all of them or
 * those of one folder, and shows them in a grid whose first tile can be a camera tile. The options
 * come from the fragment arguments, read once in onCreateView. Taps go back to the hosting
 * activity, which must implement ImageSelectCallback, as a single pick or as check and uncheck
 * events that respect the maximum. The camera tile writes a photo into a new pictures file and
 * reports that file when the camera returns. paths, folders and checked hold the grid's state,
 * shared by reload, the tap handler and the adapter.
 */
package com.image.multi_image_selector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galdenor.core.proto.ImageFileUtil;
import com.galdenor.core.proto.R;

import java.io.File;
import java.util.ArrayList;

/** The picker's grid: the device's images newest first, a camera tile and a folder choice. */
public class ImageGridFragment extends Fragment {
    /**
     * The host must assign this before onCreateView runs, because the view setup gives it a click
     * listener and reload writes the current folder name on it.
     */
    public static Button categoryButton;
    public static FrameLayout bannerLayout;

    /**
     * Matches the camera's result in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 100;
    /**
     * The column order matters: reload reads index 0 as the file path and index 1 as the folder
     * name.
     */
    private static final String[] COLUMNS =
            {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    /**
     * File paths of the folder shown, in query order; adapter positions are one higher when the
     * camera tile is shown.
     */
    private final ArrayList<String> paths = new ArrayList<String>();
    /**
     * Entry 0 is the all-images label, followed by folder names in the order they first appear;
     * the folder dialog's item index is an index into this list.
     */
    private final ArrayList<String> folders = new ArrayList<String>();
    /**
     * Paths checked in multi mode, in the order they were checked, and seeded from default_list
     * when given.
     */
    private ArrayList<String> checked = new ArrayList<String>();
    private boolean multi;
    private boolean showCamera;
    private int maxCount;
    private File cameraFile;
    private final BaseAdapter adapter = new ImageAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Defaults: at most 9 checks, multi mode, camera tile shown. Any mode value other than 1
        // means single mode.
        maxCount = args.getInt("max_select_count", 9);
        multi = args.getInt("select_count_mode", 1) == 1;
        showCamera = args.getBoolean("show_camera", true);
        if (args.getStringArrayList("default_list") != null) {
            // Copied, so checking and unchecking never change the list held in the arguments.
            checked = new ArrayList<String>(args.getStringArrayList("default_list"));
        }
        GridView grid = (GridView) inflater.inflate(R.layout.mis_fragment_multi_image, container, false);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTileClick(position);
            }
        });
        // The dialog lists the folders as they stand at the tap, so the index it returns matches
        // folders.
        categoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(getActivity())
                        .setItems(folders.toArray(new String[0]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                reload(which);
                            }
                        }).show();
            }
        });
        // Loading all images first fills folders, which the dialog and later reloads index into.
        reload(0);
        return grid;
    }

    /** Shows the images of folder number {@code folder} (0: all images, listing the folders anew). */
    public void reload(int folder) {
        // Folder 0 queries every image; any other folder filters by its name through a selection
        // argument rather than by building it into the query text.
        String bucket = folder == 0 ? null : folders.get(folder);
        // Sorted by date added, newest first, with the ID breaking ties between images added at
        // the same time.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                COLUMNS, bucket == null ? null : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?",
                bucket == null ? null : new String[]{bucket},
                MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC");
        // paths is refilled on every load, but folders is rebuilt only for folder 0, so the folder
        // indices stay valid while one folder is shown.
        paths.clear();
        if (folder == 0) {
            folders.clear();
            folders.add(getString(R.string.mis_folder_all));
        }
        while (cursor != null && cursor.moveToNext()) {
            paths.add(cursor.getString(0));
            String name = cursor.getString(1);
            // Images in Camera, Camera, Screenshots, in that order, give the folders all-label,
            // Camera, Screenshots. Images without a folder name still count as images but add no
            // folder.
            if (folder == 0 && name != null && !folders.contains(name)) {
                folders.add(name);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        categoryButton.setText(folders.get(folder));
        adapter.notifyDataSetChanged();
    }

    /**
     * The camera tile starts a capture; in single mode an image tile is picked at once; in multi
     * mode it toggles between checked and unchecked.
     */
    private void onTileClick(int position) {
        ImageSelectCallback callback = (ImageSelectCallback) getActivity();
        // The limit also blocks the camera, since a new photo would add one more to a full
        // selection.
        if (showCamera && position == 0) {
            if (atLimit()) {
                return;
            }
            // Kept in a field so onActivityResult can report the file the camera wrote.
            cameraFile = ImageFileUtil.createImageFile();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, REQUEST_CAMERA);
            return;
        }
        String path = (String) adapter.getItem(position);
        if (!multi) {
            callback.onSingleImageSelected(path);
        } else if (checked.remove(path)) {
            callback.onImageUnchecked(path);
        } else if (!atLimit()) {
            checked.add(path);
            callback.onImageChecked(path);
        }
        // Redraws the tiles so their check marks follow the checked list.
        adapter.notifyDataSetChanged();
    }

    /** True, with the limit toast shown, when multi mode has the maximum checked. */
    private boolean atLimit() {
        // Single mode is never at the limit. With maxCount 9 and nine paths checked, this shows
        // the toast and returns true.
        if (multi && checked.size() >= maxCount) {
            Toast.makeText(getActivity(), getString(R.string.mis_msg_amount_limit, maxCount), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed capture reports nothing.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            ((ImageSelectCallback) getActivity()).onImageFileReady(cameraFile);
        }
    }

    /** Tiles: the camera first when shown, then one per image with its check mark in multi mode. */
    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra tile for the camera when it is shown.
            return paths.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // With the camera shown, position 0 is the camera (null) and position 3 is paths entry
            // 2.
            return showCamera && position == 0 ? null : paths.get(position - (showCamera ? 1 : 0));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled tile is reused and only its content is reset.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mis_list_item_image, parent, false);
            }
            ImageView image = view.findViewById(R.id.image);
            CheckBox mark = view.findViewById(R.id.checkmark);
            String path = (String) getItem(position);
            if (path == null) {
                // The pending Glide load of a recycled tile is cleared first, so it cannot replace
                // the camera icon once it finishes.
                Glide.clear(image);
                image.setImageResource(android.R.drawable.ic_menu_camera);
            } else {
                Glide.with(ImageGridFragment.this).load(new File(path)).centerCrop().into(image);
            }
            mark.setVisibility(multi && path != null ? View.VISIBLE : View.GONE);
            // The camera tile's null path is never in checked, so its box stays unchecked.
            mark.setChecked(checked.contains(path));
            return view;
        }
    }

    /**
     * Implemented by the hosting activity: getActivity is cast to it.
     */
    public interface ImageSelectCallback {
        void onSingleImageSelected(String path);

        void onImageChecked(String path);

        void onImageUnchecked(String path);

        void onImageFileReady(File imageFile);
    }
}
