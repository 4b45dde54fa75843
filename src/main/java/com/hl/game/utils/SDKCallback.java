/*
 * Forwards SDK events to Unity. Each call builds a JSON object with event, code and message fields
 * and sends its text through UnityPlayer.UnitySendMessage to a scene object and method name. There
 * are two independent channels, one for the SDK and one for other system events such as
 * permissions. Each keeps its target in static fields that default to GameManager and can be
 * changed by the setters before later calls. A null target name turns a send into a silent no-op.
 */
package com.hl.game.utils;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKCallback {

    private static final String TAG = "HyMainActivity";
    private static String ObjectNameOfQSDK = "GameManager";
    private static String methodNameOfQSDK = "OnQSdkCallback";
    private static String ObjectNameOfQOther = "GameManager";
    private static String methodNameOfQOther = "OnQOtherCallback";

    /**
     * Redirects later other-channel callbacks; the change is process-wide and applies to every
     * send after it.
     */
    public static void SetObjectAndMethodName4QOther(String objectName, String methodName)
    {
        ObjectNameOfQOther = objectName;
        methodNameOfQOther = methodName;
    }

    public static void SetObjectName(String objectName , String methodName)
    {
        ObjectNameOfQSDK = objectName;
        methodNameOfQSDK = methodName;
    }

    /**
     * Example: event 1001, code 0 and a message give {"event":1001,"code":0,"message":...},
     * delivered to the current other-channel target. On a JSON error the stack trace is printed
     * and nothing is sent.
     */
    public static void unityCallback4QOther(int event, int code, String msg) {
        try {
            JSONObject josnObj = new JSONObject();
            josnObj.put("event", event);
            josnObj.put("code", code);
            josnObj.put("message",msg);
            if((null != ObjectNameOfQOther) && (null != methodNameOfQOther))
            {
                Log.d(TAG, "OnQOtherCallback json is: " + josnObj.toString() + " ObjectName: " + ObjectNameOfQOther +" methodName: " + methodNameOfQOther);
                UnityPlayer.UnitySendMessage(ObjectNameOfQOther, methodNameOfQOther, josnObj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the same payload as the other channel but routes it to the SDK target.
     */
    public static void unityCallback4QSDK(int event, int code, String msg) {
        try {
            JSONObject josnObj = new JSONObject();
            josnObj.put("event", event);
            josnObj.put("code", code);
            josnObj.put("message",msg);
            if((null != ObjectNameOfQSDK) && (null != methodNameOfQSDK))
            {
                Log.d(TAG, "OnQSDkCallback json is: " + josnObj.toString() + " ObjectName: " + ObjectNameOfQSDK +" methodName: " + methodNameOfQSDK);
                UnityPlayer.UnitySendMessage(ObjectNameOfQSDK, methodNameOfQSDK, josnObj.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
