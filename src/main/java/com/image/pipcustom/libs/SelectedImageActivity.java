/*
 * Lets the user place a photo taken from the "file_path" intent extra under one of 26 decorative
 * frames, then save the composed screen. onCreate records one third of the display size and starts
 * LoadImageTask, which decodes the file on a worker thread and, back on the UI thread, stores it
 * as sourceBitmap, shows it in the touch view and applies frame 0. Each thumbnail tap calls
 * applyFrame with the same index into three parallel arrays: thumbnail, frame overlay and mask
 * image. Saving draws the R.id.rl layout into a bitmap and either passes it to PuzzleImageSaver or
 * writes a PNG itself. Ad messages fill adContainer only while the visible flag, toggled by
 * onResume and onPause, is true.
 */
package com.image.pipcustom.libs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anim.view.builder.ViewAnimation;
import com.blur.util.BlurUtil;
import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.gesture.touch.MultiTouchListener;
import com.google.android.gms.ads.AdView;
import com.image.multi_image_selector.ImageSelectorBuilder;
import com.image.puzzle.PuzzleImageSaver;
import com.galdenor.core.proto.ImageSaver;
import com.galdenor.core.proto.MainActivity;
import com.galdenor.core.proto.R;
import com.galdenor.core.proto.SaveActivity;
import com.galdenor.core.proto.SaveCallback;
import com.galdenor.core.proto.ScaleUtil;
import com.xinlan.imageeditlibrary.editimage.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class SelectedImageActivity extends Activity {

    private ImageView backButton;
    private View saveButton;
    /**
     * One third of the display width in pixels, set in onCreate before loadImage runs; the decoder
     * doubles it as its size limit.
     */
    private int thirdScreenWidth;
    private int thirdScreenHeight;
    private LoadImageTask loadTask;
    /**
     * Static reference set in onCreate and cleared in onDestroy; showAdView uses it as the context
     * for new layouts.
     */
    public static SelectedImageActivity instance = null;
    ImageView mainImageView;
    ImageView frameImageView;
    ImageView touchImageView;
    GalleryAdapter galleryAdapter;
    /**
     * Scratch bitmap decoded from a mask resource in applyFrame and recycled as soon as the
     * composite is drawn.
     */
    Bitmap srcBitmap;
    /**
     * Composite shown in mainImageView; the next applyFrame recycles it before building a new one.
     */
    Bitmap resultBitmap;
    Bitmap maskBitmap;
    /**
     * The user's photo; scaleSourceBitmap replaces this field with its scaled copy, so each frame
     * change rescales the previous result.
     */
    Bitmap sourceBitmap;
    private RelativeLayout adContainer = null;
    /**
     * True only between onResume and onPause; showAdView returns early while it is false.
     */
    public boolean visible = false;
    private LinearLayout thumbGroup = null;
    private boolean adHandled = false;

    /**
     * Parallel arrays of 26 entries each: index i selects the thumbnail here, the overlay in
     * frameResIds and the mask in imageResIds, so all three must keep the same order and length.
     */
    Integer[] thumbResIds = {R.drawable.i1, R.drawable.i2, R.drawable.i3,
            R.drawable.i4, R.drawable.i5, R.drawable.i6, R.drawable.i7,
            R.drawable.i8, R.drawable.i10, R.drawable.i11, R.drawable.i12,
            R.drawable.i13, R.drawable.i14, R.drawable.i15, R.drawable.i16,
            R.drawable.i17, R.drawable.i18, R.drawable.i19, R.drawable.i20,
            R.drawable.i21, R.drawable.i22, R.drawable.i23, R.drawable.i24,
            R.drawable.i25, R.drawable.i26,R.drawable.i27,};

    Integer[] frameResIds = {R.drawable.f1, R.drawable.f2, R.drawable.f3,
            R.drawable.f4, R.drawable.f5, R.drawable.f6, R.drawable.f7,
            R.drawable.f8, R.drawable.f10, R.drawable.f11, R.drawable.f12,
            R.drawable.f13, R.drawable.f14, R.drawable.f15, R.drawable.f16,
            R.drawable.f17, R.drawable.f18, R.drawable.f19, R.drawable.f20,
            R.drawable.f21, R.drawable.f22, R.drawable.f23, R.drawable.f24,
            R.drawable.f25, R.drawable.f26,R.drawable.f27};
    Integer[] imageResIds = {R.drawable.f1m, R.drawable.f2m,
            R.drawable.f3m, R.drawable.f4m, R.drawable.f5m, R.drawable.f6m,
            R.drawable.f7m, R.drawable.f8m, R.drawable.f10m, R.drawable.f11m,
            R.drawable.f12m, R.drawable.f13m, R.drawable.f14m, R.drawable.f15m,
            R.drawable.f16m, R.drawable.f17m, R.drawable.f18m, R.drawable.f19m,
            R.drawable.f20m, R.drawable.f21m, R.drawable.f22m, R.drawable.f23m,
            R.drawable.f24m, R.drawable.f25m,R.drawable.f26m,R.drawable.f27m};

    int selectedIndex = 0;
    /**
     * Blur radius passed to BlurUtil.blur when the photo is softened in applyFrame.
     */
    int maskRadius = 25;

    // Reacts to ad load results: what 0/-1 marks the ad as handled, what 1 shows the loaded ad
    private Handler.Callback adCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            try {
                // what -1 or 0 only records the ad as handled. what 1 clears old ad views, then
                // picks a layout from arg1 and arg2. For example arg1=2 with arg2=1 takes the
                // first branch and gets layout 3, while arg1=2 with any other arg2 gets layout 2.
                switch (message.what) {
                    case -1:
                    case 0:
                        if (!adHandled) {
                            adHandled = true;
                        }
                        break;
                    case 1:
                        clearAdViews();
                        int adType = message.arg1;
                        int adState = message.arg2;
                        if ((adType == 3 || adType == 2) && adState == 1) {
                            showAdView(3, message.obj);
                        } else if (adType == 1) {
                            showAdView(1, message.obj);
                        } else if (adType == 2) {
                            showAdView(2, message.obj);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Returning false tells the Handler the message was not consumed, so its own
            // handleMessage still runs.
            return false;
        }
    };

    private void initClickListeners() {
        backButton = findViewById(R.id.puzzlemain_back);
        saveButton = findViewById(R.id.puzzlemain_save);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes first, and the single-image picker is reopened on
                // MainActivity with request code 358, so the picker's result goes to MainActivity
                // rather than to this finished screen.
                SelectedImageActivity.this.finish();

                if (MainActivity.instance != null) {

                    try {
                       ImageSelectorBuilder.create().showCamera(true).single()
                                .start(MainActivity.instance, 358);
                    } catch (Throwable e) {

                    }

                }

            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectedImageActivity.this.saveToPuzzles();
            }
        });
    }

    private void showAdView(int type, Object obj) {

        // Ads that arrive while the screen is paused are dropped, not queued.
        if (!visible) {
            return;
        }

        final RelativeLayout rl;
        ViewGroup.LayoutParams rlParams;
        // Type 1 gets a fixed 220-unit tall tinted wrapper, type 2 wraps the AdView from obj, and
        // type 3 adds an empty wrap-content wrapper.
        if (type == 1) {

            final NativeAd nativeAd = (NativeAd) obj;
            adContainer.setVisibility(View.VISIBLE);

            rl = new RelativeLayout(instance);
            rlParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtil.scaled(220));
            rl.setBackgroundColor(Color.parseColor("#e3e8f6"));
            rl.setLayoutParams(rlParams);
            adContainer.addView(rl);

        } else if (type == 2) {

            adContainer.setVisibility(View.VISIBLE);

            rl = new RelativeLayout(instance);
            rlParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rl.setBackgroundColor(Color.parseColor("#e3e8f6"));
            rl.setLayoutParams(rlParams);
            rl.addView((AdView) obj);
            adContainer.addView(rl);

        } else if (type == 3) {

            adContainer.setVisibility(View.VISIBLE);

            rl = new RelativeLayout(instance);
            rlParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rl.setLayoutParams(rlParams);
            adContainer.addView(rl);

        }

        // Slides the container in from -100 dp to its resting position over 500 ms, whichever type
        // was added.
        ViewAnimation.animate(new View[]{adContainer}).
                dp().translationY(-100, 0).duration(500).start();

    }

    /**
     * Renders the R.id.rl layout exactly as it is on screen into an ARGB bitmap the size of that
     * layout and hands it to PuzzleImageSaver with quality 100.
     */
    private void saveToPuzzles() {

        try {
            // Blocks a second save while one is pending; the flag resets only in onFailure,
            // because onSuccess finishes the activity.
            if (this.saving) {
                return;
            }

            final File saveFile = ImageSaver.getNewFile(this, "Puzzles");


            RelativeLayout relativeLayout = findViewById(R.id.rl);
            // If the layout has not been measured, its width is 0 and createBitmap throws; the
            // outer catch absorbs this and saving stays false, so the user can retry.
            Bitmap bitmap = Bitmap.createBitmap(relativeLayout.getWidth(),
                    relativeLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            relativeLayout.draw(c);
            PuzzleImageSaver.save(this, bitmap, saveFile, 100, new SaveCallback() {

                @Override
                public void onSuccess() {
                    Toast.makeText(SelectedImageActivity.this, "Save Success", Toast.LENGTH_SHORT).show();

                    // Returns RESULT_OK to the caller, then opens SaveActivity on the written
                    // file.
                    Intent returnIntent = new Intent();
                    SelectedImageActivity.this.setResult(RESULT_OK, returnIntent);
                    SelectedImageActivity.this.finish();
                    Intent intent = new Intent(SelectedImageActivity.this, SaveActivity.class);
                    // SaveActivity receives the file that was written.
                    intent.putExtra("extra_output", saveFile.getAbsolutePath());
                    SelectedImageActivity.this.startActivity(intent);
                }

                @Override
                public void onFailure() {
                    Toast.makeText(SelectedImageActivity.this, "Save Failed", Toast.LENGTH_SHORT).show();
                    SelectedImageActivity.this.saving = false;
                }

            });

            // Set only after PuzzleImageSaver.save returned without throwing, so an exception
            // before this point never leaves the guard stuck.
            this.saving = true;

        } catch (Throwable e) {

        }
    }

    /**
     * Writes the same layout snapshot as a lossless PNG named "image" plus the current epoch
     * milliseconds into a PIPIMAGE folder under external storage, and returns the file or null.
     */
    private File saveImageToSdCard() {
        File myDir;
        Calendar cal = Calendar.getInstance();
        RelativeLayout relativeLayout = findViewById(R.id.rl);
        Bitmap bitmap = Bitmap.createBitmap(relativeLayout.getWidth(),
                relativeLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        relativeLayout.draw(c);
        File root = Environment.getExternalStorageDirectory();
        myDir = new File(root.getAbsolutePath() + "/PIPIMAGE/");
        // mkdirs also returns false when the folder already exists; its result is not checked, and
        // a missing folder surfaces as the exception caught below.
        myDir.mkdirs();
        String fname = "image" + cal.getTimeInMillis() + ".png";
        File file = new File(myDir, fname);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing was saved: no scan, no "saved" toast, and no file to hand back.
            return null;
        }
        // Asks the media scanner to index the new file so gallery apps can list it; the completion
        // callback does nothing.
        MediaScannerConnection.scanFile(SelectedImageActivity.this,
                new String[]{file.getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

        Toast.makeText(SelectedImageActivity.this,
                "Image Saved to SD Card", Toast.LENGTH_SHORT)
                .show();
        return file;
    }

    /**
     * Save-in-progress guard for saveToPuzzles; see the checks there.
     */
    private boolean saving = false;

    private void resetAdHandled() {
       adHandled = false;
    }

    private void clearAdViews() {
        try {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        } catch (Throwable e) {

        }
    }

    /**
     * Scales sourceBitmap uniformly so its shorter side equals dstHeight. A 800x1200 photo with
     * dstHeight 600 has the shorter width 800, so scale = 600/800 = 0.75, giving 600x900. The
     * field is overwritten with the scaled copy and also returned.
     */
    public Bitmap scaleSourceBitmap(int dstWidth, int dstHeight) {


        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();

        float scale = 0;

        if (bitmapWidth < bitmapHeight) {
            scale = (float) dstHeight / bitmapWidth;
        } else {
            scale = (float) dstHeight / bitmapHeight;
        }

        Matrix matrix = new Matrix();

        matrix.postScale(scale, scale);

        sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, false);

        return sourceBitmap;
    }

    public void applyFrame(ImageView imageView, int imgResId, int nFrameResId) {
        // The overlay is set as the frame view's background, separate from the composite below it.
        frameImageView.setBackgroundResource(nFrameResId);

        try {
            try {
                // On the first call resultBitmap is still null; the NullPointerException is caught
                // here, so compositing still proceeds.
                resultBitmap.recycle();
                resultBitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                srcBitmap.recycle();
                srcBitmap = null;
            } catch (Exception e) {
            }


            srcBitmap = BitmapFactory.decodeResource(getResources(), imgResId);

            resultBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            // The result is as large as the mask resource, while the blurred photo is drawn at 0,0
            // unscaled, so any part of it beyond the result's bounds is cropped.
            maskBitmap = BlurUtil.blur(scaleSourceBitmap(srcBitmap.getWidth(), srcBitmap.getHeight()), maskRadius);

            // Cut the shape of the resource image out of the processed photo
            Canvas mcanvas = new Canvas(resultBitmap);
            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_OUT keeps the destination only where the source is transparent. A mask pixel
            // with alpha 255 clears the photo to alpha 0, and a mask pixel with alpha 0 leaves the
            // photo unchanged.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            mcanvas.drawBitmap(maskBitmap, 0, 0, null);
            mcanvas.drawBitmap(srcBitmap, 0, 0, mPaint);
            mPaint.setXfermode(null);

            mainImageView.setImageBitmap(resultBitmap);

            // Only the view passed in gets this scale type; every caller passes mainImageView.
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // Only resultBitmap is displayed, so the decoded mask and the blurred copy are
            // released right after compositing.
            try {
                srcBitmap.recycle();
                srcBitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                maskBitmap.recycle();
                maskBitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public void loadImage(final String filePath) {
        // Cancels any earlier load so an older decode cannot finish later and replace a newer
        // photo. A cancelled AsyncTask gets onCancelled instead of onPostExecute.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadImageTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{filePath});
    }

    /**
     * Raw AsyncTask: doInBackground casts its parameters to String[] and decodes on a pool thread,
     * and onPostExecute casts the result back to Bitmap on the UI thread.
     */
    private final class LoadImageTask extends AsyncTask {

        /**
         * Limits the decode to twice one third of the screen: a 1080x1920 display gives limits of
         * 720x1280.
         */
        protected Bitmap decodeImage(String... params) {
            return BitmapUtils.getSampledBitmap(params[0],
                    2 * thirdScreenWidth,
                    2 * thirdScreenHeight);
        }

        protected void applyBitmap(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // Recycles the previous photo before replacing it, so only one decoded photo is held
            // at a time.
            if (sourceBitmap != null) {
                sourceBitmap.recycle();
                sourceBitmap = null;
                System.gc();
            }
            sourceBitmap = bitmap;

            touchImageView.setImageBitmap(sourceBitmap);
            // A newly loaded photo always starts with frame index 0, whatever frame was chosen
            // before.
            applyFrame(mainImageView, imageResIds[0], frameResIds[0]);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return this.decodeImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            this.applyBitmap((Bitmap) result);
        }
    }

    @Override
    public void onBackPressed() {
        // Only closes this screen, unlike the back button, which also reopens the picker.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_image);
        SelectedImageActivity.instance = SelectedImageActivity.this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // These must be set before loadImage, because the worker thread reads them to size the
        // decode.
        thirdScreenWidth = dm.widthPixels / 3;
        thirdScreenHeight = dm.heightPixels / 3;
        initClickListeners();

        adContainer = findViewById(R.id.pipadMainView);
        adContainer.setVisibility(View.GONE);

        galleryAdapter = new GalleryAdapter(this);
        mainImageView = findViewById(R.id.imageview_id);
        touchImageView = findViewById(R.id.iv_mov);
        frameImageView = findViewById(R.id.mFrameIv);
        String path = getIntent().getStringExtra("file_path");

        loadImage(path);


        thumbGroup = findViewById(R.id.pazz_group);
        // Each thumbnail is preceded by a 20 by 10 scaled spacer TextView, so the group holds two
        // children per frame.
        for (int i = 0; i < thumbResIds.length; i++) {
            TextView textView =new TextView(this);
            ViewGroup.LayoutParams tvParams = new ViewGroup.LayoutParams(ScaleUtil.scaled(20), ScaleUtil.scaled(10));
            thumbGroup.addView(textView,tvParams);
            ImageView thumb = new ImageView(this);
            ViewGroup.LayoutParams thumbParams = new ViewGroup.LayoutParams(ScaleUtil.scaled(155),ScaleUtil.scaled(232));
            thumb.setImageResource(thumbResIds[i]);
            thumbGroup.addView(thumb,thumbParams);
            // Copied into a final local so each listener keeps its own index rather than the
            // loop's last value.
            final int index = i;
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    applyFrame(mainImageView, imageResIds[index], frameResIds[index]);
                }
            });
        }

        touchImageView.setOnTouchListener(new MultiTouchListener());

    }

    @Override
    protected void onDestroy() {
        // Clears the static reference so nothing reaches this activity after it is destroyed.
        SelectedImageActivity.instance = null;

        mainImageView.setImageBitmap(null);
        frameImageView.setImageBitmap(null);
        touchImageView.setImageBitmap(null);

        // After this the adapter's getCount and any applyFrame call would fail, so nothing may
        // index these arrays once the activity is destroyed.
        thumbResIds = null;
        frameResIds = null;
        imageResIds = null;

        System.gc();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    protected void onResume() {
        // The adHandled flag is reset so the next what 0 or -1 message marks the ad as handled
        // again.
        super.onResume();
        visible = true;
        resetAdHandled();
    }

    /**
     * Its View parameter matches the signature of an XML onClick handler; the returned file or
     * null is ignored.
     */
    public void save(View view) {
        saveImageToSdCard();
    }

    /**
     * Gives one cell per thumbnail resource; getItem and getItemId return placeholders, so only
     * the position is meaningful.
     */
    public class GalleryAdapter extends BaseAdapter {
        private Activity context;
        /**
         * Never assigned here, so it stays 0, and setBackgroundResource(0) clears any background.
         */
        int backgroundResId;

        public GalleryAdapter(Activity context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return thumbResIds.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Shared across getView calls and overwritten on each call; they hold only the most recent
         * cell.
         */
        private ViewHolder holder;
        private ImageView thumbView;

        private class ViewHolder {
            ImageView imageView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new ImageView is created only when no recycled view is offered, and its holder is
            // stored as the tag so reused views skip the lookup.
            if (convertView == null) {
                holder = new ViewHolder();
                thumbView = new ImageView(context);
                thumbView.setPadding(3, 3, 3, 3);
                convertView = thumbView;
                holder.imageView = thumbView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Glide loads the thumbnail resource for this position into the cell; each cell then
            // gets a fixed 200 by 200 size with FIT_XY scaling.
            Glide.with(context)
                    .load(thumbResIds[position])
                    .into(holder.imageView);

            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setLayoutParams(new Gallery.LayoutParams(200, 200));
            holder.imageView.setBackgroundResource(backgroundResId);
            return convertView;
        }
    }

}
