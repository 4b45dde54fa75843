/*
 * Shows a terms dialog with optional links to a user agreement and a privacy policy, plus agree
 * and disagree buttons. The base dialog calls getLayoutId and initView. initView reads both link
 * addresses from string resources, wires the listeners, and keeps the addresses in fields that the
 * link handlers later use. Agreeing only takes effect once a listener has been set through
 * setOnAgreeClickListener. show and a successful agree each submit an event through
 * SubmitEventUtil.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.SubmitEventUtil;

/**
 * @describe The user agrees or disagrees dialog
 */
public class TermsDialog extends AccountBaseDialog {

    private static final String TAG = TermsDialog.class.getSimpleName();

    private LinearLayout ll_terms_user;
    private LinearLayout ll_terms_privacy;
    private Button bt_terms_disagree;
    private Button bt_terms_agree;
    private CheckBox cb_terms;

    /**
     * Filled in by initView from string resources; an empty value hides its link row.
     */
    private String service_url;
    private String privacy_url;
    /**
     * Stays null until setOnAgreeClickListener is called; while it is null, the agree button does
     * nothing.
     */
    private OnAgreeClickListener onAgreeClickListener;

    public TermsDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // The layout is looked up by resource name at runtime through AQUniR, not by a generated R
        // constant.
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_user_agreement");
    }

    @Override
    protected void initView() {
        //Get user agreement and privacy agreement url
        service_url = mContext.getResources().getString(AQUniR.getStringId(mContext, "service_url"));
        privacy_url = mContext.getResources().getString(AQUniR.getStringId(mContext, "privacy_url"));
        AQLogUtil.iT(TAG, "service_url:" + service_url);
        AQLogUtil.iT(TAG, "privacy_url:" + privacy_url);

        //init view
        ll_terms_user = rootView.findViewById(AQUniR.getViewID(mContext, "ll_terms_user"));
        ll_terms_privacy = rootView.findViewById(AQUniR.getViewID(mContext, "ll_terms_privacy"));
        bt_terms_disagree = rootView.findViewById(AQUniR.getViewID(mContext, "bt_terms_disagree"));
        bt_terms_agree = rootView.findViewById(AQUniR.getViewID(mContext, "bt_terms_agree"));
        cb_terms = rootView.findViewById(AQUniR.getViewID(mContext, "cb_terms"));

        //set visible
        ll_terms_user.setVisibility(TextUtils.isEmpty(service_url) ? View.GONE : View.VISIBLE);
        // Uses the same rule as the user agreement row above: an empty or null address removes the
        // row from the layout with GONE, not INVISIBLE.
        ll_terms_privacy.setVisibility(TextUtils.isEmpty(privacy_url) ? View.GONE : View.VISIBLE);

        //User agreement url
        ll_terms_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the getReaLUrl result back into the field, so each later tap passes the
                // value from the previous tap, not the raw resource string.
                service_url = AQCommonUtils.getReaLUrl(mContext, service_url);
                AQClient.getInstance().showWV(mContext, service_url);
            }
        });
        //Privacy Protocol url
        ll_terms_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacy_url = AQCommonUtils.getReaLUrl(mContext, privacy_url);
                AQClient.getInstance().showWV(mContext, privacy_url);
            }
        });
        /** Disagree agreement listener
         */
        bt_terms_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagreeing only clears the check box and shows a tip; the dialog stays open and
                // the listener is not called.
                cb_terms.setChecked(false);

                String tips = mContext.getString(
                        AQUniR.getStringId(mContext, "account_terms_click_disagree_tips"));
                Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
            }
        });
        /** Agree agreement listener
         * If you agree to the agreement, continue to execute the subsequent logic
         */
        bt_terms_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //set agree
                if (onAgreeClickListener != null) {
                    // The box is checked and the listener runs before cancel, so the callback
                    // receives this dialog while it is still showing.
                    cb_terms.setChecked(true);
                    onAgreeClickListener.onAgree(TermsDialog.this);
                    cancel();
                    // Sent only after the callback returns; if onAgree throws, the dialog is not
                    // cancelled and no event is sent.
                    SubmitEventUtil.submitOrSaveData(1121);
                }
            }
        });
    }

    /**
     * show dialog
     */
    @Override
    public void show() {
        // The event is submitted after super.show, on every call to show.
        super.show();
        //submit event Load agreement
        SubmitEventUtil.submitOrSaveData(1120);
    }

    /**
     * Set user response callback
     *
     * @param onAgreeClickListener
     */
    public void setOnAgreeClickListener(OnAgreeClickListener onAgreeClickListener) {
        // Must be set before the user taps agree, or the tap is ignored.
        this.onAgreeClickListener = onAgreeClickListener;
    }

    /**
     * Setting user agreement callback
     */
    public interface OnAgreeClickListener {
        /**
         * agree
         *
         * @param dialog This dialog
         */
        void onAgree(Dialog dialog);
    }
}
