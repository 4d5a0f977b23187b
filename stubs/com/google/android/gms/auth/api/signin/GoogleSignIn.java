/*
 * Stand-in for Google Sign-In: no Google account exists on this machine and nothing answers the
 * sign-in intent. An account comes only from a result intent carrying EXTRA_ACCOUNT (an e-mail
 * address), which only a test supplies. That account is then the last signed-in one until the
 * client signs out. It is kept in the private SharedPreferences file PREFERENCES_NAME of the
 * application, so it persists like the real service's and fresh app data starts signed out. The
 * stand-in AchievementsClient keeps each account's unlocked achievements in the same file.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /**
     * String extra of a sign-in result intent: the e-mail address of the account that signed in.
     */
    public static final String EXTRA_ACCOUNT = "com.google.android.gms.auth.api.signin.EXTRA_ACCOUNT";

    /**
     * Private SharedPreferences file holding the signed-in account and the unlocked achievements.
     */
    public static final String PREFERENCES_NAME = "google_sign_in_stand_in";

    private static final String KEY_ACCOUNT = "account";

    // Remembered from getClient and getLastSignedInAccount, because the result intent comes
    // without a context.
    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(appContext);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        appContext = context.getApplicationContext();
        return readAccount(appContext);
    }

    /**
     * Fails with an ApiException unless the data carries EXTRA_ACCOUNT. A carried account becomes
     * the last signed-in one.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (email == null || email.isEmpty())
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED,
                    "Sign-in cancelled: no Google account on this machine")));

        if (appContext != null)
            preferences(appContext).edit().putString(KEY_ACCOUNT, email).apply();
        return Tasks.forResult(new GoogleSignInAccount(email));
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    static GoogleSignInAccount readAccount(Context context) {
        String email = preferences(context).getString(KEY_ACCOUNT, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    static void clearAccount(Context context) {
        preferences(context).edit().remove(KEY_ACCOUNT).apply();
    }
}
