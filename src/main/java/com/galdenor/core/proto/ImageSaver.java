package com.galdenor.core.proto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;

import com.image.puzzle.PuzzleImageSaver;
import com.xiaopo.flying.puzzle.PuzzleView;

import java.io.File;

public class ImageSaver {

    /** The folder of that name in the pictures directory, made if missing. */
    public static File getDirectory(Context context, String folder) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        return dir;
    }

    /** A new, not yet written picture file in that folder. */
    public static File getNewFile(Context context, String folder) {
        return new File(getDirectory(context, folder), System.currentTimeMillis() + ".png");
    }

    /** Writes the puzzle view's pictures and lines, without the selection, to the file, then tells the callback on the main thread. */
    public static void savePuzzle(PuzzleView puzzleView, File file, int quality, SaveCallback callback) {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(puzzleView.getWidth(), puzzleView.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (RuntimeException e) {
            callback.onFailure();
            return;
        }
        puzzleView.clearHandling();
        puzzleView.draw(new Canvas(bitmap));
        PuzzleImageSaver.save(null, bitmap, file, quality, callback);
    }
}
