/*
 * Stand-in for Google Mobile Ads' banner view (an ad service, not rebuilt here). There is no ad
 * service, so no banner ever loads: the view stays as the layout left it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void pause() {
    }

    public void resume() {
    }
}
