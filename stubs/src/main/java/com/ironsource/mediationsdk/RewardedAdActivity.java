// Stand-in for IronSource's full-screen ad screen (an ad network): the ad has played out once it is shown, so it closes itself.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Bundle;

public class RewardedAdActivity extends Activity {
    public static final String EXTRA_APP_KEY = "app_key";
    public static final String EXTRA_PLACEMENT = "placement";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
