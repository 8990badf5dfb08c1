/*
 * Shows the saved output image, whose path arrives in the "extra_output" intent extra, and offers
 * five buttons that all send that one file through a share chooser. It also hosts an ad area that
 * a message callback fills. onCreate stores the activity in the static instance field, which
 * addAdView uses as the Context for every view it builds; onDestroy clears that field. A message
 * with what == 1 first empties adContainer, then builds one of three things: a Facebook native ad
 * layout, a wrapper around an AdMob AdView, or an empty layout. It then slides the container in,
 * but only while isResumed is true. The home button finishes the other editing screens through
 * their static instance fields before it opens MainActivity.
 */
package com.galdenor.core.proto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.image.pipcustom.libs.SelectedImageActivity;
import com.image.puzzle.PuzzleActivity;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SaveActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate and reset to null in onDestroy. addAdView passes it as the Context
     * of every view it creates.
     */
    public static SaveActivity instance = null;

    /**
     * Looked up in onCreate from R.id.adMainViewrt. clearAdContainer empties it and makes it
     * INVISIBLE, which keeps its space in the layout. addAdView fills it and makes it VISIBLE.
     */
    public RelativeLayout adContainer = null;
    private ImageView backButton;
    /**
     * True only between onResume and onPause. While it is false, addAdView returns at once, so no
     * ad views are built for a screen that is not in front.
     */
    public boolean isResumed = false;



    /**
     * Opens the named file from the app's assets and decodes it into a Drawable. Any Throwable
     * during the open or the decode is printed and null is returned, so a caller such as addAdView
     * gets a blank ImageView instead of an exception. The finally block closes the stream, and its
     * own catch swallows any error raised there.
     */
    public static Drawable loadDrawableFromAssets(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open(assetName);
            return Drawable.createFromStream(in, null);
        } catch (Throwable t) {
            if (t != null)
                t.printStackTrace();
            return null;
        } finally {
            try {
                in.close();
            } catch (Throwable ignored) {
            }
        }
    }
 private Button homeButton = null;
    private ImageView saveBackButton = null;
    /**
     * Set to true by messages with what 0 or -1. resetHandled sets it back to false on every
     * onResume.
     */
    private boolean messageHandled = false;
    // arg1 selects the ad type, arg2 == 1 falls back to the empty layout for types 2 and 3
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Any Throwable in a step is printed and the message is dropped, for example a
            // ClassCastException when msg.obj does not match the ad type. Returning false in every
            // case lets the Handler run its own handleMessage as well.
            try {
                switch (msg.what) {
                    case 1: {
                        // The container is emptied on every what == 1 message before the type is
                        // checked. So a message with an unknown type, such as arg1 = 4, leaves the
                        // ad area empty and invisible.
                        clearAdContainer();
                        int type = msg.arg1;
                        int layoutType = msg.arg2;
                        // The fallback test comes first, so its order matters. arg1 = 2 with arg2
                        // = 1 gives the empty type-3 layout, while arg1 = 2 with arg2 = 0 reaches
                        // the AdMob branch below. arg1 = 3 with any arg2 other than 1 adds
                        // nothing.
                        if ((type == 3 || type == 2) && layoutType == 1) {
                            addAdView(3, msg.obj);
                        } else if (type == 1) {
                            addAdView(1, msg.obj);
                        } else if (type == 2) {
                            addAdView(2, msg.obj);
                        }
                    }

                    break;
                    case -1:
                    // Messages with what 0 or -1 only set the flag and leave the ad views
                    // untouched.
                    case 0: {
                        if (!messageHandled) {
                            messageHandled = true;
                        }
                    }
                    break;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return false;
        }
    };
    /**
     * Builds the ad view for one of three types. Type 1 treats obj as a Facebook NativeAd, type 2
     * treats obj as an AdMob AdView, and type 3 ignores obj and adds an empty full-size layout.
     * The new view is appended to adContainer, and then a 500 ms translationY animation from -100
     * to 0 runs on the container. That animation runs for any type once isResumed holds, even when
     * no branch matched.
     */
    private void addAdView(int type, final Object obj) {
        if (!isResumed) return;
        if (type == 1) {
            final com.facebook.ads.NativeAd nativeAd = (com.facebook.ads.NativeAd) obj;
            adContainer.setVisibility(View.VISIBLE);
            RelativeLayout adLayout = new RelativeLayout(instance);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            adLayout.setLayoutParams(params);

            ImageView imageView = new ImageView(instance);

            // Positions in this layout are absolute: each child gets a size in ScaleUtil.scaled
            // units and then setX/setY offsets from the top-left of adLayout, with no
            // RelativeLayout rules. The logo is 100 by 100 units placed at (10, 10).
            LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(ScaleUtil.scaled(100),ScaleUtil.scaled(100));


            imageView.setLayoutParams(llparams);
            // If the asset cannot be loaded, the drawable is null and this image view stays blank.
            imageView.setImageDrawable(loadDrawableFromAssets(instance, "adlogo.png"));
            imageView.setY(ScaleUtil.scaled(10));
            imageView.setX(ScaleUtil.scaled(10));
            adLayout.addView(imageView);

            ImageView img = new ImageView(instance);

            img.setLayoutParams(new ViewGroup.LayoutParams(ScaleUtil.scaled(88), ScaleUtil.scaled(88)));
            // A failed icon download is swallowed so the rest of the ad still builds. The 88 by 88
            // icon sits at x = 120, just past the logo's right edge at 10 + 100 = 110.
            try {
                com.facebook.ads.NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), img);
            } catch (Throwable t) {
            }
            img.setX(ScaleUtil.scaled(120));
            img.setY(ScaleUtil.scaled(10));
            adLayout.addView(img);

            // The text line is added only when getAdTitle() returns non-null.
            if(nativeAd.getAdTitle() != null){
                TextView textView = new TextView(instance);
                textView.setTextColor(Color.argb(255, 0, 0, 0));
                textView.setTextSize(10);
                textView.setLines(1);

                textView.setText(nativeAd.getAdTitle());
                // The title starts at x = 220, right of the icon (120 + 88 = 208), and 40 units
                // lower than the top row.
                textView.setX(ScaleUtil.scaled(220));
                textView.setY(ScaleUtil.scaled(50));

                adLayout.addView(textView);

            }

            // The 990 by 800 media view is wrapped in its own layout so that it can be moved as
            // one unit to (50, 150), below the top row of logo, icon, title and button.
            RelativeLayout mediaLayout = new RelativeLayout(instance);
            mediaLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


            com.facebook.ads.MediaView mediaView = new com.facebook.ads.MediaView(instance);
            mediaView.setLayoutParams(new ViewGroup.LayoutParams(ScaleUtil.scaled(990), ScaleUtil.scaled(800)));
            mediaView.setNativeAd(nativeAd);
            mediaLayout.addView(mediaView);


            // The AdChoices view is added hidden. 100 ms later, on the main looper, it is shown
            // and moved to (210, 10). Errors in that delayed step are swallowed.
            final com.facebook.ads.AdChoicesView adChoiceView = new com.facebook.ads.AdChoicesView(instance, nativeAd, true);

            adChoiceView.setVisibility(View.INVISIBLE);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                public void run() {
                    try {
                        adChoiceView.setVisibility(View.VISIBLE);

                        adChoiceView.setX(ScaleUtil.scaled(210));
                        adChoiceView.setY(ScaleUtil.scaled(10));
                    } catch (Throwable e) {

                    }
                }
            }, 100);

            adLayout.addView(adChoiceView);



            mediaLayout.setX(ScaleUtil.scaled(50));
            mediaLayout.setY(ScaleUtil.scaled(150));

            adLayout.addView(mediaLayout);


            // The call-to-action button is 250 by 120 units at (780, 10), on the same top row as
            // the logo. Its text is set inside a try, so a failure to read the call to action
            // leaves the button without text.
            Button btn = new Button(instance);
            btn.setLayoutParams(new ViewGroup.LayoutParams(ScaleUtil.scaled(250), ScaleUtil.scaled(120)));
            btn.setBackgroundColor(Color.parseColor("#4286F4"));
            btn.setTextSize(10);
            btn.setPadding(0, 0, 0, 0);
            try {
                btn.setText(nativeAd.getAdCallToAction());
            } catch (Throwable t) {
            }

            btn.setX(ScaleUtil.scaled(780));
            btn.setY(ScaleUtil.scaled(10));

            adLayout.addView(btn);


            // Only the button, the icon and the media view are registered as the clickable parts
            // of the ad. The logo, the title and the AdChoices view are not in this list.
            List<View> views = new ArrayList<View>();
            views.add(btn);
            views.add(img);
            views.add(mediaView);
            nativeAd.registerViewForInteraction(adLayout, views);

            // adLayout is attached to the container only after registration, as the last step of
            // the type-1 branch.
            adContainer.addView(adLayout);
        } else {
            if (type == 2) {
                adContainer.setVisibility(View.VISIBLE);

                LinearLayout adLayout = new LinearLayout(instance);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                adLayout.setLayoutParams(params);


                // The AdView from msg.obj is added as it is, inside a full-size LinearLayout
                // shifted 80 scaled units to the right. If obj is not an AdView, this cast throws
                // and messageCallback's catch prints the error.
                AdView admobView = (AdView) obj;
                adLayout.setX(ScaleUtil.scaled(80));
                adLayout.addView(admobView);


                adContainer.addView(adLayout);
            } else if(type ==3){
                // Type 3 adds only an empty layout, so the container becomes visible and animates
                // in with no ad content.
                adContainer.setVisibility(View.VISIBLE);

                RelativeLayout adLayout = new RelativeLayout(instance);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                adLayout.setLayoutParams(params);



                adContainer.addView(adLayout);
            }
        }
        com.anim.view.builder.ViewAnimation.animate(new View[]{adContainer}).dp()
                .translationY(-100f, 0f)
                .duration(500)
                .start();
    }
    private void resetHandled(){
        messageHandled = false;
    }

    /**
     * INVISIBLE keeps the container's space in the layout. Any error here is swallowed so that
     * messageCallback goes on to add the new ad.
     */
    private void clearAdContainer(){
        try {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.INVISIBLE);
        }catch (Throwable t){

        }

    }

    public Bitmap decodeSampledBitmap(String pathName,
                                             int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();


        // An inSampleSize of 10 asks the decoder to keep roughly one pixel in ten along each side.
        // BitmapFactory rounds this down to the power of two 8, so a 4000 by 3000 file decodes to
        // 500 by 375. decodeFile returns null when the file cannot be decoded.
        options.inSampleSize = 10;


        return BitmapFactory.decodeFile(pathName, options);
    }

    public void shareImage(String fileName){
        File file = new File(fileName);
        Intent intent = new Intent(Intent.ACTION_SEND);
        final Uri shareUri = Uri.fromFile(file);
        if(shareUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
            intent.setType("image/*");
            startActivity(Intent.createChooser(intent, getString(R.string.prompt_share)));
        }
    }

    /**
     * Called from the save-back button through a Runnable posted to the main looper.
     */
    public void closeActivity(){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned first, so that the views built by addAdView have a Context as soon as the
        // activity exists.
        instance = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_save);
        backButton = findViewById(R.id.btn_back);

       backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The home-button and save-back wiring share one try. A view missing from the layout makes
        // setOnClickListener throw, which skips the rest of this block but not the rest of
        // onCreate.
        try {

            homeButton = findViewById(R.id.savehomebtn);

           homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each editing screen is finished through its static instance field when that
                    // field is set. The try keeps a failing finish call from stopping MainActivity
                    // from opening, though the screens after it in this list are then skipped.
                    try {
                        if(EditImageActivity.instance != null){
                            EditImageActivity.instance.finish();
                        }
                        if(ProcessActivity.instance != null) {
                            ProcessActivity.instance.finish();
                        }
                        if(PuzzleActivity.instance != null){
                            PuzzleActivity.instance.finish();
                        }
                        if(SelectedImageActivity.instance != null){
                            SelectedImageActivity.instance.finish();
                        }
                    }catch (Throwable t){

                    }
                    Intent intent = new Intent(SaveActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            saveBackButton = findViewById(R.id.save_btn_back);
            saveBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // The close is posted to the main looper instead of being called directly, so
                   // finish() runs after the current click dispatch returns.
                   final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            closeActivity();

                        }
                    });

                }
            });


        }catch (Throwable t){
            t.printStackTrace();
        }

        adContainer = findViewById(R.id.adMainViewrt);
        try {
            // When the "extra_output" extra is absent, outputPath is null and length() throws. The
            // catch below then skips both the preview and all five share listeners. An empty
            // string shows no preview but still wires the buttons.
            final String outputPath = getIntent().getStringExtra("extra_output");
            if(outputPath.length() > 0) {
                ImageView pic = findViewById(R.id.savePic);
                pic.setImageBitmap(decodeSampledBitmap(outputPath, pic.getWidth(), pic.getHeight()));
            }

            findViewById(R.id.save_btn_fb).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImage(outputPath);
                }
            });

            findViewById(R.id.save_btn_in).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImage(outputPath);
                }
            });

            findViewById(R.id.save_btn_sc).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImage(outputPath);
                }
            });

            findViewById(R.id.save_btn_tw).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImage(outputPath);
                }
            });

            findViewById(R.id.save_btn_wt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareImage(outputPath);
                }
            });

        }catch (Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that the static field no longer refers to this destroyed activity.
        instance = null;

    }






    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, not only the action-bar home, sets RESULT_CANCELED and closes the
        // screen.
        setResult(RESULT_CANCELED);
        finish();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resetHandled runs on every resume, so messageHandled starts false again each time the
        // screen comes back to the front.
        isResumed = true;
        resetHandled();
    }
}
