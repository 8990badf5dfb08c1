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
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.image.pipcustom.libs.SelectedImageActivity;
import com.xinlan.imageeditlibrary.editimage.utils.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Frames: a photo under one of 26 frames over its blurred copy. */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {

    private static String photo(int width, int height, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + "x" + height + ".jpg");
        TestSupport.writeImage(file, width, height, color);
        return file.getPath();
    }

    /** A PNG photo, red on the left half and blue on the right. */
    private static String halves(int width, int height) throws Exception {
        Bitmap halves = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.RED);
        Canvas right = new Canvas(halves);
        right.clipRect(width / 2, 0, width, height);
        right.drawColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Home's "puzzle" with the photo picked: the frames screen once the photo has loaded. */
    private static SelectedImageActivity open(MainActivity main, String photo) throws Exception {
        main.findViewById(R.id.puzzle).performClick();
        Intent open = TestSupport.pick(main, 358, photo);
        SelectedImageActivity frames = Robolectric.buildActivity(SelectedImageActivity.class, open).setup().get();
        TestSupport.idleUntil(() -> ((ImageView) frames.findViewById(R.id.imageview_id)).getDrawable() != null);
        return frames;
    }

    private static boolean shows(Drawable drawable, int resId) {
        return ((BitmapDrawable) drawable).getBitmap().sameAs(
                BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), resId));
    }

    /**
     * A picture of the frame area shows the frame as a band around the hole: the blurred copy
     * outside it (red at the top, as the photo's left half) and the band's colour on it.
     */
    private static void assertBandAroundTheHole(SelectedImageActivity frames, Bitmap picture) {
        Bitmap frame = ((BitmapDrawable) frames.findViewById(R.id.mFrameIv).getBackground()).getBitmap();
        int width = picture.getWidth();
        int height = picture.getHeight();
        assertTrue(TestSupport.near(picture.getPixel(width / 4, height / 40), Color.RED));
        assertEquals(frame.getPixel(19, 90), picture.getPixel(width * 19 / 120, height / 2));
    }

    /**
     * The composite as the image view draws it spans the frame area's width or height; it is the
     * opaque blurred copy outside the mask's shape and clear inside it, where the sharp photo shows
     * (red left of the centre, blue right of it), and the frame is a band around the hole.
     */
    private static void assertFramed(SelectedImageActivity frames, int mask) {
        ImageView composite = frames.findViewById(R.id.imageview_id);
        Bitmap shown = ((BitmapDrawable) composite.getDrawable()).getBitmap();
        RectF drawn = new RectF(0, 0, shown.getWidth(), shown.getHeight());
        composite.getImageMatrix().mapRect(drawn);
        assertTrue(Math.abs(drawn.width() - composite.getWidth()) < 1 || Math.abs(drawn.height() - composite.getHeight()) < 1);
        Bitmap shape = BitmapFactory.decodeResource(frames.getResources(), mask);
        assertEquals(shape.getWidth(), shown.getWidth());
        for (int y = 0; y < shown.getHeight(); y += 3) {
            for (int x = 0; x < shown.getWidth(); x += 3) {
                assertEquals(Color.alpha(shape.getPixel(x, y)) == 0 ? 255 : 0, Color.alpha(shown.getPixel(x, y)));
            }
        }
        Bitmap area = TestSupport.draw(frames.findViewById(R.id.rl));
        assertTrue(TestSupport.near(area.getPixel(area.getWidth() / 2 - 12, area.getHeight() / 2), Color.RED));
        assertTrue(TestSupport.near(area.getPixel(area.getWidth() / 2 + 12, area.getHeight() / 2), Color.BLUE));
        assertBandAroundTheHole(frames, area);
    }

    /** Save writes what the frame area shows and opens SaveActivity with it. */
    private static void assertSavesTheFrameArea(SelectedImageActivity frames) throws Exception {
        frames.findViewById(R.id.puzzlemain_save).performClick();
        TestSupport.idleUntil(() -> shadowOf(frames).peekNextStartedActivity() != null);
        Intent save = shadowOf(frames).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(save.getStringExtra("extra_output"));
        assertBandAroundTheHole(frames, saved);
        assertTrue(saved.sameAs(TestSupport.draw(frames.findViewById(R.id.rl))));
        SaveActivity shown = Robolectric.buildActivity(SaveActivity.class, save).setup().get();
        assertNotNull(((ImageView) shown.findViewById(R.id.savePic)).getDrawable());
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** From home with a portrait photo: load, thumbnails, frame 5, drag, Save to SaveActivity, Back to the picker. */
    @Test
    public void framesPhotoFromHome() throws Exception {
        TestSupport.sign();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SelectedImageActivity frames = open(main, halves(600, 900));
        ImageView composite = frames.findViewById(R.id.imageview_id);
        View frame = frames.findViewById(R.id.mFrameIv);
        assertTrue(shows(frame.getBackground(), R.drawable.f1));
        assertFramed(frames, R.drawable.f1m);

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
        assertFramed(frames, R.drawable.f5m);
        // The blurred copy, 1620 px wide from the 600 px photo, turns from red to blue at x = 810.
        Bitmap framed = ((BitmapDrawable) composite.getDrawable()).getBitmap();
        assertEquals(Color.RED, framed.getPixel(45, 45));
        assertEquals(Color.BLUE, framed.getPixel(1053, 45));
        int edge = framed.getPixel(810, 45);
        assertTrue(Color.red(edge) > 90 && Color.blue(edge) > 90);

        View photo = frames.findViewById(R.id.iv_mov);
        View rl = frames.findViewById(R.id.rl);
        touch(rl, MotionEvent.ACTION_DOWN, 100, 100);
        touch(rl, MotionEvent.ACTION_MOVE, 160, 140);
        touch(rl, MotionEvent.ACTION_UP, 160, 140);
        assertEquals(60, photo.getTranslationX(), 0.5);
        assertEquals(40, photo.getTranslationY(), 0.5);
        assertSavesTheFrameArea(frames);

        frames.findViewById(R.id.puzzlemain_back).performClick();
        assertTrue(frames.isFinishing());
        assertEquals(358, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    /**
     * From home with a landscape photo: the blurred copy covers the mask too, for frame 1
     * (ellipse), frame 2 (rectangle) and frame 26, which has its own mask (rectangle).
     */
    @Test
    public void landscapePhotoIsFramedWhole() throws Exception {
        TestSupport.sign();
        SelectedImageActivity frames = open(Robolectric.buildActivity(MainActivity.class).setup().get(), halves(900, 600));
        assertFramed(frames, R.drawable.f1m);
        ViewGroup group = frames.findViewById(R.id.pazz_group);
        group.getChildAt(3).performClick();
        assertTrue(shows(frames.findViewById(R.id.mFrameIv).getBackground(), R.drawable.f2));
        assertFramed(frames, R.drawable.f2m);
        group.getChildAt(49).performClick();
        assertTrue(shows(frames.findViewById(R.id.mFrameIv).getBackground(), R.drawable.f26));
        assertFramed(frames, R.drawable.f26m);
        assertSavesTheFrameArea(frames);
    }

    /** The sampled decode halves while the picture stays at least the asked size. */
    @Test
    public void sampledDecodeKeepsAtLeastTheAskedSize() throws Exception {
        String path = photo(1000, 800, Color.GREEN);
        Bitmap half = BitmapUtils.getSampledBitmap(path, 300, 200);
        assertEquals(500, half.getWidth());
        assertEquals(400, half.getHeight());
        assertEquals(1000, BitmapUtils.getSampledBitmap(path, 600, 200).getWidth());
    }
}
