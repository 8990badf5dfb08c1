/*
 * Shows one poster picture, chosen by the "ind" intent extra and read from the app's assets, with
 * a button that opens a multi-image picker for MainActivity and then closes this screen and the
 * store screen. The static instance field points to the live activity from the start of onCreate
 * until onDestroy, and showAdView uses it as the Context for new layouts. isResumed is set in
 * onResume and cleared in onPause, and showAdView returns at once while it is false. The handler
 * callback, when given messages, clears the ad container and picks a display type from arg1 and
 * arg2. onResume also clears the handled flag that messages 0 and -1 set.
 */
package com.galdenor.core.proto;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.io.InputStream;

public class PostersActivity extends AppCompatActivity {
    private ImageView backButton;
    public static PostersActivity instance=null;
    public RelativeLayout adContainer =null;
    public boolean isResumed = false;
    private Button postersButton = null;

    /**
     * Opens the path inside the app's asset folder and decodes it with Drawable.createFromStream.
     * Any Throwable from opening or decoding is printed and gives null, and the finally block
     * closes the stream and ignores whatever closing throws.
     */
    public static Drawable loadAssetDrawable(Context context,String path){
        InputStream is= null;
        try {
            AssetManager assetMgr=context.getResources().getAssets();
            is = assetMgr.open(path);
            return Drawable.createFromStream(is,null);
        } catch (Throwable e) {
            if(e!=null)
            {e.printStackTrace();}
        } finally {
            try {
                is.close();
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /**
     * Each type makes the container visible, adds a new RelativeLayout to it and slides the
     * container from x to y over 500 ms. Type 1 adds a tinted holder 220 dp high, type 2 wraps the
     * AdView in a tinted wrap-content holder, and type 3 adds an untinted wrap-content holder.
     */
    private void showAdView(int type,Object obj){
        if (!isResumed) return;
        // x and y are the start and end values given to translationY, so the container moves from
        // -100 back to its resting offset of 0.
        float x = -100;
        float y = 0;
        if(type==1){
            com.facebook.ads.NativeAd ad = (com.facebook.ads.NativeAd)obj;
            adContainer.setVisibility(View.VISIBLE);

            RelativeLayout layout = new RelativeLayout(PostersActivity.instance);
            // The height is 220 dp turned into pixels by DensityUtils.dpToPx, so it is the same
            // physical size on every screen density.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(220));
            layout.setBackgroundColor(Color.parseColor("#e3e8f6"));
            layout.setLayoutParams(layoutParams);
            adContainer.addView(layout);
            com.anim.view.builder.ViewAnimation.animate(new View[]{adContainer}).dp().translationY(x, y).duration(500L).start();

        }else if(type==2){
            adContainer.setVisibility(View.VISIBLE);

            RelativeLayout layout = new RelativeLayout(PostersActivity.instance);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setBackgroundColor(Color.parseColor("#e3e8f6"));
            layout.setLayoutParams(layoutParams);

            AdView ad = (AdView) obj;
            // Android's addView throws IllegalStateException if the AdView already has a parent,
            // so the same AdView can only be shown again after clearAdViews has detached it.
            layout.addView(ad);
            adContainer.addView(layout);
            com.anim.view.builder.ViewAnimation.animate(new View[]{adContainer}).dp().translationY(x, y).duration(500L).start();
        }else if(type==3){
            adContainer.setVisibility(View.VISIBLE);

            RelativeLayout layout = new RelativeLayout(PostersActivity.instance);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layoutParams);

            adContainer.addView(layout);

            com.anim.view.builder.ViewAnimation.animate(new View[]{adContainer}).dp().translationY(x, y).duration(500L).start();
        }
    }

    private boolean handled = false;

    /**
     * Returning false lets the Handler's own handleMessage run after this callback. Any Throwable
     * is printed, so one bad message does not stop later ones.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            try {
                switch (message.what) {
                    case 1:
                        clearAdViews();
                        int type = message.arg1;
                        int count = message.arg2;
                        // With arg1 = 2 and arg2 = 1 this shows type 3, and with arg1 = 2 and arg2
                        // = 5 it shows type 2. With arg1 = 1 it shows type 1 for any count, and
                        // with arg1 = 3 and a count other than 1 the container is only cleared.
                        if ((type == 3 || type == 2) && count == 1)
                        {
                            showAdView(3, message.obj);
                        }
                        else if (type == 1)
                                {
                                    showAdView(1, message.obj);
                        }
                        else if (type == 2)
                                {
                                    showAdView(2, message.obj);
                                }
                        break;
                    case -1:
                    case 0:
                        // Messages 0 and -1 set handled once, and it stays true until onResume
                        // calls resetHandled.
                        if (!handled) {
                            handled = true;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    private  void resetHandled() {
        handled = false;
    }

    /**
     * Any Throwable is ignored, for example when adContainer has not been assigned yet and is
     * still null.
     */
    private  void clearAdViews() {
        try {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        } catch (Throwable e) { }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is assigned before super.onCreate, so PostersActivity.instance refers to this
        // activity for the whole of creation.
        instance=this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posters);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        try{
            // The container found here is replaced after the try block by posteradMainView, which
            // is the one the ad methods then use.
            adContainer = findViewById(R.id.adMainViewrt);
            postersButton = findViewById(R.id.postersbtn);
            postersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.firstLaunch = false;
                    // The picker shows the camera and takes 1 to 5 images. Its result goes to
                    // MainActivity with request code 258, so MainActivity handles the result
                    // rather than this activity.
                    com.image.multi_image_selector.ImageSelectorBuilder.create()
                            .showCamera(true)
                            .multi()
                            .minCount(1)
                            .maxCount(5)
                            .start(MainActivity.instance, 258);
                    // StoreActivity.instance may be null or already finishing, and any failure is
                    // ignored so this activity still finishes.
                    try {
                        StoreActivity.instance.finish();
                    }catch (Throwable e){}
                    PostersActivity.this.finish();
                }
            });
            // A missing extra defaults to 1, which shows "h11.png".
            int ind = getIntent().getIntExtra("ind",1);
            ImageView imgView = findViewById(R.id.postersimg);

