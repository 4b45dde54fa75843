/*
 * Asks the user to rate the app and, on confirm, opens the app's page in the Play Store app,
 * falling back to the web store page. onCreate inflates dialog_google_score, resizes the window to
 * two thirds of the display in landscape, makes the dialog non-cancelable and wires the two
 * buttons. Each button first closes the dialog and then reports an event through SubmitEventUtil:
 * 504 for confirm and 505 for cancel. The context given to the constructor must be an Activity,
 * because onCreate casts it to check the orientation.
 */
package com.a.q.aq.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.SDKCommonUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

public class AppStoreScoreDialog extends AlertDialog {
    private Context context;
    private String TAG = AppStoreScoreDialog.class.getSimpleName();

    public AppStoreScoreDialog(Context context) {
        super(context, AQUniR.getStyleId("Theme_Dialog_Custom"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = AQUniR.getLayoutId("dialog_google_score");
        if (layoutId == 0) {
            Log.e("test", "getLayoutId為空，请检查资源");
            return;
        }
        setContentView(layoutId);
        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        boolean isLandscape = SDKCommonUtil.isLandscape((Activity) context);
        AQLogUtil.iT(TAG, "landscape:" + isLandscape);
        // Only landscape is resized. On a 1920x1080 display the window becomes 1267x712, which is
        // 0.66 of each side truncated by the int cast; in portrait the size from the theme is
        // kept.
        if (isLandscape) {
            p.width = (int) (d.getWidth() * 0.66);
            p.height = (int) (d.getHeight() * 0.66);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        AQLogUtil.iT(TAG, "width " + p.width);
        AQLogUtil.iT(TAG, "height " + p.height);
        getWindow().setAttributes(p);
        View bt_gotoStore_ok = findViewById(AQUniR.getViewID("google_score_confirm"));
        View bt_gotoStore_cancel = findViewById(AQUniR.getViewID("google_score_cancel"));
        bt_gotoStore_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                SubmitEventUtil.submitOrSaveData(504);
                try {
                    // getPackageInfo throws if the Play Store package is not installed, which
                    // sends control to the catch block. A failure to start the market intent also
                    // lands there.
                    context.getPackageManager().getPackageInfo("com.android.vending", 0);
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.android.vending");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The fallback intent names no package, so any app that handles the web URL
                    // may open it.
                    Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            }
        });
        bt_gotoStore_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                SubmitEventUtil.submitOrSaveData(505);
            }
        });
    }
}
