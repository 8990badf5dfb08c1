/*
 * The editor screen: shows the source picture, decoded to fit the screen, inside a frame, and
 * places sticker and picture overlays on that frame that move and scale under a
 * MultiTouchListener. On Save it draws the whole frame, picture and overlays, into a bitmap,
 * writes it to the output path through PuzzleImageSaver and opens SaveActivity on success or shows
 * a toast on failure. Callers open it through start, which puts both paths in the intent. The
 * static instance lets fragments reach the live editor to add images.
 */
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.galdenor.core.proto.R;
import com.galdenor.core.proto.SaveActivity;
import com.galdenor.core.proto.SaveCallback;
import com.gesture.touch.MultiTouchListener;
import com.image.puzzle.PuzzleImageSaver;
import com.xinlan.imageeditlibrary.editimage.utils.BitmapUtils;
import com.xinlan.imageeditlibrary.editimage.fragment.StickerFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * The editor: the source picture in a frame on which the sticker and text tools place views that
 * move and scale by touch. Save draws the frame into the output path and opens SaveActivity.
 */
public class EditImageActivity extends AppCompatActivity {
    private static final String EXTRA_SOURCE = "file_path";
    /**
     * The same key is used to hand the saved path on to SaveActivity.
     */
    private static final String EXTRA_OUTPUT = "extra_output";

    /** The sticker category the sticker tool opens (0: none). */
    public static int stickerCategory = 0;
    /** Set while the editor lives. */
    public static EditImageActivity instance = null;

    private FrameLayout frame;

    /**
     * Opened for a result, with the source and output file paths as extras.
     */
    public static void start(Activity context, String sourcePath, String outputPath, int requestCode) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra(EXTRA_SOURCE, sourcePath);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned first in onCreate, so the editor can be reached through instance for the whole
        // of its setup.
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        frame = findViewById(R.id.edit_frame);
        // The screen size bounds the decode of the source picture.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ((ImageView) findViewById(R.id.edit_picture)).setImageBitmap(
                BitmapUtils.getSampledBitmap(getIntent().getStringExtra(EXTRA_SOURCE), metrics.widthPixels, metrics.heightPixels));
        findViewById(R.id.edit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /** Puts the view on the picture, centred, movable and scalable by touch. */
    public void addOverlay(View view, int size) {
        // A size-by-size square centred in the frame; later moves and scaling change only the
        // view's translation and scale.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.CENTER);
        // Each overlay gets its own listener because the listener holds that view's drag and pinch
        // state.
        view.setOnTouchListener(new MultiTouchListener());
        frame.addView(view, params);
    }

    /** Puts the picture on the photo at a third of its width. */
    public void addImage(Bitmap bitmap) {
        ImageView image = new ImageView(this);
        image.setImageBitmap(bitmap);
        // A third of the frame's width: a 1080-pixel frame gives a 360-pixel square.
        addOverlay(image, frame.getWidth() / 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // "Add Picture" of the sticker tool picks one image.
        if (requestCode == StickerFragment.REQUEST_PICTURE && resultCode == RESULT_OK) {
            // The picker runs in single mode, so only the first returned path is used.
            ArrayList<String> paths = data.getStringArrayListExtra("select_result");
            int size = frame.getWidth() / 3;
            // Decoded to the overlay's size, which avoids loading the full picture.
            addImage(BitmapUtils.getSampledBitmap(paths.get(0), size, size));
        }
    }

    private void save() {
        // The name of the output path decides the format: .jpg gives JPEG at quality 95, any other
        // name gives PNG.
        final String outputPath = getIntent().getStringExtra(EXTRA_OUTPUT);
        // A bitmap the size of the frame, into which draw renders the picture together with every
        // overlay at its current position and scale.
        Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(bitmap));
        PuzzleImageSaver.save(this, bitmap, new File(outputPath), 95, new SaveCallback() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(EditImageActivity.this, SaveActivity.class);
                intent.putExtra("extra_output", outputPath);
                startActivity(intent);
            }

            @Override
            public void onFailure() {
                Toast.makeText(EditImageActivity.this, R.string.prompt_save_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
