/*
 * A dialog that binds the currently logged-in session to a username, password and email, with an
 * emailed verification code. The get-code button validates the email, requests a code and starts a
 * countdown. The countdown runs on a Handler and keeps the button disabled until it ends. The
 * confirm button checks each field in turn and sends the bind request with the stored login uid
 * and token. On success it writes the returned account data to local preferences, notifies the
 * SDK, listeners and a broadcast, then closes after a short delay.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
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

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.constants.AccountConstants;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.BindAccountCallBack;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.AQConstants;
import com.a.q.aq.accounts.utils.MD5;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

import okhttp3.Call;

/**
 * Views are looked up by resource name through AQUniR, so the layout must define every id used in
 * initView or the matching field stays null.
 */
public class BdAQAccountDialog extends AccountBaseDialog {
    private String TAG = BdAQAccountDialog.class.getSimpleName();

    private ImageView iv_bind_ayx_close;
    private EditText et_bind_ayx_account;
    private EditText et_bind_ayx_password;
    private EditText et_bind_ayx_email;
    private EditText et_bind_ayx_code;
    private TextView bt_bind_ayx_getcode;
    private Button bt_bind_confirm;
    private CheckBox cb_bind_terms;
    /**
     * Null when built with the one-argument constructor; the close button only reports a login
     * result when this is set.
     */
    private AQLoginResult loginResult;
    /**
     * Optional listener; every call site checks it for null before use.
     */
    private BindAccountCallBack bindAccountCallBack;
    private TextView tv_bind_user_policy, tv_bind_privacy_policy;

    private String service_url;
    private String privacy_url;

    public BdAQAccountDialog(Activity context, AQLoginResult loginResult) {
        super(context);
        this.loginResult = loginResult;
    }

    public BdAQAccountDialog(Activity context) {
        super(context);
    }

    @Override
    public void dismiss() {
        // Stops the countdown so timeRunnable does not keep rescheduling itself or update the
        // button after the dialog is gone.
        handler.removeCallbacks(timeRunnable);
        super.dismiss();
    }

    public BindAccountCallBack getBindAccountCallBack() {
        return bindAccountCallBack;
    }

    public void setBindAccountCallBack(BindAccountCallBack bindAccountCallBack) {
        this.bindAccountCallBack = bindAccountCallBack;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_bind_ayxaccount");
    }

