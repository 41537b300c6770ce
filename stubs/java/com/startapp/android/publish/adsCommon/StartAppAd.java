/*
 * Stand-in for StartApp's ad (an ad service, not rebuilt here). No ad can be shown here, so
 * showAd tells its listener that the ad was not displayed.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public boolean showAd(String tag, AdDisplayListener listener) {
        listener.adNotDisplayed(this);
        return false;
    }

    public void onBackPressed() {
    }
}
