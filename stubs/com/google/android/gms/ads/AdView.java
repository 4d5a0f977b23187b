/*
 * Stand-in for the Google Mobile Ads banner: there is no ad network here, so the banner is an
 * empty FrameLayout that takes its place in the layout and never loads anything.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        // No ad network: the unit id is not used.
    }

    public void setAdSize(AdSize adSize) {
        // No ad network: the view keeps the size its container gives it.
    }

    public void loadAd(AdRequest adRequest) {
        // No ad network: the banner stays empty.
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
