package com.a.q.aq.interfaces;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application-level hook of a plugin, named in the manifest's "_AQApplication" meta-data and
 * called from AQSDK.onApp*.
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onTerminate();
}
