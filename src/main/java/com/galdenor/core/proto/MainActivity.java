/*
 * Home screen: four buttons start an image picker with different counts and request codes, and
 * onActivityResult sends the picked paths to the matching editor screen. A gift icon opens
 * StoreActivity and a settings icon built in code opens SysSetActivity; while the activity is
 * resumed the gift icon flips back and forth through two animation listeners. The static adReady
 * flag and a 20-second timer limit how often onResume sets adVisible, which gates showAd, fed by
 * an ad message callback that works like the one in DetailsActivity. onCreate sets ScaleUtil.scale
 * before building views and logs the signing certificate hashes, and two back presses within two
 * seconds close the screen.
 */
package com.galdenor.core.proto;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.anim.view.builder.ViewAnimation;
import com.google.android.gms.ads.AdView;
import com.image.multi_image_selector.ImageSelectorBuilder;
import com.image.pipcustom.libs.SelectedImageActivity;
import com.image.puzzle.PuzzleActivity;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class MainActivity extends android.support.v7.app.AppCompatActivity {
    private Button layoutButton;
    private Button splicingButton;
    private Button editButton;
    private Button puzzleButton;
    public RelativeLayout adContainer = null;
    /**
     * Gates showAd; onResume sets it only when adReady allows, and onPause clears it only when
     * adReady is true at that moment.
     */
    public boolean adVisible = false;
    private ImageView giftIcon = null;
    /**
     * Cleared by DetailsActivity's picker button and set back to true by the next seedRandom call.
     */
    public static boolean firstLaunch = true;
    /**
     * Static, so it is shared by every MainActivity instance; it stays false for 20 seconds after
     * a resume that used it.
     */
    public static boolean adReady = true;
    public static MainActivity instance = null;
    /**
     * Time in milliseconds of the back press that opened the current two-second window.
     */
    private long lastBackPress = 0L;
    private boolean loadFailed = false;
    public RelativeLayout bannerContainer = null;
    private Handler.Callback messageHandler = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            try {
                switch (message.what) {
                    case -1:
                    case 0:
                        if (!loadFailed) {
                            loadFailed = true;
                        }
                        break;
                    case 1:
                        clearAdContainer();
                        int adType = message.arg1;
                        int adFlag = message.arg2;
                        // As in DetailsActivity, arg2 equal to 1 turns types 2 and 3 into the
                        // plain type-3 panel, and type 3 with any other arg2 leaves the container
                        // cleared and empty.
                        if (adType == 3 || adType == 2) {
                            if (adFlag == 1) {
                                showAd(3, message.obj);
                                break;
                            }
                        }

                        if (adType == 1) {
                            showAd(1, message.obj);
                        } else if (adType == 2) {
                            showAd(2, message.obj);
                        }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return false;
        }
    };

    /**
     * Returns null when the asset cannot be opened or decoded; the finally block closes the
     * stream, and when open itself failed, close on the null stream throws and is ignored.
     */
    public static Drawable loadAssetDrawable(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open(fileName);
            return Drawable.createFromStream(in, null);
        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }

            return null;
        } finally {
            try {
                in.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Shows only while adVisible is true. Type 1 and 3 add an empty full-size panel, and type 2
     * adds the AdView directly. A wrong obj class throws ClassCastException, which the handler
     * catches.
     */
    private void showAd(int adType, Object ad) {
        if (!this.adVisible) {
            return;
        }

        if (adType == 1) {
            com.facebook.ads.NativeAd facebookAd = (com.facebook.ads.NativeAd) ad;
            this.adContainer.setVisibility(View.VISIBLE);
            RelativeLayout layout = new RelativeLayout(instance);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(params);
            this.adContainer.addView(layout);
        } else if (adType == 2) {
            this.adContainer.setVisibility(View.VISIBLE);
            // The AdView goes straight into the container; if it already has another parent,
            // addView throws IllegalStateException, which the message handler catches.
            AdView adView = (AdView) ad;
            this.adContainer.addView(adView);
        } else if (adType == 3) {
            this.adContainer.setVisibility(View.VISIBLE);
            RelativeLayout layout = new RelativeLayout(instance);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(params);
            this.adContainer.addView(layout);
        }

        // Slide the ad container in from above
        ViewAnimation.animate(new View[]{this.adContainer}).dp().translationY(-200.0F, 0.0F).duration(500L).start();
    }

    private void resetLoadFailed() {
        this.loadFailed = false;
    }

    private void clearAdContainer() {
        try {
            this.adContainer.removeAllViews();
            // INVISIBLE rather than GONE keeps the container's layout space reserved while it is
            // empty.
            this.adContainer.setVisibility(View.INVISIBLE);
        } catch (Throwable ignored) {
        }

    }

    // Logs the hashes and contents of the app's signing certificates
    private void printKeyHash() {
        try {
            // Without GET_SIGNATURES info.signatures is null, and the NullPointerException is not
            // among the caught types.
            PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
            // One SHA digest per signing certificate, Base64-encoded and logged twice under two
            // tags.
            for (Signature signature : info.signatures) {
                MessageDigest digest = MessageDigest.getInstance("SHA");
                digest.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(digest.digest(), Base64.DEFAULT);
                Log.e("KeyHash:", "KeyHash:" + keyHash);
                Log.e("FaceBook HashKey:", "" + keyHash);
            }

            StringBuilder builder = new StringBuilder();
            // All certificates are then joined as hex character strings into one debug log line.
            for (Signature signature : info.signatures) {
                builder.append(signature.toCharsString());
            }

            Log.d("Sign", "Sign: " + builder.toString());
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (NoSuchAlgorithmException ignored) {
        }

    }

    // A second back press within two seconds closes the activity
    private void handleBackPress() {
        try {
            // For example, presses at 0 ms and 1500 ms close the screen; presses at 0 ms and 2500
            // ms only show the toast again and start a new window.
            if (System.currentTimeMillis() - this.lastBackPress > 2000L) {
                this.lastBackPress = System.currentTimeMillis();
                this.showToast(this.getString(R.string.clickbacktxt));
            } else if (instance != null) {
                instance.finish();
            }
        } catch (Throwable ignored) {
        }

    }

    private void initViews() {
        this.layoutButton = this.findViewById(R.id.layout);
        this.splicingButton = this.findViewById(R.id.splicing);
        this.editButton = this.findViewById(R.id.edit);
        this.puzzleButton = this.findViewById(R.id.puzzle);
        // One listener class serves all four buttons and tells them apart by view id.
        this.layoutButton.setOnClickListener(new HomeButtonClickListener());
        this.splicingButton.setOnClickListener(new HomeButtonClickListener());
        this.editButton.setOnClickListener(new HomeButtonClickListener());
        this.puzzleButton.setOnClickListener(new HomeButtonClickListener());
        this.adContainer = this.findViewById(R.id.adMainView);
        this.adContainer.setVisibility(View.INVISIBLE);
        final RelativeLayout background = this.findViewById(R.id.this_bg);
        final ImageView giftView = this.findViewById(R.id.this_gift);
        giftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, StoreActivity.class);
                        intent.putExtra("top", 1);
                        MainActivity.this.startActivity(intent);
                    }
                });
            }
        });
        this.giftIcon = giftView;
        // If the asset fails to load, loadAssetDrawable returns null and the button is still added
        // and clickable, only without an image.
        ImageView settingsButton = new ImageView(this);
        ViewGroup.LayoutParams settingsParams = new ViewGroup.LayoutParams(ScaleUtil.scaled(72), ScaleUtil.scaled(72));
        settingsButton.setLayoutParams(settingsParams);
        settingsButton.setImageDrawable(loadAssetDrawable(this, "mainsetbtn.png"));
        settingsButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        settingsButton.setX(ScaleUtil.scaled(980));
        settingsButton.setY(ScaleUtil.scaled(30));
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(MainActivity.this, SysSetActivity.class);
                        MainActivity.this.startActivity(intent);
                    }
                });
            }
        });
        background.addView(settingsButton);
    }

    /**
     * Turns a false firstLaunch back to true; otherwise calls Math.random and drops the result.
     */
    private void seedRandom() {
        try {
            if (!firstLaunch) {
                firstLaunch = true;
            } else {
                Math.random();
            }
        } catch (Throwable ignored) {
        }

    }

    public void startBlinking(View view) {
        if (view != null) {
            // Flips the view horizontally about its centre over 1000 ms.
            Animation flipOut = new ScaleAnimation(1.0F, -1.0F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            flipOut.setDuration(1000L);
            flipOut.setFillAfter(true);
            // flipOut ends and ReverseAnimationListener starts flipBack at once; flipBack ends and
            // OffsetLoopListener restarts flipOut after a 1000 ms offset, so one full cycle takes
            // about 3000 ms.
            Animation flipBack = new ScaleAnimation(-1.0F, 1.0F, 1.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            flipBack.setDuration(1000L);
            // fillAfter keeps each end state on screen, so the icon stays mirrored or straight
            // between runs.
            flipBack.setFillAfter(true);
            flipOut.setAnimationListener(new ReverseAnimationListener(view, flipBack));
            flipBack.setAnimationListener(new OffsetLoopListener(view, flipOut));
            view.startAnimation(flipOut);
        }

    }

    public void showToast(String msg) {
        Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
    }

    public void stopBlinking(View view) {
        if (view != null) {
            // Clearing makes getAnimation return null, so both listeners' identity checks fail and
            // the loop stops.
            view.clearAnimation();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored. 474 sends all paths to
        // ProcessActivity, 987 edits the first path into a new image file, 258 opens
        // PuzzleActivity, and 358 opens SelectedImageActivity with the first path.
        if (requestCode == 474 && resultCode == RESULT_OK) {
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            Intent intent = new Intent(this, ProcessActivity.class);
            intent.putExtra("paths", paths);
            this.startActivity(intent);
            // Every handled picker result ends with seedRandom, which consumes the firstLaunch
            // flag.
            this.seedRandom();
        }

        if (requestCode == 987 && resultCode == RESULT_OK) {
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            // The new image file gives EditImageActivity its output path, and the edit is started
            // with request code 9.
            File outputFile = ImageFileUtil.createImageFile();
            EditImageActivity.start(this, paths.get(0), outputFile.getAbsolutePath(), 9);
            this.seedRandom();
        }

        if (requestCode == 258 && resultCode == RESULT_OK) {
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            data.getIntExtra("number", 1);
            Intent intent = new Intent(this, PuzzleActivity.class);
            intent.putExtra("paths", paths);
            intent.putExtra("number", 0);
            this.startActivity(intent);
            this.seedRandom();
        }

        if (requestCode == 358 && resultCode == RESULT_OK) {
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            File outputFile = ImageFileUtil.createImageFile();
            Intent intent = new Intent(this, SelectedImageActivity.class);
            intent.putExtra("file_path", paths.get(0));
            intent.putExtra("extra_output", outputFile);
            this.startActivity(intent);
            this.seedRandom();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        this.setContentView(R.layout.activity_my);

        try {
            // Stored globally for ScaleUtil: a scaledDensity of 3.0 gives scale 1.0, and 1.5 gives
            // 0.5. Set before initViews, which sizes the settings button with it.
            ScaleUtil.scale = this.getResources().getDisplayMetrics().scaledDensity / 3.0F;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        this.initViews();
        // Runs on every create, so the certificate hashes are logged each time the screen is
        // built.
        this.printKeyHash();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys, such as volume, go on to the system.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.handleBackPress();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Cleared only while adReady is true; inside the 20-second window a pause leaves
            // adVisible as it was.
            if (adReady) {
                this.adVisible = false;
            }

            this.stopBlinking(this.giftIcon);
        } catch (Throwable ignored) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: a resume at 0 s sets adVisible and starts the timer; a pause at 5 s and resume
        // at 10 s change nothing; a pause at 25 s clears adVisible and a resume at 30 s opens a
        // new window.
        if (adReady) {
            adReady = false;
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Static, so a later MainActivity instance sees the reset too; this
                        // Runnable runs on the main thread's looper.
                        MainActivity.adReady = true;
                    } catch (Throwable ignored) {
                    }

                }
            }, 20000L);
            this.adVisible = true;
            this.resetLoadFailed();
        }

        try {
            // Restarts the gift icon flip, which onPause stops through stopBlinking.
            this.startBlinking(this.giftIcon);
        } catch (Throwable ignored) {
        }

    }

    /**
     * "layout" picks 2-9 images (474) and "splicing" picks 1-5 (258); "edit" (987) and "puzzle"
     * (358) pick one each. "edit" also sets EditImageActivity.stickerCategory to 0. Unknown ids
     * return without starting anything.
     */
    private class HomeButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ImageSelectorBuilder selector = null;
            int requestCode = -1;
            int id = view.getId();
            if (id == R.id.layout) {
                selector = ImageSelectorBuilder.create().showCamera(true).multi().minCount(2).maxCount(9);
                requestCode = 474;
            } else if (id == R.id.splicing) {
                selector = ImageSelectorBuilder.create().showCamera(true).multi().minCount(1).maxCount(5);
                requestCode = 258;
            } else if (id == R.id.edit) {
                EditImageActivity.stickerCategory = 0;
                selector = ImageSelectorBuilder.create().showCamera(true).single();
                requestCode = 987;
            } else if (id == R.id.puzzle) {
                selector = ImageSelectorBuilder.create().showCamera(true).single();
                requestCode = 358;
            } else {
                return;
            }
            // Started from the static instance, so the picker result comes back to this activity's
            // onActivityResult under the code chosen above.
            selector.start(MainActivity.instance, requestCode);
        }
    }

    /**
     * Handles the end of flipBack: its reverseAnimation is flipOut, which it restarts after a 1000
     * ms offset.
     */
    final class OffsetLoopListener implements Animation.AnimationListener {
        View view;
        Animation reverseAnimation;

        OffsetLoopListener(View view, Animation reverseAnimation) {
            this.view = view;
            this.reverseAnimation = reverseAnimation;
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // The check stops the loop once the view is hidden or its animation has been cleared
            // or replaced.
            if (this.view.getVisibility() == View.VISIBLE && this.view.getAnimation() == animation) {
                this.reverseAnimation.reset();
                // The offset stays set on flipOut, so every later run also waits 1000 ms before it
                // starts.
                this.reverseAnimation.setStartOffset(1000L);
                this.view.startAnimation(this.reverseAnimation);
            }
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Handles the end of flipOut by starting flipBack with no delay.
     */
    final class ReverseAnimationListener implements Animation.AnimationListener {
        View view;
        Animation reverseAnimation;

        ReverseAnimationListener(View view, Animation reverseAnimation) {
            this.view = view;
            this.reverseAnimation = reverseAnimation;
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // Same guard as OffsetLoopListener: a hidden view or a cleared or replaced animation
            // ends the loop here.
            if (this.view.getVisibility() == View.VISIBLE && this.view.getAnimation() == animation) {
                this.reverseAnimation.reset();
                this.view.startAnimation(this.reverseAnimation);
            }
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }
    }
}
