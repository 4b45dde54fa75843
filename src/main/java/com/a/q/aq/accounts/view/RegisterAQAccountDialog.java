/*
 * Drives account registration. initView binds the form views, a code button, policy links, a close
 * button and a register button. The code button requests an email verification code and starts a
 * 60-second countdown. The register button checks input in a fixed order before calling
 * RegisterGAMEAccount. That method sends an MD5 of the password and, when the server reports 2000,
 * saves account and session fields to preferences, schedules the dismiss and hands a UserResult to
 * AQAccountCenter. The countdown shares handler, timeRunnable and time, and dismiss cancels
 * pending ticks. Closing or pressing back returns to the login dialog, reusing its INSTANCE when
 * set.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.constants.AccountConstants;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.MD5;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

import okhttp3.Call;

public class RegisterAQAccountDialog extends AccountBaseDialog {

    protected static final String TAG = "RegisterDialog";
    private EditText etUsername;
    private EditText etPassword;
    private TextView tv_register_getcode;
    private EditText etEmail;
    private EditText etCode;
    /**
     * Holds the same Activity passed to the constructor; several preference writes after a
     * successful registration go through it.
     */
    private Activity mActivity;
    private CheckBox cbAgreeTerms;
    private Button btnRegister;
    /**
     * Set from the password box on each register tap, before any check runs.
     */
    private String password;
    private ImageView iv_register_game_close;
    /**
     * Both URLs are loaded from string resources in initView and replaced by the getReaLUrl result
     * when their link is tapped.
     */
    private String service_url;
    private String privacy_url;
    private TextView tv_register_user_policy;
    private TextView tv_register_privacy_policy;


    /**
     * Marked as needing API level 23 (Marshmallow), so callers are expected to check the SDK level
     * before constructing it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public RegisterAQAccountDialog(Activity context) {
        super(context);
        this.mActivity = context;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_register_game_account");
    }

    @Override
    protected void initView() {
        // Writes a shared static state value each time the view is built, so other code reading
        // AQGameState sees it.
        AQGameState.gameLastState = "enroll";
        service_url = mContext.getResources().getString(AQUniR.getStringId(mContext, "service_url"));
        privacy_url = mContext.getResources().getString(AQUniR.getStringId(mContext, "privacy_url"));
        iv_register_game_close = rootView.findViewById(AQUniR.getViewID(mContext, "iv_register_game_close"));
        etUsername = rootView.findViewById(AQUniR.getViewID(mContext, "et_register_username"));
        etPassword = rootView.findViewById(AQUniR.getViewID(mContext, "et_register_password"));
        etEmail = rootView.findViewById(AQUniR.getViewID(mContext, "et_register_email"));
        etCode = rootView.findViewById(AQUniR.getViewID(mContext, "et_register_code"));
        tv_register_getcode = rootView.findViewById(AQUniR.getViewID(mContext, "tv_register_getcode"));
        tv_register_user_policy = rootView.findViewById(AQUniR.getViewID(mContext, "tv_register_user_policy"));
        tv_register_privacy_policy = rootView.findViewById(AQUniR.getViewID(mContext, "tv_register_privacy_policy"));
        etPassword.setTypeface(Typeface.SANS_SERIF);
        cbAgreeTerms = rootView.findViewById(AQUniR.getViewID(mContext, "cb_register_terms"));
        btnRegister = rootView.findViewById(AQUniR.getViewID(mContext, "bt_register_game_confirm"));
        // Each policy link is hidden when its resource string is empty, so no link is shown
        // without a URL.
        tv_register_user_policy.setVisibility(TextUtils.isEmpty(service_url) ? View.GONE : View.VISIBLE);
        tv_register_privacy_policy.setVisibility(TextUtils.isEmpty(privacy_url) ? View.GONE : View.VISIBLE);
        tv_register_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is trimmed before the format check; an invalid address shows a toast
                // and sends nothing.
                String email = etEmail.getText().toString().trim();
                if (!AQCommonUtils.checkEmail(email)) {
                    int emailForamtIncorrect = AQUniR.getStringId(mContext, "account_center_emial_format_incorrect");
                    Toast.makeText(mContext, mContext.getString(emailForamtIncorrect), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabled before the request so repeated taps cannot send several code requests
                // while one is pending. The error paths below re-enable it, and on success the
                // countdown keeps it disabled.
                tv_register_getcode.setEnabled(false);
                NetApiClient.getEmailVerificationCode(email, new GsonCallback() {


                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        // result.a equal to 2000 is taken as success here and in the register
                        // response below.
                        int code = response.result.a;
                        if (code == 2000) {
                            String sendcode = mContext.getString(AQUniR.getStringId(mContext, "account_send_email_code_success"));
                            Toast.makeText(mContext, sendcode, Toast.LENGTH_SHORT).show();
                            // Starts the countdown at once. The first tick turns 60 into 59, so
                            // the label first reads 59 followed by the "again" text.
                            handler.post(timeRunnable);
                        } else {
                            // The mapped message is only logged; the toast shows the server's
                            // result.b text instead.
                            String errorMsg = NetApiClient.getErrorMsg(mContext, code);
                            AQLogUtil.iT(TAG, "" + errorMsg);
                            tv_register_getcode.setEnabled(true);
                            Toast.makeText(mContext, response.result.b, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A transport failure only re-enables the button and shows no toast.
                        tv_register_getcode.setEnabled(true);
                    }
                });
            }
        });
        iv_register_game_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog closes first, then the login dialog is shown; an existing INSTANCE
                // is reused rather than creating a second login dialog.
                dismiss();
                if (AQAccountLoginDialogAccount.INSTANCE != null) {
                    AQAccountLoginDialogAccount.INSTANCE.show();
                } else {
                    new AQAccountLoginDialogAccount(mContext).show();
                }

            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first failure, each with its own toast:
                // terms box, empty username, username format, empty password, password format,
                // email format, empty code. Values are read without trimming.
                if (!cbAgreeTerms.isChecked()) {
                    int agree_clause = AQUniR.getStringId(mContext, "account_agree_clause");
                    Toast.makeText(mContext, mContext.getString(agree_clause), Toast.LENGTH_SHORT).show();
                    return;
                }
                String username = etUsername.getText().toString();
                password = etPassword.getText().toString();
                String email = etEmail.getText().toString();
                String code = etCode.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    int empty = AQUniR.getStringId(mContext, "account_login_username_hint");
                    Toast.makeText(mContext, mContext.getString(empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AQCommonUtils.checkUserName(username)) {
                    int account = AQUniR.getStringId(mContext, "account_register_username_hint");
                    Toast.makeText(mContext, mContext.getString(account), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    int empty = AQUniR.getStringId(mContext, "account_modify_password_empty");
                    Toast.makeText(mContext, mContext.getString(empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AQCommonUtils.checkPassword(password)) {
                    int incorrect = AQUniR.getStringId(mContext, "account_modify_password_format_incorrect");
                    Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!AQCommonUtils.checkEmail(email)) {
                    int incorrect = AQUniR.getStringId(mContext, "account_enter_email");
                    Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    int incorrect = AQUniR.getStringId(mContext, "account_modify_password_email_code_hint");
                    Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A true result from netWrokErrToast stops here; the request goes out only on
                // false.
                if (!netWrokErrToast()) {
                    RegisterGAMEAccount(username, password, email, code);
                }
            }
        });

        tv_register_user_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The processed URL is written back to the field, so later taps pass the already
                // processed value through getReaLUrl again.
                service_url = AQCommonUtils.getReaLUrl(mContext, service_url);
                AQClient.getInstance().showWV(mContext, service_url);

            }
        });
        tv_register_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacy_url = AQCommonUtils.getReaLUrl(mContext, privacy_url);
                AQClient.getInstance().showWV(mContext, privacy_url);
            }
        });
    }

    /**
     * The dismiss runs on the main thread 100 ms later, whatever thread calls this.
     */
    private void closed() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AQLogUtil.iT(TAG, "dismiss");
                dismiss();
            }
        }, 100);
    }


    /**
     * 发送注册请求
     *
     * @param username
     * @param password
     * @param email
     * @param code
     */
    private void RegisterGAMEAccount(final String username, final String password, String email, String code) {
        // Records the register-attempt event before the request is sent.
        SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_GAME_REGISTER);
        // The server receives the MD5 of the password, while the plain password is what gets saved
        // locally on success.
        NetApiClient.registerGAMEAccount(username, MD5.md5(password), email, code, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {

                int result = response.result.a;
                if (result == 2000) {
                    SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_GAME_REGISTER_SUC);
                    //保存用户名和密码
                    AQAccountUtils.saveUsers(mContext, username, password);
                    // This only schedules the dismiss; the preference writes and callbacks below
                    // run regardless.
                    closed();
                    // user.n is used as the key for user.a, as the login uid and as the reported
                    // username. session.a is stored as the token and session.d as the login token.
                    SPAccountUtils.setString(mContext, response.user.n, response.user.a);
                    SPAccountUtils.setUsername(mContext, username);
                    SPAccountUtils.setEmail(mContext, response.user.d);
                    SPAccountUtils.setToken(mContext, response.session.a);
                    SPAccountUtils.setPassword(mContext, password);
                    SPAccountUtils.setLoginUid(mActivity, response.user.n);
                    SPAccountUtils.setLoginToken(mActivity, response.session.d);
                    SPAccountUtils.setBindState(mActivity, response.user.o);
                    // The bind state user.o is written twice, through SPAccountUtils and under the
                    // "bindstate" key, and is also passed to AQSDK.onBindResult.
                    SPStoreUtil.setLong(mActivity, "bindstate", response.user.o);
                    AQSDK.getInstance().onBindResult(response.user.o);
                    // Clears the isLogoutSucc flag, which the switch-account dialog sets to true
                    // on logout.
                    SPStoreUtil.setBoolean(mActivity, "isLogoutSucc", false);

                    UserResult userResult = new UserResult();
                    // This dialog reports code 0 for a registration; SwitchAccountTipsDialog sends
                    // 3 through the same senduserCallback.
                    userResult.code = 0;
                    userResult.username = response.user.n;
                    userResult.token = response.session.a;
                    userResult.number = response.user.q;
                    userResult.time = response.user.r;
                    AQLogUtil.iT(TAG, "userResult.username:" + userResult.username);
                    // A register event and then a login event are sent for the new user.
                    AQAppEvents.getInstance().register(userResult.username);
                    AQAppEvents.getInstance().login(userResult.username);
                    AQAccountCenter.getInstance().senduserCallback(userResult);
                } else {
                    // errorMsg goes only into the failure event; the user sees the server text
                    // result.b.
                    String errorMsg = NetApiClient.getErrorMsg(mContext, result);

                    AQLogUtil.iT(TAG, "登陆错误信息：" + response.result.b);
                    SubmitEventUtil.submitOrSaveData(null, AccountConstants.TYPE_GAME_REGISTER_FAIL, null, "" + result, errorMsg, null);
                    Toast.makeText(mContext, response.result.b, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Here the failure event carries no result code, only a fixed network-error text.
                SubmitEventUtil.submitOrSaveData(null, AccountConstants.TYPE_GAME_REGISTER_FAIL, null, null, "网络异常", null);
                showNetWrokErrToast();
            }
        });
    }

    /**
     * time counts the seconds left and is restored to 60 when it reaches 0. The no-argument
     * Handler posts to the looper of the thread that created the dialog.
     */
    private int time = 60;
    private Handler handler = new Handler();

    /**
     * 获取验证码倒计时
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace starting from 60: ticks show 59, 58, down to 1, one second apart. The tick
            // that reaches 0 restores the label, re-enables the button and stops reposting.
            time--;
            if (time == 0) {
                time = 60;
                int getCode = AQUniR.getStringId(mContext, "account_get_Verification_code");
                tv_register_getcode.setText(mContext.getString(getCode));
                tv_register_getcode.setEnabled(true);
            } else {
                int getCodeAgain = AQUniR.getStringId(mContext, "account_get_Verification_code_again");
                tv_register_getcode.setText(time + mContext.getString(getCodeAgain));
                tv_register_getcode.setEnabled(false);
                handler.postDelayed(timeRunnable, 1000);
            }
        }
    };

    @Override
    public void dismiss() {
        // Removing pending ticks stops the countdown from updating the views of a closed dialog;
        // this covers every dismiss made through this override, including closed().
        handler.removeCallbacks(timeRunnable);
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back press closes this dialog and reopens the login dialog, the same as the close icon.
        super.onBackPressed();
        dismiss();
        if (AQAccountLoginDialogAccount.INSTANCE != null) {
            AQAccountLoginDialogAccount.INSTANCE.show();
        } else {
            new AQAccountLoginDialogAccount(mContext).show();
        }
    }


}
