// Stand-in for Twitter Kit's DefaultLogger: the log level Twitter Kit logs at.
package com.twitter.sdk.android.core;

public class DefaultLogger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
