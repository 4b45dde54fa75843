/*
 * Payment plugin that sets up the GooglePlaySDK singleton with AQSDK's parameters when it is
 * constructed, then forwards each pay request to that singleton.
 */
package com.a.q.aq;

import android.app.Activity;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.interfaces.IPay;
import com.a.q.aq.plugins.AQSDK;

public class GooglePlayPay implements IPay {

    public GooglePlayPay(Activity context) {
        // Setup happens in the constructor, so it has already run before any pay call.
        GooglePlaySDK.getInstance().initSDK(context, AQSDK.getInstance().getSDKParams());
    }

    @Override
    public void pay(AQPayParams data) {
        GooglePlaySDK.getInstance().pay(data);
    }
}
