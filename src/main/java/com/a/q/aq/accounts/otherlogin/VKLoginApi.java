/*
 * Wraps VK login. The constructor registers an activity callback with AQSDK. login stores the
 * caller and starts VK login for the wall and photos scopes. onVkActivityResult passes results
 * that carry VK_REQUEST_CODE to the VK SDK. A successful login reaches the caller as a JSON object
 * of thirdId and thirdToken, and a failed one calls authFailed.
 */
package com.a.q.aq.accounts.otherlogin;

import android.app.Activity;
import android.content.Intent;

import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.accounts.utils.AQConstants;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VKLoginApi {

    private static VKLoginApi instance;

    protected static final String TAG = VKLoginApi.class.getSimpleName();

    private Activity context;
    private AuthCallBack callback;

    /**
     * The first activity is kept, and later calls return the existing instance unchanged, so login
     * always starts from that first activity.
     */
    public static VKLoginApi getInstance(Activity context){
        if(instance == null){
            instance = new VKLoginApi(context);
        }
        return instance;
    }

    private VKLoginApi(Activity context) {
        this.context = context;
        init();
    }

    /**
     * Both helpers do nothing when no login has stored a callback.
     */
    private void vKLoginCallbackSuc(JSONObject jsonObject) {
        if(callback != null){
            callback.authSuccess(jsonObject, ThirdPlatFromType.vk.index);
        }
    }

    private void vKLoginCallbackFail() {
        if(callback != null){
            callback.authFailed();
        }
    }

    private void setActivityCallBack() {
        AQSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                onVkActivityResult(requestCode, resultCode, data);
            }
        });
    }

    public void onVkActivityResult(int requestCode, int resultCode, Intent data) {
        AQLogUtil.iT(TAG,"requestCode = " + requestCode + "; resultCode=" + resultCode);
        // Results with other request codes are ignored.
        if(requestCode == AQConstants.VK_REQUEST_CODE){
            // A new VK callback is built for each matching result; it reports through the stored
            // AuthCallBack.
            VKAuthCallback callback = new VKAuthCallback() {
                @Override
                public void onLogin(VKAccessToken token) {
                    AQLogUtil.iT(TAG, "vk登录成功");
                    Integer userId = token.getUserId();
                    String accessToken = token.getAccessToken();
                    JSONObject verifyInfo = new JSONObject();
                    try {
                        // thirdId holds VK's integer user id.
                        verifyInfo.put("thirdId", userId);
                        verifyInfo.put("thirdToken", accessToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    vKLoginCallbackSuc(verifyInfo);
                }

                @Override
                public void onLoginFailed(int errorCode) {
                    vKLoginCallbackFail();
                }
            };

            // A null intent is dropped without reaching the caller, so that attempt gets neither
            // success nor failure.
            if(data != null){
                VK.onActivityResult(requestCode, resultCode, data, callback);
            }
        }
    }

    /**
     * Public, so calling it again registers the adapter with AQSDK once more.
     */
    public void init(){
        AQLogUtil.iT(TAG,"VK初始化");
        setActivityCallBack();
    }

    public void login(AuthCallBack callback){
        AQLogUtil.iT(TAG,"vk登录");
        this.callback = callback;
        // The wall and photos scopes are the only permissions requested.
        ArrayList<VKScope> list = new ArrayList<>();
        list.add(VKScope.WALL);
        list.add(VKScope.PHOTOS);
        VK.login(context, list);
    }
}
