package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the ad service's media view (the service is not rebuilt): an empty view. */
public class d extends View {

    public d(Context context) {
        super(context);
    }

    public void setNativeAd(g nativeAd) {
    }
}
