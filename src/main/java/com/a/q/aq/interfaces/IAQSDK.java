package com.a.q.aq.interfaces;

import android.app.Activity;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.ReloInfoData;

import org.json.JSONObject;

/**
 * A channel SDK behind the user and pay plugins.
 */
public interface IAQSDK {

    void initSDK(Activity context, AQSDKParams params, JSONObject extraParams);

    void login();

    void submitExtraData(ReloInfoData reloInfoData);

    void pay(AQPayParams params);
}
