/*
 * Stand-in for a Google Sign-In account: the account is identified only by its e-mail address,
 * which also keys its achievements in the stand-in AchievementsClient.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
