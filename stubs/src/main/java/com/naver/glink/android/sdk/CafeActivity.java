// Stand-in for the Naver cafe SDK's cafe screen (a forum service): leaving it closes the cafe.
package com.naver.glink.android.sdk;

import android.app.Activity;

public class CafeActivity extends Activity {
    public static final String EXTRA_CAFE_ID = "cafe_id";
    public static final String EXTRA_PAGE = "page";
    public static final String EXTRA_URI = "uri";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            Glink.closeCafe();
        }
    }
}
