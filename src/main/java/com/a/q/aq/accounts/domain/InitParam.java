/*
 * Carries the SDK start-up settings: the app and sub-app ids, the channel, the area, and int
 * switches for each login option. Most fields use get/set pairs, and five more switches are public
 * fields.
 */
package com.a.q.aq.accounts.domain;

public class InitParam {
    private String appId;
    /**
     * The int switches default to 0 until set.
     */
    private int    openWXLogin;
    private int    openFBLogin;
    private String subAppId;
    private String channel;
    private int    area;
    private int    openGoogleLogin;
    private int    openTwitterLogin;
    private int    openNaver;

    public int getOpenNaver() {
        return openNaver;
    }

    public void setOpenNaver(int openNaver) {
        this.openNaver = openNaver;
    }

    /**
     * The accessor names use SDKAppId, but they read and write the appId field.
     */
    public String getSDKAppId() {
        return appId;
    }

    public void setSDKAppId(String appId) {
        this.appId = appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getOpenWXLogin() {
        return openWXLogin;
    }

    public void setOpenWXLogin(int openWXLogin) {
        this.openWXLogin = openWXLogin;
    }

    public int getOpenFBLogin() {
        return openFBLogin;
    }

    public void setOpenFBLogin(int openFBLogin) {
        this.openFBLogin = openFBLogin;
    }

    public String getSubAppId() {
        return subAppId;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public int getOpenGoogleLogin() {
        return openGoogleLogin;
    }

    public void setOpenGoogleLogin(int openGoogleLogin) {
        this.openGoogleLogin = openGoogleLogin;
    }

    public int getOpenTwitterLogin() {
        return openTwitterLogin;
    }

    public void setOpenTwitterLogin(int openTwitterLogin) {
        this.openTwitterLogin = openTwitterLogin;
    }

    /**
     * Gives the area value to compare with getArea for the oversea setting.
     */
    public static class LoginArea {
        public static final int AREA_OVERSEA = 2;
    }

    /**
     * These switches have no accessors and are read and written directly.
     */
    public int openGameAccount;
    public int open100DAccount;
    public int openFloatView;
    public int openVkAccount;
    public int closeRegisterOwnAccount;
}
