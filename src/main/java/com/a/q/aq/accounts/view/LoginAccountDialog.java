/*
 * Shows the account-switch dialog, which lists the enabled login channels and sends each tap to
 * the matching channel. The constructor registers the dialog as INSTANCE, reads InitParam from
 * AQAccountCenter and prepares the Twitter API. initView binds the rows, hides channels whose
 * InitParam flag is not 1, and wires the Twitter button and the switch callback. Facebook, Google,
 * VK and Twitter taps record loginType, and the callback later uses it to choose which success or
 * failure event to submit. Closing or pressing back dismisses the dialog and sends AQAccountCenter
 * a UserResult with code 2.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.constants.AccountConstants;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.SwitchAccountCallBack;
import com.a.q.aq.accounts.otherlogin.TwitterLoginApi;
import com.a.q.aq.accounts.otherlogin.utils.SwitchThirdAccountUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * 切换账号界面
 */
public class LoginAccountDialog extends AccountBaseDialog implements View.OnClickListener {
    private static final String TAG = LoginAccountDialog.class.getSimpleName();
    /**
     * Set by the constructor and cleared by dismiss, so it holds the most recently constructed
     * dialog until some dismiss call resets it to null.
     */
    public static LoginAccountDialog INSTANCE;
    private LinearLayout ll_switch_fblogin;
    private LinearLayout ll_switch_twlogin;
    private LinearLayout ll_switch_gglogin;
    private LinearLayout ll_switch_game_login;
    private LinearLayout ll_switch_vk;
    private LinearLayout ll_switch_100d;
    private TwitterLoginButton bt_switch_twlogin;
    private ImageView iv_switch_close;
    private InitParam initParam;
    /**
     * Written by onClick before a channel starts and read by submitLogInEvent when the callback
     * fires; it stays 0 until the first tap.
     */
    private int loginType;

    public LoginAccountDialog(Activity context) {
        super(context);
        LoginAccountDialog.INSTANCE = this;
        // Read once at construction; initThirdLogin depends on this value to decide which rows are
        // shown.
        initParam = AQAccountCenter.getInstance().getInitParam();
        // The returned instance is not stored here.
        TwitterLoginApi.getInstance(context);
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_switch_account");
    }

    @Override
    protected void initView() {
        ll_switch_fblogin = rootView.findViewById(AQUniR.getViewID(mContext, "ll_switch_fblogin"));
        ll_switch_twlogin = rootView.findViewById(AQUniR.getViewID(mContext, "ll_switch_twlogin"));
        ll_switch_gglogin = rootView.findViewById(AQUniR.getViewID(mContext, "ll_switch_gglogin"));
        ll_switch_game_login = rootView.findViewById(AQUniR.getViewID(mContext, "ll_switch_game_login"));
        ll_switch_vk = rootView.findViewById(AQUniR.getViewID(mContext, "ll_switch_vk"));
        ll_switch_100d = rootView.findViewById(AQUniR.getViewID(mContext, "ll_switch_100d"));
        bt_switch_twlogin = rootView.findViewById(AQUniR.getViewID(mContext, "bt_switch_twlogin"));
        iv_switch_close = rootView.findViewById(AQUniR.getViewID(mContext, "iv_switch_close"));
        // ll_switch_twlogin gets no listener; Twitter taps arrive through bt_switch_twlogin, which
        // sits inside that row.
        iv_switch_close.setOnClickListener(this);
        ll_switch_fblogin.setOnClickListener(this);
        ll_switch_game_login.setOnClickListener(this);
        ll_switch_gglogin.setOnClickListener(this);
        bt_switch_twlogin.setOnClickListener(this);
        ll_switch_vk.setOnClickListener(this);
        ll_switch_100d.setOnClickListener(this);
        // Both calls need the views bound above, so they must run after every findViewById.
        initThirdLogin();
        twitterLogin();
    }

    /**
     * 根据初始化数据，设置UI的显示
     */
    private void initThirdLogin() {
        // A row is shown only when its flag is exactly 1, so a flag of 0 or 2 hides it.
        ll_switch_fblogin.setVisibility(initParam.getOpenFBLogin() == 1 ? View.VISIBLE : View.GONE);
        ll_switch_gglogin.setVisibility(initParam.getOpenGoogleLogin() == 1 ? View.VISIBLE : View.GONE);
        ll_switch_twlogin.setVisibility(initParam.getOpenTwitterLogin() == 1 ? View.VISIBLE : View.GONE);
        ll_switch_100d.setVisibility(initParam.open100DAccount == 1 ? View.VISIBLE : View.GONE);
        ll_switch_vk.setVisibility(initParam.openVkAccount == 1 ? View.VISIBLE : View.GONE);
        ll_switch_game_login.setVisibility(initParam.openGameAccount == 1 ? View.VISIBLE : View.GONE);
    }

