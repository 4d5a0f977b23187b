/*
 * Stand-in for the Google Mobile Ads banner sizes: there is no ad network here, so a size is only
 * a name handed to the stand-in AdView, which ignores it.
 */
package com.google.android.gms.ads;

public class AdSize {

    /**
     * The 728x90 banner.
     */
    public static final AdSize LEADERBOARD = new AdSize();

    private AdSize() {
    }
}
