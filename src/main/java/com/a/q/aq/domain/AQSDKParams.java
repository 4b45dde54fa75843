package com.a.q.aq.domain;

import com.a.q.aq.plugins.AQSDK;

import java.util.HashMap;

/**
 * The developer config (key to value) that SDKPluginFactory.getSDKParams reads from
 * assets/aq_developer_config.properties. It reads no file itself.
 */
public class AQSDKParams extends HashMap<String, String> {

    /**
     * 0 when the key is absent or its value is not a whole number.
     */
    public int getInt(String key) {
        String value = get(key);
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * null when the key is absent.
     */
    public String getString(String key) {
        return get(key);
    }

    public boolean contains(String key) {
        return containsKey(key);
    }

    /**
     * 1 when the config turns on the CP (game developer) test mode.
     */
    public static int isCPDebug() {
        return AQSDK.getInstance().getSDKParams().getInt("isCPDebug");
    }

    /**
     * 1 when orders are test orders.
     */
    public static int isTest() {
        return AQSDK.getInstance().getSDKParams().getInt("isTest");
    }
}
