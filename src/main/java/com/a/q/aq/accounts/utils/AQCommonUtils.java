package com.a.q.aq.accounts.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.plugins.AQSDK;

import java.util.regex.Pattern;

public class AQCommonUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /** 6 to 20 letters or digits. */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");
    /** 6 to 20 letters, digits or underscores, beginning with a letter. */
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{5,19}$");

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean checkPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean checkUserName(String userName) {
        return userName != null && USER_NAME.matcher(userName).matches();
    }

    /**
     * True while the bind prompt may show: time is the server's end of that period, in epoch
     * milliseconds.
     */
    public static boolean getCurrTime(long time) {
        return System.currentTimeMillis() < time;
    }

    /**
     * A terms or privacy page is given either as a full URL or as a path on the SDK host.
     */
    public static String getReaLUrl(Activity activity, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return AQSDK.getInstance().getOLHost() + (url.startsWith("/") ? "" : "/") + url;
    }

    public static void goBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    /** bindState holds one bit per platform, 1 << ThirdPlatFromType.index. */
    private static boolean isBind(long bindState, ThirdPlatFromType type) {
        return (bindState & (1L << type.index)) != 0;
    }

    public static boolean isBindGAME(long bindState) {
        return isBind(bindState, ThirdPlatFromType.GAME);
    }

    public static boolean isBindFB(long bindState) {
        return isBind(bindState, ThirdPlatFromType.FB);
    }

    public static boolean isBindGoogle(long bindState) {
        return isBind(bindState, ThirdPlatFromType.Google);
    }

    public static boolean isBindTW(long bindState) {
        return isBind(bindState, ThirdPlatFromType.Twitter);
    }

    public static boolean isBind100D(long bindState) {
        return isBind(bindState, ThirdPlatFromType.VI100D);
    }

    public static boolean isBindVk(long bindState) {
        return isBind(bindState, ThirdPlatFromType.vk);
    }
}
