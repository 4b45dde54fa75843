/*
 * Shows a permission explanation that back presses and outside taps cannot close, with two buttons
 * bound to the toSetting and exitGame views of the wf_dialog_permission_des layout. Button taps
 * are only passed on to the registered IDialogListener as leftClick and rightClick. The dialog
 * does not close itself, so the listener decides whether to dismiss it. The text setters change
 * the views only after onCreate has bound them, so they must be called after show, and a call made
 * earlier has no effect.
 */
package com.a.q.aq.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.a.q.aq.utils.AQUniR;

/**
 * Desc: 权限提示建议弹窗
 */
public class PermissionTipsDialog extends Dialog {
    private Activity mContext;
    private Button toSetting, exitGame;
    private TextView bt_permission_des;

    /**
     * leftClick is tied to the toSetting button and rightClick to exitGame; each receives the
     * tapped view.
     */
    public interface IDialogListener {
        void leftClick(View view);

        void rightClick(View view);
    }

    private IDialogListener mIDialogListener;

    public PermissionTipsDialog(Activity context) {
        super(context, AQUniR.getStyleId(context, "SDK_Theme_Dialog_Custom"));
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = AQUniR.getLayoutId(mContext, "wf_dialog_permission_des");
        if (layoutId == 0) {
            Log.e("test", "wf_dialog_permission_des资源为空，请检查资源");
            return;
        }
        // Back presses and outside taps are ignored, so the dialog stays open until listener code
        // closes it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(layoutId);
        toSetting = (Button) findViewById(AQUniR.getViewID(mContext, "toSetting"));
        exitGame = (Button) findViewById(AQUniR.getViewID(mContext, "exitGame"));
        bt_permission_des = (TextView) findViewById(AQUniR.getViewID(mContext, "bt_permission_des"));
        toSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIDialogListener != null) {
                    mIDialogListener.leftClick(v);
                }
            }
        });
        exitGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIDialogListener != null) {
                    mIDialogListener.rightClick(v);
                }
            }
        });
    }

    public void setDialogListener(IDialogListener iDialogListener) {
        this.mIDialogListener = iDialogListener;
    }

    /**
     * The text is not stored, so nothing is applied if the view has not been created yet.
     */
    public void setPermissionDes(String des) {
        if (bt_permission_des != null)
            bt_permission_des.setText(des);
    }

    public void setLText(String text) {
        if (toSetting != null)
            toSetting.setText(text);
    }

    public void setRText(String text) {
        if (exitGame != null)
            exitGame.setText(text);
    }
}
