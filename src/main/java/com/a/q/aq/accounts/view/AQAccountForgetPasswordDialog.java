/*
 * Runs the first step of password recovery: it shows a username, loads an image verification code
 * for it, and checks the typed code with the server before asking for the account's binding
 * details. show() fills the username and then requests the image, so the request reads the name
 * just displayed. A confirm tap leads to checkImageCode, then getBindInformation, and finally
 * opens AQAccountResetPasswordDialog. The back button, the close icon and the back key all dismiss
 * this dialog and return to the login dialog. The static INSTANCE is set when the dialog is built
 * and cleared in dismiss.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.nets.okhttp.callback.BitmapCallback;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 忘记密码弹出框
 */
public class AQAccountForgetPasswordDialog extends AccountBaseDialog {
    /**
     * Points at the most recently constructed dialog; dismiss resets it to null, so a non-null
     * value means one was built and not yet dismissed.
     */
    public static AQAccountForgetPasswordDialog INSTANCE = null;
    /**
     * Static, so it is set before show; when it is null or empty, show falls back to the username
     * saved through SPAccountUtils.
     */
    public static String username;
    private static final String TAG = AQAccountForgetPasswordDialog.class.getSimpleName();

    private ImageView ivShowCode;
    private Button btnBack;
    private Button btnConfirm;
    private EditText etAccountUsername;
    private EditText etAccountVerCode;
    private ImageView iv_forget_close;


    public AQAccountForgetPasswordDialog(Activity context) {
        super(context);
        INSTANCE = AQAccountForgetPasswordDialog.this;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_forget_password");
    }

