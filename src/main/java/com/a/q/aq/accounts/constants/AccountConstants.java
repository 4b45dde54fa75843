/*
 * Defines integer event codes for the account flows (show, register, guest login, login, auth and
 * bind) plus one permission request code. All values here are distinct, so any one can be used
 * alone as a message or request key.
 */
package com.a.q.aq.accounts.constants;

public class AccountConstants {



    /**
     * The 1xx codes cover register, guest and auth events; the matching login events use 2xx.
     */
    public static final int TYPE_SHOW_GAME_REGISTER = 109;
    public static final int TYPE_GAME_REGISTER      = 110;
    public static final int TYPE_GUEST_LOGIN        = 111;

    /**
     * A result sits two or more above its request code, as in TYPE_GAME_LOGIN 210, success 212,
     * cancel 213 and fail 214.
     */
    public static final int TYPE_SHOW_GAME_LOGIN    = 209;
    public static final int TYPE_GAME_LOGIN         = 210;


    public static final int TYPE_GAME_REGISTER_SUC  = 112;
    public static final int TYPE_GAME_REGISTER_FAIL = 114;
    public static final int TYPE_GAME_LOGIN_SUC     = 212;
    public static final int TYPE_GAME_LOGIN_CANCEL = 213;
    public static final int TYPE_GAME_LOGIN_FAIL    = 214;
    /**
     * The bind codes run from 530 to 538: failure then success for each family in turn.
     */
    public static final int TYPE_SHOW_BIND = 530;
    public static final int TYPE_GAME_BIND_FAIL = 531;
    public static final int TYPE_GAME_BIND_SUC = 532;
    public static final int TYPE_FB_BIND_FAIL = 533;
    public static final int TYPE_FB_BIND_SUC = 534;
    public static final int TYPE_GG_BIND_FAIL = 535;
    public static final int TYPE_GG_BIND_SUC = 536;
    public static final int TYPE_TW_BIND_FAIL = 537;
    public static final int TYPE_TW_BIND_SUC = 538;

    /**
     * Guest login results fall between the register results, so 112 to 115 alternate register
     * success, guest success, register fail and guest fail.
     */
    public static final int TYPE_GUEST_LOGIN_SUC     = 113;
    public static final int TYPE_GUEST_LOGIN_FAIL    = 115;


    /**
     * The FB and GG auth codes interleave: requests 130 and 131, successes 132 and 133, failures
     * 134 and 135; the TW codes run 136 to 138 in a row.
     */
    public static final int TYPE_FB_AUTH      = 130;
    public static final int TYPE_FB_AUTH_SUC  = 132;
    public static final int TYPE_FB_AUTH_FAIL = 134;
    public static final int TYPE_GG_AUTH      = 131;
    public static final int TYPE_GG_AUTH_SUC  = 133;
    public static final int TYPE_GG_AUTH_FAIL = 135;
    public static final int TYPE_TW_AUTH      = 136;
    public static final int TYPE_TW_AUTH_SUC  = 137;
    public static final int TYPE_TW_AUTH_FAIL = 138;

    public static final int TYPE_FB_LOGIN      = 230;
    public static final int TYPE_FB_LOGIN_SUC  = 232;
    public static final int TYPE_FB_LOGIN_FAIL = 234;
    public static final int TYPE_GG_LOGIN      = 231;
    public static final int TYPE_GG_LOGIN_SUC  = 233;
    public static final int TYPE_GG_LOGIN_FAIL = 235;
    public static final int TYPE_TW_LOGIN      = 236;
    public static final int TYPE_TW_LOGIN_SUC  = 237;
    public static final int TYPE_TW_LOGIN_FAIL = 238;


    /**
     * The TR flow uses its own 1110 to 1115 block: request, success and failure for register and
     * then for login.
     */
    public static final int TYPE_TR_REGISTER      = 1110;
    public static final int TYPE_TR_REGISTER_SUC  = 1111;
    public static final int TYPE_TR_REGISTER_FAIL = 1112;

    public static final int TYPE_TR_LOGIN         = 1113;
    public static final int TYPE_TR_LOGIN_SUC     = 1114;
    public static final int TYPE_TR_LOGIN_FAIL    = 1115;


    /**
     * Request code 11 sits outside every event range above.
     */
    public static final int Permission_Write             = 11;
}
