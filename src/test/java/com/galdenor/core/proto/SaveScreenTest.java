/*
 * Walks once through the save screen. It builds home and a PuzzleActivity first, so their state
 * can be checked later, writes a blue JPEG and opens SaveActivity on its path through
 * "extra_output". It then checks the shrunken preview and that each share button starts a chooser
 * wrapping ACTION_SEND with the file's Uri. The home button must finish both the save screen and
 * the editor and reach the existing home, which still works. Back finishes a second save screen.
 */
package com.galdenor.core.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.image.multi_image_selector.MultiImageSelectorActivity;
import com.image.puzzle.PuzzleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;

/** The save-and-share screen (SaveActivity), and home after it. */
@RunWith(RobolectricTestRunner.class)
public class SaveScreenTest {

    @Test
    public void showsTheFileSharesItAndGoesHome() throws Exception {
        TestSupport.sign();
        // The controller is kept so that a new intent can later be delivered to this same
        // instance.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "saved.jpg");
        TestSupport.writeImage(saved, 800, 480, Color.BLUE);
        // Only created, with an empty list of paths: it just has to exist so the home button's
        // effect on it can be seen.
        PuzzleActivity editor = Robolectric.buildActivity(PuzzleActivity.class,
                new Intent().putStringArrayListExtra("paths", new ArrayList<String>())).create().get();
        SaveActivity screen = Robolectric.buildActivity(SaveActivity.class,
                new Intent().putExtra("extra_output", saved.getAbsolutePath())).setup().get();

        Bitmap preview = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.savePic)).getDrawable()).getBitmap();
        // The 800-pixel-wide file is shown at no more than 100 pixels wide.
        assertTrue(preview.getWidth() <= 100);
        // near() allows for the colour shift from JPEG compression.
        assertTrue(TestSupport.near(preview.getPixel(40, 24), Color.BLUE));

        int[] shareButtons = {R.id.save_btn_fb, R.id.save_btn_in, R.id.save_btn_sc, R.id.save_btn_tw, R.id.save_btn_wt};
        for (int id : shareButtons) {
            screen.findViewById(id).performClick();
            // Each start is consumed, so every button is checked against its own chooser.
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        screen.findViewById(R.id.savehomebtn).performClick();
        Intent toHome = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toHome.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Tapping home on the save screen also finishes the editor, though the test gives it no
        // reference to that editor.
        assertTrue(editor.isFinishing());
        // singleTask: the host hands the intent to the existing home screen, which stays usable.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, screen.getPackageManager().getActivityInfo(toHome.getComponent(), 0).launchMode);
        // The intent is delivered to the existing home rather than building a new one, as
        // singleTask makes the host do.
        home.newIntent(toHome);
        // Every picker button still opens the picker after the new intent.
        for (int id : new int[]{R.id.layout, R.id.splicing, R.id.edit, R.id.puzzle}) {
            home.get().findViewById(id).performClick();
            assertEquals(MultiImageSelectorActivity.class.getName(),
                    shadowOf(home.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Two presses in a row fall within the two-second window, so home finishes.
        home.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        home.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.get().isFinishing());

        SaveActivity again = Robolectric.buildActivity(SaveActivity.class,
                new Intent().putExtra("extra_output", saved.getAbsolutePath())).setup().get();
        again.findViewById(R.id.save_btn_back).performClick();
        // Drains posted work, so a finish done through the looper has happened before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
    }
}
