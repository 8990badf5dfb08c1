package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * Stand-in for the ad service's native ad (the service is not rebuilt): it loads no ad, so it has
 * no image, no text and no call to action.
 */
public class g {

    /** The ad's icon; none without the service. */
    public Object d() {
        return null;
    }

    /** The ad's title; none without the service. */
    public String f() {
        return null;
    }

    /** The call-to-action text; none without the service. */
    public String g() {
        return null;
    }

    /** Shows an ad image in the view: there is none to show. */
    public static void a(Object image, ImageView view) {
    }

    /** Registers the views that take the ad's clicks: there is no ad to click. */
    public void a(View container, List<View> clickableViews) {
    }
}
