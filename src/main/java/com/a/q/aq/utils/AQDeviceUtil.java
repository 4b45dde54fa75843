/*
 * Static helpers that read the app's version, label and locale from a Context, test for a
 * connected network, and open the app's system settings page. Each call needs a non-null Context
 * and reads from it afresh, with no caching.
 */
package com.a.q.aq.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

import java.util.Locale;

public class AQDeviceUtil {

    /**
     * The app's versionCode, or 0 when it can't be read.
     */
    public static int getVersionCode(Context context) {
        // Any failure, such as PackageManager.NameNotFoundException, maps to 0, so 0 also means
        // unknown.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The device's language, e.g. "en". */
    public static String getLanguage(Context context) {
        // Reads the locale of the Context's resource configuration, which can differ from the
        // Locale.getDefault that AQDeviceInfo.getLang uses.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /** The device's language and country, e.g. "en_US". */
    public static String getlanCountry(Context context) {
        return context.getResources().getConfiguration().locale.toString();
    }

    public static String getAppName(Context context) {
        // loadLabel returns the manifest label, resolved to the current language, as a
        // CharSequence; String.valueOf turns it into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // True only when a network is both active and connected; a missing ConnectivityManager
        // counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * Opens the system page of this app's details, where its permissions are set.
     */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK lets a Context that is not an activity, such as the application, start this
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
