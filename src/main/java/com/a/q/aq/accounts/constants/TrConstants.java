/*
 * Holds the endpoint URLs and the reply codes for the TR account requests. The URLs are built
 * once, when the class is first loaded, from the AQSDK host and SDK parameters. This means AQSDK
 * must already be set up before any field here is first read.
 */
package com.a.q.aq.accounts.constants;

import com.a.q.aq.plugins.AQSDK;


public class TrConstants {

    public static final String RESPONSE_SUCCESS = "C502570000000";



    /**
     * These static fields are filled in order at class load, so the login and register URLs take
     * whatever host the SDK returns at that moment.
     */
    public static final String TR_BASE_URL = AQSDK.getInstance().getOLHost();
    public static final String TR_LOGIN_URL = TR_BASE_URL + "/travel/ph/login";

    public static final String TR_REGISTER_URL = TR_BASE_URL + "/travel/ph/reg";

    /**
     * The value is read from the SDK parameters under this key and is fixed for the life of the
     * process.
     */
    public static final String TR_FORGET_PWD_URL = AQSDK.getInstance().getSDKParams().getString("Tr_ForgetPassword_URL");



    /**
     * It holds the same string as RESPONSE_SUCCESS, so a reply matches either constant alike.
     */
    public static final String TR_SUCCESS = "C502570000000";

    public static final String TravelletLoginIdKey = "ravelletLoginId";


    public static final String RESPONSE_FAIL_01 = "E502572000001";

    public static final String RESPONSE_FAIL_02 = "E502572000002";

    public static final String RESPONSE_FAIL_03 = "E502572000003";

    public static final String RESPONSE_FAIL_04 = "E502573000004";

    public static final String RESPONSE_FAIL_05 = "E502576000005";

    public static final String RESPONSE_FAIL_06 = "E502576000006";

    public static final String RESPONSE_FAIL_07 = "E502572000007";

    public static final String RESPONSE_FAIL_08 = "E502576000008";

    public static final String RESPONSE_FAIL_09 = "E502576000009";

    public static final String RESPONSE_FAIL_10 = "E502576000010";


    public static final String RESPONSE_FAIL_SYS = "E502572099999";


    /**
     * These codes are short negative numbers kept as strings, so they are compared with string
     * equality, not as integers.
     */
    public static final String RESPONSE_FAIL_2 = "-2";
    public static final String RESPONSE_FAIL_3 = "-3";
    public static final String RESPONSE_FAIL_13 = "-13";
    public static final String RESPONSE_FAIL_17 = "-17";
    public static final String RESPONSE_FAIL_18 = "-18";
    public static final String RESPONSE_FAIL_19 = "-19";
    public static final String RESPONSE_FAIL_23 = "-23";
    public static final String RESPONSE_FAIL_24 = "-24";
    public static final String RESPONSE_FAIL_27 = "-27";
    public static final String RESPONSE_FAIL_28 = "-28";
    public static final String RESPONSE_FAIL_29 = "-29";

}
