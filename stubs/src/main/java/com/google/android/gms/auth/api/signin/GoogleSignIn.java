// Stand-in for Google Sign-In's GoogleSignIn: makes clients and reads the sign-in screen's answer; keeps the signed-in account as the session.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /**
     * Kept only in memory, whereas Google's client persists the last signed-in account across
     * restarts.
     */
    static volatile GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(GoogleSignInActivity.EXTRA_ID) == null) {
            // Every failure reads as a cancel here, with no status code.
            return new Task<>(null, new ApiException("sign-in canceled"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(GoogleSignInActivity.EXTRA_ID),
                data.getStringExtra(GoogleSignInActivity.EXTRA_ID_TOKEN), data.getStringExtra(GoogleSignInActivity.EXTRA_EMAIL),
                data.getStringExtra(GoogleSignInActivity.EXTRA_DISPLAY_NAME), data.getStringExtra(GoogleSignInActivity.EXTRA_FAMILY_NAME));
        lastSignedInAccount = account;
        return new Task<>(account, null);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }
}