            Drawable draw = null;
            // Unknown indices leave the poster background untouched
            boolean known = true;


            // Indices 1 to 16 each map to one asset name. For example, ind = 6 loads "h22.png" and
            // ind = 16 loads "h52.png".
            if(ind==1){
                draw = loadAssetDrawable(this,"h11.png");
            }else if(ind==2){
                draw = loadAssetDrawable(this,"h12.png");
            }else if(ind==3){
                draw = loadAssetDrawable(this,"h13.png");
            }else if(ind==4){
                draw = loadAssetDrawable(this,"h14.png");
            }else if(ind==5){
                draw = loadAssetDrawable(this,"h21.png");
            }else if(ind==6){
                draw = loadAssetDrawable(this,"h22.png");
            }else if(ind==7){
                draw = loadAssetDrawable(this,"h23.png");
            }else if(ind==8){
                draw = loadAssetDrawable(this,"h24.png");
            }else if(ind==9){
                draw = loadAssetDrawable(this,"h31.png");
            }else if(ind==10){
                draw = loadAssetDrawable(this,"h32.png");
            }else if(ind==11){
                draw = loadAssetDrawable(this,"h33.png");
            }else if(ind==12){
                draw = loadAssetDrawable(this,"h41.png");
            }else if(ind==13){
                draw = loadAssetDrawable(this,"h42.png");
            }else if(ind==14){
                draw = loadAssetDrawable(this,"h43.png");
            }else if(ind==15){
                draw = loadAssetDrawable(this,"h51.png");
            }else if(ind==16){
                draw = loadAssetDrawable(this,"h52.png");
            }else{
                known = false;
            }
            // A known index whose asset fails to load still sets the background, to null.
            if (known) {
                imgView.setBackground(draw);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        // The ad methods use this view, and it stays hidden until a message shows it.
        adContainer = findViewById(R.id.posteradMainView);
        adContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance=null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the home arrow, cancels the result and closes the screen.
        setResult(Activity.RESULT_CANCELED);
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
        isResumed = true;
        resetHandled();
    }
}
