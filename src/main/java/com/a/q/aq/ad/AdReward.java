/*
 * Builds the rewarded-video ad adapter for one platform config: looks up the platform name from an
 * ACDBean in a fixed name-to-class table, hands the class name to the inherited loadAcdObj, and
 * attaches the shared adListener to the result. A bean with an empty appId or an unknown name
 * yields null.
 */
package com.a.q.aq.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.a.q.aq.adapter.AQACdAdapter;
import com.a.q.aq.domain.ACDBean;
import com.a.q.aq.utils.AQLogUtil;

import java.util.HashMap;

public class AdReward extends BaseAd {

    /**
     * Keys must equal ACDBean.getName() exactly, since the lookup is case-sensitive; supporting a
     * new platform means adding its class name here.
     */
    private static HashMap<String, String> adPlatFormMap = new HashMap<String, String>();

    static {
        adPlatFormMap.put("ironsource", "com.a.q.aq.RewardIronsource");
        adPlatFormMap.put("topon", "com.a.q.aq.RewardTopon");
        adPlatFormMap.put("mopub", "com.a.q.aq.RewardMopub");
    }


    public AdReward(Activity context) {
        super(context);
    }

    @Override
    protected void initData() {
        videoShowedData = "videoShowedData_rv";
    }

    @Override
    public AQACdAdapter initAcd(ACDBean acdBean, String placeId) {
        AQLogUtil.iT(TAG, "initAcd Name=" + acdBean.getName());
        // An empty appId returns null before any class lookup, so a misconfigured platform
        // produces no adapter at all.
        if (TextUtils.isEmpty(acdBean.getAppId())) {
            AQLogUtil.iT(TAG, acdBean.getName() + " appid 为空，请检查配置");
            return null;
        }

        AQACdAdapter aqAcd = null;
        String className = adPlatFormMap.get(acdBean.getName());
        if (!TextUtils.isEmpty(className)) {
            aqAcd = loadAcdObj(acdBean, className, placeId);
        } else {
            AQLogUtil.iT(TAG, acdBean.getName() + " 对应的实现map没有配置，请检查adPlatFormMap 列表");
            return null;
        }
        // A null from loadAcdObj is returned without a listener, so callers must check for null.
        if (aqAcd != null) {
            aqAcd.setAcdListener(adListener);
        }
        return aqAcd;
    }


}
