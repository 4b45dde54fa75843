package com.a.q.aq.constants;

import com.a.q.aq.plugins.AQSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK-wide values. EventUrl is the config's EVENT_URL, read when this class is first used.
 */
public class Constants {

    /**
     * The latest text logged for each game event code (AQClient.setEvent).
     */
    public static Map<Integer, String> evenMap = new HashMap<>();

    /**
     * Where SubmitEventUtil posts the events.
     */
    public static String EventUrl = AQSDK.getInstance().getSDKParams().getString("EVENT_URL");

    public static String getEvent_Url() {
        return EventUrl;
    }
}
