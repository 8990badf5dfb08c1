/*
 * Drives the home screen through Robolectric by clicking its views and reading back the intents
 * that the shadow activity recorded. The picker buttons are checked for their request code and
 * selection extras, and the gift view for its scale animation and store launch. Settings open from
 * the last child of the background, that button's size follows the hdpi scale, and the double-back
 * exit has a two-second window. Tests touch the statics EditImageActivity.stickerCategory and
 * ScaleUtil.scale, so each one sets them before acting.
 */
package com.galdenor.core.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;

import com.image.multi_image_selector.MultiImageSelectorActivity;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Home (MainActivity) and settings (SysSetActivity). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Rebuilt by open() before every test, so no test sees clicks or toasts left by another.
     */
    private MainActivity home;

    @Before
    public void open() {
        // The package needs a signing certificate before the activity is built, and Robolectric
        // does not supply one by itself.
        TestSupport.sign();
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached and clickable.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void eachButtonOpensThePickerWithItsRequestCode() {
        // Each row holds the view id, the expected request code and select_count_mode, then the
        // min and max counts for mode 1. For example, layout expects 474 in mode 1 with 2 to 9
        // pictures. The edit and puzzle rows stop at mode 0, because the counts are read only for
        // mode 1.
        int[][] buttons = {{R.id.layout, 474, 1, 2, 9}, {R.id.splicing, 258, 1, 1, 5}, {R.id.edit, 987, 0}, {R.id.puzzle, 358, 0}};
        // A nonzero category is set first, so the check after the loop shows that one of these
        // clicks reset it to 0.
        EditImageActivity.stickerCategory = 5;
        for (int[] button : buttons) {
            home.findViewById(button[0]).performClick();
            // Taking the next started activity consumes it, so each pass checks the intent from
            // its own click.
            ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
            assertEquals(button[1], started.requestCode);
            Intent intent = started.intent;
            assertEquals(MultiImageSelectorActivity.class.getName(), intent.getComponent().getClassName());
            assertTrue(intent.getBooleanExtra("show_camera", false));
            // The default of -1 tells an absent extra apart from mode 0.
            assertEquals(button[2], intent.getIntExtra("select_count_mode", -1));
            if (button[2] == 1) {
                assertEquals(button[3], intent.getIntExtra("min_select_count", -1));
                assertEquals(button[4], intent.getIntExtra("max_select_count", -1));
            }
        }
        assertEquals(0, EditImageActivity.stickerCategory);
    }

    @Test
    public void giftBlinksAndOpensTheStoreAndSettingsOpenAndClose() {
        // The gift is already animating straight after setup, with no touch.
        assertTrue(home.findViewById(R.id.this_gift).getAnimation() instanceof ScaleAnimation);
        home.findViewById(R.id.this_gift).performClick();
        // Drains posted main-thread work, so a start deferred by the click is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(1, store.getIntExtra("top", 0));

        ViewGroup background = home.findViewById(R.id.this_bg);
        // The settings button is reached as the last child of the background, not by an id.
        background.getChildAt(background.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SysSetActivity.class.getName(), settings.getComponent().getClassName());

        // Building it from the recorded intent gives it the extras that home sent.
        SysSetActivity set = Robolectric.buildActivity(SysSetActivity.class, settings).setup().get();
        set.findViewById(R.id.btn_back).performClick();
        assertTrue(set.isFinishing());
    }

    /** From the first start on, the settings button is sized and placed by the screen's scale (0.5 at hdpi). */
    @Test
    @Config(qualifiers = "+hdpi")
    public void settingsButtonFollowsTheScreenScale() {
        // Forcing the static scale to 1 first means the expected width and x hold only if building
        // the activity sets the scale for hdpi itself.
        ScaleUtil.scale = 1f;
        ViewGroup background = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.this_bg);
        View settings = background.getChildAt(background.getChildCount() - 1);
        assertEquals(36, settings.getLayoutParams().width);
        // The x position is a float, so a tolerance of 0.5 is used.
        assertEquals(490, settings.getX(), 0.5);
    }

    @Test
    public void secondBackWithinTwoSecondsCloses() throws InterruptedException {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed (true) and only shows the hint toast.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(home.getString(R.string.clickbacktxt), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // Past the two-second window the hint shows again instead of closing.
        Thread.sleep(2100);
        // This press comes 2.1 s after the first, outside the window, so it counts as a first
        // press again and shows a second toast.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());

        // This press follows the previous one at once, within two seconds, so the activity
        // finishes.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }
}
