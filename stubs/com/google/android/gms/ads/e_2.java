package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the ad service's banner view (the service is not rebuilt): it loads no ad. */
public class e_2 extends FrameLayout {

    public e_2(Context context) {
        super(context);
    }
}
