package com.a.q.aq.utils;

import android.util.Log;

/**
 * SDK logging: every line goes to android.util.Log at info level.
 */
public class AQLogUtil {

    public static void iT(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
