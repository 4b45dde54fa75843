// Stand-in for Twitter Kit's DefaultLogger: the logger that the Twitter configuration is given.
package com.twitter.sdk.android.core;

public class DefaultLogger {
    public DefaultLogger(int logLevel) {
    }
}
