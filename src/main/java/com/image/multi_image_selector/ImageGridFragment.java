package com.image.multi_image_selector;

import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.FrameLayout;

import java.io.File;

/** SKELETON: to be written (image grid of the picker). */
public class ImageGridFragment extends Fragment {
    public static Button categoryButton;
    public static FrameLayout bannerLayout;

    public void reload(int folder) {
    }

    public interface ImageSelectCallback {
        void onSingleImageSelected(String path);

        void onImageChecked(String path);

        void onImageUnchecked(String path);

        void onImageFileReady(File imageFile);
    }
}
