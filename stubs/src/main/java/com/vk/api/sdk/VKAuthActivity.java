// Stand-in for VK's authorisation screen: started for a result by VK.login, answered by the console or a test.
package com.vk.api.sdk;

import android.app.Activity;

public class VKAuthActivity extends Activity {
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
}
