package com.a.q.aq.utils;

import com.a.q.aq.SDKVersion;

/**
 * The game's last known state, sent with every tracking event.
 */
public class AQGameState {

    /** "login", "enroll" or "play". */
    public static String gameLastState;

    /** Id of the last event submitted. */
    public static int gameLastAction;

    public static String sdkVersionCk = SDKVersion.SDK_VERSION;

    public static String sdkVersionAccount;

    public static String sdkVersionPay;
}
