/*
 * Application proxy hook that starts AppsFlyer when the process is created. It reads
 * AppsFlyerAppKey from the SDK params and skips everything if the key is empty. Otherwise it
 * registers a conversion listener, whose callbacks only write log lines, then initializes the
 * library and starts tracking with the application. The other lifecycle hooks do nothing.
 */
package com.a.q.aq;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.a.q.aq.interfaces.IApplicationListener;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

public class AppflyerProxyApplication implements IApplicationListener {
    protected static final String TAG = AppflyerProxyApplication.class.getSimpleName();
    private static boolean init = false;

    @Override
    public void onProxyCreate() {
        String AppsFlyerAppKey= AQSDK.getInstance().getSDKParams().getString("AppsFlyerAppKey");
        // An empty or null key returns early, so AppsFlyer is neither initialized nor started.
        if(TextUtils.isEmpty(AppsFlyerAppKey)) {
            AQLogUtil.iT(TAG,"AppsFlyerAppKey is null");
            return;
        }
            AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
                @Override
                public void onInstallConversionDataLoaded(Map<String, String> map) {
                    AQLogUtil.iT(TAG,"onInstallConversionDataLoaded");
                }

                @Override
                public void onInstallConversionFailure(String s) {
                    AQLogUtil.iT(TAG,"onInstallConversionFailure");
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> map) {
                    AQLogUtil.iT(TAG,"onAppOpenAttribution");
                }

                @Override
                public void onAttributionFailure(String s) {
                    AQLogUtil.iT(TAG,"onAttributionFailure");

                }
            };
            AQLogUtil.iT(TAG,"AppsFlyerLib.getInstance().init");
            // init runs before startTracking. Both use the same key, and tracking is bound to the
            // application rather than to an activity.
            AppsFlyerLib.getInstance().init(AppsFlyerAppKey, conversionDataListener, AQSDK.getInstance().getApplication().getApplicationContext());
            AppsFlyerLib.getInstance().startTracking(AQSDK.getInstance().getApplication(), AppsFlyerAppKey);
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onTerminate() {
    }


}
