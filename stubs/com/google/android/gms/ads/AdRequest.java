/*
 * Stand-in for the Google Mobile Ads request: there is no ad network here, so a request carries
 * nothing and is only passed along to the stand-in banner and interstitial.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
