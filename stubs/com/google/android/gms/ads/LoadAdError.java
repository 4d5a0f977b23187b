/*
 * Stand-in for the Google Mobile Ads load error: there is no ad network here and the stand-in
 * interstitial always loads, so this error is never handed out. It exists for the callback's
 * signature.
 */
package com.google.android.gms.ads;

public class LoadAdError {
}
