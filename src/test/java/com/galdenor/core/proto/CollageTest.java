/*
 * Checks the collage feature at three levels. It follows home's layout button through
 * ProcessActivity to a saved file, checks the invariants of every layout LayoutCatalog offers, and
 * tests how PuzzleView draws pieces, limits drags and paints its selection. It also covers a save
 * that cannot write. Rendered output is judged by colour: shows samples a grid for approximate
 * matches, and holds scans every pixel for an exact one.
 */
package com.galdenor.core.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.image.layout.IndexedLayout;
import com.image.layout.LayoutCatalog;
import com.image.layout.OneLayout;
import com.image.layout.TwoLayout;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Collage: the "layout" button to a saved collage without the selection, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class CollageTest {
    /**
     * One colour per test photo, in order, so finding COLORS[i] in a drawing proves photo i is
     * shown.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
    /** The selected piece's outline and handle bars, as ProcessActivity sets them. */
    private static final int SELECTION = Color.parseColor("#99BBFB");

    /** True when each colour is near some pixel of the bitmap (sampled every 10 px). */
    private static boolean shows(Bitmap bitmap, int... colors) {
        // Each colour is searched for separately, and the scan stops at its first match. Any
        // colour with no match makes the result false. A 200 x 200 bitmap gives 20 x 20 = 400
        // samples per colour, so a stripe thinner than 10 px can be missed.
        for (int color : colors) {
            boolean found = false;
            for (int y = 0; y < bitmap.getHeight() && !found; y += 10) {
                for (int x = 0; x < bitmap.getWidth() && !found; x += 10) {
                    found = TestSupport.near(bitmap.getPixel(x, y), color);
                }
            }
            if (!found) return false;
        }
        return true;
    }

    /** True when some pixel has exactly that colour. */
    private static boolean holds(Bitmap bitmap, int color) {
        // Every pixel is compared with exact equality, which finds thin outlines that grid
        // sampling could skip.
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) return true;
            }
        }
        return false;
    }

    private static ArrayList<String> photos() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < COLORS.length; i++) {
            // Files are named 0.jpg to 3.jpg in the cache directory, so each call overwrites the
            // previous set.
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), i + ".jpg");
            TestSupport.writeImage(file, 120, 90, COLORS[i]);
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    @Test
    public void layoutButtonToSavedCollage() throws Exception {
        TestSupport.sign();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout).performClick();
        // Request code 474 answers home's picker with all four paths, and the result must open
        // ProcessActivity.
        Intent next = TestSupport.pick(main, 474, photos().toArray(new String[0]));
        assertEquals(ProcessActivity.class.getName(), next.getComponent().getClassName());

        ProcessActivity process = Robolectric.buildActivity(ProcessActivity.class, next).setup().get();
        PuzzleView view = process.findViewById(R.id.puzzle_view);
        shadowOf(Looper.getMainLooper()).idle();
        // Until a layout is tapped, the factory's default shows the first photo alone.
        TestSupport.idleUntil(() -> shows(TestSupport.draw(view), COLORS[0]));
        assertFalse(shows(TestSupport.draw(view), COLORS[1]));
        RecyclerView row = process.findViewById(R.id.propuzzle_list);
        // The row has one item per layout the catalog offers for four pieces.
        assertEquals(LayoutCatalog.getLayouts(4).size(), row.getAdapter().getItemCount());
        row.getChildAt(0).performClick();
        TestSupport.idleUntil(() -> shows(TestSupport.draw(view), COLORS));
        // Pressing at (100, 100) and moving 30 px selects the piece under the finger, after which
        // the exact selection colour appears in the drawing.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 130, 100, 0));
        assertTrue(holds(TestSupport.draw(view), SELECTION));

        process.findViewById(R.id.btn_save).performClick();
        TestSupport.idleUntil(() -> shadowOf(process).peekNextStartedActivity() != null);
        Intent saved = shadowOf(process).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), saved.getComponent().getClassName());
        // The saved file holds all four photos but not the selection colour, so the outline and
        // handle bars are left out of the save.
        Bitmap file = BitmapFactory.decodeFile(saved.getStringExtra("extra_output"));
        assertTrue(shows(file, COLORS));
        assertFalse(holds(file, SELECTION));

        // A key other than Back leaves the screen open. Back finishes it, and main's latest
        // request for a result carries 474, the picker's code.
        process.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(process.isFinishing());
        process.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(process.isFinishing());
        assertEquals(474, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void themesOfEachSizeTileTheView() {
        // Counts 0 and 10 fall outside 1 to 9 and must give one-area layouts, as size shows.
        for (int n = 0; n <= 10; n++) {
            List<PuzzleLayout> layouts = LayoutCatalog.getLayouts(n);
            int size = n >= 1 && n <= 9 ? n : 1;
            assertTrue(layouts.get(0) instanceof OneLayout || size > 1);
            assertTrue(layouts.size() > 1 || size == 1);
            Set<Set<RectF>> seen = new HashSet<>();
            for (int theme = 0; theme < layouts.size(); theme++) {
                PuzzleLayout layout = layouts.get(theme);
                assertEquals(theme, ((IndexedLayout) layout).getIndex());
                assertEquals(size, layout.getAreaCount());
                // Areas are compared as sets, so two themes with the same rectangles in a
                // different order still count as duplicates.
                assertTrue(seen.add(new HashSet<>(layout.getAreas())));
                float covered = 0;
                for (RectF a : layout.getAreas()) {
                    assertTrue(new RectF(0, 0, 1, 1).contains(a));
                    covered += a.width() * a.height();
                    // RectF.intersects needs a positive overlap, so areas that only share an edge
                    // pass.
                    for (RectF b : layout.getAreas()) assertTrue(a == b || !RectF.intersects(a, b));
                }
                // Every area lies inside the unit square and none overlap, so a total of 1 means
                // they tile it exactly. For example, two halves give 0.5 + 0.5 = 1.
                assertEquals(1, covered, 1e-4);
            }
        }
        // An unknown theme number for two pieces falls back to theme 0.
        assertEquals(new TwoLayout(0).getAreas(), PuzzleLayoutFactory.createLayout(2, 99).getAreas());
    }

    @Test
    public void viewIgnoresExtraPiecesDrawsLinesAndMovesTheTappedPicture() {
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        // Clears x 100 to 199 to fully transparent 0, leaving red on the left half.
        wide.setPixels(new int[10000], 0, 100, 100, 0, 100, 100);
        PuzzleView view = new PuzzleView(RuntimeEnvironment.getApplication());
        // The view has no parent to size it, so it is laid out by hand at 200 x 200.
        view.layout(0, 0, 200, 200);
        view.setPuzzleLayout(new OneLayout(0));
        view.addPieces(Arrays.asList(new BitmapDrawable(null, wide), new BitmapDrawable(null, photo(Color.GREEN))));
        view.addPiece(new BitmapDrawable(null, photo(Color.GREEN)));
        Bitmap drawn = TestSupport.draw(view);
        assertFalse(shows(drawn, Color.GREEN));
        // The asserted pixels fit a picture scaled by 2 and centred to fill the 200 x 200 area.
        // Its x = 100 edge then lands at view x = 100, red just left of it and transparent just
        // right.
        assertEquals(Color.RED, drawn.getPixel(90, 100));
        assertEquals(0, drawn.getPixel(110, 100));

        view.setTouchEnable(true);
        view.setSelectedLineColor(Color.MAGENTA);
        view.setHandleBarColor(Color.CYAN);
        // A 50 px drag moves that edge to x = 150, so x = 140 turns red. The selected piece's
        // outline shows at (1, 20), and a handle bar shows at the middle of the left edge.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 100, 0));
        drawn = TestSupport.draw(view);
        assertEquals(Color.MAGENTA, drawn.getPixel(1, 20));
        assertEquals(Color.CYAN, drawn.getPixel(1, 100));
        assertEquals(Color.RED, drawn.getPixel(140, 100));
        // An unlimited 800 px drag would push the picture out of view. Red at x = 190 shows the
        // move stops where the picture still covers the area.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 900, 100, 0));
        assertEquals(Color.RED, TestSupport.draw(view).getPixel(190, 100));

        view.setPuzzleLayout(new TwoLayout(0));
        view.setNeedDrawLine(true);
        view.setLineColor(Color.BLUE);
        assertEquals(Color.BLUE, TestSupport.draw(view).getPixel(50, 100));
    }

    private static Bitmap photo(int color) {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void saveThatCannotWriteShowsTheSnackbar() throws Exception {
        // The public pictures directory is created first so the blocking file can be made inside
        // it.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A file where the "Puzzle" folder should be.
        assertTrue(new File(pictures, "Puzzle").createNewFile());
        // ProcessActivity is started directly with the four paths, without going through home.
        Intent intent = new Intent().putStringArrayListExtra("paths", photos());
        ProcessActivity process = Robolectric.buildActivity(ProcessActivity.class, intent).setup().get();
        process.findViewById(R.id.btn_save).performClick();
        // The failure must show as a snackbar reading "Save failed", and no activity may start.
        TestSupport.idleUntil(() -> process.findViewById(R.id.snackbar_text) != null);
        assertEquals("Save failed", ((TextView) process.findViewById(R.id.snackbar_text)).getText().toString());
        assertNull(shadowOf(process).getNextStartedActivity());
    }
}
