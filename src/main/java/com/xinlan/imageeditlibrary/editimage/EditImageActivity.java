package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/** SKELETON: to be written. */
public class EditImageActivity extends AppCompatActivity {
    public static int q = 0;
    public static EditImageActivity instance = null;

    public static void start(Activity context, String sourcePath, String outputPath, int requestCode) {
        Intent intent = new Intent(context, EditImageActivity.class);
        context.startActivityForResult(intent, requestCode);
    }
}
