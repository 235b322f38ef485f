package com.dravetor.gpresults;

import android.os.Build;

public class Utils {
    /**
     * Base URL of the app's server scripts.
     */
    public static final String BASEURL = "http://f1.gpresults.example/";

    /**
     * The device's manufacturer and model, e.g. "Google Pixel 3".
     */
    public static String getDeviceName() {
        String model = Build.MODEL;
        return model.startsWith(Build.MANUFACTURER) ? model : Build.MANUFACTURER + " " + model;
    }
}
