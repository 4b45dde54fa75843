package com.a.q.aq.check.constants;

import com.a.q.aq.plugins.AQSDK;

/**
 * The integration check's server: the config's CHECK_URL, to which the report type is appended.
 */
public class CheckContants {

    public static String URL_CHECK_URL = AQSDK.getInstance().getSDKParams().getString("CHECK_URL");
}
