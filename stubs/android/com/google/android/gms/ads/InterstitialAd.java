// Stand-in for the ads SDK's interstitial ad (ads are not rebuilt here): it never shows anything.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }
}
