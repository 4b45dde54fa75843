/*
 * Switches the game session to a third-party account (Facebook, Google, VK or Twitter).
 * switchAccount, or the Twitter button set up by initSwitchTwitterLoginButton, starts a platform
 * login that reports to switchCallBack. That callback submits a login event and sends the
 * third-party id and token to the server. The reply reaches switchRequestGsonCallback, which shows
 * a progress dialog while the request runs. On success it replaces the stored uid, session token,
 * bind state and email, then reports the login to analytics and to AQAccountCenter; otherwise it
 * shows the server message. State lives in one shared instance plus a static progress dialog.
 */
package com.a.q.aq.accounts.otherlogin.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.constants.AccountConstants;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.iCallback.SwitchAccountCallBack;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.otherlogin.FBLoginApi;
import com.a.q.aq.accounts.otherlogin.GoogleLoginApi;
import com.a.q.aq.accounts.otherlogin.TwitterLoginApi;
import com.a.q.aq.accounts.otherlogin.VKLoginApi;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.a.q.aq.view.AQProgressDialog;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * Description：用来响应用户切换第三方账号时的回调
 */
public class SwitchThirdAccountUtil {
    private static final String TAG = SwitchThirdAccountUtil.class.getSimpleName();
    public static int authResultTypeSwith = 1;

    private static SwitchThirdAccountUtil instance;
    private Activity context;
    private int authPlatFormType;

    private SwitchAccountCallBack switchAccountCallBack;
    private static AQProgressDialog progressDialog;

    private SwitchThirdAccountUtil(Activity context) {
        this.context = context;
    }

    /**
     * Each call keeps the single instance but points it at the given Activity and builds a new
     * static progress dialog for that Activity, replacing the previous dialog.
     */
    public static SwitchThirdAccountUtil getInstance(Activity context) {
        if (instance == null) {
            instance = new SwitchThirdAccountUtil(context);
        }

        instance.context = context;

        progressDialog = new AQProgressDialog(context,AQUniR.getStyleId("AQProgressDialog"));
        AQLogUtil.iT(TAG, "SwitchThirdAccountUtil instance.context:" + context);
        return instance;
    }

    public void setSwitchAccountCallBack(SwitchAccountCallBack switchAccountCallBack) {
        this.switchAccountCallBack = switchAccountCallBack;
    }

    public void initSwitchTwitterLoginButton(TwitterLoginButton btnTwitterLogin) {
        TwitterLoginApi.getInstance(context).initTwitterCallBack(btnTwitterLogin, switchCallBack);
    }

    /**
     * authFailed is empty, so a failed or cancelled platform login shows no message and never
     * calls switchFail on the listener.
     */
    AuthCallBack switchCallBack = new AuthCallBack() {
        @Override
        public void authSuccess(JSONObject jsonObject, int platFormType) {
            AQLogUtil.iT(TAG, "switchCallBack");

            String
                    thirdAccountId =
                    jsonObject.optString("thirdId");
            String
                    thirdAccountToken =
                    jsonObject.optString("thirdToken");

            // The login event is submitted as soon as platform auth succeeds, before the server
            // accepts the switch.
            submitLogInEvent(platFormType);
            authPlatFormType = platFormType;

            //登录数据上传
            String bundleJson = "";
            // The bundle JSON is always sent as an empty string from here.
            NetApiClient
                    .switchAccount(thirdAccountId, platFormType, thirdAccountToken, bundleJson,
                            switchRequestGsonCallback);
        }

        @Override
        public void authFailed() {
        }
    };

    /**
     * onBefore and onAfter bracket the request, showing and then dismissing the shared progress
     * dialog.
     */
    GsonCallback switchRequestGsonCallback = new GsonCallback() {
        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            progressDialog.show();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            progressDialog.dismiss();
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            AQLogUtil.iT(TAG, "onError()=" + e.toString());

            onSwitchFail();
        }

