/*
 * Drives the photo editor, EditImageActivity, through five paths. It places stickers and coloured
 * text on a picked photo and saves them, takes the sticker category from a details screen, and
 * checks the store entry and Back. It also applies a colour from the "more" dialog and adds a
 * second picture from the sticker row. The helpers answer pickers, fetch RecyclerView items after
 * letting the looper run, and search bitmaps for approximate colours.
 */
package com.galdenor.core.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.xinlan.imageeditlibrary.editimage.EditImageActivity;
import com.xinlan.imageeditlibrary.editimage.fragment.StickerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

/** The editor: from home's "edit" to SaveActivity, and its rules. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * A grey unlike the stickers and the red text, so has() can pick out the photo in the saved
     * file.
     */
    private static final int PHOTO = Color.rgb(200, 200, 200);

    @Test
    public void editPutsStickerAndRedTextIntoTheSavedPicture() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.edit).performClick();
        Intent start = pick(main, 987, "photo.jpg", PHOTO);
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, start).setup().get();
        item(editor, R.id.sticker_categories, 1, R.id.icon).performClick();
        // Category 3 is tapped last, so the sticker list then shows the folder stickers/3.
        item(editor, R.id.sticker_categories, 3, R.id.icon).performClick();
        for (int i = 0; i < 3; i++) {
            View tile = item(editor, R.id.sticker_list, i, R.id.img);
            // Tile i shows sticker(i + 1).png, and the asset's centre pixel (32, 32) is compared
            // with the tile's centre. idleUntil polls because the tile may not be drawn yet.
            int art = BitmapFactory.decodeStream(editor.getAssets().open("stickers/3/sticker" + (i + 1) + ".png")).getPixel(32, 32);
            TestSupport.idleUntil(() -> TestSupport.near(TestSupport.draw(tile).getPixel(tile.getWidth() / 2, tile.getHeight() / 2), art));
        }
        item(editor, R.id.sticker_list, 0, R.id.img).performClick();
        ((EditText) editor.findViewById(R.id.text_input)).setText("Hi");
        // Position 2 of TextFragment's colour row is Color.RED.
        item(editor, R.id.text_colors, 2, R.id.color_panel_view).performClick();
        editor.findViewById(R.id.text_add).performClick();
        settle();
        ViewGroup frame = editor.findViewById(R.id.edit_frame);
        // The frame's child 1 is the sticker, the first overlay added, and the text comes after
        // it.
        View sticker = frame.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // A 30 px horizontal drag from (10, 10) must move the sticker 30 px, give or take 1 px.
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 40, 10, 0));
        assertEquals(30f, sticker.getTranslationX(), 1f);

        editor.findViewById(R.id.edit_save).performClick();
        TestSupport.idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), saved.getComponent().getClassName());
        // The saved intent carries the same output path the start intent had, and the file is as
        // wide as the edit frame.
        String output = start.getStringExtra("extra_output");
        assertEquals(output, saved.getStringExtra("extra_output"));
        Bitmap stickerArt = BitmapFactory.decodeStream(editor.getAssets().open("stickers/3/sticker1.png"));
        Bitmap out = BitmapFactory.decodeFile(output);
        assertEquals(frame.getWidth(), out.getWidth());
        assertTrue(has(out, PHOTO));
        assertTrue(has(out, stickerArt.getPixel(32, 32)));
        assertTrue(has(out, Color.RED));
    }

    @Test
    public void storeTileOpensItsCategoryEntryZeroTheStoreAndBackCloses() throws Exception {
        MainActivity main = home();
        // DetailsActivity for index 5 sets the static stickerCategory, which carries over into the
        // editor opened afterwards.
        Activity details = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("ind", 5)).setup().get();
        details.findViewById(R.id.detailsbtn).performClick();
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, pick(main, 987, "b.jpg", PHOTO)).setup().get();
        assertEquals(5, EditImageActivity.stickerCategory);
        assertEquals(3, ((RecyclerView) editor.findViewById(R.id.sticker_list)).getAdapter().getItemCount());
        // Each sticker tile keeps its asset path as a tag under R.id.img.
        assertEquals("stickers/5/sticker1.png", item(editor, R.id.sticker_list, 0, R.id.img).getTag(R.id.img));

        // Category item 0 opens StoreActivity with top set to 1 instead of listing stickers.
        item(editor, R.id.sticker_categories, 0, R.id.icon).performClick();
        Intent store = shadowOf(editor).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(1, store.getIntExtra("top", 0));
        editor.findViewById(R.id.edit_back).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void moreColourReachesTheTextAndAddPicturePutsASecondPicture() throws Exception {
        MainActivity main = home();
        File photo = new File(main.getFilesDir(), "c.jpg");
        TestSupport.writeImage(photo, 600, 400, PHOTO);
        // The editor is started through EditImageActivity.start with request code 9 rather than
        // home's picker, then built from the intent main queued.
        EditImageActivity.start(main, photo.getPath(), new File(main.getFilesDir(), "out.jpg").getPath(), 9);
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup frame = editor.findViewById(R.id.edit_frame);

        RecyclerView colors = editor.findViewById(R.id.text_colors);
        // The colour row's last item is the "more" button. Dialog item 1 maps to 0xFF795548 in
        // TextFragment's MORE_COLORS.
        item(editor, R.id.text_colors, colors.getAdapter().getItemCount() - 1, R.id.color_panel_more).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        EditText input = editor.findViewById(R.id.text_input);
        assertEquals(0xFF795548, input.getCurrentTextColor());
        input.setText("Hi");
        editor.findViewById(R.id.text_add).performClick();
        assertEquals(0xFF795548, ((TextView) frame.getChildAt(1)).getCurrentTextColor());

        // Sticker type item 0 is Add Picture. Its picker is answered with
        // StickerFragment.REQUEST_PICTURE and a green image, after which the frame gains a third
        // child.
        item(editor, R.id.sticker_types, 0, R.id.icon).performClick();
        pick(editor, StickerFragment.REQUEST_PICTURE, "d.jpg", Color.GREEN);
        settle();
        assertEquals(3, frame.getChildCount());
        assertTrue(has(TestSupport.draw(frame), Color.GREEN));
    }

    private static MainActivity home() {
        TestSupport.sign();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Answers the single-image picker that the activity opened with one new picture; returns what opens next. */
    private static Intent pick(Activity from, int requestCode, String name, int color) throws Exception {
        // The pending request must carry select_count_mode 0, the single-image mode. A value of -1
        // would mean the extra is missing.
        assertEquals(0, shadowOf(from).peekNextStartedActivityForResult().intent.getIntExtra("select_count_mode", -1));
        File file = new File(from.getFilesDir(), name);
        TestSupport.writeImage(file, 600, 400, color);
        return TestSupport.pick(from, requestCode, file.getPath());
    }

    private static View item(Activity activity, int list, int position, int id) {
        // Running the looper first lets the RecyclerView lay out its items.
        // findViewHolderForAdapterPosition returns null for an item with no bound view.
        settle();
        return ((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean has(Bitmap bitmap, int color) {
        // Checks every second pixel in each direction and returns at the first approximate match.
        // A 600 x 400 bitmap costs at most 300 x 200 = 60,000 checks.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (TestSupport.near(bitmap.getPixel(x, y), color)) {
                    return true;
                }
            }
        }
        return false;
    }
}
