/*
 * Splicing screen: shows the pictures named by the paths extra as a vertical list at screen width.
 * On Save it stacks them, in the same order, into one bitmap of screen width and writes it to a
 * new PNG in the Splicing folder through PuzzleImageSaver, opening SaveActivity with the file path
 * on success or showing a toast on failure. The same decoded bitmaps serve both the list and the
 * saved picture. instance points to the live activity from onCreate until onDestroy.
 */
package com.image.puzzle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galdenor.core.proto.ImageSaver;
import com.galdenor.core.proto.R;
import com.galdenor.core.proto.SaveActivity;
import com.galdenor.core.proto.SaveCallback;
import com.xinlan.imageeditlibrary.editimage.utils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Splicing: the pictures of "paths" joined top to bottom; Save writes them as one long picture. */
public class PuzzleActivity extends AppCompatActivity {
    public static PuzzleActivity instance = null;
    private final List<Bitmap> pictures = new ArrayList<>();
    /**
     * The screen width in pixels: the decode width target and the width of every picture in the
     * saved image.
     */
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle);
        instance = this;
        width = getResources().getDisplayMetrics().widthPixels;
        LinearLayout list = findViewById(R.id.splice_list);
        for (String path : getIntent().getStringArrayListExtra("paths")) {
            // Each bitmap is kept so save can draw the very pictures on screen, in intent order.
            Bitmap picture = BitmapUtils.getSampledBitmap(path, width, 0);
            pictures.add(picture);
            ImageView view = new ImageView(this);
            // With match_parent width and wrap_content height, this keeps each picture's aspect
            // ratio on screen.
            view.setAdjustViewBounds(true);
            view.setImageBitmap(picture);
            list.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        findViewById(R.id.splice_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.splice_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** Writes the pictures, each scaled to the screen width, stacked in order, and opens SaveActivity with the file. */
    private void save() {
        // A first pass adds up the scaled heights, so the output bitmap can be created once at
        // full size.
        int height = 0;
        for (Bitmap picture : pictures) {
            height += scaledHeight(picture);
        }
        Bitmap joined = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(joined);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int top = 0;
        for (Bitmap picture : pictures) {
            // At width 1080, a 2000x1000 picture fills rows 0 to 540 and the next picture starts
            // at 540.
            int bottom = top + scaledHeight(picture);
            // A null source rect draws the whole bitmap; the filter flag smooths the scaling.
            canvas.drawBitmap(picture, null, new Rect(0, top, width, bottom), paint);
            top = bottom;
        }
        // The .png name makes PuzzleImageSaver write PNG, which does not use the quality value of
        // 100.
        final File file = ImageSaver.getNewFile(this, "Splicing");
        PuzzleImageSaver.save(this, joined, file, 100, new SaveCallback() {
            @Override
            public void onSuccess() {
                // The callback runs on the main thread, so the activity can be started directly.
                Intent intent = new Intent(PuzzleActivity.this, SaveActivity.class);
                intent.putExtra("extra_output", file.getAbsolutePath());
                startActivity(intent);
            }

            @Override
            public void onFailure() {
                Toast.makeText(PuzzleActivity.this, R.string.prompt_save_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private int scaledHeight(Bitmap picture) {
        // Multiplying before dividing, in float, keeps the fraction: 1000 * 1080 / 2000 = 540.
        return Math.round((float) picture.getHeight() * width / picture.getWidth());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
