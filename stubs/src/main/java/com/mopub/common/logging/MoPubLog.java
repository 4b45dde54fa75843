// Stand-in for MoPub's log settings (an ad network): the stand-in writes no log of its own.
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel {
        DEBUG
    }

    public static void setLogLevel(LogLevel level) {
    }
}
