/*
 * Sets up Twitter login when the account center's init params enable it, and relays the outcome of
 * a TwitterLoginButton to an AuthCallBack. The constructor reads the key and secret from the AQSDK
 * params, initializes the Twitter SDK and registers an activity callback that forwards results to
 * the button. initTwitterCallBack must then supply the button and the callback. Its success
 * handler sends thirdId and thirdToken; its failure handler submits an event and calls authFailed.
 */
package com.a.q.aq.accounts.otherlogin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.constants.AccountConstants;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterLoginApi {
    private static final String TAG = TwitterLoginApi.class.getSimpleName();

    private static TwitterLoginApi instance;
    private Context context;
    private TwitterLoginButton btnTwitterLogin;
    private AuthCallBack authCallback;

    /**
     * The first context wins; later calls return the existing instance without changing it.
     */
    public static TwitterLoginApi getInstance(Context context){
        if(instance == null){
            instance = new TwitterLoginApi(context);
        }
        return instance;
    }

    private TwitterLoginApi(Context context) {
        this.context = context;
	    AQLogUtil.iT(TAG, "context:" + context);
        final InitParam initParam = AQAccountCenter.getInstance().getInitParam();
        // When the open flag is not 1, nothing is initialized and no activity callback is
        // registered.
        if(initParam.getOpenTwitterLogin() != 1){
            return;
        }
	    AQLogUtil.iT(TAG, "Twitter初始化sdk");
        AQSDKParams sdkParams = AQSDK.getInstance().getSDKParams();
        String twitterKey = sdkParams.getString("Twitter_key");
        String twitterSercert = sdkParams.getString("Twitter_sercert");
        // Debug mode is off even though a debug-level logger is set.
        TwitterConfig config = new TwitterConfig.Builder(this.context)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(twitterKey, twitterSercert))
                .debug(false)
                .build();
        Twitter.initialize(config);
        AQSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                // Results are forwarded only once a button has been set and the flag is still 1.
                if(btnTwitterLogin != null){
                    if(initParam.getOpenTwitterLogin() != 1){
                        return;
                    }
	                AQLogUtil.iT(TAG, "Twitter onActivityResult");
                    btnTwitterLogin.onActivityResult(requestCode, resultCode, data);
                }
            }
        });
    }

    /**
     * Needs initTwitterCallBack to have set a button first.
     */
    public void onTTActivityResult(int requestCode, int resultCode, Intent data) {
	    AQLogUtil.iT(TAG, "onTTActivityResult requestCode：" + requestCode + ";resultCode:" + resultCode);
	    btnTwitterLogin.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both values are stored even when the button is null, so a later call with null clears a
     * previously set button.
     */
    public void initTwitterCallBack(TwitterLoginButton btnTwitterLogin, AuthCallBack callback){
        this.authCallback = callback;
        this.btnTwitterLogin = btnTwitterLogin;
        if(btnTwitterLogin == null){
            AQLogUtil.iT(TAG,"Twitter登录未集成");
            return;
        }
        btnTwitterLogin.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
	            AQLogUtil.iT(TAG, "twitterLoginsuccess");
	            TwitterSession session = result.data;
                TwitterAuthToken authToken = session.getAuthToken();
                long id = session.getId();
                long userId = session.getUserId();
                String userName = session.getUserName();
                SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_TW_AUTH_SUC);
	            AQLogUtil.iT(TAG,"id:" + id);
	            AQLogUtil.iT(TAG,"userId:" + userId);
	            AQLogUtil.iT(TAG,"userName:" + userName);
                JSONObject verifyInfo = new JSONObject();
	            try {
		            // thirdId is the numeric user id from getUserId and thirdToken is the OAuth
		            // token; the session id is only logged, and the token secret is not sent.
		            verifyInfo.put("thirdId", userId);
		            verifyInfo.put("thirdToken", authToken.token);
	            } catch (JSONException e) {
		            e.printStackTrace();
	            }
                if(authCallback != null){
                    authCallback.authSuccess(verifyInfo, ThirdPlatFromType.Twitter.index);
                }
            }

            @Override
            public void failure(TwitterException e) {
	            AQLogUtil.iT(TAG, "twitterLoginfailure:" + e.getMessage());
                // Records the failure with code -1 and the exception message before notifying the
                // caller.
                SubmitEventUtil.submitOrSaveData(null, AccountConstants.TYPE_TW_AUTH_FAIL, null, "-1", "Twitter授权失败_" + e.getMessage(), null);
                if(authCallback != null){
                    authCallback.authFailed();
                }
            }
        });
    }

}
