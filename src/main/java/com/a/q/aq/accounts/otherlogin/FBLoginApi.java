/*
 * Wraps Facebook login for the SDK. The constructor reads the app id from the AQSDK params,
 * initializes the Facebook SDK, builds a CallbackManager with a login callback, and hooks activity
 * results so they reach that manager. login stores the caller's AuthCallBack and starts a
 * read-permission login. The registered callback later reports success as a JSON object with
 * thirdId and thirdToken, or reports failure, and records an auth event either way. The
 * loginCallbackDone flag is reset by each login call, so only the first success per attempt
 * reaches the caller.
 */
package com.a.q.aq.accounts.otherlogin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.a.q.aq.accounts.constants.AccountConstants;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.accounts.utils.FBCheckInvite;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FBLoginApi {

    protected static final String TAG = FBLoginApi.class.getSimpleName();
    //读取权限
    private static final String PERMISSION = "public_profile";

    /**
     * Receives Facebook activity results and routes them to the LoginManager callback; it is
     * replaced with a new instance each time initCallbackManager runs.
     */
    CallbackManager callbackManager;
    private static FBLoginApi instance;

    private Activity context;
    /**
     * Set to false when a login starts and to true on the first success, so repeated success
     * deliveries for the same attempt are ignored.
     */
    private boolean loginCallbackDone;
    /**
     * Caller of the latest login call; while it is null, outcomes are only logged and submitted as
     * events.
     */
    private AuthCallBack fbAuthCallback;
    AppEventsLogger logger;

    /**
     * Forwards every activity result, whatever its request code, to the current callbackManager.
     */
    ActivityCallbackAdapter activityCall = new ActivityCallbackAdapter(){
	    @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		    AQLogUtil.iT(TAG, "onActivityResult requestCode：" + requestCode + ";resultCode:" + resultCode);
		    super.onActivityResult(requestCode, resultCode, data);
		    callbackManager.onActivityResult(requestCode, resultCode, data);
	    }
    };

    /**
     * Creates the single instance once; later calls keep the Facebook setup but swap in the newest
     * activity, which login uses to show the login screen and toasts.
     */
    public static FBLoginApi getInstance(Activity context){
        if(instance == null){
            instance = new FBLoginApi(context);
        }
        instance.context = context;
        return instance;
    }

    private FBLoginApi(Activity context) {
        this.context = context;
        init();
    }

    private void setActivityCallBack() {
        AQSDK.getInstance().setActivityCallback(activityCall);
    }

    public void onFBActivityResult(int requestCode, int resultCode, Intent data) {
        AQLogUtil.iT(TAG, "onFBActivityResult requestCode：" + requestCode + ";resultCode:" + resultCode);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The app id is set before sdkInitialize, and the SDK is initialized with the application
     * context rather than the activity.
     */
    private void init() {
        AQLogUtil.iT(TAG, "FB登陆初始化");
        AQSDKParams params = AQSDK.getInstance().getSDKParams();
        String fackBooKAappId = params.getString("FackBooKAappId");
        AQLogUtil.iT(TAG, "fackBooKAappId ==" + fackBooKAappId);
        // 设置应用ID并初始化SDK，传入Application context
        FacebookSdk.setApplicationId(fackBooKAappId);
        FacebookSdk.sdkInitialize(AQSDK.getInstance().getApplication());
        initCallbackManager();
        setActivityCallBack();
    }

    public void initCallbackManager() {
        AQLogUtil.iT(TAG, "initCallbackManager");
        // 初始化回调实例，OnActivityResult()中直接调用mCallbackManager.onActivityResult()即可
        callbackManager = CallbackManager.Factory.create();
        // Outcomes arrive here only after an activity result is passed to callbackManager, by
        // activityCall or by onFBActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                String userId = accessToken.getUserId();
                String token = accessToken.getToken();
                AQLogUtil.iT(TAG, "loginCallbackDone =" + loginCallbackDone);
                // The event, the caller callback and the invite check run once per attempt, until
                // login resets the flag.
                if (!loginCallbackDone) {
                    loginCallbackDone = true;
                    AQLogUtil.iT(TAG, "FB登录回调 userId = " + userId);
					SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_FB_AUTH_SUC);
					JSONObject verifyInfo = new JSONObject();
					try {
						verifyInfo.put("thirdId", userId);
						verifyInfo.put("thirdToken", token);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(fbAuthCallback != null){
						fbAuthCallback.authSuccess(verifyInfo, ThirdPlatFromType.FB.index);
					}
					//邀请好友检测
					FBCheckInvite.getInvite(token);
                }
            }

            @Override
            public void onCancel() {
                AQLogUtil.iT(TAG, "FB登录回调 onCancel");
				SubmitEventUtil.submitOrSaveData(null, AccountConstants.TYPE_FB_AUTH_FAIL, null, "-1", "FB授权取消", null);
				if(fbAuthCallback != null){
					fbAuthCallback.authFailed();
				}
            }

            @Override
            public void onError(FacebookException exception) {
                AQLogUtil.iT(TAG, "FB登录回调 onError exception=" + exception.toString());
				SubmitEventUtil.submitOrSaveData(null, AccountConstants.TYPE_FB_AUTH_FAIL, null, "-1", "FB授权失败_" + exception.getMessage(), null);
				if(fbAuthCallback != null){
					fbAuthCallback.authFailed();
				}
				// An authorization error also clears the Facebook login state through logOut;
				// other errors leave it as is.
				if (exception instanceof FacebookAuthorizationException) {
                    LoginManager.getInstance().logOut();
                }
            }
        });
    }

    public void login(AuthCallBack callback) {
        AQLogUtil.iT(TAG, "FB登录 context:" + context);
		fbAuthCallback = callback;
        // If the SDK is not initialized or has no app id, the attempt is abandoned with a toast
        // and a fresh init. The callback is not invoked, so the caller must call login again.
        if (!FacebookSdk.isInitialized() || TextUtils.isEmpty(FacebookSdk.getApplicationId())){
            Toast.makeText(context, "login fail", Toast.LENGTH_SHORT).show();
            init(); //重新初始化
            return;
        }

        try {
            // Reset before starting, so that this attempt's first success is delivered.
            loginCallbackDone = false;
			SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_FB_AUTH);
            // 登录并设置读取权限
            LoginManager loginManager = LoginManager.getInstance();
            // Both setters re-apply the manager's current values, leaving audience and login
            // behavior unchanged.
            loginManager.setDefaultAudience(loginManager.getDefaultAudience());
            loginManager.setLoginBehavior(loginManager.getLoginBehavior());
            loginManager.logInWithReadPermissions(context, Arrays.asList(PERMISSION));
        } catch (Exception e) {
            // Exceptions thrown while starting login are only logged; the stored callback receives
            // nothing for this attempt.
            AQLogUtil.iT(TAG, "FB登录:" + e.getMessage());
        }
    }

    public void logout() {
        // fb 登出
        AQLogUtil.iT(TAG, "FBlogOut:");
        LoginManager.getInstance().logOut();
    }

    /**
     * FB 登录成功，回调授权信息
     */
    private void loginFbSuccess(AccessToken accessToken) {
        // Does the same work as the success branch of the registered callback: it marks the
        // attempt done, submits the success event and passes thirdId and thirdToken to the caller.
        loginCallbackDone = true;
        AQLogUtil.iT(TAG, "FB登录回调 userId = " + accessToken.getUserId());
        SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_FB_AUTH_SUC);
		JSONObject verifyInfo = new JSONObject();
		try {
			verifyInfo.put("thirdId", accessToken.getUserId());
			verifyInfo.put("thirdToken", accessToken.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(fbAuthCallback != null){
			fbAuthCallback.authSuccess(verifyInfo, ThirdPlatFromType.FB.index);

		}
		//邀请好友检测
		FBCheckInvite.getInvite(accessToken.getToken());
	}
}
