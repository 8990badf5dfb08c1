package com.galdenor.core.proto;

import android.os.Environment;

import java.io.File;

public class ImageFileUtil {

    /** A new, not yet written image file in the pictures folder. */
    public static File createImageFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
