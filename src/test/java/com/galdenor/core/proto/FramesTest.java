package com.galdenor.core.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.image.pipcustom.libs.SelectedImageActivity;
import com.xinlan.imageeditlibrary.editimage.f.a_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Frames (issue 7): a photo under one of 26 frames over its blurred copy. */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    private static String photo(int width, int height, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + "x" + height + ".jpg");
        TestSupport.writeImage(file, width, height, color);
        return file.getPath();
    }

    private static boolean shows(Drawable drawable, int resId) {
        return ((BitmapDrawable) drawable).getBitmap().sameAs(
                BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), resId));
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** From home: load, thumbnails, frame 5, drag, Save to SaveActivity, Back to the picker. */
    @Test
    public void framesPhotoFromHome() throws Exception {
        TestSupport.sign();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.puzzle).performClick();
        Intent open = TestSupport.pick(main, 358, photo(600, 900, Color.RED));
        SelectedImageActivity frames = Robolectric.buildActivity(SelectedImageActivity.class, open).setup().get();
        ImageView composite = frames.findViewById(R.id.imageview_id);
        View frame = frames.findViewById(R.id.mFrameIv);
        TestSupport.idleUntil(() -> composite.getDrawable() != null);
        assertTrue(shows(frame.getBackground(), R.drawable.f1));

        ViewGroup group = frames.findViewById(R.id.pazz_group);
        List<View> thumbs = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ImageView) {
                thumbs.add(group.getChildAt(i));
            }
        }
        assertEquals(26, thumbs.size());
        thumbs.get(4).performClick();
        assertTrue(shows(frame.getBackground(), R.drawable.f5));
        Bitmap framed = ((BitmapDrawable) composite.getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(framed.getPixel(60, 90)));
        assertTrue(TestSupport.near(framed.getPixel(5, 5), Color.RED));

        View photo = frames.findViewById(R.id.iv_mov);
        View rl = frames.findViewById(R.id.rl);
        touch(rl, MotionEvent.ACTION_DOWN, 100, 100);
        touch(rl, MotionEvent.ACTION_MOVE, 160, 140);
        touch(rl, MotionEvent.ACTION_UP, 160, 140);
        assertEquals(60, photo.getTranslationX(), 0.5);
        assertEquals(40, photo.getTranslationY(), 0.5);

        frames.findViewById(R.id.puzzlemain_save).performClick();
        TestSupport.idleUntil(() -> shadowOf(frames).peekNextStartedActivity() != null);
        Intent save = shadowOf(frames).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(save.getStringExtra("extra_output"));
        assertEquals(rl.getWidth(), saved.getWidth());
        assertEquals(rl.getHeight(), saved.getHeight());
        int border = BitmapFactory.decodeResource(frames.getResources(), R.drawable.f5).getPixel(0, 0);
        assertTrue(TestSupport.near(saved.getPixel(3, 3), border));
        assertTrue(TestSupport.near(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), Color.RED));
        SaveActivity shown = Robolectric.buildActivity(SaveActivity.class, save).setup().get();
        assertNotNull(((ImageView) shown.findViewById(R.id.savePic)).getDrawable());

        frames.findViewById(R.id.puzzlemain_back).performClick();
        assertTrue(frames.isFinishing());
        assertEquals(358, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    /** The composite: the blurred photo, erased where the mask is opaque (ellipse for frame 1, rectangle for frame 2). */
    @Test
    public void compositeIsBlurredPhotoOutsideTheMask() throws Exception {
        Bitmap halves = Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.RED);
        Canvas right = new Canvas(halves);
        right.clipRect(300, 0, 600, 900);
        right.drawColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "halves.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent open = new Intent().putExtra("file_path", file.getPath());
        SelectedImageActivity frames = Robolectric.buildActivity(SelectedImageActivity.class, open).setup().get();
        ImageView composite = frames.findViewById(R.id.imageview_id);
        TestSupport.idleUntil(() -> composite.getDrawable() != null);
        // The photo, 180 px wide in the 120 x 180 composite, turns from red to blue at x = 90.
        Bitmap ellipse = ((BitmapDrawable) composite.getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(ellipse.getPixel(60, 90)));
        assertEquals(255, Color.alpha(ellipse.getPixel(22, 22)));
        assertEquals(Color.RED, ellipse.getPixel(5, 5));
        assertEquals(Color.BLUE, ellipse.getPixel(117, 5));
        int edge = ellipse.getPixel(90, 5);
        assertTrue(Color.red(edge) > 90 && Color.blue(edge) > 90);

        frames.applyFrame(composite, R.drawable.f2m, R.drawable.f2);
        Bitmap rectangle = ((BitmapDrawable) composite.getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(rectangle.getPixel(22, 22)));
        assertEquals(255, Color.alpha(rectangle.getPixel(18, 22)));
    }

    /** The sampled decode halves while the picture stays at least the asked size. */
    @Test
    public void sampledDecodeKeepsAtLeastTheAskedSize() throws Exception {
        String path = photo(1000, 800, Color.GREEN);
        Bitmap half = a_2.a(path, 300, 200);
        assertEquals(500, half.getWidth());
        assertEquals(400, half.getHeight());
        assertEquals(1000, a_2.a(path, 600, 200).getWidth());
    }
}
