// Stand-in for the ads SDK's initialisation (ads are not rebuilt here): it only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "ads stand-in initialised for " + appId);
    }
}
