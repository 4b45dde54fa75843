/*
 * Static getters that gather device, app and network facts, as strings or ints, for event reports.
 * Each getter that needs a Context gets it from getContext. getContext prefers AQSDK's activity
 * context and falls back to its application, so the getters also work before an activity is set.
 */
package com.a.q.aq.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.a.q.aq.plugins.AQSDK;

import java.util.Locale;

/**
 * Device and app facts sent with events, read from the SDK's context (its activity, or its
 * application before init).
 */
public class AQDeviceInfo {

    private static Context getContext() {
        Context context = AQSDK.getInstance().getContext();
        return context != null ? context : AQSDK.getInstance().getApplication();
    }

    public static String getAndroid_id() {
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Delegates to AQDeviceUtil, so an unreadable version gives 0.
     */
    public static int getVersion_code() {
        return AQDeviceUtil.getVersionCode(getContext());
    }

    public static String getVersion_name() {
        try {
            Context context = getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure, such as an unknown package name, yields an empty string rather than
            // null.
            return "";
        }
    }

    /**
     * "wifi", "mobile" (any other connection), or "none".
     */
    public static String getNet_type() {
        ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No manager, no active network, or a network that is still connecting all report none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Only TYPE_WIFI gives wifi; an active ethernet, Bluetooth or VPN network also reads as
        // mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getPhone_model() {
        return Build.MODEL;
    }

    public static String getOs_version() {
        // The API level as a number string, not the release name that getOs_version_name returns.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getOs_version_name() {
        return Build.VERSION.RELEASE;
    }

    public static String getLang() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCpu_info() {
        // The first supported ABI is the device's preferred one; an empty list gives an empty
        // string.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
