// Stand-in for the Facebook app's login, share and game-request screens: started for a result, answered by the console or a test.
package com.facebook;

import android.app.Activity;

/**
 * The SDK's FacebookActivity declares none of these action or extra constants, and its body here
 * is empty.
 */
public class FacebookActivity extends Activity {
    public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    public static final String ACTION_SHARE = "com.facebook.standin.SHARE";
    public static final String ACTION_MESSAGE = "com.facebook.standin.MESSAGE";
    public static final String ACTION_GAME_REQUEST = "com.facebook.standin.GAME_REQUEST";

    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_CONTENT_URL = "content_url";
    public static final String EXTRA_PHOTO_COUNT = "photo_count";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_RECIPIENTS = "recipients";
}
