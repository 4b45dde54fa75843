/*
 * Runs the SDK's account login. init stores the activity and parameters, creates the progress
 * dialog and, if enabled, the float view, then reports init to AQSDK. login chooses a path from
 * stored preferences: after a logout it shows the login dialog; a saved uid and token go to
 * loginWithToken; a saved name and password go to switchAccount; on first launch it asks for the
 * terms and then auto-registers. Both network callbacks send success through sendDataTocp, which
 * saves the session and passes a UserResult to the game's UserCallback, and send failure through
 * loginFailTips. init must run before login, because only init sets mActivity.
 */
package com.a.q.aq.accounts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.a.q.aq.accounts.activity.UserCenterActivity;
import com.a.q.aq.accounts.constants.AccountConstants;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.iCallback.UserCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.otherlogin.TwitterLoginApi;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.AccountSDKVersion;
import com.a.q.aq.accounts.utils.MD5;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.view.LoginAccountDialog;
import com.a.q.aq.accounts.view.LoginAccountFailTipsDialog;
import com.a.q.aq.accounts.view.TermsDialog;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.a.q.aq.view.AQProgressDialog;

import okhttp3.Call;
import okhttp3.Request;

public class AQAccountCenter {

    protected final static String TAG = AQAccountCenter.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused afterwards; objects built with the public
     * constructor are separate from it.
     */
    private static AQAccountCenter instance;
    private Activity mActivity;
    private UserCallback userCallback;
    private InitParam initParam;
    private AQProgressDialog progressDialog;
    /**
     * Stays null unless openFloatView is 1, which is why the show, hide and destroy methods check
     * it for null.
     */
    FloatPresentImpl floatPresent;
    private int loginType;

    /**
     * Set just before a stored-token login and cleared only when gsonCallback succeeds, so
     * loginFailTips can tell a failed token login from other failures.
     */
    private boolean isUidTokenLogin = false;//使用上一次记录的uid和token登录
    /**
     * Set before autoRegisterLogin and read once on success, so the register event is sent only
     * for a new guest account.
     */
    private boolean isregister = false;
    public LoginAccountDialog loginDailog;
    /**
     * Filled only when stored credentials are replayed; sendDataTocp writes currentPassword back
     * to preferences for game-bound accounts.
     */
    private String currentUsername;
    private String currentPassword;
    static String username;
    static String token;

    /**
     * Sets only initParam; mActivity and progressDialog stay null until init is called.
     */
    public AQAccountCenter(InitParam initParam) {
        this.initParam = initParam;
    }

    private AQAccountCenter() {
    }

    public static AQAccountCenter getInstance() {
        if (instance == null) {
            instance = new AQAccountCenter();
        }
        return instance;
    }

    /**
     * Both fields are assigned before initFloatView, which reads initParam and passes mActivity to
     * the float view. AQInitResult is reported without any check.
     */
    public void init(Activity activity, InitParam initParam) {
        this.mActivity = activity;
        this.initParam = initParam;
        initFloatView();
        if (initParam.getOpenTwitterLogin() == 1) {
            TwitterLoginApi.getInstance(AQSDK.getInstance().getApplication());
        }
        AQGameState.sdkVersionAccount = AccountSDKVersion.SDK_VERSION;
        progressDialog = new AQProgressDialog(mActivity, AQUniR.getStyleId("AQProgressDialog"));
        AQSDK.getInstance().onInitResult(new AQInitResult());
    }

    private void initFloatView() {
        if (initParam.openFloatView == 1) {
            floatPresent = FloatPresentImpl.getInstance();
            floatPresent.CreateFloat(mActivity);
        }
    }

