/*
 * Collects image-picker options through chained setters and starts MultiImageSelectorActivity for
 * a result. Defaults: camera tile shown, multi mode, at most 9 and at least 1 image.
 */
package com.image.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

/** Opens MultiImageSelectorActivity for a result with the chosen mode and counts. */
public class ImageSelectorBuilder {
    private boolean showCamera = true;
    private int mode = 1;
    private int maxCount = 9;
    private int minCount = 1;

    public static ImageSelectorBuilder create() {
        return new ImageSelectorBuilder();
    }

    public ImageSelectorBuilder showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    public ImageSelectorBuilder multi() {
        // Mode 1 is multi and 0 is single, the values ImageGridFragment reads under
        // select_count_mode.
        mode = 1;
        return this;
    }

    public ImageSelectorBuilder single() {
        mode = 0;
        return this;
    }

    public ImageSelectorBuilder minCount(int count) {
        minCount = count;
        return this;
    }

    /**
     * In multi mode, ImageGridFragment refuses further checks once this many are checked.
     */
    public ImageSelectorBuilder maxCount(int count) {
        maxCount = count;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        // These extra keys match the argument keys that ImageGridFragment reads.
        intent.putExtra("show_camera", showCamera);
        intent.putExtra("select_count_mode", mode);
        intent.putExtra("max_select_count", maxCount);
        intent.putExtra("min_select_count", minCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
