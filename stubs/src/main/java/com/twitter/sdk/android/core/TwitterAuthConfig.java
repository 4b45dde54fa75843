// Stand-in for Twitter Kit's TwitterAuthConfig: the app's consumer key (its authorisation screen gets it).
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    private final String consumerKey;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
    }

    public String getConsumerKey() {
        return consumerKey;
    }
}