    /**
     * The callback is stored first so that any later success reaches it. When there is no network,
     * only a toast is shown and the callback is never called.
     */
    public void login(UserCallback userCallBack) {
        this.userCallback = userCallBack;
        AQLogUtil.iT(TAG, "login");
        boolean netWorkAvailable = AQDeviceUtil.isNetWorkAvailable(mActivity);
        if (!netWorkAvailable) {//网络不可用,网络波动
            String netTips = mActivity.getString(AQUniR.getStringId(mActivity, "account_network_anomaly"));
            Toast.makeText(mActivity, netTips, Toast.LENGTH_SHORT).show();
            return;
        }
        AQLogUtil.iT(TAG, "login：" + SPStoreUtil.getBoolean(mActivity, "isLogoutSucc", false));
        // After a successful logout, the login dialog is shown and no stored credentials are used.
        if (SPStoreUtil.getBoolean(mActivity, "isLogoutSucc", false)) {
            AQLogUtil.iT(TAG, "登出：");
            loginDailog = new LoginAccountDialog(mActivity);
            loginDailog.show();
        } else {
            AQLogUtil.iT(TAG, "登录");
            String loginUid = SPAccountUtils.getLoginUid(mActivity);
            String loginToken = SPAccountUtils.getLoginToken(mActivity);
            // Both uid and token must be non-empty; if either is missing, login falls back to the
            // stored name and password.
            if (!TextUtils.isEmpty(loginUid) && !TextUtils.isEmpty(loginToken)) {
                AQLogUtil.iT(TAG, "loginUid：" + loginUid);
                AQLogUtil.iT(TAG, "loginToken：***");
                isUidTokenLogin = true;
                SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_GUEST_LOGIN);
                NetApiClient.loginWithToken(loginUid, loginToken, gsonCallback);
            } else {
                String name = SPAccountUtils.getUsername(mActivity);
                String password = SPAccountUtils.getPassword(mActivity);
                AQLogUtil.iT(TAG, "name:" + name);
                AQLogUtil.iT(TAG, "password:" + (TextUtils.isEmpty(password) ? "" : "***"));
                if (!TextUtils.isEmpty(name)) {
                    if (!TextUtils.isEmpty(password)) {
                        currentUsername = name;
                        currentPassword = password;
                        // The server receives the MD5 of the password, while the plain text stays
                        // in currentPassword so that sendDataTocp can store it again.
                        String passwordMD5 = MD5.md5(password);
                        SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_GAME_LOGIN);
                        NetApiClient.switchAccount(name, ThirdPlatFromType.GAME.index, "", passwordMD5, ckGsonCallback);
                    } else {
                        loginDailog = new LoginAccountDialog(mActivity);
                        loginDailog.show();
                    }
                } else {//游戏首次启动游戏
                    // No stored name means no earlier game-account login. Auto-registration waits
                    // until the terms have been accepted once.
                    boolean isAgree = SPStoreUtil.getBoolean(mActivity, "isAgree", false);//查看是否已经同意条款
                    if (!isAgree) {
                        TermsDialog termsDialog = new TermsDialog(mActivity);
                        termsDialog.show();
                        // The listener is attached after show; registration starts only from
                        // onAgree, which also saves isAgree so later launches skip the dialog.
                        termsDialog.setOnAgreeClickListener(new TermsDialog.OnAgreeClickListener() {
                            @Override
                            public void onAgree(Dialog dialog) {
                                SPStoreUtil.setBoolean(mActivity, "isAgree", true);
                                isregister = true;//第一次进并且同意条款
                                AQLogUtil.iT(TAG, "第一次进，同意条款，拿loginUid和loginToken");
                                SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_GUEST_LOGIN);
                                NetApiClient.autoRegisterLogin(gsonCallback);
                            }
                        });
                    } else {
                        AQLogUtil.iT(TAG, "同意了条款，但没有loginUid和loginToken ，isAgree:" + isAgree);
                        isregister = true;//第一次进并且同意条款
                        SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_GUEST_LOGIN);
                        NetApiClient.autoRegisterLogin(gsonCallback);
                    }
                }
            }
        }
    }

    /**
     * Used only for the stored name and password login. It reports game-login events and leaves
     * isregister and isUidTokenLogin unchanged.
     */
    GsonCallback ckGsonCallback = new GsonCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            SubmitEventUtil.submitOrSaveData(null, AccountConstants.TYPE_GAME_LOGIN_FAIL, null, null, "网络异常", null);
            loginFailTips();
        }

        @Override
        public void onResponse(ResponseResult response, int id) {
            int resultCode = response.result.resultCode;
            // Only 2000 counts as success. Any other code is turned into a message by getErrorMsg,
            // logged with the code, and ends in loginFailTips.
            if (resultCode == 2000) {//获取成功
                AQLogUtil.iT(TAG, "GsonCallback,response.user.accountName:" + response.user.accountName + ",user.nickname:" + response.user.nickname + ",user.userId:" + response.user.userId + ",user.bindState:" + response.user.bindState);
                SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_GAME_LOGIN_SUC);
                sendDataTocp(response);
            } else {
                String errorMsg = NetApiClient.getErrorMsg(mActivity, resultCode);
                AQLogUtil.iT(TAG, "登陆错误信息：" + errorMsg);
                SubmitEventUtil.submitOrSaveData(null, AccountConstants.TYPE_GAME_LOGIN_FAIL, null, "" + resultCode, errorMsg, null);
                loginFailTips();
            }
        }

        // Shows the progress dialog before the request is sent; onAfter dismisses it again. The
        // null check covers calls made before init.
        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };


    /**
     * Shared by token login, auto-registration and the retry in loginFailTips, so it reports
     * guest-login events for all three.
     */
    GsonCallback gsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            int resultCode = response.result.resultCode;
            if (resultCode == 2000) {//获取成功
                isUidTokenLogin = false;
                // This check must run before sendDataTocp overwrites the stored bind state. For
                // example, stored 0 and response 1 fires First_BindAccount; on the next login the
                // stored value is 1, so it does not fire again.
                if (response.user.bindState > 0) {//绑定的账号登陆
                    if (SPAccountUtils.getBindState(mActivity) == 0) {//首次
                        AQAppEvents.getInstance().setEvent("First_BindAccount");
                    }
                }
                SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_GUEST_LOGIN_SUC);
                AQLogUtil.iT(TAG, "onResponse(),response.user.accountName:" + response.user.accountName + ",user.nickname:" + response.user.nickname + ",user.userId:" + response.user.userId + ",user.bindState:" + response.user.bindState);
                sendDataTocp(response);
                // The flag is reset before the event is sent, so a later token login on the same
                // object does not send register again.
                if (isregister) {
                    isregister = false;
                    AQAppEvents.getInstance().register(response.user.userId);
                }
            } else {
                String errorMsg = NetApiClient.getErrorMsg(mActivity, resultCode);
                AQLogUtil.iT(TAG, "登陆错误信息：" + errorMsg);
                SubmitEventUtil.submitOrSaveData(null, AccountConstants.TYPE_GUEST_LOGIN_FAIL, null, "" + resultCode, errorMsg, null);
                loginFailTips();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            AQLogUtil.iT(TAG, "onError()=" + e.toString());
            // Network errors are reported with an empty result code, unlike server errors, which
            // carry the numeric code.
            SubmitEventUtil.submitOrSaveData(null, AccountConstants.TYPE_GUEST_LOGIN_FAIL, null, "", "网络异常", null);
            loginFailTips();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Saves uid, login token and bind state, the bind state both through SPAccountUtils and as a
     * long under "bindstate", then tells AQSDK the bind state. Name and password are stored only
     * when accountName is non-empty and isBindGAME accepts the bind state.
     */
    private void sendDataTocp(ResponseResult response) {
        SPAccountUtils.setLoginUid(mActivity, response.user.userId);
        SPAccountUtils.setLoginToken(mActivity, response.session.loginToken);
        SPAccountUtils.setBindState(mActivity, response.user.bindState);
        SPStoreUtil.setLong(mActivity, "bindstate", response.user.bindState);
        AQSDK.getInstance().onBindResult(response.user.bindState);
        String username = response.user.accountName;
        if (!TextUtils.isEmpty(username) && AQCommonUtils.isBindGAME(response.user.bindState)) {
            SPAccountUtils.setUsername(mActivity, username);
            if (currentPassword != null) {
                SPAccountUtils.setPassword(mActivity, currentPassword);
            }
            // Maps the userId to the account name in preferences.
            SPAccountUtils.setString(mActivity, response.user.userId, response.user.accountName);
        }
        SPAccountUtils.setEmail(mActivity, response.user.email);
        // session.token is stored separately from session.loginToken; the token goes to the game,
        // while the loginToken is what login replays.
        SPAccountUtils.setToken(mActivity, response.session.token);

        // code 0 marks success. The username field carries the userId, not accountName, and
        // AQAppEvents.login receives the same value.
        UserResult userResult = new UserResult();
        userResult.code = 0;
        userResult.username = response.user.userId;
        userResult.token = response.session.token;
        userResult.number = response.user.number;
        userResult.time = response.user.time;
        AQLogUtil.iT(TAG, "userResult.username:" + userResult.username);
        AQAppEvents.getInstance().login(userResult.username);
        senduserCallback(userResult);
    }

    /**
     * userReuslt = code = 0;
     * username	用户id
     * token	token
     * number
     * time
     */
    public void senduserCallback(UserResult userResult) {
        // When login was never called, the result is only logged and then dropped.
        if (userCallback != null) {
            userCallback.onFinish(userResult);
        } else {
            AQLogUtil.iT(TAG, "userCallback 登陆回调为空");
        }
    }

    public void showFloatingView() {
        // isCreateFloat guards against showing a float view that CreateFloat did not finish
        // creating.
        if (floatPresent != null && floatPresent.isCreateFloat()) {
            floatPresent.showFloat();
        }
    }

    public void hideFloatingView() {
        if (floatPresent != null && floatPresent.isCreateFloat()) {
            floatPresent.hideFloat(mActivity);
        }
    }

    public void onDestroy() {
        if (floatPresent != null) {
            floatPresent.destoryFloat();
        }
    }

    public InitParam getInitParam() {
        return initParam;
    }

    public void showAccountCenter() {
        AQLogUtil.iT(TAG, "AccountCentershowAccountCenter called");
        Intent intent = new Intent(mActivity, UserCenterActivity.class);
        // NEW_TASK is set on the intent before mActivity starts the user center.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    /**
     * 登录失败UI展示
     */
    private void loginFailTips() {
        // Example: a token login fails with stored bind state 0, so the retry dialog appears; with
        // bind state 2, or on any non-token path, the login dialog appears instead.
        // isUidTokenLogin stays true after a failure, so repeated retries keep reaching this
        // dialog.
        if (isUidTokenLogin && SPAccountUtils.getBindState(mActivity) <= 0L) {//未绑定账号的uid+token登录失败，提示重试或去登录
            LoginAccountFailTipsDialog lTipsDialog = new LoginAccountFailTipsDialog(mActivity);
            lTipsDialog.show();
            lTipsDialog.setiLoginFailed(new LoginAccountFailTipsDialog.ILoginFailed() {
                @Override
                public void loginTryAgain() {
                    // Reads the uid and token again at click time, so the retry uses whatever
                    // sendDataTocp last saved.
                    String loginUid = SPAccountUtils.getLoginUid(mActivity);
                    String loginToken = SPAccountUtils.getLoginToken(mActivity);
                    NetApiClient.loginWithToken(loginUid, loginToken, gsonCallback);
                }

                @Override
                public void backLogin() {
                    loginDailog = new LoginAccountDialog(mActivity);
                    loginDailog.show();
                }
            });
        } else {
            loginDailog = new LoginAccountDialog(mActivity);
            loginDailog.show();
        }
    }
}
