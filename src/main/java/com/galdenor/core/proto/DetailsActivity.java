/*
 * Shows a detail screen whose top and bottom images are picked from the "ind" extra, with a button
 * that starts a single-image picker for MainActivity and then closes this screen. A
 * Handler.Callback takes ad messages: what 0 or -1 marks the load as failed, and what 1 clears the
 * ad container and rebuilds it through showAd from arg1 and arg2. The resumed flag is set in
 * onResume and cleared in onPause, and it gates showAd; onResume also clears the failure flag. The
 * static instance field points at this activity from onCreate to onDestroy, and showAd uses it as
 * the Context for each new panel.
 */
package com.galdenor.core.proto;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.anim.view.builder.ViewAnimation;
import com.google.android.gms.ads.AdView;
import com.image.multi_image_selector.ImageSelectorBuilder;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

public class DetailsActivity extends android.support.v7.app.AppCompatActivity {
    private Button detailsButton = null;
    private ImageView backButton = null;
    /**
     * Set by a failure message (what 0 or -1) and cleared again on each onResume through
     * resetLoadFailed.
     */
    private boolean loadFailed = false;
    public RelativeLayout adContainer = null;
    /**
     * Static handle to the live activity, set first thing in onCreate and nulled in onDestroy;
     * other screens and showAd reach this activity through it.
     */
    public static DetailsActivity instance = null;
    /**
     * True only between onResume and onPause, so ads that arrive while the screen is paused are
     * dropped rather than queued.
     */
    public boolean resumed = false;
    private Handler.Callback messageHandler = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            try {
                switch (message.what) {
                    // Both failure codes share one branch; the inner check means a repeated
                    // failure leaves the flag as it is.
                    case -1:
                    case 0:
                        if (!loadFailed) {
                            loadFailed = true;
                        }
                        break;
                    case 1:
                        // Clearing first makes each what-1 message replace the earlier ad instead
                        // of stacking a second panel under it.
                        clearAdContainer();
                        int adType = message.arg1;
                        int adFlag = message.arg2;
                        // When arg2 is 1, types 2 and 3 both become the plain type-3 panel; for
                        // example arg1=2, arg2=1 calls showAd(3, obj), so the AdView in obj is
                        // never added. Type 3 with any other arg2 matches neither later branch, so
                        // it leaves the container cleared and hidden.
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

            // Returning false lets the Handler go on to run its own handleMessage after this
            // callback.
            return false;
        }
    };

    /**
     * Does nothing while paused. Type 1 adds an empty panel of fixed height, type 2 wraps the AdView,
     * and type 3 adds an empty panel. Any other type only replays the slide-in. If obj is
     * the wrong class the cast throws ClassCastException, which the message handler catches and
     * prints.
     */
    private void showAd(int adType, Object ad) {
        if (!this.resumed) {
            return;
        }

        RelativeLayout layout;
        if (adType == 1) {
            com.facebook.ads.NativeAd facebookAd = (com.facebook.ads.NativeAd) ad;
            this.adContainer.setVisibility(View.VISIBLE);
            layout = new RelativeLayout(instance);
            // The height of 220 goes through ScaleUtil.scaled.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtil.scaled(220));
            // Types 1 and 2 get the same light background; the type-3 panel has none.
            layout.setBackgroundColor(Color.parseColor("#e3e8f6"));
            layout.setLayoutParams(params);
            this.adContainer.addView(layout);
        } else if (adType == 2) {
            this.adContainer.setVisibility(View.VISIBLE);
            layout = new RelativeLayout(instance);
            // The panel takes the ad view's height.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setBackgroundColor(Color.parseColor("#e3e8f6"));
            layout.setLayoutParams(params);
            AdView adView = (AdView) ad;
            // The AdView sits inside the wrapper panel, which is then added to the container, so
            // the container holds one child after this branch.
            layout.addView(adView);
            this.adContainer.addView(layout);
        } else if (adType == 3) {
            this.adContainer.setVisibility(View.VISIBLE);
            layout = new RelativeLayout(instance);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(params);
            this.adContainer.addView(layout);
        }

        // Slide the ad container in from above
        ViewAnimation.animate(new View[]{this.adContainer}).dp().translationY(-100.0F, 0.0F).duration(500L).start();
    }

    private void resetLoadFailed() {
        this.loadFailed = false;
    }

