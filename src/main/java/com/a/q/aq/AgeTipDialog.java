/*
 * Shows a message passed in at construction in the age tip layout. Its only button closes the
 * dialog and reports the pending Google Play payment as failed with a fixed reason, so the
 * purchase cannot continue from here.
 */
package com.a.q.aq;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.a.q.aq.utils.AQUniR;

public class AgeTipDialog extends BaseAgeDialog {

    private Button btnClose;
    private TextView tvAgeTip;
    String ageTip="";

    public AgeTipDialog(Activity context,String tip) {
        super(context);
        ageTip=tip;
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "dialog_age_tips");
    }

    @Override
    protected void initView() {
        btnClose= (Button) rootView.findViewById(AQUniR.getViewID(mContext, "btnClose"));
        tvAgeTip= (TextView) rootView.findViewById(AQUniR.getViewID(mContext, "tvAgeTip"));
        // The tip text is applied here and not in the constructor, because the views exist only
        // once the base class has inflated the layout.
        tvAgeTip.setText(ageTip);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                GooglePlaySDK.getInstance().onGooglePayFail("今月の課金上限に達しました。");
            }
        });
    }
}