    private void twitterLogin() {
        bt_switch_twlogin.setText(AQUniR.getStringId(mContext, "twitter"));
        bt_switch_twlogin.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX applies that size
        // without scaling it a second time.
        bt_switch_twlogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(AQUniR.getDimenId("account_text_size_15")));
        // The callback is registered before the button is initialised, so the Twitter result is
        // reported through switchAccountCallBack.
        SwitchThirdAccountUtil.getInstance(mContext).setSwitchAccountCallBack(switchAccountCallBack);
        SwitchThirdAccountUtil.getInstance(mContext).initSwitchTwitterLoginButton(bt_switch_twlogin);
    }

    /**
     * On success the event is submitted and the dialog closes. On failure only the event is
     * submitted, so the dialog stays open and the user can pick another channel.
     */
    SwitchAccountCallBack switchAccountCallBack = new SwitchAccountCallBack() {
        @Override
        public void switchSuccess() {
            AQLogUtil.iT(TAG, "switchSuccess");
            submitLogInEvent(true);
            dismiss();
        }

        @Override
        public void switchFail() {
            AQLogUtil.iT(TAG, "switchFail");
            submitLogInEvent(false);
        }
    };

    // Reports the result of a third-party login as a numeric event code
    protected void submitLogInEvent(boolean suc) {
        // Only the FB, Google and Twitter types have events here. A loginType matching none of
        // them, for example after a VK tap, submits nothing.
        if (ThirdPlatFromType.FB.index == loginType) {
            SubmitEventUtil.submitOrSaveData(suc ? AccountConstants.TYPE_FB_LOGIN_SUC : AccountConstants.TYPE_FB_LOGIN_FAIL);
        } else if (ThirdPlatFromType.Google.index == loginType) {
            SubmitEventUtil.submitOrSaveData(suc ? AccountConstants.TYPE_GG_LOGIN_SUC : AccountConstants.TYPE_GG_LOGIN_FAIL);
        } else if (ThirdPlatFromType.Twitter.index == loginType) {
            SubmitEventUtil.submitOrSaveData(suc ? AccountConstants.TYPE_TW_LOGIN_SUC
                    : AccountConstants.TYPE_TW_LOGIN_FAIL);
        }
    }

    @Override
    public void onClick(View v) {
        // Each id is looked up by name through AQUniR on every click, then compared in order until
        // one matches.
        int id = v.getId();
        if (id == AQUniR.getViewID(mContext, "ll_switch_fblogin")) {
            loginType = ThirdPlatFromType.FB.index;
            SwitchThirdAccountUtil.getInstance(mContext).switchAccount(ThirdPlatFromType.FB.index);
        } else if (id == AQUniR.getViewID(mContext, "ll_switch_gglogin")) {
            loginType = ThirdPlatFromType.Google.index;
            SwitchThirdAccountUtil.getInstance(mContext).switchAccount(ThirdPlatFromType.Google.index);
        } else if (id == AQUniR.getViewID(mContext, "ll_switch_game_login")) {
            //Login by game acct。
            AQAccountLoginDialogAccount mLoginDialogAccount = new AQAccountLoginDialogAccount(mContext);
            mLoginDialogAccount.show();
            loginType = ThirdPlatFromType.GAME.index;
            SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_SHOW_GAME_LOGIN);
            dismiss();
        } else if (id == AQUniR.getViewID(mContext, "iv_switch_close")) {
            dismiss();
            UserResult userResult = new UserResult();
            // Same result as onBackPressed, so closing with the button and closing with back
            // report the same way.
            userResult.code = 2;
            AQAccountCenter.getInstance().senduserCallback(userResult);
        } else if (id == AQUniR.getViewID(mContext, "bt_switch_twlogin")) {
            loginType = ThirdPlatFromType.Twitter.index;
            // This only records the type and submits the auth event. The login itself runs through
            // the button set up in twitterLogin, and its outcome reaches switchAccountCallBack.
            SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_TW_AUTH);
        } else if (id == AQUniR.getViewID(mContext, "ll_switch_vk")) {
            loginType = ThirdPlatFromType.vk.index;
            SwitchThirdAccountUtil.getInstance(mContext).switchAccount(ThirdPlatFromType.vk.index);
        }else if (id == AQUniR.getViewID(mContext, "ll_switch_100d")) {
            loginType = ThirdPlatFromType.VI100D.index;
            // The 100D flow is handed to its own dialog, and this one closes, so no switch
            // callback from this dialog follows.
            TravelletLogin100DDialog mTravelletLoginDialog = new TravelletLogin100DDialog(mContext);
            mTravelletLoginDialog.show();
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Every closing path passes through here, including switchSuccess, the close button and
        // onBackPressed, so each one clears INSTANCE.
        INSTANCE = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // dismiss is called explicitly after super so that INSTANCE is cleared on the back path as
        // well.
        dismiss();
        UserResult userResult = new UserResult();
        userResult.code = 2;
        AQAccountCenter.getInstance().senduserCallback(userResult);
    }
}
