package com.a.q.aq.accounts.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.view.AQProgressDialog;

/**
 * Base of the account dialogs. The layout is inflated and initView runs when the dialog is first
 * shown, so fields that a subclass sets after super() are already in place. Back does not cancel
 * the dialog: each subclass decides what back does.
 */
public abstract class AccountBaseDialog extends Dialog {
    protected Activity mContext;
    protected View rootView;
    protected AQProgressDialog progressDialog;

    public AccountBaseDialog(Activity context) {
        super(context, AQUniR.getStyleId("Theme_Dialog_Custom"));
        mContext = context;
        progressDialog = new AQProgressDialog(context, AQUniR.getStyleId("AQProgressDialog"));
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        setContentView(rootView);
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * Shows the no-network toast and returns true when the device has no network.
     */
    protected boolean netWrokErrToast() {
        if (AQDeviceUtil.isNetWorkAvailable(mContext)) {
            return false;
        }
        Toast.makeText(mContext, mContext.getString(AQUniR.getStringId(mContext, "account_network_anomaly")), Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Shown when a request fails.
     */
    protected void showNetWrokErrToast() {
        Toast.makeText(mContext, mContext.getString(AQUniR.getStringId(mContext, "strings_common_network_err")), Toast.LENGTH_SHORT).show();
    }
}
