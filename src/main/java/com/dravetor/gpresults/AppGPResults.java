/*
 * Builds process-wide state once at startup: a private preferences store named after the package
 * and three typefaces from bundled font assets, kept in static fields so any screen can read them
 * after onCreate has run.
 */
package com.dravetor.gpresults;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;

public class AppGPResults extends Application {
    public static Typeface font;
    public static Typeface fontbold;
    public static Typeface wide;

    public static SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        this.preferences = this.getSharedPreferences(
                getPackageName(), Context.MODE_PRIVATE);
        font = Typeface.createFromAsset(getAssets(), "formula1_regular.otf");
        fontbold = Typeface.createFromAsset(getAssets(), "formula1_bold.otf");
        wide = Typeface.createFromAsset(getAssets(), "formula1_wide.otf");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so classes in secondary dex files can load.
        MultiDex.install(this);
    }
}
