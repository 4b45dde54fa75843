/*
 * Stores a username, a password and a token in a separate private SharedPreferences file, through
 * thin wrappers over setString and getString. Setters turn null into an empty string and getters
 * default to an empty string, so a value that was never set reads back the same as one set to
 * null. Writes here are not synchronized, and setString still goes through the static mEditor
 * field.
 */
package com.a.q.aq.utils.files;

import android.content.Context;
import android.content.SharedPreferences;

public class TeSPUtil {

    private static SharedPreferences.Editor mEditor;
    private static final String PREFERENCES_NAME = "sp_test_account";
    public static final String Account_User_Name_Key = "test_account_user_name";
    public static final String Account_User_Password_Key = "test_account_user_password";
    public static final String Account_Password_Key = "test_account_password_list";
    public static final String Account_User_Token_Key = "test_account_user_token";

    /**
     * 保存String数据，null保存为空字符串
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = sp.edit();
        // The code stores "" instead of passing null to putString. The key stays present, so a
        // later getString returns "" and not the caller's default.
        if (value == null){
        	mEditor.putString(key, "");
        }else{
        	mEditor.putString(key, value);
        }
        mEditor.commit();
    }

    /**
     * 取出String数据
     */
    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    /**
     * Returns the result of commit, which is true when the removal reached disk.
     */
    public static boolean remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return sp.edit().remove(key).commit();
    }
    
    public static String getUsername(Context context){
    	// With an empty default, callers can test the result with isEmpty and need no null check.
    	return getString(context, Account_User_Name_Key, "");
    }
    
    public static void setUsername(Context context, String username){
    	setString(context, Account_User_Name_Key, username);
    }
    
    public static String getPassword(Context context){
    	return getString(context, Account_User_Password_Key, "");
    }
    
    public static void setPassword(Context context, String password){
    	setString(context, Account_User_Password_Key, password);
    }
    
    public static String getToken(Context context){
    	return getString(context, Account_User_Token_Key, "");
    }
    
    public static void setToken(Context context, String token){
    	setString(context, Account_User_Token_Key, token);
    }

}
