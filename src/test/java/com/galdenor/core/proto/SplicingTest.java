/*
 * Checks splicing end to end. Pictures written to the cache dir are handed to home's splicing
 * request (258) through TestSupport.pick, as if the picker had answered, and PuzzleActivity is
 * built from the intent that home starts next. open() checks that each picture shows as a
 * 1080-pixel-wide row, in order, by its middle pixel. Saving writes the joined picture off the
 * main thread and starts SaveActivity with its path, which the test decodes. A direct call to
 * PuzzleImageSaver.save checks the failure callback.
 */
package com.galdenor.core.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import com.image.puzzle.PuzzleActivity;
import com.image.puzzle.PuzzleImageSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Splicing: picked pictures joined top to bottom, saved as one long picture. */
@RunWith(RobolectricTestRunner.class)
public class SplicingTest {

    /**
     * Writes into the app's cache dir as name + ".jpg" and returns the path.
     */
    private static String picture(String name, int width, int height, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        TestSupport.writeImage(file, width, height, color);
        return file.getPath();
    }

    /** Opens PuzzleActivity from the picker's answer and checks it shows the pictures in order at the screen width. */
    private static PuzzleActivity open(Intent intent, int... colors) {
        assertEquals(PuzzleActivity.class.getName(), intent.getComponent().getClassName());
        PuzzleActivity puzzle = Robolectric.buildActivity(PuzzleActivity.class, intent).setup().get();
        // The activity publishes itself in the static instance once set up.
        assertEquals(puzzle, PuzzleActivity.instance);
        // Lets the rows that are loaded through posted work appear before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = puzzle.findViewById(R.id.splice_list);
        // Drawing the list into a bitmap samples the colours as the screen shows them.
        Bitmap shown = TestSupport.draw(list);
        assertEquals(colors.length, list.getChildCount());
        for (int i = 0; i < colors.length; i++) {
            assertEquals(1080, list.getChildAt(i).getWidth());
            // x 540 is the centre of a 1080 row, and y is the middle of each child.
            int middle = (list.getChildAt(i).getTop() + list.getChildAt(i).getBottom()) / 2;
            assertTrue(TestSupport.near(shown.getPixel(540, middle), colors[i]));
        }
        return puzzle;
    }

    /** From home: three pictures, one narrower, one wider, one as wide as the screen, stacked at 1080 px. */
    @Test
    public void splicesPicturesFromHome() throws Exception {
        TestSupport.sign();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.splicing).performClick();
        // Each picture is scaled to 1080 wide: 540x300 doubles to 600 high, 1620x900 shrinks to
        // 600, and 1080x1440 stays 1440, giving the 2640 checked below.
        PuzzleActivity puzzle = open(TestSupport.pick(main, 258, picture("a", 540, 300, Color.RED),
                picture("b", 1620, 900, Color.GREEN), picture("c", 1080, 1440, Color.BLUE)),
                Color.RED, Color.GREEN, Color.BLUE);

        puzzle.findViewById(R.id.splice_save).performClick();
        // The save finishes off the main thread, so the looper is run until the start is recorded.
        TestSupport.idleUntil(() -> shadowOf(puzzle).peekNextStartedActivity() != null);
        Intent save = shadowOf(puzzle).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        Bitmap joined = BitmapFactory.decodeFile(save.getStringExtra("extra_output"));
        assertEquals(1080, joined.getWidth());
        assertEquals(600 + 600 + 1440, joined.getHeight());
        // Samples sit just inside each band's ends: red 0–600, green 600–1200, blue 1200–2640. x
        // 1070, near the right edge, shows that each band fills the full width.
        int[] rows = {10, 590, 610, 1190, 1210, 2630};
        int[] colors = {Color.RED, Color.RED, Color.GREEN, Color.GREEN, Color.BLUE, Color.BLUE};
        for (int i = 0; i < rows.length; i++) {
            assertTrue(TestSupport.near(joined.getPixel(1070, rows[i]), colors[i]));
        }

        puzzle.findViewById(R.id.splice_back).performClick();
        assertTrue(puzzle.isFinishing());
    }

    /** From the store: a poster's button picks 1-5 pictures for splicing on the home screen. */
    @Test
    public void splicesPicturesFromPoster() throws Exception {
        TestSupport.sign();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A poster screen opened directly with index 3, as the store would.
        Intent poster = new Intent(main, PostersActivity.class).putExtra("ind", 3);
        PostersActivity posters = Robolectric.buildActivity(PostersActivity.class, poster).setup().get();
        posters.findViewById(R.id.postersbtn).performClick();
        // peek leaves the start in place for pick(); this poster allows up to 5 pictures.
        assertEquals(5, shadowOf(main).peekNextStartedActivityForResult().intent.getIntExtra("max_select_count", 0));
        open(TestSupport.pick(main, 258, picture("a", 800, 600, Color.BLUE), picture("b", 600, 800, Color.RED)),
                Color.BLUE, Color.RED);
    }

    /** A write that cannot happen (the file is a folder) tells onFailure, on the main thread. */
    @Test
    public void failedWriteCallsOnFailure() throws Exception {
        // Index 0 records onSuccess and index 1 an onFailure on the main looper; an array lets the
        // anonymous class write to it.
        boolean[] told = new boolean[2];
        // The target is the cache directory itself, so the file cannot be written.
        PuzzleImageSaver.save(null, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888),
                RuntimeEnvironment.getApplication().getCacheDir(), 100, new SaveCallback() {
                    @Override
                    public void onSuccess() {
                        told[0] = true;
                    }

                    @Override
                    public void onFailure() {
                        told[1] = Looper.myLooper() == Looper.getMainLooper();
                    }
                });
        // Stops on either callback; the test then passes only if onFailure ran, and ran on the
        // main thread.
        TestSupport.idleUntil(() -> told[0] || told[1]);
        assertTrue(told[1]);
    }
}
