/*
 * Shows a permission prompt built from the sdk_permission_dialog layout, with a title, a body text
 * and confirm and cancel buttons, which back presses and outside taps cannot close. Callers may
 * set the title and content before or after the dialog is shown. The setters store the text and,
 * once onCreate has found the text views, also write it into them. Either button first closes the
 * dialog with cancel() and then calls the matching method of the registered OnAgreeClickListener,
 * passing this dialog. If the layout resource is not found, onCreate returns early, so no views
 * are bound and the buttons never get listeners.
 */
package com.a.q.aq.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;

public class AQPermissionDialog extends AlertDialog {
    private Context context;

    /**
     * Callback for the two buttons. Both methods run after the dialog has already been cancelled,
     * so an implementation does not need to close it.
     */
    public interface OnAgreeClickListener {
        /**
         * 同意
         */
        void onAgree(Dialog dialog);

        /**
         * 取消
         */
        void onCancel(Dialog dialog);
    }

    private OnAgreeClickListener onAgreeClickListener;
    private TextView tvPermissionTitle;
    private TextView tvPermissionContent;
    private String permissionTitle;
    private String permissionContent;

    public AQPermissionDialog(Context context) {
        super(context, AQUniR.getStyleId("Theme_Dialog_Custom"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = AQUniR.getLayoutId("sdk_permission_dialog");
        if (layoutId == 0) {
            Log.e("test", "Layout资源为空，请检查资源");
            return;
        }
        setContentView(layoutId);
        setCanceledOnTouchOutside(false);
        // With both flags off, back presses and outside taps do nothing, so the two buttons are
        // the only way the user can close the dialog.
        setCancelable(false);
        AQLogUtil.iT("AQPermissionDialog", "onCreate:");
        initView();
    }

    private void initView() {
        Button btnCkOk = findViewById(AQUniR.getViewID("bt_permission_confirm"));
        Button btnCkCancel = findViewById(AQUniR.getViewID("bt_permission_cancel"));
        tvPermissionTitle = findViewById(AQUniR.getViewID("tv_permission_title"));
        tvPermissionContent = findViewById(AQUniR.getViewID("tv_permission_content"));
        // Title and content set before the first show are applied here.
        if (permissionTitle != null)
            tvPermissionTitle.setText(permissionTitle);
        if (permissionContent != null)
            tvPermissionContent.setText(permissionContent);
        AQLogUtil.iT("AQPermissionDialog", "btnCkOk:" + btnCkOk);
        btnCkOk.setClickable(true);
        btnCkOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelled before the listener runs, so the listener sees it
                // already closed. With no listener set, the button only closes the dialog.
                AQPermissionDialog.this.cancel();
                AQLogUtil.iT("AQPermissionDialog", "agree onClick:" + v);
                if (onAgreeClickListener != null) {
                    onAgreeClickListener.onAgree(AQPermissionDialog.this);
                }
            }
        });
        btnCkCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AQPermissionDialog.this.cancel();
                AQLogUtil.iT("AQPermissionDialog", "cancel onClick:" + v);
                if (onAgreeClickListener != null) {
                    onAgreeClickListener.onCancel(AQPermissionDialog.this);
                }
            }
        });
    }

    public void setPermissionTitle(String title) {
        permissionTitle = title;
        // Before onCreate the view is still null, so only the stored value is kept and initView
        // applies it later.
        if (tvPermissionTitle != null)
            tvPermissionTitle.setText(title);
    }

    public void setPermissionContent(String content) {
        permissionContent = content;
        if (tvPermissionContent != null) {
            tvPermissionContent.setText(content);
        }
    }

    public void setOnAgreeClickListener(OnAgreeClickListener onAgreeClickListener) {
        this.onAgreeClickListener = onAgreeClickListener;
    }
}
