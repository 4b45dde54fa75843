// Stand-in for Twitter Kit's Twitter: holds the configuration that initialize gives it.
package com.twitter.sdk.android.core;

/**
 * Holds the auth config from the latest initialize; getInstance throws until one has run.
 */
public class Twitter {
    private static volatile Twitter instance;

    private final TwitterAuthConfig authConfig;

    private Twitter(TwitterConfig config) {
        authConfig = config.twitterAuthConfig;
    }

    public static void initialize(TwitterConfig config) {
        instance = new Twitter(config);
    }

    public static Twitter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Twitter is not initialized");
        }
        return instance;
    }

    public TwitterAuthConfig getTwitterAuthConfig() {
        return authConfig;
    }
}
