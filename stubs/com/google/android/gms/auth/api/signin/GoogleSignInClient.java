/*
 * Stand-in for the Google Sign-In client: the sign-in intent is an ordinary intent that nothing
 * answers on this machine. Silent sign-in answers the last signed-in account and otherwise fails
 * with an ApiException, and sign-out forgets the account. See GoogleSignIn.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";

    private final Context appContext;

    GoogleSignInClient(Context appContext) {
        this.appContext = appContext;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.readAccount(appContext);
        if (account == null)
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED,
                    "No Google account on this machine")));
        return Tasks.forResult(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.clearAccount(appContext);
        return Tasks.forResult(null);
    }
}
