// Stand-in for Tencent Bugly's CrashReport (a crash-reporting service): it records the app id it is
// given and prints one line with the debug flag; no reports are sent anywhere.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static String appId;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
        System.out.println("bugly initCrashReport " + appId + " debug=" + isDebug);
    }
}
