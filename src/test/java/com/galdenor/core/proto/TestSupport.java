package com.galdenor.core.proto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.image.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** What the tests and the start share: the device's parts that Robolectric leaves out. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Gives the package the signing certificate that a device always has. */
    public static void sign() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{0x30, 0x0a, 0x02, 0x01, 0x01})};
    }

    /**
     * Puts a JPEG of one colour into the device's pictures (MediaStore, folder "DCIM" unless the
     * name holds one) and returns its path.
     */
    public static String addImage(String name, int width, int height, int color) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String folder = name.contains("/") ? name.substring(0, name.lastIndexOf('/')) : "DCIM";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name.substring(name.lastIndexOf('/') + 1));
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder + "/");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        writeImage(new File(path), width, height, color);
        return path;
    }

    /** Writes a JPEG of one colour. */
    public static void writeImage(File file, int width, int height, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /** Runs the main looper until the condition holds (work of other threads posts to it), at most 10 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** True when the colour is within 40 of the expected one in each channel (JPEG shifts colours). */
    public static boolean near(int actual, int expected) {
        return Math.abs(Color.red(actual) - Color.red(expected)) < 40
                && Math.abs(Color.green(actual) - Color.green(expected)) < 40
                && Math.abs(Color.blue(actual) - Color.blue(expected)) < 40;
    }

    /** The view drawn into a bitmap, as the screen shows it. */
    public static Bitmap draw(android.view.View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Answers the picker that the activity opened for a result (checking it and its request code)
     * with the paths, as the picker does; returns the intent that the activity starts then.
     */
    public static Intent pick(Activity activity, int requestCode, String... paths) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Assert.assertEquals(MultiImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        Assert.assertEquals(requestCode, picker.requestCode);
        Assert.assertSame(picker.intent, shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(paths))));
        return shadowOf(activity).getNextStartedActivity();
    }
}