    @Override
    protected void initView() {
        // Views are looked up by resource name through AQUniR instead of generated R ids, so these
        // names must match the layout named in getLayoutId.
        etAccountUsername = rootView.findViewById(AQUniR.getViewID(mContext, "etAccountUsername"));
        etAccountVerCode = rootView.findViewById(AQUniR.getViewID(mContext, "etAccountVerCode"));
        ivShowCode = rootView.findViewById(AQUniR.getViewID(mContext, "ivShowCode"));
        iv_forget_close = rootView.findViewById(AQUniR.getViewID(mContext, "iv_forget_close"));
        btnBack = rootView.findViewById(AQUniR.getViewID(mContext, "btnAccountBack"));
        btnConfirm = rootView.findViewById(AQUniR.getViewID(mContext, "btnAccountConfirm"));
        // Tapping the image fetches a new one, which also clears the typed code.
        ivShowCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerificationCode();
            }
        });
        // Reuses the login dialog held in its static INSTANCE when present; otherwise it builds a
        // new one. The close icon and the back key repeat this logic.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (AQAccountLoginDialogAccount.INSTANCE != null) {
                    AQAccountLoginDialogAccount.INSTANCE.show();
                } else {
                    AQAccountLoginDialogAccount accountLoginDialog = new AQAccountLoginDialogAccount(mContext);
                    accountLoginDialog.show();
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkImageCode();
            }
        });
        iv_forget_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (AQAccountLoginDialogAccount.INSTANCE != null) {
                    AQAccountLoginDialogAccount.INSTANCE.show();
                } else {
                    AQAccountLoginDialogAccount accountLoginDialog = new AQAccountLoginDialogAccount(mContext);
                    accountLoginDialog.show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // dismiss is called after super.onBackPressed so that INSTANCE is reset even if the base
        // class only cancels the dialog.
        super.onBackPressed();
        dismiss();
        if (AQAccountLoginDialogAccount.INSTANCE != null) {
            AQAccountLoginDialogAccount.INSTANCE.show();
        } else {
            AQAccountLoginDialogAccount accountLoginDialog = new AQAccountLoginDialogAccount(mContext);
            accountLoginDialog.show();
        }
    }

    /**
     * 显示忘记密码弹出框
     */
    @Override
    public void show() {
        super.show();
        /** 用户名为空时使用本地保存的用户名 */
        etAccountUsername.setText(TextUtils.isEmpty(username) ? SPAccountUtils.getUsername(mContext) : username);
        getVerificationCode();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Any later reference to INSTANCE sees null until a new dialog is constructed.
        INSTANCE = null;
    }

    /**
     * 获取验证码图片
     */
    private void getVerificationCode() {
        // Without a network the old image and the typed code are kept as they are.
        if (netWrokErrToast()) {
            return;
        }
        // Clears the typed code so that an entry made for the previous image is not submitted
        // against the new one.
        etAccountVerCode.setText("");
        NetApiClient.getVerificationCode(etAccountUsername.getText().toString().trim(), new BitmapCallback() {
            @Override
            public void onResponse(Bitmap response, int id) {
                AQLogUtil.iT(TAG, response.toString());
                Drawable drawable = new BitmapDrawable(response);
                ivShowCode.setBackgroundDrawable(drawable);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Failures are only logged, and the previous image stays on screen.
                AQLogUtil.iT(TAG, "onError:" + e.toString());
            }
        });
    }

    /**
     * 请求校验验证码并获取验证账号
     */
    private void checkImageCode() {
        // Unlike the username, the code is not trimmed, so surrounding spaces are sent as typed.
        final String imageCode = etAccountVerCode.getText().toString();
        // 验证码是否为空
        if (TextUtils.isEmpty(imageCode)) {
            int code = AQUniR.getStringId(mContext, "account_input_Verification_code");
            Toast.makeText(mContext, mContext.getString(code), Toast.LENGTH_SHORT).show();
            return;
        }
        // 网络是否可用
        if (netWrokErrToast()) {
            return;
        }
        NetApiClient.checkImageCode(etAccountUsername.getText().toString().trim(), imageCode, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                AQLogUtil.iT(TAG, "onResponse:" + response);
                int code = response.result.a;
                // Only when result.a equals 2000 does the flow continue, passing the same username
                // and code on to getBindInformation.
                if (code == 2000) {
                    getBindInformation(etAccountUsername.getText().toString().trim(), imageCode);
                } else {
                    // Any other value reloads the image, which also clears the entry, and shows
                    // result.b as a toast.
                    getVerificationCode();
                    NetApiClient.getErrorMsg(mContext, code);
                    String msg = response.result.b;
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                AQLogUtil.iT(TAG, "onError:" + e.toString());
                // A failed request also reloads the image, so the next attempt always uses a fresh
                // code.
                getVerificationCode();
            }
        });
    }

    /**
     * 验证账号操作
     * 1.请求获取用户绑定信息
     * 2.用户绑定了邮箱，弹出通过邮箱修改密码的弹出框
     * 3.用户未绑定邮箱但绑定了手机号，弹出通过手机修改密码的弹出框
     * 4.用户邮箱和手机号都没有绑定，提示用户
     */
    private void getBindInformation(final String username, final String imageCode) {
        // The same image code is sent again with this request, so a code that has already been
        // checked must still be accepted here.
        NetApiClient.getBindInformation(username, imageCode, new GsonCallback() {
            @Override
            public void onResponse(final ResponseResult response, int id) {
                int code = response.result.a;
                if (code == 2000) {
                    // user.e is checked first, and user.d is used only when user.e is empty; the
                    // chosen value goes to the reset dialog along with ModifyPasswordType 0 or 1.
                    if (!TextUtils.isEmpty(response.user.e)) {
                        // 通过邮箱修改密码
                        AQAccountResetPasswordDialog.ModifyPasswordType = 0;
                        // Dismissing before the reset dialog opens also clears INSTANCE, so the
                        // back handlers here cannot run twice.
                        dismiss();
                        AQAccountResetPasswordDialog modifyPasswordDialog = new AQAccountResetPasswordDialog(mContext, username, response.user.e);
                        modifyPasswordDialog.show();
                    } else if (!TextUtils.isEmpty(response.user.d)) {
                        // 通过手机号修改密码
                        AQAccountResetPasswordDialog.ModifyPasswordType = 1;
                        dismiss();
                        AQAccountResetPasswordDialog modifyPasswordDialog = new AQAccountResetPasswordDialog(mContext, username, response.user.d);
                        modifyPasswordDialog.show();
                    } else {
                        // When neither value is present, the dialog stays open and only a toast is
                        // shown.
                        int unbind = AQUniR.getStringId(mContext, "account_center_unbind_email_phone");
                        Toast.makeText(mContext, mContext.getString(unbind), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // For a non-2000 result, the message comes from NetApiClient.getErrorMsg,
                    // which is mapped from the code.
                    String errorMsg = NetApiClient.getErrorMsg(mContext, code);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are only logged; onAfter still hides the progress dialog.
                AQLogUtil.iT(TAG, "onError()：" + e.toString());
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The inherited progressDialog is shown before the request is sent and hidden in
                // onAfter once it ends.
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
