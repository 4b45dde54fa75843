package com.a.q.aq.accounts.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The 100D (Travellet) member name, password and list of saved members, in their own file; the
 * password and the list are kept sealed (SPAccountUtils.seal).
 */
public class SPVI100DAccountUtils {
    private static final String FILE_NAME = "tl_account_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getTlUsername(Context context) {
        return sp(context).getString("tl_username", "");
    }

    public static void setTlUsername(Context context, String username) {
        sp(context).edit().putString("tl_username", username).apply();
    }

    public static String getTlPassword(Context context) {
        return SPAccountUtils.open(sp(context).getString("tl_password", ""));
    }

    public static void setTlPassword(Context context, String password) {
        sp(context).edit().putString("tl_password", SPAccountUtils.seal(password)).apply();
    }

    /** A JSON array of {"a": name, "p": password}, sealed. */
    public static String getTlUserList(Context context) {
        return SPAccountUtils.open(sp(context).getString("tl_user_list", ""));
    }

    public static void setTlUserList(Context context, String userList) {
        sp(context).edit().putString("tl_user_list", SPAccountUtils.seal(userList)).apply();
    }
}
