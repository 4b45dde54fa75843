package com.a.q.aq.accounts.utils;

import android.content.Context;

/**
 * The saved game accounts, kept as "name:password;" entries under ckaccount_user_list (sealed by
 * SPAccountUtils), the latest first.
 */
public class AQAccountUtils {
    private static final String KEY_USER_LIST = "ckaccount_user_list";

    public static void saveUsers(Context context, String username, String password) {
        StringBuilder sb = new StringBuilder(username + ":" + password + ";");
        for (String entry : SPAccountUtils.getString(context, KEY_USER_LIST, "").split(";")) {
            int index = entry.lastIndexOf(":");
            if (index > 0 && !entry.substring(0, index).equals(username)) {
                sb.append(entry).append(";");
            }
        }
        SPAccountUtils.setString(context, KEY_USER_LIST, sb.toString());
    }

    public static String getPassWord(Context context, String username) {
        for (String entry : SPAccountUtils.getString(context, KEY_USER_LIST, "").split(";")) {
            int index = entry.lastIndexOf(":");
            if (index > 0 && entry.substring(0, index).equals(username)) {
                return entry.substring(index + 1);
            }
        }
        return "";
    }
}
