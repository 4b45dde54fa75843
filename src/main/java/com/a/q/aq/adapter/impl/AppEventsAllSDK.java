/*
 * Forwards analytics events to a set of event plugins. The constructor builds the plugin list
 * once, from the SDK parameters and the plugin factory. After that, most event methods log the
 * call and then pass the same arguments to each plugin, in the order the plugins were added. If
 * the SDK parameters are null at construction, the list stays empty and those calls only log.
 * Plugins are added at construction but are initialised only when init() is called, so init()
 * should run before other events are forwarded.
 */
package com.a.q.aq.adapter.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.a.q.aq.adapter.AQEventsAdapter;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.factory.SDKPluginFactory;
import com.a.q.aq.interfaces.IAppEvents;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 统计
 */
public class AppEventsAllSDK extends AQEventsAdapter {
    protected final static String TAG = AppEventsAllSDK.class.getSimpleName();
    private Activity context;
    private static AppEventsAllSDK instance;
    private AQPayParams mParam;


    public AppEventsAllSDK(Activity context) {
        this.context = context;
        // Field initializers run before the constructor body, so appEventPlugins already exists
        // here even though it is declared further down.
        initAppEventPlugin();
    }

    /**
     * Filled only by initEventPlugin during construction, so its contents never change after the
     * constructor returns.
     */
    private List<IAppEvents> appEventPlugins = new ArrayList<>();


    /**
     * 初始化
     */
    @Override
    public void init() {
        AQLogUtil.iT(TAG, "统计初始化");
        AQLogUtil.iT(TAG, "统计插件数量 == "+appEventPlugins.size());
        // Plugins are iterated in the order they were added, which follows the ascending type list
        // in initAppEventPlugin (20, 21, 22, then any configured optional types).
        for (IAppEvents appEvent : appEventPlugins) {
            appEvent.init();
        }
    }
    /**
     * 退出
     */
    @Override
    public void exit() {
    }
    /**
     * 登录
     */
    @Override
    public void login(String userID) {
        AQLogUtil.iT(TAG, "统计登录");
        for (IAppEvents appEvent : appEventPlugins) {
            appEvent.login(userID);
        }
    }
    /**
     * 注册
     */
    @Override
    public void register(String userID) {
        AQLogUtil.iT(TAG, "统计注册");
        for (IAppEvents appEvent : appEventPlugins) {
            appEvent.register(userID);
        }
    }
    /**
     * 支付开始
     */
    @Override
    public void payStart(AQPayParams mParam) {
        AQLogUtil.iT(TAG, "统计支付开始");
        for (IAppEvents appEvent : appEventPlugins) {
            appEvent.payStart(mParam);
        }
    }
    /**
     * 支付成功
     */
    @Override
    public void paySucess(AQPayParams mParam) {
        AQLogUtil.iT(TAG, "统计支付成功");
        for (IAppEvents appEvent : appEventPlugins) {
            appEvent.paySucess(mParam);
        }
    }
    /**
     * 支付失败
     */
    @Override
    public void payFail(AQPayParams mParam) {
        AQLogUtil.iT(TAG, "统计支付失败");
        for (IAppEvents appEvent : appEventPlugins) {
            appEvent.payFail(mParam);
        }
    }
    /**
     * 自定义事件(统计)
     */
    @Override
    public void setEvent(String eventName) {
        AQLogUtil.iT(TAG, "统计事件 " + eventName);
        for (IAppEvents appEvent : appEventPlugins) {
            appEvent.setEvent(eventName);
        }
    }
    /**
     * 自定义上报统计
     */
    @Override
    public void setEvent(ReloInfoData mdata) {
        AQLogUtil.iT(TAG, "统计事件 " + mdata);
        for (IAppEvents appEvent : appEventPlugins) {
            appEvent.setEvent(mdata);
        }
    }
    /**
     * 跳转到原生应用市场
     */
    @Override
    public void toOLStore() {
        AQLogUtil.iT(TAG, "toOLStore");
        for (IAppEvents appEvent : appEventPlugins) {
            appEvent.toOLStore();
        }
    }

    private void initAppEventPlugin() {
        AQLogUtil.iT(TAG, "统计插件反射初始化");
        // The SDK parameters are read once at construction; later changes to them do not add or
        // remove plugins.
        AQSDKParams sdkparam = AQSDK.getInstance().getSDKParams();
        if (sdkparam != null) {
            // The order of this array fixes the order in which plugins receive every forwarded
            // event.
            int[] eventPluginTypes = new int[]{20, 21, 22, 23, 24, 25, 26, 27};
            for (int type: eventPluginTypes){
                switch (type) {
                    // always loaded
                    case 20:
                    // Types 20, 21 and 22 fall through to one load call, so each is requested from
                    // the factory without any config check.
                    case 21:
                    case 22:
                        initEventPlugin(type);
                        break;
                    case 23:// AppsFlyer
                        // TextUtils.isEmpty treats null and "" alike, so a missing key and a blank
                        // key both skip this plugin.
                        String appsFlyerAppKey = sdkparam.getString("AppsFlyerAppKey");
                        if (!TextUtils.isEmpty(appsFlyerAppKey)) {
                            initEventPlugin(type);
                        }
                        break;
                    case 24:// Facebook events
                        // Only the exact value 1 loads the plugin; 0 or any other number skips it.
                        if (sdkparam.getInt("openEventFB") == 1) {
                            initEventPlugin(type);
                        }
                        break;
                    case 26:// Adjust
                        String adjustAppToken = sdkparam.getString("AdjustAppToken");
                        if (!TextUtils.isEmpty(adjustAppToken)) {
                            initEventPlugin(type);
                        }
                        break;
                    case 27:// Firebase
                        if (sdkparam.getInt("openEventFireBase") == 1) {
                            initEventPlugin(type);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
    @Override
    public void onImpression(String adNetworkKey, JSONObject adjustRevenueJson) {
        AQLogUtil.iT(TAG, "toOLStore");
        for (IAppEvents appEvent : appEventPlugins) {
            appEvent.onImpression(adNetworkKey, adjustRevenueJson);
        }
    }

    @Override
    public void onAdClick(String name) {
        for (IAppEvents appEvent : appEventPlugins) {
            appEvent.onAdClick(name);
        }

    }

    private void initEventPlugin(int type) {

        // The result is cast to IAppEvents, so a non-null factory result of another type throws
        // ClassCastException in the constructor.
        IAppEvents eventPlugin = (IAppEvents) SDKPluginFactory.getInstance().initPlugin(type);
        // Null results are dropped, so the list holds only non-null plugins and the forwarding
        // loops need no null checks.
        if (eventPlugin != null) {
            appEventPlugins.add(eventPlugin);
        }
    }
}