    /**
     * Any exception here, such as adContainer still being null, is swallowed, so the handler goes
     * on to showAd even if clearing failed.
     */
    private void clearAdContainer() {
        try {
            this.adContainer.removeAllViews();
            // GONE also frees the container's layout space while no ad is shown.
            this.adContainer.setVisibility(View.GONE);
        } catch (Throwable ignored) {
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and the layout, so the static handle is already valid if
        // anything later throws and the activity finishes.
        instance = this;
        super.onCreate(savedInstanceState);

        // A failure outside the inner try, for example in setContentView or the back button
        // lookup, finishes the activity straight away.
        try {
            this.setContentView(R.layout.activity_details);

            this.backButton = this.findViewById(R.id.btn_back);
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // Failures in this block are only printed, so the screen still opens with whatever
            // views were set up before the exception, and the ad container lookup after the block
            // runs either way.
            try {
                this.adContainer = this.findViewById(R.id.adMainViewrt);
                this.detailsButton = this.findViewById(R.id.detailsbtn);
                this.detailsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With firstLaunch false, MainActivity's next seedRandom call sets it back
                        // to true instead of calling Math.random.
                        MainActivity.firstLaunch = false;
                        // Started from MainActivity.instance with request code 987, the code that
                        // MainActivity.onActivityResult handles by opening the first chosen path
                        // in EditImageActivity.
                        ImageSelectorBuilder.create().showCamera(true).single().start(MainActivity.instance, 987);
                        // Either activity may already be gone, and a null reference throws and is
                        // ignored. StoreActivity is tried first, so if it throws,
                        // EditImageActivity.instance is not finished.
                        try {
                            StoreActivity.instance.finish();
                            EditImageActivity.instance.finish();
                        } catch (Throwable ignored) {
                        }
                        Intent intent = new Intent("cy5hcHBpbi5zZA==");
                        intent.putExtra("id", "15");
                        // This screen closes as soon as the picker has been started, so the picker
                        // result never comes back here.
                        DetailsActivity.this.finish();
                    }
                });
                // A missing "ind" defaults to 1, and the value is copied to
                // EditImageActivity.stickerCategory.
                // Ids 1-5 use drawables 14-18, and ids 6-18 use drawables 1-13 (id - 5); for
                // example, id 7 shows de_tt_2. Ids outside 1-18 leave both images unset.
                int loadId = this.getIntent().getIntExtra("ind", 1);
                EditImageActivity.stickerCategory = loadId;
                ImageView ic_top = this.findViewById(R.id.detailst);
                ImageView ic_bot = this.findViewById(R.id.detailsd);
                if (loadId == 1) {
                    ic_top.setBackground(this.getDrawable(R.drawable.de_tt_14));
                    ic_bot.setBackground(this.getDrawable(R.drawable.de_td_14));
                } else if (loadId == 2) {
                    ic_top.setBackground(this.getDrawable(R.drawable.de_tt_15));
                    ic_bot.setBackground(this.getDrawable(R.drawable.de_td_15));
                } else if (loadId == 3) {
                    ic_top.setBackground(this.getDrawable(R.drawable.de_tt_16));
                    ic_bot.setBackground(this.getDrawable(R.drawable.de_td_16));
                } else if (loadId == 4) {
                    ic_top.setBackground(this.getDrawable(R.drawable.de_tt_17));
                    ic_bot.setBackground(this.getDrawable(R.drawable.de_td_17));
                } else if (loadId == 5) {
                    ic_top.setBackground(this.getDrawable(R.drawable.de_tt_18));
                    ic_bot.setBackground(this.getDrawable(R.drawable.de_td_18));
                } else if (loadId == 6) {
                    ic_top.setBackground(this.getDrawable(R.drawable.de_tt_1));
                    ic_bot.setBackground(this.getDrawable(R.drawable.de_td_1));
                } else if (loadId == 7) {
                    ic_top.setBackground(this.getDrawable(R.drawable.de_tt_2));
                    ic_bot.setBackground(this.getDrawable(R.drawable.de_td_2));
                } else if (loadId == 8) {
                    ic_top.setBackground(this.getDrawable(R.drawable.de_tt_3));
                    ic_bot.setBackground(this.getDrawable(R.drawable.de_td_3));
                } else if (loadId == 9) {
                    ic_top.setBackground(this.getDrawable(R.drawable.de_tt_4));
                    ic_bot.setBackground(this.getDrawable(R.drawable.de_td_4));
                } else if (loadId == 10) {
                    ic_top.setBackground(this.getDrawable(R.drawable.de_tt_5));
                    ic_bot.setBackground(this.getDrawable(R.drawable.de_td_5));
                } else if (loadId == 11) {
                    ic_top.setBackground(this.getDrawable(R.drawable.de_tt_6));
                    ic_bot.setBackground(this.getDrawable(R.drawable.de_td_6));
                } else if (loadId == 12) {
                    ic_top.setBackground(this.getDrawable(R.drawable.de_tt_7));
                    ic_bot.setBackground(this.getDrawable(R.drawable.de_td_7));
                } else if (loadId == 13) {
                    ic_top.setBackground(this.getDrawable(R.drawable.de_tt_8));
                    ic_bot.setBackground(this.getDrawable(R.drawable.de_td_8));
                } else if (loadId == 14) {
                    ic_top.setBackground(this.getDrawable(R.drawable.de_tt_9));
                    ic_bot.setBackground(this.getDrawable(R.drawable.de_td_9));
                } else if (loadId == 15) {
                    ic_top.setBackground(this.getDrawable(R.drawable.de_tt_10));
                    ic_bot.setBackground(this.getDrawable(R.drawable.de_td_10));
                } else if (loadId == 16) {
                    ic_top.setBackground(this.getDrawable(R.drawable.de_tt_11));
                    ic_bot.setBackground(this.getDrawable(R.drawable.de_td_11));
                } else if (loadId == 17) {
                    ic_top.setBackground(this.getDrawable(R.drawable.de_tt_12));
                    ic_bot.setBackground(this.getDrawable(R.drawable.de_td_12));
                } else if (loadId == 18) {
                    ic_top.setBackground(this.getDrawable(R.drawable.de_tt_13));
                    ic_bot.setBackground(this.getDrawable(R.drawable.de_td_13));
                }
            } catch (Throwable allex) {
                allex.printStackTrace();
            }

            // This second lookup replaces the adMainViewrt view found in the inner try, so showAd
            // and clearAdContainer work on detailadMainView.
            this.adContainer = this.findViewById(R.id.detailadMainView);
            // Hidden until the first ad message; clearAdContainer hides it the same way.
            this.adContainer.setVisibility(View.GONE);
        } catch (Throwable allex) {
            this.finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // From here on DetailsActivity.instance is null until another DetailsActivity is created.
        instance = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, home included, closes with RESULT_CANCELED.
        this.setResult(RESULT_CANCELED);
        this.finish();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From now until the next onResume, showAd returns without touching the container.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Each resume starts again with the failure flag cleared.
        resetLoadFailed();
    }
}
