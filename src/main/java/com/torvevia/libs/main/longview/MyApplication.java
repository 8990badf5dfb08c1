/*
 * Stores the application object in the static appContext when the process starts, then calls
 * initExtras; appContext is null until onCreate has run.
 */
package com.torvevia.libs.main.longview;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {
    public static Context appContext = null;

    public void initExtras() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        this.initExtras();
    }
}
