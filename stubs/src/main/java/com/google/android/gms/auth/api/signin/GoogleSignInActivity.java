// Stand-in for Google's sign-in screen: started for a result by the app, answered by the console or a test.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public class GoogleSignInActivity extends Activity {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_FAMILY_NAME = "family_name";
}
