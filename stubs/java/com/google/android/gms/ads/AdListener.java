/*
 * Stand-in for Google Mobile Ads' listener (an ad service, not rebuilt here). No ad loads, so it
 * is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