    @Override
    protected void initView() {
        service_url = mContext.getResources().getString(AQUniR.getStringId(mContext, "service_url"));
        privacy_url = mContext.getResources().getString(AQUniR.getStringId(mContext, "privacy_url"));

        iv_bind_ayx_close = rootView.findViewById(AQUniR.getViewID(mContext, "iv_bind_ayx_close"));
        et_bind_ayx_account = rootView.findViewById(AQUniR.getViewID(mContext, "et_bind_ayx_account"));
        et_bind_ayx_password = rootView.findViewById(AQUniR.getViewID(mContext, "et_bind_ayx_password"));
        et_bind_ayx_email = rootView.findViewById(AQUniR.getViewID(mContext, "et_bind_ayx_email"));
        et_bind_ayx_code = rootView.findViewById(AQUniR.getViewID(mContext, "et_bind_ayx_code"));
        bt_bind_ayx_getcode = rootView.findViewById(AQUniR.getViewID(mContext, "bt_bind_ayx_getcode"));
        bt_bind_confirm = rootView.findViewById(AQUniR.getViewID(mContext, "bt_bind_confirm"));
        et_bind_ayx_password.setTypeface(Typeface.SANS_SERIF);
        tv_bind_user_policy = rootView.findViewById(AQUniR.getViewID(mContext, "tv_bind_user_policy"));
        tv_bind_privacy_policy = rootView.findViewById(AQUniR.getViewID(mContext, "tv_bind_privacy_policy"));
        cb_bind_terms = rootView.findViewById(AQUniR.getViewID(mContext, "cb_bind_terms"));
        // A policy link is hidden when its configured URL string is empty, so a build can leave
        // either URL out.
        tv_bind_user_policy.setVisibility(TextUtils.isEmpty(service_url) ? View.GONE : View.VISIBLE);
        tv_bind_privacy_policy.setVisibility(TextUtils.isEmpty(privacy_url) ? View.GONE : View.VISIBLE);
        bt_bind_ayx_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = et_bind_ayx_email.getText().toString().trim();
                boolean checkEmail = AQCommonUtils.checkEmail(email);
                if (!checkEmail) {
                    int Id = AQUniR.getStringId(mContext, "account_email_incorrect");
                    Toast.makeText(mContext, mContext.getString(Id), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button is disabled before the request goes out so repeated taps cannot send
                // several code requests; each failure path below enables it again.
                bt_bind_ayx_getcode.setEnabled(false);

                NetApiClient.getEmailVerificationCode(email, new GsonCallback() {
                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        int code = response.result.a;
                        // A result code of 2000 is the only one treated as success; the countdown
                        // then takes over the button's enabled state.
                        if (code == 2000) {
                            int success = AQUniR.getStringId(mContext, "account_send_email_code_success");
                            String sendcode = mContext.getString(success);
                            Toast.makeText(mContext, sendcode, Toast.LENGTH_SHORT).show();
                            handler.post(timeRunnable);
                        } else {
                            NetApiClient.getErrorMsg(mContext, code);
                            bt_bind_ayx_getcode.setEnabled(true);
                            Toast.makeText(mContext, response.result.b, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        bt_bind_ayx_getcode.setEnabled(true);
                    }
                });

            }
        });

        bt_bind_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: terms, username empty, username format, password
                // empty, password format, email, then code. The first failure shows its toast and
                // returns, so at most one message appears per tap.
                if (!cb_bind_terms.isChecked()) {
                    int error = AQUniR.getStringId(mContext, "account_agree_clause");
                    Toast.makeText(mContext, mContext.getString(error), Toast.LENGTH_SHORT).show();
                    return;
                }
                final String loginUid = SPAccountUtils.getLoginUid(mContext);
                String loginToken = SPAccountUtils.getLoginToken(mContext);
                final String username = et_bind_ayx_account.getText().toString().trim();
                final String password = et_bind_ayx_password.getText().toString().trim();
                final String email = et_bind_ayx_email.getText().toString().trim();
                // The code is not trimmed, unlike the other fields, so surrounding spaces reach
                // the server as typed.
                String emailCode = et_bind_ayx_code.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    int id = AQUniR.getStringId(mContext, "account_login_username_hint");
                    Toast.makeText(mContext, mContext.getString(id), Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean checkUserName = AQCommonUtils.checkUserName(username);
                if (!checkUserName) {
                    int id = AQUniR.getStringId(mContext, "account_register_username_hint");
                    Toast.makeText(mContext, mContext.getString(id), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    int id = AQUniR.getStringId(mContext, "account_modify_password_empty");
                    Toast.makeText(mContext, mContext.getString(id), Toast.LENGTH_SHORT).show();
                    return;
                }

                boolean checkPassword = AQCommonUtils.checkPassword(password);
                if (!checkPassword) {
                    int id = AQUniR.getStringId(mContext, "account_modify_password_format_incorrect");
                    Toast.makeText(mContext, mContext.getString(id), Toast.LENGTH_SHORT).show();
                    return;
                }

                boolean checkEmail = AQCommonUtils.checkEmail(email);
                if (!checkEmail) {
                    int Id = AQUniR.getStringId(mContext, "account_enter_email");
                    Toast.makeText(mContext, mContext.getString(Id), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(emailCode)) {
                    int Id = AQUniR.getStringId(mContext, "account_modify_password_email_code_hint");
                    Toast.makeText(mContext, mContext.getString(Id), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The password goes to the server as its MD5 hash, while the trimmed plain value
                // is kept locally below for saved-account entries.
                NetApiClient.bindGAMEAccount(loginUid, loginToken, username, MD5.md5(password), email, emailCode, new GsonCallback() {
                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        if (response.result.a == 2000) {
                            AQLogUtil.iT(TAG, "绑定成功");
                            // Must run before setBindState on the next lines overwrites the stored
                            // state. The event fires only when the returned o value is positive
                            // and the stored bind state is still 0.
                            if (response.user.o > 0 && SPAccountUtils.getBindState(mContext) == 0) {
                                AQAppEvents.getInstance().setEvent("First_BindAccount");
                            }
                            // Caches the returned account name with the password under the login
                            // uid, and records the email and username for later sessions.
                            AQAccountUtils.saveUsers(mContext, response.user.a, password);
                            SPAccountUtils.setString(mContext, loginUid, response.user.a);
                            SPAccountUtils.setEmail(mContext, response.user.d);

                            SPAccountUtils.setBindState(mContext, response.user.o);
                            // The same value is written to a second preference store under the
                            // "bindstate" key, so both stores report the new state.
                            SPStoreUtil.setLong(mContext, "bindstate", response.user.o);
                            SPAccountUtils.setUsername(mContext, response.user.a);
                            SPAccountUtils.setPassword(mContext, password);
                            int success = AQUniR.getStringId(mContext, "account_bind_success");
                            String showInfo = mContext.getString(success);

                            Toast.makeText(mContext, showInfo, Toast.LENGTH_SHORT).show();

                            // Let other components know the account is now bound
                            Intent intent = new Intent(AQConstants.RECEIVER_BIND_EMAIL);
                            // Broadcast with no extras; receivers learn only that binding finished
                            // and read any details from preferences.
                            mContext.sendBroadcast(intent);
                            AQSDK.getInstance().onBindResult(response.user.o);
                            // Dismissal is deferred by 100 ms, so the callback and event
                            // submission below still run while the dialog is showing.
                            closed();

                            SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_GAME_BIND_SUC);
                            if (getBindAccountCallBack() != null) {
                                getBindAccountCallBack().bindSuccess(response.user.o);
                            }
                        } else {
                            // The server's message text is shown as is and the failure is
                            // submitted as an event; the form stays open for another try.
                            Toast.makeText(mContext, response.result.b, Toast.LENGTH_SHORT).show();
                            SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_GAME_BIND_FAIL);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network errors send the same failure event as a rejected bind, but show
                        // a generic network toast instead of a server message.
                        showNetWrokErrToast();
                        SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_GAME_BIND_FAIL);
                    }
                });

            }
        });

