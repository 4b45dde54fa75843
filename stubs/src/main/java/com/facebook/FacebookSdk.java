// Stand-in for the Facebook SDK's FacebookSdk: keeps the application id and context given at initialisation.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile boolean initialized;
    private static volatile String applicationId;
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Gives null before sdkInitialize here, whereas the SDK throws instead.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }
}
