/*
 * Stand-in for the Google Mobile Ads interstitial: there is no ad network here, so load answers at
 * once, on the calling thread, with a blank interstitial whose show displays nothing. The app's
 * own interstitial timing still runs.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        callback.onAdLoaded(new InterstitialAd());
    }

    public void show(Activity activity) {
        // Blank interstitial: nothing is displayed.
    }
}
