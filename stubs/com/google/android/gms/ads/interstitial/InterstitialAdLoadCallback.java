/*
 * Stand-in for the Google Mobile Ads interstitial load callback: callers override the two methods
 * and may call super, so both exist with empty bodies.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
