/*
 * Forwards the SDK's account, payment and role events to AppsFlyer trackEvent, using the activity
 * given at construction. Login and register send the account id as af_content_id. A successful
 * payment sends revenue, currency and order id. Role events are mapped by callType. Init, exit and
 * payment failure only log or do nothing.
 */
package com.a.q.aq;

import android.app.Activity;
import android.text.TextUtils;

import com.a.q.aq.adapter.AQEventsAdapter;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.utils.AQLogUtil;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerSDK extends AQEventsAdapter {
    private static final String TAG = AppsFlyerSDK.class.getSimpleName();
    private Activity context;
    private String Version = "2018/1/31";
    private String AppsFlyerAppKey = "YOUR_APPSFLYER_DEV_KEY";
    private static  String AF_EVENTTYPE_CREATE_USER = "create_user";

    public AppsFlyerSDK(Activity context) {
        this.context = context;
    }

    @Override
    public void init() {
        AQLogUtil.iT(TAG, "AppsFlyer install");
    }

    @Override
    public void exit() {
    }

    @Override
    public void login(String accountId) {
        AQLogUtil.iT(TAG, "AppsFlyer登录");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_id", accountId);
        AppsFlyerLib.getInstance().trackEvent(context, "af_login", eventValue);
    }

    @Override
    public void register(String accountId) {
        AQLogUtil.iT(TAG, "AppsFlyer注册");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_id", accountId);
        AppsFlyerLib.getInstance().trackEvent(context, "af_complete_registration", eventValue);
    }

    @Override
    public void paySucess(AQPayParams data) {
        // The currency defaults to CNY when the params give an empty value or reading it throws,
        // so af_currency always carries a value.
        String currency = "CNY";
        try {
            currency = (TextUtils.isEmpty(data.getCurrency()) ? "CNY" : data.getCurrency());
        } catch (Exception e) {

        }
        AQLogUtil.iT(TAG,"currency："+currency);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Revenue is the price divided by 100, so a price of 12000 is reported as 120.
        eventValue.put("af_revenue", data.getPrice() / 100);
        // af_content_type takes the raw currency, which may be empty, unlike the defaulted
        // af_currency.
        eventValue.put("af_content_type", data.getCurrency());
        eventValue.put("af_content_id", data.getOrderID());
        eventValue.put("af_currency", currency);
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);
        AQLogUtil.iT(TAG, "AppsFlyer支付成功");
    }

    @Override
    public void payFail(AQPayParams data) {
        AQLogUtil.iT(TAG, "AppsFlyer支付失败");
    }



    @Override
    public void setEvent(ReloInfoData userExtraData) {
        int callType = userExtraData.getCallType();
        String roleLevel = userExtraData.getRoleLevel();
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_level", roleLevel);
        // callType is stored first as an int. For callType 2 it is replaced with the string "1".
        eventValue.put("af_content_type", callType);
        // Only callType 2 (tutorial completion) and callType 3 (create_user) send an event. Any
        // other type is only logged.
        if (callType == 2) {
            eventValue.put("af_content_type", "1");
            AppsFlyerLib.getInstance().trackEvent(context, "af_tutorial_completion", eventValue);
        }else if(callType == 3){
            AppsFlyerLib.getInstance().trackEvent(context, AF_EVENTTYPE_CREATE_USER, eventValue);
        }
        AQLogUtil.iT(TAG, "AppsFlyer事件 callType=" + callType);
    }

    @Override
    public void setEvent(String eventName) {
        AQLogUtil.iT(TAG, "cp自定义事件 setEvent eventName="+eventName);
        // Custom events go out under the caller's name with no value map.
        AppsFlyerLib.getInstance().trackEvent(context, eventName, null);
    }
}
