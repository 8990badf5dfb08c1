/*
 * Tests MultiImageSelectorActivity as the home buttons open it. open() clicks a button on a fresh
 * MainActivity and builds the picker from the recorded start-for-result, so the picker gets the
 * exact extras that home sent. Images go into the MediaStore before open(). Grid position 0 is the
 * camera tile, followed by the images newest first. result() reads "select_result" from a finished
 * picker, and that answer can be fed back to home to see what home launches next.
 */
package com.galdenor.core.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import com.image.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The image picker as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * Set by open(); grid(), tap(), marked(), done() and result() all read picker, so each test
     * must call open() first.
     */
    private MainActivity main;
    private MultiImageSelectorActivity picker;

    /** Taps a home button and opens the picker that it asks for; returns the request. */
    private ShadowActivity.IntentForResult open(int button) {
        TestSupport.sign();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The picker is built from the very intent that home started, so it sees the counts and
        // mode that home chose.
        picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, request.intent).setup().get();
        // Lets the work the picker posts while loading images run before the grid is read.
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    private GridView grid() {
        return (GridView) picker.findViewById(R.id.grid);
    }

    private void tap(int position) {
        // The item id passed is the position itself.
        grid().performItemClick(grid().getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean marked(int position) {
        CheckBox mark = (CheckBox) grid().getChildAt(position).findViewById(R.id.checkmark);
        // A checkbox counts only when it is both shown and checked, so a hidden box, as in single
        // mode, reads as unmarked.
        return mark.isShown() && mark.isChecked();
    }

    private String done() {
        return ((Button) picker.findViewById(R.id.commit)).getText().toString();
    }

    private ArrayList<String> result() {
        // Checks that the picker finished with RESULT_OK before reading, so a picker that never
        // answered fails here rather than on a null.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result");
    }

    @Test
    public void layoutPicksTwoAndOpensProcess() throws Exception {
        // Added older first; the grid lists newest first, so newer sits at position 1 and older at
        // 2.
        String older = TestSupport.addImage("a.jpg", 40, 30, Color.RED);
        String newer = TestSupport.addImage("b.jpg", 40, 30, Color.BLUE);
        ShadowActivity.IntentForResult request = open(R.id.layout);
        assertEquals(474, request.requestCode);
        // 3 children: the camera tile plus the two images.
        assertEquals(3, grid().getChildCount());
        Button commit = (Button) picker.findViewById(R.id.commit);
        tap(1);
        assertTrue(marked(1));
        // Layout needs at least 2 pictures, so commit stays disabled at one; the label shows
        // picked over the maximum of 9.
        assertFalse(commit.isEnabled());
        assertEquals("Done(1/9)", done());
        tap(2);
        assertTrue(commit.isEnabled());
        commit.performClick();
        // The result keeps the order of tapping: newer was tapped first.
        assertEquals(Arrays.asList(newer, older), result());

        // Hands the picker's answer back to home, which then starts ProcessActivity with the same
        // paths.
        shadowOf(main).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent process = shadowOf(main).getNextStartedActivity();
        assertEquals(ProcessActivity.class.getName(), process.getComponent().getClassName());
        assertEquals(Arrays.asList(newer, older), process.getStringArrayListExtra("paths"));
    }

    @Test
    public void atMostNineCheckedOrShotAndUncheckFreesOne() throws Exception {
        // Ten images, one more than the maximum of 9.
        for (int i = 0; i < 10; i++) {
            TestSupport.addImage("p" + i + ".jpg", 8, 8, Color.GREEN);
        }
        open(R.id.layout);
        // Taps positions 1 to 10; the tenth is refused with a toast and stays unmarked.
        for (int i = 1; i <= 10; i++) {
            tap(i);
        }
        assertTrue(marked(9));
        assertFalse(marked(10));
        assertEquals("Done(9/9)", done());
        assertEquals("You can select at most 9 images", ShadowToast.getTextOfLatestToast());
        picker.getApplicationInfo().targetSdkVersion = 30; // the camera's output, as below
        // With 9 already picked, the camera tile is refused too: a second toast appears and no
        // capture starts.
        tap(0);
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(picker).getNextStartedActivityForResult());
        // Unchecking position 1 frees one slot (8/9), so the camera tap now starts a capture and
        // position 10 can be picked.
        tap(1);
        assertFalse(marked(1));
        assertEquals("Done(8/9)", done());
        tap(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(picker).getNextStartedActivityForResult().intent.getAction());
        tap(10);
        assertTrue(marked(10));
        assertEquals("Done(9/9)", done());
    }

    @Test
    public void editReturnsTappedImageOrCameraShot() throws Exception {
        TestSupport.addImage("a.jpg", 40, 30, Color.RED);
        String newer = TestSupport.addImage("b.jpg", 40, 30, Color.BLUE);
        // Edit asks for single mode, so one tap answers at once and no checkbox is shown.
        ShadowActivity.IntentForResult request = open(R.id.edit);
        assertEquals(987, request.requestCode);
        assertFalse(marked(1));
        tap(1);
        assertEquals(Collections.singletonList(newer), result());

        // Android 11+ hands the file:// output of an app targeting < 30 to the media scanner, which
        // Robolectric's media provider lacks; a target of 30 leaves the output as the app gave it.
        picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, request.intent).setup().get();
        picker.getApplicationInfo().targetSdkVersion = 30;
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 is the camera tile.
        tap(0);
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture returns no data, so the path must come from the output Uri that the picker
        // put in its own request.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList(output.getPath()), result());
    }

    @Test
    public void folderButtonShowsOnlyThatFolder() throws Exception {
        // The part before the slash makes "Trips" the image's folder; c.jpg goes to DCIM.
        String trip = TestSupport.addImage("Trips/t.jpg", 40, 30, Color.RED);
        TestSupport.addImage("c.jpg", 40, 30, Color.BLUE);
        open(R.id.layout);
        Button folders = (Button) picker.findViewById(R.id.category_btn);
        assertEquals("All images", folders.getText().toString());
        // 3 = the camera tile plus both images across all folders.
        assertEquals(3, grid().getAdapter().getCount());
        folders.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The item is found by its name, since the dialog's order is not fixed here.
        int index = Arrays.asList(shadowOf(dialog).getItems()).indexOf("Trips");
        shadowOf(dialog).clickOnItem(index);
        assertEquals("Trips", folders.getText().toString());
        // 2 = the camera tile plus the one Trips image, which sits at index 1.
        assertEquals(2, grid().getAdapter().getCount());
        assertEquals(trip, grid().getAdapter().getItem(1));
    }
}
