/*
 * Builds a photo collage editor from the intent: image paths, a piece size and a theme select a
 * PuzzleLayout from PuzzleLayoutFactory, and up to nine images are loaded with Glide into the
 * PuzzleView's pieces. A horizontal list shows the layouts that fit the number of paths, and
 * tapping one calls applyPuzzle, which resets the view and posts a fresh load of the same images.
 * The save text writes the view to a new file through ImageSaver and opens SaveActivity with its
 * path. Back, from either the button or the key, finishes this screen and reopens the image picker
 * on MainActivity. Glide targets wait in pendingTargets until they deliver, and the ad container
 * follows the same resume-gated rules as the poster screen.
 */
package com.galdenor.core.proto;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdView;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProcessActivity extends AppCompatActivity {
    private PuzzleLayout puzzleLayout = null;
    private PuzzleView puzzleView = null;
    /**
     * Each Glide target is added right after into() is called and removed in its own
     * onResourceReady once it has been handled.
     */
    private List<Target> pendingTargets = new ArrayList<>();
    private int screenWidth = 0;
    /**
     * Filled from the "paths" extra. The loaders read it from index 0 upward, so it must hold at
     * least as many entries as the number of images they load.
     */
    private ArrayList<String> imagePaths;
    private RelativeLayout adContainer =null;
    public static ProcessActivity instance = null;
    public boolean isResumed = false;

    /**
     * The size of imagePaths, set in initViews. It selects which layouts the list offers.
     */
    private int pathCount = 0;
    /**
     * Does nothing while puzzleView is null. Otherwise it swaps in a new layout from the factory,
     * clears the old pieces with reset() and applies the same styling as initViews. loadPieces is
     * posted rather than called directly, so it runs later on the UI thread, after the new layout
     * is set.
     */
    private void applyPuzzle(int pieceSize, int theme){
        if(puzzleView!=null) {
            this.puzzleLayout = PuzzleLayoutFactory.createLayout(pieceSize,theme);
            puzzleView.reset();
            puzzleView.setPuzzleLayout(this.puzzleLayout);
            puzzleView.setTouchEnable(true);
            puzzleView.setNeedDrawLine(false);
            puzzleView.setNeedDrawOuterLine(false);
            puzzleView.setLineSize(4);
            puzzleView.setLineColor(Color.WHITE);
            puzzleView.setSelectedLineColor(Color.parseColor("#99BBFB"));
            puzzleView.setHandleBarColor(Color.parseColor("#99BBFB"));
            puzzleView.setAnimateDuration(300);
            puzzleView.post(new Runnable() {
                @Override
                public void run() {
                    loadPieces();
                }
            });
        }
    }

    /**
     * Each type makes the container visible, adds a new RelativeLayout and slides the container
     * from -100 to 0 over 500 ms. Type 1 adds a tinted holder 220 dp high, type 2 wraps the AdView
     * in a tinted wrap-content holder, and type 3 adds an untinted wrap-content holder.
     */
    private void showAdView(int type,Object obj){
        if (!isResumed) return;
        float x = -100;
        float y = 0;
        if(type==1){
            com.facebook.ads.NativeAd ad = (com.facebook.ads.NativeAd)obj;
            adContainer.setVisibility(View.VISIBLE);

            RelativeLayout layout = new RelativeLayout(ProcessActivity.instance);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(220));
            layout.setBackgroundColor(Color.parseColor("#e3e8f6"));
            layout.setLayoutParams(layoutParams);
            adContainer.addView(layout);
            com.anim.view.builder.ViewAnimation.animate(new View[]{adContainer}).dp().translationY(x, y).duration(500L).start();

        }else if(type==2){
            adContainer.setVisibility(View.VISIBLE);

            RelativeLayout layout = new RelativeLayout(ProcessActivity.instance);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setBackgroundColor(Color.parseColor("#e3e8f6"));
            layout.setLayoutParams(layoutParams);

            AdView ad = (AdView) obj;
            // Android's addView throws IllegalStateException if the AdView already has a parent,
            // so it must be detached by clearAdViews before it is shown again.
            layout.addView(ad);
            adContainer.addView(layout);
            com.anim.view.builder.ViewAnimation.animate(new View[]{adContainer}).dp().translationY(x, y).duration(500L).start();
        }else if(type==3){
            adContainer.setVisibility(View.VISIBLE);

            RelativeLayout layout = new RelativeLayout(ProcessActivity.instance);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layoutParams);

            adContainer.addView(layout);

            com.anim.view.builder.ViewAnimation.animate(new View[]{adContainer}).dp().translationY(x, y).duration(500L).start();
        }
    }

    private boolean handled = false;

    /**
     * Returning false lets the Handler's own handleMessage run too. For example, arg1 = 3 with
     * arg2 = 1 shows type 3, while arg1 = 3 with arg2 = 4 only clears the container.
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
                        // Messages 0 and -1 set handled, which stays true until onResume resets
                        // it.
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
     * Any Throwable is swallowed, for example when the container is still null.
     */
    private  void clearAdViews() {
        try {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        } catch (Throwable e) { }
    }

    /**
     * Taken from the "photo_path" extra. It only decides whether loadPieces or loadPieceImages
     * performs the load.
     */
    private List<String> photoPaths = null;

    /**
     * Both paths load images from imagePaths. A null photoPaths hands the work to loadPieceImages
     * and returns.
     */
    private void loadPieces() {

        if(photoPaths==null){
            loadPieceImages();
            return;
        }

        // Images are collected in the order Glide delivers them, which may differ from the order
        // of the paths.
        final List<Drawable> loaded = new ArrayList<>();

        final int[] pieceIds = {1, 2, 3, 4, 5, 6, 7, 8, 9};
        // total is the smaller of 9 and puzzleLayout.getAreaCount(). For example, an area count of
        // 4 loads 4 images and an area count of 12 loads 9.
        final int total = pieceIds.length > puzzleLayout.getAreaCount() ? puzzleLayout
                .getAreaCount() : pieceIds.length;

        // Each of the first total paths gets its own target. Pieces are added only when the last
        // image arrives, so the layout fills in one step.
        for (int i = 0; i < total; i++) {
            SimpleTarget<GlideDrawable> target = new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) { try{
                    loaded.add(resource);
                    if (loaded.size() == total) {
                        // More pieces than images: repeat the loaded images
                        if(pieceIds.length<puzzleLayout.getAreaCount()){
                            // Example: with an area count of 12 and 9 images, pieces 0 to 11 get
                            // images 0 to 8 and then 0, 1 and 2.
                            for (int i = 0; i < puzzleLayout.getAreaCount(); i++)
                            {
                                puzzleView.addPiece(loaded.get(i % total));
                            }
                        }else {
                            // When the area count is 9 or less, loaded holds exactly one image per
                            // area, and addPieces adds all of them.
                            puzzleView.addPieces(loaded);
                        }
                    }

                    // Anything thrown while adding pieces is swallowed, so a failure here does not
                    // crash the activity.
                    pendingTargets.remove(this);
                }catch (Throwable e){}
                }
            };
            Glide.with(this).load("file://"+imagePaths.get(i)).into(target);
            pendingTargets.add(target);
        }
    }

    /**
     * Loads the same way as loadPieces, and is used when photoPaths is null.
     */
    private void loadPieceImages() {
        final List<Drawable> loaded = new ArrayList<>();

        final int[] pieceIds = {1, 2, 3, 4, 5, 6, 7, 8, 9};
        final int total = pieceIds.length > puzzleLayout.getAreaCount() ? puzzleLayout
                .getAreaCount() : pieceIds.length;

        for (int i = 0; i < total; i++) {
            SimpleTarget<GlideDrawable> target = new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) { try{
                    loaded.add(resource);
                    if (loaded.size() == total) {
                        if(pieceIds.length<puzzleLayout.getAreaCount()){
                            for (int i = 0; i < puzzleLayout.getAreaCount(); i++)
                            {
                                // With an area count of 10 and 9 images, pieces 0 to 9 get images
                                // 0 to 8 and then image 0.
                                puzzleView.addPiece(loaded.get(i % total));
                            }
                        }else {
                            puzzleView.addPieces(loaded);
                        }
                    }

                    pendingTargets.remove(this);
                }catch (Throwable e){}
                }
            };
            Glide.with(this).load("file://"+imagePaths.get(i)).into(target);
            pendingTargets.add(target);
        }
    }

    /**
     * Must run after imagePaths is set, because it reads its size to build the layout list.
     */
    private void initViews() {
        ImageView backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen finishes first, and then the picker reopens for MainActivity with 2
                // to 9 images and request code 474. This is skipped when MainActivity is not
                // alive, and picker errors are ignored.
                finish();
                if( MainActivity.instance!=null)
                {
                    try {
                        com.image.multi_image_selector.ImageSelectorBuilder.create()
                                .showCamera(true)
                                .multi()
                                .minCount(2)
                                .maxCount(9)
                                .start(MainActivity.instance, 474);
                    }catch (Throwable e){}
                }
            }
        });
        puzzleView = findViewById(R.id.puzzle_view);

        // On the first call from onCreate, puzzleLayout is still null, so the layout is first set
        // by applyPuzzle.
        if (puzzleLayout != null) {
            puzzleView.setPuzzleLayout(puzzleLayout);
        }

        puzzleView.setTouchEnable(true);
        puzzleView.setNeedDrawLine(false);
        puzzleView.setNeedDrawOuterLine(false);
        puzzleView.setLineSize(4);
        puzzleView.setLineColor(Color.WHITE);
        puzzleView.setSelectedLineColor(Color.parseColor("#99BBFB"));
        puzzleView.setHandleBarColor(Color.parseColor("#99BBFB"));
        puzzleView.setAnimateDuration(300);

        TextView saveTxt = findViewById(R.id.btn_save);
        saveTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each click creates a new file through ImageSaver.getNewFile under "Puzzle". On
                // success, SaveActivity receives its absolute path as "extra_output", and on
                // failure a short Snackbar appears, anchored to the clicked view.
                final File outputFile = ImageSaver.getNewFile(ProcessActivity.this, "Puzzle");
                ImageSaver.savePuzzle(puzzleView, outputFile, 100, new SaveCallback() {
                    @Override public void onSuccess() {
                        Intent intent = new Intent(ProcessActivity.this, SaveActivity.class);
                        intent.putExtra("extra_output", outputFile.getAbsolutePath());
                        startActivity(intent);
                    }

                    @Override public void onFailure() {
                        Snackbar.make(v, R.string.prompt_save_failed, Snackbar.LENGTH_SHORT)
                                .show();
                    }
                });
            }
        });

        pathCount = imagePaths.size();
        RecyclerView recyclerView = findViewById(R.id.propuzzle_list);
        // A grid with one span, horizontal and reversed, gives a single row that is laid out from
        // its end.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, true));
        PuzzleAdapter adapter = new PuzzleAdapter();
        adapter.setNeedDrawLine(true);
        adapter.setNeedDrawOuterLine(true);
        recyclerView.setAdapter(adapter);
        // Offers only the layouts the factory returns for pathCount images. The second argument is
        // passed as null.
        adapter.setPuzzleData(PuzzleLayoutFactory.getLayoutList(pathCount),null);
        adapter.setOnItemClickListener(new PuzzleAdapter.ItemClickListener() {
            @Override
            public void onPieceClick(PuzzleLayout puzzleLayout, int theme) {
                // This re-applies the puzzle with the clicked layout's area count and theme, which
                // also reloads the pieces.
                applyPuzzle(puzzleLayout.getAreaCount(), theme);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with request code 758 is handled.
        if(requestCode==758&&resultCode==RESULT_OK){
            // Expects data with a "select_result" list of at least one path. The first path
            // replaces the selected piece's image through puzzleView.replace.
            final List<String> imgFiles = data.getStringArrayListExtra("select_result");
            String file = imgFiles.get(0);

            SimpleTarget<GlideDrawable> target = new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) { try{
                    puzzleView.replace(resource);

                }catch (Throwable e){}
                }
            };
            Glide.with(this).load("file:///"+file).into(target);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_process);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.imagePaths = getIntent().getStringArrayListExtra("paths");
        // Both the piece size and the theme default to 0 when their extras are missing.
        final int pieceSize = getIntent().getIntExtra("piece_size", 0);
        int theme = getIntent().getIntExtra("theme_id", 0);
        this.photoPaths = getIntent().getStringArrayListExtra("photo_path");
        initViews();
        // applyPuzzle posts loadPieces.
        applyPuzzle(pieceSize,theme);

        // The ad methods use this container, and it stays hidden until a message shows it.
        adContainer = findViewById(R.id.processadMainView);
        adContainer.setVisibility(View.GONE);

        // instance is set only after the views and the container are ready.
        instance=this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance=null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends this activity and reopens the picker; other keys, such as volume, go on.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Finishing comes before the picker launch, the same order the back button uses.
        finish();
        if( MainActivity.instance!=null)
        {
            try {
                com.image.multi_image_selector.ImageSelectorBuilder.create()
                        .showCamera(true)
                        .multi()
                        .minCount(2)
                        .maxCount(9)
                        .start(MainActivity.instance, 474);
            }catch (Throwable e){}
        }
        // Returning true consumes the key, so the system's default back handling does not also
        // run.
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
