/*
 * Base ad adapter whose load, banner, show and direct-load methods do nothing except that loadAd
 * stores the requested ad type. Its protected callbacks forward load success or failure, start,
 * close, completion and skip events to a single optional listener. A subclass can call these
 * callbacks, and each one tags its event with the adType from the most recent loadAd call. If
 * loadAd has not run yet, that type is still 0.
 */
package com.a.q.aq.adapter;

import android.view.ViewGroup;

import com.a.q.aq.interfaces.IACd;
import com.a.q.aq.interfaces.IACdAQSDKListener;

public class AQACdAdapter implements IACd {

    private static final String TAG = AQACdAdapter.class.getSimpleName();
    private IACdAQSDKListener acdListener;
    /**
     * Each loadAd call overwrites this value, so if a second load starts before the first one
     * reports, callbacks from the first carry the second type.
     */
    private int adType; // 此次广告请求的类型

    @Override
    public void loadAd(int adType, int adNetworkType, String bizKey) {
        this.adType = adType;
    }

    @Override
    public void loadAdBanner(ViewGroup container) {

    }

    /**
     * Always true whatever bizKey is passed, because no loading state is tracked here.
     */
    public boolean isReady(String bizKey) {
        return true;
    }

    @Override
    public void showVideo(String bizKey) {

    }

    @Override
    public void loadAcdDirectly() {

    }

    public IACdAQSDKListener getAcdListener() {
        return acdListener;
    }

    /**
     * May be null or replaced at any time. Each callback below checks for null and drops the event
     * in that case.
     */
    public void setAcdListener(IACdAQSDKListener adListener) {
        this.acdListener = adListener;
    }
    protected void onAcdLoadSuccess(String bizKey) {

        if (acdListener != null) {
            acdListener.onLoadSuccess(adType, bizKey);
        }
    }

    protected void onAcdLoadFail(String bizkey, String reason) {

        if (acdListener != null) {
            acdListener.onLoadFail(adType, bizkey, reason);
        }

    }

    /**
     * 开始播放
     */
    protected void onAcdStartPlay(String bizkey) {
        if (acdListener != null) {
            acdListener.onShowAd(adType, bizkey);
        }
    }

    /**
     * 广告被关闭
     */
    protected void onAcdClose(String bizkey) {
        if (acdListener != null) {
            acdListener.onCloseAd(adType, bizkey);
        }
    }

    /**
     * 广告被完整播放
     */
    protected void onAcdComplete(String bizkey) {
        if (acdListener != null) {
            acdListener.onCompleteAd(adType, bizkey);
        }
    }

    protected void onAcdSkippedVideo(String bizkey) {
        if (acdListener != null) {
            acdListener.onSkippedVideo(adType, bizkey);
        }
    }
}
