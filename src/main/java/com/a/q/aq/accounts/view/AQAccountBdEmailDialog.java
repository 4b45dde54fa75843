/*
 * Lets the logged-in user bind an email address: the send button asks the server for a
 * verification code, and the confirm button submits the address and that code with the locally
 * stored username and token. After a code is sent, timeRunnable reposts itself every second. It
 * counts time down from 60 and keeps the send button disabled, showing the seconds left, until it
 * re-enables the button at zero. The email field is shared: both buttons overwrite it from the
 * input, and sendEmail and bindEmail use whatever the last click stored. A successful bind saves
 * the address locally, sends a broadcast with AQConstants.RECEIVER_BIND_EMAIL and closes the
 * dialog.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.AQConstants;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.SubmitEventUtil;

import okhttp3.Call;
import okhttp3.Request;

public class AQAccountBdEmailDialog extends AccountBaseDialog {

    protected static final String TAG = AQAccountBdEmailDialog.class.getSimpleName();
    private ImageView layoutBack;
    private EditText tvAccountUsername;
    private EditText etAccountEmail;
    private EditText etAccountEmailCode;
    private TextView btnAccountSendEmail;
    private Button btnAccountConfirm;
    private String email;
    /**
     * Seconds left in the resend countdown; it is put back to 60 when it reaches zero, so the next
     * countdown starts fresh.
     */
    private int time = 60;
    private Handler handler = new Handler();
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // The decrement comes before the label is set, so the first tick shows 59, then 58,
            // and so on; on the 60th tick time is 0, the plain label returns and the button is
            // enabled again.
            time--;
            if (time == 0) {
                time = 60;
                int getCode = AQUniR.getStringId(mContext, "account_get_Verification_code");
                btnAccountSendEmail.setText(mContext.getString(getCode));
                btnAccountSendEmail.setEnabled(true);
            } else {
                int getCodeAgain = AQUniR.getStringId(mContext, "account_get_Verification_code_again");
                btnAccountSendEmail.setText(time + mContext.getString(getCodeAgain));
                btnAccountSendEmail.setEnabled(false);
                // The runnable only reposts in the nonzero branch, so the loop ends by itself at
                // zero.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public AQAccountBdEmailDialog(Activity context) {
        super(context);
    }

    @Override
    public void dismiss() {
        // Removing the pending tick keeps the countdown from updating the button after the dialog
        // has closed.
        handler.removeCallbacks(timeRunnable);
        super.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_bind_email");
    }

    @Override
    protected void initView() {
        layoutBack = findViewById(AQUniR.getViewID(mContext, "iv_bindemail_close"));
        tvAccountUsername = findViewById(AQUniR.getViewID(mContext, "tvAccountUsername"));
        etAccountEmail = findViewById(AQUniR.getViewID(mContext, "etAccountEmail"));
        etAccountEmailCode = findViewById(AQUniR.getViewID(mContext, "etAccountEmailCode"));
        btnAccountSendEmail = findViewById(AQUniR.getViewID(mContext, "btnAccountSendEmail"));
        btnAccountConfirm = findViewById(AQUniR.getViewID(mContext, "btnAccountConfirm"));

        tvAccountUsername.setText(SPAccountUtils.getUsername(mContext));
        layoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnAccountSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送邮箱验证码
                email = etAccountEmail.getText().toString();
                if (!AQCommonUtils.checkEmail(email)) {
                    int emailForamtIncorrect = AQUniR.getStringId(mContext, "account_center_emial_format_incorrect");
                    Toast.makeText(mContext, mContext.getString(emailForamtIncorrect), Toast.LENGTH_SHORT).show();
                    return;
                }
                // When netWrokErrToast returns true, the click ends before any request is made.
                if (netWrokErrToast())
                    return;
                // Disabled before the request so repeated taps can't send several codes; sendEmail
                // enables it again on failure, and the countdown does so when it reaches zero.
                btnAccountSendEmail.setEnabled(false);
                sendEmail();
            }
        });

        btnAccountConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确认
                email = etAccountEmail.getText().toString();
                String emailCode = etAccountEmailCode.getText().toString();
                // The empty check runs before the format check, so a blank form gets the
                // empty-info message rather than the format message.
                if (TextUtils.isEmpty(email) || TextUtils.isEmpty(emailCode)) {
                    int empty = AQUniR.getStringId(mContext, "account_info_empty");
                    Toast.makeText(mContext, mContext.getString(empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AQCommonUtils.checkEmail(email)) {
                    int emailForamtIncorrect = AQUniR.getStringId(mContext, "account_center_emial_format_incorrect");
                    Toast.makeText(mContext, mContext.getString(emailForamtIncorrect), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (netWrokErrToast())
                    return;
                bindEmail(emailCode);
            }
        });
    }

    private void sendEmail() {
        NetApiClient.sendEmail(email, new GsonCallback() {
            @Override
            public void onResponse(final ResponseResult response, int id) {
                int code = response.result.a;
                // Only 2000 takes the success path; any other value shows the text from
                // NetApiClient.getErrorMsg and re-enables the button so the user can retry.
                if (code == 2000) {
                    String sendcode = mContext.getString(AQUniR.getStringId(mContext, "account_send_email_code_success"));
                    Toast.makeText(mContext, sendcode, Toast.LENGTH_SHORT).show();
                    // Starts the countdown only after the server accepted the request, so a failed
                    // send never locks the button for 60 seconds.
                    handler.post(timeRunnable);
                } else {
                    String errorMsg = NetApiClient.getErrorMsg(mContext, code);
                    btnAccountSendEmail.setEnabled(true);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed network call also re-enables the button; otherwise it would stay
                // disabled until the dialog is reopened.
                btnAccountSendEmail.setEnabled(true);
                showNetWrokErrToast();
            }
        });
    }

    private void bindEmail(String emailCode) {
        // The username is read from preferences under a key equal to the login uid, not from the
        // username field shown in the dialog.
        String username = SPAccountUtils.getString(mContext, SPAccountUtils.getLoginUid(mContext), "");
        String token = SPAccountUtils.getToken(mContext);
        NetApiClient.bindEmail(username, token, email, emailCode, new GsonCallback() {
            @Override
            public void onResponse(final ResponseResult response, int id) {
                int code = response.result.a;
                // On success the email is saved before the broadcast goes out, and dismiss comes
                // last, which also stops any running countdown.
                if (code == 2000) {//邮箱绑定成功
                    SubmitEventUtil.submitOrSaveData(2014);
                    SPAccountUtils.setEmail(mContext, email);
                    int bindSuccess = AQUniR.getStringId(mContext, "account_center_bind_emial_success");
                    Toast.makeText(mContext, mContext.getString(bindSuccess), Toast.LENGTH_SHORT).show();
                    Intent intnet = new Intent(AQConstants.RECEIVER_BIND_EMAIL);
                    mContext.sendBroadcast(intnet);
                    dismiss();
                } else {
                    String errorMsg = NetApiClient.getErrorMsg(mContext, code);
                    errorMsg = response.result.b;
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                AQLogUtil.iT(TAG, "onError" + e.toString());
                showNetWrokErrToast();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // Unlike the code request, the bind request shows progressDialog, and onAfter
                // hides it again.
                progressDialog.show();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                progressDialog.dismiss();
            }
        });
    }
}
