/*
 * Asks the player whether to bind the account before the login flow finishes. "No" and the close
 * icon forward the held login result, if any, to AQSDK.onLoginResult and dismiss. "OK" dismisses,
 * records a show-bind event and opens BdAccountDialog with the same login result, which then
 * delivers it.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.constants.AccountConstants;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.SubmitEventUtil;

/**
 * 提示绑定账号的弹窗
 */
public class BdAccountTipsDialog extends AccountBaseDialog{
  private Button bt_bindtips_no,bt_bindtips_ok;
  private ImageView iv_bindtips_close;
  private AQLoginResult loginResult;

  /**
   * With no login result, "no" and close only dismiss, and the binding dialog opened by "OK" also
   * has none to forward.
   */
  public BdAccountTipsDialog(Activity context) {
    super(context);
  }

  public BdAccountTipsDialog(Activity context, AQLoginResult loginResult) {
    super(context);
    this.loginResult = loginResult;
  }

  @Override
  protected int getLayoutId() {
    return AQUniR.getLayoutId(mContext, "aq_dialog_account_bind_account_tips");
  }
  @Override
  protected void initView() {
    bt_bindtips_no = rootView.findViewById(AQUniR.getViewID(mContext, "bt_bindtips_no"));
    bt_bindtips_ok = rootView.findViewById(AQUniR.getViewID(mContext, "bt_bindtips_ok"));

    iv_bindtips_close = rootView.findViewById(AQUniR.getViewID(mContext, "iv_bindtips_close"));

    bt_bindtips_no.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (loginResult != null) AQSDK.getInstance().onLoginResult(loginResult);
        dismiss();
      }
    });
    iv_bindtips_close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (loginResult != null) AQSDK.getInstance().onLoginResult(loginResult);
        dismiss();
      }
    });

    bt_bindtips_ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // No result is forwarded here; BdAccountDialog receives loginResult and forwards it on its
        // close, back or bind success.
        dismiss();
        SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_SHOW_BIND);
        BdAccountDialog bindAccountDialog=new BdAccountDialog(mContext,loginResult);
        bindAccountDialog.show();
      }
    });
  }
}
