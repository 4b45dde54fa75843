/*
 * Logs game and ad events to Firebase Analytics and mirrors them to CheckIClient when the SDK
 * parameter openEventFireBase equals 1. Login, registration, payment failure, named events and
 * role call types 2 and 3 log a parameterless event. They then send that same name as both type
 * and token, tagged "firebase" and the app's project_id string resource. Ad impressions and clicks
 * from two accepted channel names also attach a stored IP as a user property and event parameter.
 * The mirrored copy of those carries the IP in a CheckDataBean. Payment start only logs; payment
 * success and exitLevel do nothing.
 */
package com.a.q.aq;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.a.q.aq.adapter.AQEventsAdapter;
import com.a.q.aq.check.CheckIClient;
import com.a.q.aq.check.bean.CheckDataBean;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class FirebaseAppEventsSDK extends AQEventsAdapter {
    protected static final String TAG = FirebaseAppEventsSDK.class.getSimpleName();
    /**
     * Obtained once in the constructor and reused for every event and user property.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Custom event and property names. Each is used both as the Firebase event name and as the
     * mirrored type and token.
     */
    private static String EVENTTYPE_CREATE_USER = "create_user";
    private static String EVENTTYPE_PURCHASE_CANCELED = "purchase_canceled";
    private static String EVENTTYPE_CUSTZ_AD_IMPRESSION = "custz_ad_impression";
    private static String EVENTTYPE_CUSTZ_AD_CLICK = "custz_ad_click";
    private static String EVENTTYPE_CUSTZ_IP = "custz_ip";
    private static String Complete_Registration = "complete_registration";

    public FirebaseAppEventsSDK(Activity context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void init() {
        AQLogUtil.iT(TAG, "Firebase 初始化");
    }

    @Override
    public void login(String userId) {
        AQLogUtil.iT(TAG, "Firebase登录");
        // Passing null logs the event with no parameters.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, null);
        sendData(FirebaseAnalytics.Event.LOGIN, FirebaseAnalytics.Event.LOGIN);
    }

    @Override
    public void register(String userId) {
        AQLogUtil.iT(TAG, "Firebase注册");
        mFirebaseAnalytics.logEvent(Complete_Registration, null);
        sendData(Complete_Registration, Complete_Registration);
    }

    @Override
    public void payStart(AQPayParams data) {
        AQLogUtil.iT(TAG, "Firebase支付开始");

    }

    public void exitLevel(String level) {

    }

    @Override
    public void paySucess(AQPayParams data) {

    }

    @Override
    public void payFail(AQPayParams data) {
        AQLogUtil.iT(TAG, "Firebase统计支付失败");
        mFirebaseAnalytics.logEvent(EVENTTYPE_PURCHASE_CANCELED, null);
        sendData(EVENTTYPE_PURCHASE_CANCELED, EVENTTYPE_PURCHASE_CANCELED);
    }

    @Override
    public void setEvent(String eventName) {
        AQLogUtil.iT(TAG, "Firebase setEvent eventName=" + eventName);
        // A null or empty name is dropped entirely: nothing goes to Firebase and nothing is
        // mirrored.
        if (!TextUtils.isEmpty(eventName)) {
            mFirebaseAnalytics.logEvent(eventName, null);
            sendData(eventName, eventName);
        }
    }

    @Override
    public void onImpression(String channelName, JSONObject json) {
        AQLogUtil.iT(TAG, "onImpression key:" + channelName + ",json:" + json);
        // Any other channel name is ignored without logging an event or mirroring anything.
        if ("mopub".equals(channelName) || "ironsource".equals(channelName)) {
            Bundle bundle = new Bundle();
            // With a null json the bundle carries only the IP. optString yields "" for absent
            // keys, so every listed key is still present.
            if (json != null) {
                bundle.putString("adunit_id", json.optString("adunit_id"));
                bundle.putString("adunit_name", json.optString("adunit_name"));
                bundle.putString("app_version", json.optString("app_version"));
                bundle.putString("currency", json.optString("currency"));
                bundle.putString("publisher_revenue", json.optString("publisher_revenue"));
                bundle.putString("network_name", json.optString("network_name"));
                bundle.putString("adunit_format", json.optString("adunit_format"));
                bundle.putString("id", json.optString("id"));
                bundle.putString("publisher_revenue", json.optString("publisher_revenue"));
                bundle.putString("network_placement_id", json.optString("network_placement_id"));
                bundle.putString("adgroup_id", json.optString("adgroup_id"));
                bundle.putString("adgroup_name", json.optString("adgroup_name"));
                bundle.putString("adgroup_type", json.optString("adgroup_type"));
                bundle.putString("adgroup_priority", json.optString("adgroup_priority"));
                bundle.putString("country", json.optString("country"));
                bundle.putString("precision", json.optString("precision"));
            }

            String ip = SPStoreUtil.getString(AQSDK.getInstance().getContext(), "event_ip", "0.0.0.0");
            AQLogUtil.iT(TAG, "onImpression ip:" + ip);
            mFirebaseAnalytics.setUserProperty(EVENTTYPE_CUSTZ_IP, ip);
            bundle.putString(EVENTTYPE_CUSTZ_IP, ip);
            mFirebaseAnalytics.logEvent(EVENTTYPE_CUSTZ_AD_IMPRESSION, bundle);

            // 数据回传
            final Activity context = AQSDK.getInstance().getContext();
            AQSDKParams sdkParams = AQSDK.getInstance().getSDKParams();
            // The same gate as sendData(String, String). The difference is that a bean is built
            // here so the IP travels as an extra content parameter.
            if(context != null && sdkParams != null){
                int isOpen = sdkParams.getInt("openEventFireBase");
                if(isOpen == 1){
                    String projectId = getProjectId(context);
                    CheckDataBean bean = new CheckDataBean("firebase", projectId);
                    bean.type = EVENTTYPE_CUSTZ_AD_IMPRESSION;
                    bean.token = EVENTTYPE_CUSTZ_AD_IMPRESSION;
                    bean.addOtherContentParams(EVENTTYPE_CUSTZ_IP, ip);
                    sendData(bean);
                }
            }
        }
    }


    @Override
    public void onAdClick(String adName) {
        AQLogUtil.iT(TAG, "onAdClick adName:" + adName);
        if ("mopub".equals(adName) || "ironsource".equals(adName)) {
            String ip = SPStoreUtil.getString(AQSDK.getInstance().getContext(), "event_ip", "0.0.0.0");
            AQLogUtil.iT(TAG, "onAdClick ip:" + ip);
            mFirebaseAnalytics.setUserProperty(EVENTTYPE_CUSTZ_IP, ip);
            Bundle bundle = new Bundle();
            bundle.putString(EVENTTYPE_CUSTZ_IP, ip);
            mFirebaseAnalytics.logEvent(EVENTTYPE_CUSTZ_AD_CLICK, bundle);

            // 数据回传
            final Activity context = AQSDK.getInstance().getContext();
            AQSDKParams sdkParams = AQSDK.getInstance().getSDKParams();
            if(context != null && sdkParams != null){
                int isOpen = sdkParams.getInt("openEventFireBase");
                if(isOpen == 1){
                    String projectId = getProjectId(context);
                    CheckDataBean bean = new CheckDataBean("firebase", projectId);
                    bean.type = EVENTTYPE_CUSTZ_AD_CLICK;
                    bean.token = EVENTTYPE_CUSTZ_AD_CLICK;
                    bean.addOtherContentParams(EVENTTYPE_CUSTZ_IP, ip);
                    sendData(bean);
                }
            }
        }
    }

    @Override
    public void setEvent(ReloInfoData reloInfoData) {
        // Only call types 2 and 3 produce events. Type 1 and any unlisted type just reach the log
        // line.
        int type = reloInfoData.getCallType();
        reloInfoData.getRoleLevel();
        switch (type) {
            case 1:
                break;
            case 2://新手引导 完成
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);
                sendData(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, FirebaseAnalytics.Event.TUTORIAL_COMPLETE);
                break;
            case 3://创建用户角色
                mFirebaseAnalytics.logEvent(EVENTTYPE_CREATE_USER, null);
                sendData(EVENTTYPE_CREATE_USER, EVENTTYPE_CREATE_USER);
                break;
        }
        AQLogUtil.iT(TAG, "Firebase统计 事件 = " + type);

    }



    /**
     * Mirrors an event only when both the context and the SDK params exist and openEventFireBase
     * is 1. For example, login with the flag set calls setThirdEvent("firebase", projectId,
     * "login", "login"). With the flag 0, nothing is sent.
     */
    private void sendData(String type, String token) {
        // 数据回传
        final Activity context = AQSDK.getInstance().getContext();
        AQSDKParams sdkParams = AQSDK.getInstance().getSDKParams();
        if(context != null && sdkParams != null){
            int isOpen = sdkParams.getInt("openEventFireBase");
            if(isOpen == 1){
                String projectId = getProjectId(context);
                sendData("firebase", projectId, type, token);
            }
        }

    }

    /**
     * The project id is read from the app's string resources, looked up by name through AQUniR.
     */
    @NotNull
    private String getProjectId(Activity context) {
        String projectId = "";
        // A resource id of 0 means no project_id string resource exists. The project id is then
        // "", so the result is never null.
        int stringId = AQUniR.getStringId("project_id");
        if(stringId == 0){
            projectId = "";
        }else{
            projectId = context.getString(stringId);
        }
        return projectId;
    }


    /**
     * Passes a prebuilt bean straight to CheckIClient without checking the openEventFireBase flag.
     * Callers in this class check the flag first.
     */
    public void sendData(CheckDataBean bean) {
        CheckIClient.getInstance().setThirdEvent(bean);
    }


    /**
     * Used by sendData(String, String) after the flag check. The name is always "firebase" there.
     */
    private void sendData(String name, String ID, String type, String token) {
        CheckIClient.getInstance().setThirdEvent(name, ID, type, token);
    }
}
