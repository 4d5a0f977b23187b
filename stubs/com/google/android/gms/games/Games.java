/*
 * Stand-in for the Google Play Games entry point: there is no games service here, so the
 * achievements client is the local stand-in AchievementsClient for the given account.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {

    private Games() {
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(activity.getApplicationContext(), account.getEmail());
    }
}
