/*
 * Shows a prompt offering to switch away from the current account or to bind it, plus a close
 * icon. Each action notifies an optional ILogoutTipsListenter and then dismisses. The switch path
 * marks a logout in preferences, resets the bind state to 0 and sends a UserResult with code 3 to
 * AQAccountCenter. With isForced true the switch button is hidden, leaving only bind and close.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.constants.AccountConstants;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

public class SwitchAccountTipsDialog extends AccountBaseDialog {
    public SwitchAccountTipsDialog(Activity context, boolean isForced) {
        super(context);
        // The constructor always overwrites the field's default of true with the caller's value.
        isForcedBind = isForced;
    }

    private Button bt_switch_tips_switch;
    private Button bt_switch_tips_bind;
    private ImageView ivAccountClose;
    private boolean isForcedBind = true;

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_switch_tips");
    }

    @Override
    protected void initView() {
        bt_switch_tips_switch = rootView.findViewById(AQUniR.getViewID(mContext, "bt_switch_tips_switch"));
        bt_switch_tips_bind = rootView.findViewById(AQUniR.getViewID(mContext, "bt_switch_tips_bind"));
        ivAccountClose = rootView.findViewById(AQUniR.getViewID(mContext, "ivAccountClose"));
        // Forced mode hides the switch button, so the user can only bind or close.
        bt_switch_tips_switch.setVisibility(isForcedBind ? View.GONE : View.VISIBLE);
        bt_switch_tips_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets isLogoutSucc to true; the registration success path resets it to false.
                SPStoreUtil.setBoolean(mContext, "isLogoutSucc", true);
                SPAccountUtils.setBindState(mContext, 0L);
                UserResult userResult = new UserResult();
                userResult.code = 3;
                AQAccountCenter.getInstance().senduserCallback(userResult);
                if (iListenter != null) {
                    iListenter.onLogout();
                }

                dismiss();
            }
        });

        bt_switch_tips_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind dialog is shown before this one is dismissed, and the TYPE_SHOW_BIND
                // event is recorded after the listener runs.
                BdAccountDialog bindAccountDialog = new BdAccountDialog(mContext);
                bindAccountDialog.show();
                if (iListenter != null) {
                    iListenter.onBind();
                }
                SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_SHOW_BIND);
                dismiss();
            }
        });
        ivAccountClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iListenter != null) {
                    iListenter.onClosed();
                }

                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back press dismisses without calling any listener method, unlike the close icon, which
        // calls onClosed.
        super.onBackPressed();
        dismiss();
    }

    public interface ILogoutTipsListenter {
        void onLogout();

        void onBind();

        void onClosed();
    }

    public ILogoutTipsListenter getiListenter() {
        return iListenter;
    }

    /**
     * The listener is read at tap time, so it may be set after show. With null, the buttons still
     * act and dismiss.
     */
    public void setiListenter(ILogoutTipsListenter iListenter) {
        this.iListenter = iListenter;
    }

    private ILogoutTipsListenter iListenter;
}
