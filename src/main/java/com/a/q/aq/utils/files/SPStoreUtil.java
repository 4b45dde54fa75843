/*
 * Reads and writes typed values in one private SharedPreferences file, which every call looks up
 * again from the given Context. Writers are synchronized on the class. Each one assigns a fresh
 * editor to the shared static mEditor field and commits it synchronously. Readers are not
 * synchronized and return the supplied default when a key is absent. The public constants are key
 * names for callers; one of them, OPERATIONALACTIVITIES, holds a colon-joined list of ids whose
 * values are stored under keys of their own.
 */
package com.a.q.aq.utils.files;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference相关的辅助类
 *
 * android.content.SharedPreferences是一个接口，用来存储我们程序的一些 Key-Value键值对的集合。
 * 主要用于activity之间的数据通讯；而且可以为你的应用提供一种标准的存储偏好设置的方式。
 * 使用SharedPreferences可以保存在线用户（已登录、自动登录等信息）。
 */
public class SPStoreUtil {

    /**
     * Every writer reuses this field and overwrites it with a new editor before use. The
     * synchronized writers keep one call from committing through an editor that another call has
     * just replaced.
     */
    private static SharedPreferences.Editor mEditor =null;
    /**
     * Every key in this class lives in this one file. Values persist across app restarts, and
     * renaming the file would leave existing data behind.
     */
    private static final String PREFERENCES_NAME = "default_sharedpreferences";
    public  static final String FORCEAND="forceAndgame";
    public  static final String SID="USER_ID";
    public  static final String LOGOUTSUC="isLogoutSucc";
    public  static final String BINDSTATE="bindstate";
    public  static final String GAME_TYPE="game_type";//游戏类型
    public  static final String OPERATIONALACTIVITIES="operational_activities";//运营活动id列表
    public  static final String PAY_USE_CHANNEL="payUseChannel";//支付使用渠道
    public  static final String UPLOAD_TIME="uploadTime";//上传时间
    public  static final String CFGParam="cfgparam";//配置
    public  static final String CURRENT_START="currentStartTime";//SDK启动时间
    public  static final String SHOWBINDTIPS="isShowBindTips";//是否显示未绑定提示
    public  static final String EVENT_IP = "event_ip";//上报地址
    public  static final String EVENT_INTERVAL = "event_interval";//上报时间间隔
    public  static final String UPDATE_APK_DATA = "updateApkData";//更新APK数据
    public  static final String JSONSDKRESULT = "jsonSdkResult";//SDK登陆的json结果集
    public  static final String UPDATE_APP_URL = "update_app_URL";//更新APP的连接
    public  static final String UPDATE_APP_DIR = "update_app_dir";//app更新下载路径
    public  static final String UPDATE_APP_DOWNLOAD_TYPE = "update_app_download_type";//app更新下载方式
    public  static final String AD_CONFIG = "ad_config";//广告配置
    public  static final String USERPAYTOTALMONEY = "userPayTotalMoney";//游戏内累计充值
    public  static final String TOTALMONEY = "totalMoney";//累计金额
    
    private static final String ORDER_NAME = "ORDER_SP";


    /**
     * 存储Int数据
     */
    public static synchronized void setInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = sp.edit();
        mEditor.putInt(key, value);
        // commit writes to disk before it returns, so a setter called on the main thread blocks
        // that thread for the write.
        mEditor.commit();
    }

    /**
     * 存储long数据
     */
    public static synchronized void setLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = sp.edit();
        mEditor.putLong(key, value);
        mEditor.commit();
    }


    /**
     * 存储Boolean数据
     */
    public static synchronized void setBoolean(Context context, String key, Boolean value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = sp.edit();
        // putBoolean takes a primitive, so a null Boolean value throws NullPointerException on
        // auto-unboxing.
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * 取出Int数据
     */
    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException if the key holds a value of another type,
        // for example a long written by setLong.
        return sp.getInt(key, defValue);
    }
    /**
     * 取出long数据
     */
    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    /**
     * 取出Boolean数据
     */
    public static boolean getBoolean(Context context, String key, Boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A null defValue throws NullPointerException when it is unboxed for the call.
        return sp.getBoolean(key, defValue);
    }

    /**
     * 把String类型的数据保存到一个SharedPreferences中，以后可以通过getString(String key,String default)取回这些数据。
     *
     * @param context
     * @param key
     * @param value
     */
    public static synchronized void setString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = sp.edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * 从SharedPreferences取出String类型的数据
     */
    public static String getString(Context context, String key, String defValue) {
        // Only getString accepts a null context and returns defValue for it; every other method
        // here dereferences context.
        if (null == context)
            return defValue;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }
    
    /**
     * 从SharedPreferences中删除键值对
     */
    public static synchronized void remove(Context context, String key) {
    	SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    	mEditor = sp.edit();
        // Removing a key that is absent changes nothing, but commit still runs.
        mEditor.remove(key);
        mEditor.commit();
    }

}
