/*
 * Shows a login-failure prompt with two buttons. Each button forwards to an optional ILoginFailed
 * callback and then closes the dialog. The callback is read at tap time, so setiLoginFailed may be
 * called before or after the dialog is shown. With no callback set, a tap only dismisses.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.utils.AQUniR;

public class LoginAccountFailTipsDialog extends AccountBaseDialog {
    public LoginAccountFailTipsDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_login_fail");
    }

    @Override
    protected void initView() {
        Button bt_login_fail = rootView.findViewById(AQUniR.getViewID(mContext, "bt_login_fail"));
        Button bt_login_fail_login = rootView.findViewById(AQUniR.getViewID(mContext, "bt_login_fail_login"));

        bt_login_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the dialog work with no listener attached; dismiss runs
                // either way.
                if (iLoginFailed != null) {
                    iLoginFailed.loginTryAgain();
                }
                dismiss();
            }
        });

        bt_login_fail_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iLoginFailed != null) {
                    iLoginFailed.backLogin();
                }
                dismiss();
            }
        });
    }

    /**
     * Implemented by the caller: loginTryAgain is invoked from bt_login_fail and backLogin from
     * bt_login_fail_login.
     */
    public interface ILoginFailed {
        void loginTryAgain();

        void backLogin();
    }

    public ILoginFailed getiLoginFailed() {
        return iLoginFailed;
    }

    public void setiLoginFailed(ILoginFailed iLoginFailed) {
        this.iLoginFailed = iLoginFailed;
    }

    ILoginFailed iLoginFailed;

}
