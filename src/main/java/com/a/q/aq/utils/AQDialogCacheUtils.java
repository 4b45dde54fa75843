package com.a.q.aq.utils;

/**
 * Clears the pay dialog state when a payment ends (AQSDK.onResult 11 and onPayResult).
 */
public class AQDialogCacheUtils {

    private static AQDialogCacheUtils instance;

    public static AQDialogCacheUtils getInstance() {
        if (instance == null) {
            instance = new AQDialogCacheUtils();
        }
        return instance;
    }

    /**
     * No code of this SDK caches a pay dialog, so there is nothing to remove.
     */
    public void removeInternatDialog() {
    }
}
