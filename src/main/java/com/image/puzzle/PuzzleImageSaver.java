/*
 * Writes a bitmap to a file on a new background thread and then reports the outcome through a
 * SaveCallback on the main thread. Callers can build the bitmap on the UI thread and react to the
 * result there without blocking it.
 */
package com.image.puzzle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.galdenor.core.proto.SaveCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PuzzleImageSaver {

    /**
     * Writes the bitmap to the file off the main thread (PNG, or JPEG for a .jpg name), then tells
     * the callback on the main thread.
     */
    public static void save(Activity activity, final Bitmap bitmap, final File file, final int quality,
                            final SaveCallback callback) {
        // Bound to the main looper, so the result is posted to the main thread whatever thread
        // calls save.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean written;
                try {
                    OutputStream out = new FileOutputStream(file);
                    try {
                        // Only a name ending in .jpg, in any letter case, gives JPEG; any other
                        // name, including .jpeg, gives PNG.
                        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".jpg")
                                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
                        written = bitmap.compress(format, quality, out);
                    } finally {
                        // Closing in finally releases the file even if compress throws; an
                        // IOException while opening, writing or closing counts as a failure.
                        out.close();
                    }
                } catch (IOException e) {
                    written = false;
                }
                // Copied into a final local so the posted runnable can read it.
                final boolean success = written;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }).start();
    }
}
