/*
 * Per-network ad contract: load an ad by type, put a banner into a container, show a video by
 * bizKey, or load directly.
 */
package com.a.q.aq.interfaces;

import android.view.ViewGroup;

/**
 * Ad network adapter.
 */
public interface IACd {

    void loadAd(int adType, int adNetworkType, String bizKey);

    void loadAdBanner(ViewGroup container);

    void showVideo(String bizKey);

    void loadAcdDirectly();
}