        iv_bind_ayx_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without binding still completes login for a dialog given a login result,
                // so the game receives the login even when the bind is skipped.
                if (null != loginResult) {
                    AQSDK.getInstance().onLoginResult(loginResult);
                }

                dismiss();
                if (getBindAccountCallBack() != null) {
                    getBindAccountCallBack().bindFail();
                }
                // Also dismisses the shared BdAccountDialog instance, so closing here clears that
                // dialog too.
                if (null != BdAccountDialog.INSTANCE) {
                    BdAccountDialog.INSTANCE.dismiss();
                }
            }
        });

        tv_bind_user_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resolved URL replaces the field, so a later tap passes the already resolved
                // value back through getReaLUrl.
                service_url = AQCommonUtils.getReaLUrl(mContext, service_url);
                AQClient.getInstance().showWV(mContext, service_url);

            }
        });
        tv_bind_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacy_url = AQCommonUtils.getReaLUrl(mContext, privacy_url);
                AQClient.getInstance().showWV(mContext, privacy_url);

            }
        });
    }

    /**
     * Countdown value in seconds, shared by every run of timeRunnable and reset to 60 when the
     * countdown ends.
     */
    private int time = 60;
    /**
     * The no-argument Handler uses the Looper of the thread that builds the dialog, and the
     * countdown's button updates run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Each run lowers time by one before checking it. The first run after a post shows 59, and
     * reposts every 1000 ms show 58, 57 and so on down to 1. The run that reaches 0 resets time to
     * 60, restores the original label and enables the button without reposting.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            time--;
            if (time == 0) {
                time = 60;
                int id = AQUniR.getStringId(mContext, "account_get_Verification_code");
                bt_bind_ayx_getcode.setText(mContext.getString(id));
                bt_bind_ayx_getcode.setEnabled(true);
            } else {
                int id = AQUniR.getStringId(mContext, "account_get_Verification_code_again");
                // The remaining seconds are prefixed to the localized text, giving for example 59
                // followed by the retry label.
                bt_bind_ayx_getcode.setText(time + mContext.getString(id));
                bt_bind_ayx_getcode.setEnabled(false);
                handler.postDelayed(timeRunnable, 1000);
            }
        }
    };

    /**
     * Dismisses 100 ms later on the main looper, so it works even when a network callback calls it
     * from another thread.
     */
    private void closed() {

        // A local Handler that shadows the field, so dismiss's removeCallbacks on the field
        // handler cannot cancel this delayed dismiss.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AQLogUtil.iT("RegisterDialog", "dismiss");
                dismiss();
            }
        }, 100);
    }
}