        @Override
        public void onResponse(ResponseResult response, int id) {
            int errorCode = response.result.a;
            if (errorCode == 2000) {
                // The listener is told of success before any stored account data is updated, so
                // preferences read inside switchSuccess still hold the previous account.
                onSwitchSuccess();

                // The username is saved under the uid key, and as the current username, only when
                // it is non-empty and isBindGAME accepts the returned bind state.
                if (!TextUtils.isEmpty(response.user.a) && (AQCommonUtils.isBindGAME(response.user.o) )){
                    SPAccountUtils.setString(context, response.user.n, response.user.a);
                    SPAccountUtils.setUsername(context, response.user.a);
                }

                // Same first-bind check as in binding; it has to come before setBindState below,
                // which replaces the stored value it compares against.
                if (response.user.o > 0 && SPAccountUtils.getBindState(context) == 0) {
                    AQAppEvents.getInstance().setEvent("First_BindAccount");
                }
                // A value of 1 in s marks a newly created account, so a register event is sent for
                // the uid as well as the login event below.
                if (response.user.s == 1) {
                    AQAppEvents.getInstance().register(response.user.n);
                }

                // Clears the logged-out flag because a new session is now active.
                SPStoreUtil.setBoolean(context, "isLogoutSucc", false);
                SPAccountUtils.setLoginUid(context, response.user.n);
                // The login token is taken from session.d, while the token saved on the next lines
                // and returned in UserResult comes from session.a.
                SPAccountUtils.setLoginToken(context, response.session.d);
                SPAccountUtils.setBindState(context, response.user.o);
                SPStoreUtil.setLong(context, "bindstate", response.user.o);
                SPAccountUtils.setEmail(context, response.user.d);
                SPAccountUtils.setToken(context, response.session.a);

                AQSDK.getInstance().onBindResult(response.user.o);

                // A code of 0 in the UserResult marks success for the account center; its username
                // is the uid in user.n, not the display name.
                UserResult userResult = new UserResult();
                userResult.code = 0;
                userResult.username = response.user.n;
                userResult.token = response.session.a;
                userResult.number = response.user.q;
                userResult.time = response.user.r;
                AQLogUtil.iT("userResult.username", userResult.username);
                AQAppEvents.getInstance().login(userResult.username);
                AQAccountCenter.getInstance().senduserCallback(userResult);
            } else {
                // The local message for the error code is only logged; the toast shows the
                // server's own text.
                String errorMsg = NetApiClient.getErrorMsg(context, errorCode);
                AQLogUtil.iT(TAG, "switchRequestGsonCallback 错误信息：" + errorMsg);

                Toast.makeText(context, response.result.b, Toast.LENGTH_SHORT).show();
                onSwitchFail();
            }
        }
    };

    /**
     * Facebook, Google and VK start a login here; other values do nothing (Twitter logs in from
     * its own button). The platform is recorded later, in switchCallBack.
     */
    public void switchAccount(int platFormtype) {
        if (platFormtype == ThirdPlatFromType.FB.index) {
            FBLoginApi.getInstance(context).login(switchCallBack);
        } else if (platFormtype == ThirdPlatFromType.Google.index) {
            GoogleLoginApi.getInstance(context).login(switchCallBack);
        } else if (platFormtype == ThirdPlatFromType.vk.index) {
            VKLoginApi.getInstance(context).login(switchCallBack);
        }
    }

    /**
     * Only Facebook, Google and Twitter submit an event here; VK and any other value submit
     * nothing.
     */
    protected void submitLogInEvent(int loginType) {
        if (ThirdPlatFromType.FB.index == loginType) {
            SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_FB_LOGIN); //切换Facebook账号
        } else if (ThirdPlatFromType.Google.index == loginType) {
            SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_GG_LOGIN); //切换Google账号
        } else if (ThirdPlatFromType.Twitter.index == loginType) {
            SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_TW_LOGIN); //切换Twitter账号
        }
    }

    /**
     * Listener calls are skipped when no SwitchAccountCallBack is set.
     */
    private void onSwitchSuccess() {
        if (switchAccountCallBack != null) {
            switchAccountCallBack.switchSuccess();
        }
    }

    private void onSwitchFail() {
        if (switchAccountCallBack != null) {
            switchAccountCallBack.switchFail();
        }
    }
}
