package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the ad service's ad-choices badge (the service is not rebuilt): an empty view. */
public class a_2 extends View {

    public a_2(Context context, g nativeAd, boolean expandable) {
        super(context);
    }
}
