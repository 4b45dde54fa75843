// Stand-in for MoPub's full-screen ad screen (an ad network): the ad has played out once it is shown, so it closes itself.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Bundle;

public class RewardedAdActivity extends Activity {
    public static final String EXTRA_AD_UNIT_ID = "ad_unit_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
