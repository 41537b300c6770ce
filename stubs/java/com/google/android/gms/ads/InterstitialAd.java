/*
 * Stand-in for Google Mobile Ads' interstitial (an ad service, not rebuilt here). There is no ad
 * service, so no ad ever loads and show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void show() {
    }
}
