/*
 * Handles app update checks in two ways. checkUpdate sends app id, sub-app id, channel, version
 * code and AID as JSON to UpdateAppHttpAsyncTask, started on the main thread. checkInGameUpdate
 * runs only when the SDK param "neetUpdateApp" is 1. It reads a stored update flag, download URL
 * and download type, shows the update dialog and clears the flag.
 */
package com.a.q.aq.utils;

import android.app.Activity;

import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.UpdateAppHttpAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于提供商品更新app检测
 */
public class UpdateAppUtil {
    private static final String TAG = UpdateAppUtil.class.getSimpleName();

    public static void checkUpdate(){
        Activity activity = AQSDK.getInstance().getContext();

        final JSONObject request = new JSONObject();
        try {
            request.put("a", AQSDK.getInstance().getSDKAppID());
            request.put("b", AQSDK.getInstance().getSubSDKAppId());
            request.put("c", AQSDK.getInstance().getCurrChannel());
            request.put("d", AQDeviceUtil.getVersionCode(activity));
            request.put("e", AQSDK.getInstance().getAID());
            AQLogUtil.iT(TAG, "checkUpdate request:" + request.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new UpdateAppHttpAsyncTask<>(AQSDK.getInstance().getContext()).execute(request);
            }
        });
    }

    public static void checkInGameUpdate(Activity activity){
        if(activity==null){
            return;
        }
        int ingameUpdate = AQSDK.getInstance().getSDKParams().getInt("neetUpdateApp");
        // Any value other than 1, including a missing param that reads as 0, skips the check.
        if(ingameUpdate!=1){
            // 不支持 即时更新 检测
            return;
        }
        int updateAppDir = SPStoreUtil.getInt(activity, "update_app_dir", 0);
        // Resetting the flag to 0 after showing means the dialog appears once each time the flag
        // is stored as 1.
        if (updateAppDir == 1) { // 有更新版本
            String providerDownLoadUrl = SPStoreUtil.getString(activity, "update_app_URL", "");
            int downLoadType = SPStoreUtil.getInt(activity, "update_app_download_type", 0);
            SDKCommonUtil.showUpdateAppCheckDialog(activity, downLoadType, providerDownLoadUrl);
            //首次弹出提示后 改为0
            SPStoreUtil.setInt(activity, "update_app_dir", 0);
        }
    }
}
