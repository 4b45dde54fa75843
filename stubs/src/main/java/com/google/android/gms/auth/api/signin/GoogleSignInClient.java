// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in screen's intent, with the stand-in's test account, and sign-out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class GoogleSignInClient {
    private static final String TEST_ID = "110000000000000000001";
    private static final String TEST_EMAIL = "google.tester@example.com";
    private static final String TEST_DISPLAY_NAME = "Google Tester";
    private static final String TEST_FAMILY_NAME = "Tester";

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /**
     * No real account chooser, unlike Google's: the intent carries a fixed test account, an id
     * token only when one was requested, and the e-mail only when asked.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent(activity, GoogleSignInActivity.class)
                .putExtra(GoogleSignInActivity.EXTRA_ID, TEST_ID)
                .putExtra(GoogleSignInActivity.EXTRA_DISPLAY_NAME, TEST_DISPLAY_NAME)
                .putExtra(GoogleSignInActivity.EXTRA_FAMILY_NAME, TEST_FAMILY_NAME);
        if (options.serverClientId != null) {
            intent.putExtra(GoogleSignInActivity.EXTRA_ID_TOKEN, "gg-" + UUID.randomUUID());
        }
        if (options.requestEmail) {
            intent.putExtra(GoogleSignInActivity.EXTRA_EMAIL, TEST_EMAIL);
        }
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedInAccount = null;
        return new Task<>(null, null);
    }
}
