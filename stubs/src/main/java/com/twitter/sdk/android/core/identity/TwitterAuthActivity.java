// Stand-in for Twitter's authorisation screen: started for a result by TwitterLoginButton, answered by the console or a test.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;

public class TwitterAuthActivity extends Activity {
    public static final String EXTRA_CONSUMER_KEY = "consumer_key";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_USER_NAME = "user_name";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_SECRET = "secret";
}
