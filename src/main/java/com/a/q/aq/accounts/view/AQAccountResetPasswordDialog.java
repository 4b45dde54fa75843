/*
 * Shows a dialog for resetting an account password with a verification code sent either by phone
 * or by email, chosen by a static mode flag. The user first taps the send button, which disables
 * it, starts the matching send request and, on a 2000 result, runs a one-second countdown before
 * the button is enabled again. Confirm checks the code and both password fields in a fixed order,
 * then sends the MD5 of the new password together with the username, the email value and the code.
 * On a 2000 result the plain password is saved locally and the login dialog is shown again, as it
 * is after the back and close buttons. Two private helpers read and write a semicolon-separated
 * list of user and password pairs kept in shared preferences.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.graphics.Typeface;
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
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.MD5;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class AQAccountResetPasswordDialog extends AccountBaseDialog {
    protected static final String TAG = AQAccountResetPasswordDialog.class.getSimpleName();
    public static final int ModifyPasswordType_PHONE = 0x0;//通过手机修改密码
    public static final int ModifyPasswordType_EMAIL = ModifyPasswordType_PHONE + 1;//通过邮箱修改密码
    /**
     * Static, so one value is shared by every instance of this dialog; it is read each time the
     * send or confirm button is clicked, and a value other than 0 or 1 makes both clicks do
     * nothing beyond their earlier checks.
     */
    public static int ModifyPasswordType = ModifyPasswordType_PHONE;
    private EditText tvGAMEAccountEmail;//电话帐号框
    private TextView btnAccountSendEmail;//发送邮件按钮
    private EditText etAccountEmailCode;//邮箱验证码
    private EditText etAccountPassword;//密码框
    private EditText etAccountPasswordagain;//密码框
    private ImageView iv_reset_close;//关闭按钮
    private Button btnBack;//返回按钮
    private Button btnConfirm;//确定按钮
    private String username;
    private String email;//邮箱号码
    /**
     * Seconds left before another code can be requested; timeRunnable counts it down and puts it
     * back to 60 when it reaches 0.
     */
    private int time = 60;//重发邮件的时间
    /**
     * Created with no argument, so it posts to the looper of the thread that builds the dialog,
     * and timeRunnable runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Each run takes one second off the counter: the first run, posted at once, shows 59, and it
     * reposts itself until the 60th run, about 59 seconds later, when the counter hits 0.
     */
    private Runnable timeRunnable = new Runnable() {//重新发送倒计时
        @Override
        public void run() {
            time--;
            // At zero the counter is reset before the button is enabled, so the next send starts
            // again from 60.
            if (time == 0) {
                time = 60;
                int getCode = AQUniR.getStringId(mContext, "account_get_Verification_code");
                btnAccountSendEmail.setText(mContext.getString(getCode));
                btnAccountSendEmail.setEnabled(true);
            } else {
                int getCodeAgain = AQUniR.getStringId(mContext, "account_get_Verification_code_again");
                // The remaining seconds are put in front of the localized text, for example "59"
                // followed by the string for account_get_Verification_code_again.
                btnAccountSendEmail.setText(time + mContext.getString(getCodeAgain));
                btnAccountSendEmail.setEnabled(false);
                // Reposting only in this branch ends the chain once the counter reaches 0.
                handler.postDelayed(timeRunnable, 1000);
            }
        }
    };
    /**
     * Parallel lists filled together by getUserList, so index i in users matches index i in
     * passwords; saveUser relies on both having the same length.
     */
    private List<String> users = new ArrayList<>();
    private List<String> passwords = new ArrayList<>();


    /**
     * username is sent with the password change and saved on success; email is shown in the
     * account field and is the target passed to both the phone and the email send requests.
     */
    public AQAccountResetPasswordDialog(Activity context, String username, String email) {
        super(context);
        this.username = username;
        this.email = email;
    }


    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_reset_password");
    }

    @Override
    protected void initView() {

        tvGAMEAccountEmail = rootView.findViewById(AQUniR.getViewID(mContext, "etAccountEmail"));
        btnAccountSendEmail = rootView.findViewById(AQUniR.getViewID(mContext, "btnAccountSendEmail"));
        etAccountEmailCode = rootView.findViewById(AQUniR.getViewID(mContext, "etAccountEmailCode"));
        etAccountPassword = rootView.findViewById(AQUniR.getViewID(mContext, "etAccountPassword"));
        iv_reset_close = rootView.findViewById(AQUniR.getViewID(mContext, "iv_reset_close"));
        etAccountPasswordagain = rootView.findViewById(AQUniR.getViewID(mContext, "etAccountPasswordagain"));
        btnBack = rootView.findViewById(AQUniR.getViewID(mContext, "btnAccountBack"));
        btnConfirm = rootView.findViewById(AQUniR.getViewID(mContext, "btnAccountConfirm"));

        etAccountPassword.setTypeface(Typeface.SANS_SERIF);
        etAccountPasswordagain.setTypeface(Typeface.SANS_SERIF);


        // The button stays disabled from the click until a failure or an error enables it, or, on
        // success, until the countdown ends.
        btnAccountSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //如果没有网络
                if (netWrokErrToast()) {
                    return;
                }

                // Disabling before the request keeps repeated taps from sending several requests
                // while one is pending.
                btnAccountSendEmail.setEnabled(false);
                if (ModifyPasswordType == ModifyPasswordType_PHONE) {
                    sendPhone();
                } else if (ModifyPasswordType == ModifyPasswordType_EMAIL) {
                    sendEmail();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAQAccountLoginDialog();
            }
        });

        iv_reset_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAQAccountLoginDialog();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });
        // The account field is filled from the constructor value; the send and change requests use
        // the email field, not the text currently in this box.
        tvGAMEAccountEmail.setText(email);

    }

    /**
     * Shared by back, close and a successful change: this dialog is dismissed first, then the
     * existing login dialog in INSTANCE is shown, or a new one is built when INSTANCE is null.
     */
    private void backAQAccountLoginDialog() {
        dismiss();
        if (AQAccountLoginDialogAccount.INSTANCE != null) {
            AQAccountLoginDialogAccount.INSTANCE.show();
        } else {
            AQAccountLoginDialogAccount AccountLoginDialog = new AQAccountLoginDialogAccount(mContext);
            AccountLoginDialog.show();
        }
    }

    /**
     * 发送邮件
     */
    private void sendEmail() {

        // Only a 2000 result shows the success toast and starts the countdown; any other result
        // passes the code to getErrorMsg, enables the button and toasts the text from result.b.
        NetApiClient.sendEmail(email, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.a;
                if (code == 2000) {
                    //后台已经成功发送邮件
                    String sendcode = mContext.getString(AQUniR.getStringId(mContext, "account_send_email_code_success"));

                    Toast.makeText(mContext, sendcode, Toast.LENGTH_SHORT).show();

                    // Posting at once rather than delayed makes the button show 59 right after the
                    // request returns.
                    handler.post(timeRunnable);
                } else {
                    NetApiClient.getErrorMsg(mContext, code);
                    btnAccountSendEmail.setEnabled(true);
                    String msg = response.result.b;
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request only enables the button again, with no toast, so the user can
                // retry.
                btnAccountSendEmail.setEnabled(true);
            }
        });

    }


    private void sendPhone() {
        // Works like sendEmail, but a 2000 result starts the countdown without a toast.
        NetApiClient.sendPhone(email, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.a;
                if (code == 2000) {
                    //后台已经成功发送验证码
                    handler.post(timeRunnable);

                } else {
                    btnAccountSendEmail.setEnabled(true);
                    NetApiClient.getErrorMsg(mContext, code);
                    String msg = response.result.b;
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                btnAccountSendEmail.setEnabled(true);
            }
        });

    }

    /**
     * Checks run in a fixed order and the first failure toasts its message and stops: code empty,
     * new password empty, length, format of the new password, second entry empty, format of the
     * second entry, mismatch, then network.
     */
    private void modifyPassword() {


        String emailCode = etAccountEmailCode.getText().toString();//验证码
        String password = etAccountPassword.getText().toString();//新密码
        String passwordagain = etAccountPasswordagain.getText().toString();//新密码

        //验证验证码是否输入
        if (TextUtils.isEmpty(emailCode)) {

            /*验证码不能为空*/
            int message = AQUniR.getStringId(mContext, "account_forget_password_ver_code_hint");
            Toast.makeText(mContext, mContext.getString(message), Toast.LENGTH_SHORT).show();
            return;
        }
        //验证密码是否输入
        if (TextUtils.isEmpty(password)) {
            /*新密码不能为空*/
            int message = AQUniR.getStringId(mContext, "account_modify_password_hint");
            Toast.makeText(mContext, mContext.getString(message), Toast.LENGTH_SHORT).show();
            return;
        }
        //验证密码长度是否符合规定
        if (password.length() < 6 || (!TextUtils.isEmpty(passwordagain) && passwordagain.length() < 6)) {
            int incorrect = AQUniR.getStringId(mContext, "account_modify_password_format_incorrect");
            Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AQCommonUtils.checkPassword(password)) {
            int incorrect = AQUniR.getStringId(mContext, "account_modify_password_format_incorrect");
            Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
            return;
        }

        //验证密码是否输入
        if (TextUtils.isEmpty(passwordagain)) {
            /*再次输入的密码不能为空*/
            int message = AQUniR.getStringId(mContext, "account_modify_password_again_hint");
            Toast.makeText(mContext, mContext.getString(message), Toast.LENGTH_SHORT).show();
            return;
        }
        //验证密码格式
        if (!AQCommonUtils.checkPassword(passwordagain)) {
            int incorrect = AQUniR.getStringId(mContext, "account_modify_password_format_incorrect");
            Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
            return;
        }
        //验证密码是否相等
        if (!password.equals(passwordagain)) {
            int message = AQUniR.getStringId(mContext, "account_same_new_passwords");
            Toast.makeText(mContext, mContext.getString(message), Toast.LENGTH_SHORT).show();
            return;
        }

        //验证网络状态
        if (netWrokErrToast()) {
            return;
        }


        //修改密码
        if (ModifyPasswordType == ModifyPasswordType_PHONE) {
            modifyPasswordByPhone(emailCode, password);
        } else if (ModifyPasswordType == ModifyPasswordType_EMAIL) {
            modifyPasswordByEmail(emailCode, password);
        }

    }

    private void modifyPasswordByEmail(String emailCode, final String password) {
        // Only the MD5 of the new password is sent, while the final password parameter keeps the
        // plain text for the local saves on success.
        NetApiClient.modifyPasswordByEmail(username, email, emailCode, MD5.md5(password),
                new GsonCallback() {

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);

                        // The progress dialog is shown in onBefore and dismissed in onAfter,
                        // around the request.
                        progressDialog.show();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);

                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(ResponseResult response, int id) {

                        int code = response.result.a;
                        if (code == 2000) {
                            //成功修改密码
                            int success = AQUniR.getStringId(mContext, "account_center_modify_password_title_success");
                            Toast.makeText(mContext, mContext.getString(success), Toast.LENGTH_SHORT).show();
                            // The plain password, not its hash, is what is written to these local
                            // stores before returning to the login dialog.
                            SPAccountUtils.setUsername(mContext, username);
                            SPAccountUtils.setPassword(mContext, password);
                            AQAccountUtils.saveUsers(mContext, username, password);

                            backAQAccountLoginDialog();

                        } else {
                            NetApiClient.getErrorMsg(mContext, code);
                            String msg = response.result.b;
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AQLogUtil.iT(TAG, "onError:" + e.toString());

                    }
                });
    }

    private void modifyPasswordByPhone(String emailCode, final String password) {
        // Same flow as modifyPasswordByEmail, sent through the phone endpoint with the same
        // arguments.
        NetApiClient.modifyPasswordByPhone(username, email, emailCode, MD5.md5(password),
                new GsonCallback() {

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
                    public void onResponse(ResponseResult response, int id) {

                        int code = response.result.a;
                        if (code == 2000) {
                            //成功修改密码
                            int success = AQUniR.getStringId(mContext, "account_center_modify_password_title_success");
                            Toast.makeText(mContext, mContext.getString(success), Toast.LENGTH_SHORT).show();

                            SPAccountUtils.setUsername(mContext, username);
                            SPAccountUtils.setPassword(mContext, password);
                            AQAccountUtils.saveUsers(mContext, username, password);
                            backAQAccountLoginDialog();

                        } else {
                            NetApiClient.getErrorMsg(mContext, code);
                            String msg = response.result.b;
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AQLogUtil.iT(TAG, e.toString());

                    }


                });
    }

    /**
     * Parses the stored string, for example "alice:pw1;bob:pw2;", into users [alice, bob] and
     * passwords [pw1, pw2]; an empty string splits to one empty entry with no colon and adds
     * nothing.
     */
    private void getUserList() {
        String spTmp = SPAccountUtils.getString(mContext, "ckaccount_user_list", "");

        String[] usernameAndPasswords = spTmp.split(";");//取出所有的用户密码
        int length = usernameAndPasswords.length;
        AQLogUtil.iT(TAG, "length：" + length);
        for (int i = 0; i < length; i++) {
            if (usernameAndPasswords[i].contains(":")) {
                // Splitting at the last colon keeps any colon in the username, so "a:b:pw" gives
                // user "a:b" and password "pw".
                int lastIndex = usernameAndPasswords[i].lastIndexOf(":");
                String uName = usernameAndPasswords[i].substring(0, lastIndex);
                String pWord = usernameAndPasswords[i].substring(lastIndex + 1, usernameAndPasswords[i].length());
                boolean isSome = false;
                // If a username appears more than once, only its first entry is kept, together
                // with the password stored with it.
                for (int j = 0; j < users.size(); j++) {
                    if (uName.equals(users.get(j))) {
                        isSome = true;
                        break;
                    }
                }
                if (!isSome) {
                    users.add(uName);
                    passwords.add(pWord);
                }
            }
        }
    }

    /**
     * Writes the given pair first and then every loaded pair in list order, each as name:password
     * followed by a semicolon.
     */
    private void saveUser(String username, String password) {
        StringBuilder sb = new StringBuilder();
        if (!users.isEmpty()) {
            for (int i = 0; i < users.size(); i++) {
                sb.append(users.get(i) + ":" + passwords.get(i) + ";");
            }
            // The new pair is put in front without removing an older entry for the same name, so a
            // later getUserList keeps the new password because it comes first.
            String spString = username + ":" + password + ";";
            SPAccountUtils.setString(mContext, "ckaccount_user_list", spString + sb.toString());
        } else {
            String spString = username + ":" + password + ";";
            SPAccountUtils.setString(mContext, "ckaccount_user_list", spString);
        }
    }

}
