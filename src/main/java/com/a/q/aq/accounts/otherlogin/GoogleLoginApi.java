/*
 * Wraps Google Sign-In. The constructor builds a GoogleSignInClient that requests an ID token for
 * the configured client id plus the email, and registers an activity callback with AQSDK. login
 * records the caller, submits an auth event and starts the sign-in activity with GG_REQUEST_CODE.
 * The result comes back through onGGActivityResult, which turns the signed-in account into a JSON
 * object of thirdId and thirdToken or reports failure. logout signs out through the same client.
 */
package com.a.q.aq.accounts.otherlogin;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;

import com.a.q.aq.accounts.constants.AccountConstants;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.accounts.utils.AQConstants;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginApi {

    private static final String TAG = GoogleLoginApi.class.getSimpleName();
    private static final String SDKNAME = "google";
    private Activity mContext;
    /**
     * Built once from the first activity passed in; later getInstance calls change mContext but
     * not this client.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private static GoogleLoginApi instance;
    /**
     * Set by login and null until then, so a failure arriving earlier is only submitted as an
     * event.
     */
    private AuthCallBack callback;

    /**
     *  初始化登陆配置
     */
    public static GoogleLoginApi getInstance(Activity context){
        if(instance == null){
            instance = new GoogleLoginApi(context);
        }
        // Later callers replace the activity used to launch sign-in and to scope the sign-out
        // listener.
        instance.mContext = context;
        return instance;
    }

    private GoogleLoginApi(Activity context){
        this.mContext = context;
        init();
        setActivityCallBack();
    }

    private void init(){
        AQLogUtil.iT(TAG, "google登录初始化");
        AQSDKParams params = AQSDK.getInstance().getSDKParams();
	    // requestIdToken uses this id, so thirdToken later holds an ID token issued for it.
	    String clientId = params.getString("GoogleClientId");
	    AQLogUtil.iT(TAG, "clientId:" + clientId);
        //这是一个配置对象
        GoogleSignInOptions gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
		        .requestIdToken(clientId)
                .requestEmail()
                .build();

        AQLogUtil.iT(TAG, "gso:" + gso);

        //获取GoogleSignInClient对象
        mGoogleSignInClient = GoogleSignIn.getClient(mContext,gso);
    }

    private void setActivityCallBack() {
        // Passes every activity result to onGGActivityResult, which does the request-code
        // filtering.
        AQSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                AQLogUtil.iT(TAG, "onActivityResult:requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
                onGGActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onStart() {
                super.onStart();
                AQLogUtil.iT(TAG, "onStart");
            }
        });
    }

    public void onGGActivityResult(int requestCode, int resultCode, Intent data) {
        AQLogUtil.iT(TAG, "onGGActivityResult:requestCode:" + requestCode + ",resultCode:" + resultCode + ",data:" + data);
        // Other request codes are ignored, so results from unrelated activities never reach the
        // callback.
        if(requestCode == AQConstants.GG_REQUEST_CODE) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in did not succeed; that path submits a
                // failure event with code -1 and calls authFailed.
                GoogleSignInAccount googleSignInAccount = task.getResult(ApiException.class);
                handleSignInResult(googleSignInAccount);
            } catch (ApiException e) {
                e.printStackTrace();
                SubmitEventUtil.submitOrSaveData(null, AccountConstants.TYPE_GG_AUTH_FAIL, null, "-1", "谷歌授权失败_" + e.getMessage(), null);
                AQLogUtil.iT(TAG, "callback：" + callback);
                if (callback != null) {
                    callback.authFailed();
                }
            }
        }
    }

    private void handleSignInResult(GoogleSignInAccount googleSignInAccount) {
        // Only the id and the ID token go to the caller; the account, email and name fields are
        // only logged.
        Account account = googleSignInAccount.getAccount();
        String email = googleSignInAccount.getEmail();
        String userId = googleSignInAccount.getId();
        String idToken = googleSignInAccount.getIdToken();
        String displayName = googleSignInAccount.getDisplayName();
        String familyName = googleSignInAccount.getFamilyName();
        SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_GG_AUTH_SUC);
        AQLogUtil.iT(TAG,"googleSignInAccount:" + googleSignInAccount);
        AQLogUtil.iT(TAG,"account:" + account);
        AQLogUtil.iT(TAG,"email:" + email);
        AQLogUtil.iT(TAG,"userId:" + userId);
        AQLogUtil.iT(TAG,"displayName:" + displayName);
        AQLogUtil.iT(TAG,"familyName:" + familyName);
        JSONObject verifyInfo = new JSONObject();
        try {
            // thirdToken is the Google ID token and thirdId the account id, the same keys the
            // other login wrappers send.
            verifyInfo.put("thirdToken", idToken);
            verifyInfo.put("thirdId", userId);
            if(callback != null){
                callback.authSuccess(verifyInfo, ThirdPlatFromType.Google.index);
            }
        } catch (JSONException e) {
	        e.printStackTrace();
            // Unlike the other wrappers, a JSON error here reports failure instead of sending a
            // partial object.
            if(callback != null){
                callback.authFailed();
            }
        }

    }

    /**
     * The start event is submitted before launching; the outcome is delivered only once the
     * activity result reaches onGGActivityResult.
     */
    public void login(AuthCallBack callback) {
        AQLogUtil.iT(TAG, "login mContext:" + mContext);
        this.callback = callback;
	    SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_GG_AUTH);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mContext.startActivityForResult(signInIntent, AQConstants.GG_REQUEST_CODE);
    }

    /**
     * Signs out on the client; completion is only logged, and no callback is told.
     */
    public void logout() {
        mGoogleSignInClient
                .signOut()
                .addOnCompleteListener(mContext, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        AQLogUtil.iT(TAG, "signOut:" + task);
                    }
                });
    }
}
