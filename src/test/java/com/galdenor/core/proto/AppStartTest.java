/*
 * Runs the app's start as a launcher would: it checks the application instance, resolves the one
 * launcher activity, times its splash against the main looper, then renders the home screen it
 * opens to a PNG. The second test covers a recreated splash and one sent to the background. It
 * reads the application-wide queue of started activities, so starts from any splash instance are
 * counted.
 */
package com.galdenor.core.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import org.robolectric.RuntimeEnvironment;

import com.torvevia.libs.main.longview.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The start (README): the app as its host runs it. The application from the manifest, the
 * launcher activity found through the launcher intent, its 5 s splash, then the home screen, whose
 * picture is written to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashOpensHomeAfterFiveSeconds() throws Exception {
        TestSupport.sign();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertEquals(app, MyApplication.appContext);

        // Limiting the launcher query to the app's own package means exactly one activity must
        // answer it. The class is then loaded by name, so the test follows whatever the manifest
        // declares.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher =
                Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);

        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(splash.findViewById(R.id.progressBar) instanceof ProgressBar);
        // A true return means the splash consumes Back during the wait.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Idling 4900 ms and then 200 ms more brackets the delay: nothing may start before 4.9 s,
        // and home must have started by 5.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Home is built from the same intent the splash sent, as the system would deliver it.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Bitmap screen = TestSupport.draw(home.getWindow().getDecorView());
        // The relative path is resolved against the test's working directory.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen after the splash: " + png.getAbsolutePath());
    }

    /** The splash opens home once: not twice after a rotation, and not while the user is away. */
    @Test
    public void splashOpensHomeOnceAndOnlyInFront() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ActivityController<LoadActivity> splash = Robolectric.buildActivity(LoadActivity.class).setup();
        // Recreating destroys the first instance and builds a second. After 5.1 s exactly one
        // start may be queued, so the second getNextStartedActivity call must return null.
        splash.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertNull(app.getNextStartedActivity());

        splash = Robolectric.buildActivity(LoadActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The splash is stopped after 1 s, then 10 s of idle time pass: no start may happen while
        // it is not in front.
        splash.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertNull(app.getNextStartedActivity());
        splash.restart().start().resume();
        // Waiting 5000 ms after returning is enough for the start, whether the wait restarts or
        // continues from the 1 s already spent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }
}
