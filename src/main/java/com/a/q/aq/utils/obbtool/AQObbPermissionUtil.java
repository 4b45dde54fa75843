/*
 * Gets write access to external storage before the obb download starts, on Android 6.0 and later
 * where this permission is granted at runtime. initPersion either starts the download at once,
 * requests the permission, or shows a dialog pointing to the app settings. The request's result
 * arrives in AQObbDownLoad's activity callback, which starts the download or calls
 * showPermissionDes. A flag stored through SPStoreUtil tells the first request from later ones.
 * Each download start here goes through downLoadObb, which runs AQObbDownLoad.startDownLoadObb on
 * the UI thread.
 */
package com.a.q.aq.utils.obbtool;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

/**
 * @Label 是对android6.0+的权限接口的处理
 * isFirstWRITE_EXTERNAL_STORAGE  key值
 * initPersion(Activity activity)        初始化权限申请
 * downLoadObb(final Activity activity)  调用obb
 */
public class AQObbPermissionUtil {

    private static final String TAG = AQObbPermissionUtil.class.getSimpleName();
    /**
     * The flag stored under this key defaults to true and is set false just before the first
     * permission request. After that, the rationale check decides whether to ask again.
     */
    //文件写入key
    public static String FirstWRITE_EXTERNAL_STORAGEKey = "isFirstWRITE_EXTERNAL_STORAGE";

    /**
     * @TODO 兼容android6.0 的存储权限申请
     */
    public static void initPersion(Activity context) {
        // Below Android 6.0 the permission is granted at install time, so the download starts
        // directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //判断当前android的版本，低于android6.0时不进行权限请求
            downLoadObb(context);
            return;
        }
        int permission_WRITE_EXTERNAL_STORAGE = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AQLogUtil.iT(TAG, "permission_WRITE_EXTERNAL_STORAGE=" + permission_WRITE_EXTERNAL_STORAGE);
        if (permission_WRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_DENIED) {
            AQLogUtil.iT(TAG, "WRITE_EXTERNAL_STORAGE 未同意");
            // The flag is needed because shouldShowRequestPermissionRationale also returns false
            // before the first request, which would otherwise send a new user straight to the
            // settings dialog.
            if (SPStoreUtil.getBoolean(context, FirstWRITE_EXTERNAL_STORAGEKey, true)) { //获取值
                AQLogUtil.iT(TAG, "第一次，直接申请WRITE_EXTERNAL_STORAGE");
                // The flag is cleared and the event reported before the request, so even a
                // dismissed request counts as the first one.
                markStoragePermissionRequested(context);
                context.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AQObbDownLoad.WRITE_EXTERNAL_STORAGE);
            } else {
                // Rationale is true after a plain refusal and false after "don't ask again"; only
                // in the true case can the system prompt still appear.
                boolean shouldShowRequestPermissionRationale = context.
                        shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (shouldShowRequestPermissionRationale) {
                    //被拒绝，而且没有点击不再提示的
                    AQLogUtil.iT(TAG, "被拒绝，而且没有点击不再提示的");
                    markStoragePermissionRequested(context);
                    context.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, AQObbDownLoad.WRITE_EXTERNAL_STORAGE);
                } else {
                    AQLogUtil.iT(TAG, "被拒绝，且点击不再提示的");
                    // Here a request would be refused without any prompt, so the user is sent to
                    // the settings instead.
                    showPermissionDes(context);
                }
            }
        } else {  //如果有权限的话，不需要调用获得权限的方法
            AQLogUtil.iT(TAG, "WRITE_EXTERNAL_STORAGE 已同意");
            downLoadObb(context);
        }
    }

    /**
     * @TODO 在获取到权限后，调用obb下载的方法
     */
    private static void downLoadObb(final Activity context) {
        // runOnUiThread runs at once on the UI thread and posts otherwise; startDownLoadObb may
        // show a dialog, which must happen on the UI thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AQObbDownLoad.getInstance().startDownLoadObb();
            }
        });
    }

    private static void markStoragePermissionRequested(final Activity context) {
        SPStoreUtil.setBoolean(context, FirstWRITE_EXTERNAL_STORAGEKey, false);
        // 上报权限申请事件
        SubmitEventUtil.submitOrSaveData(19);
    }

    /**
     * @TODO 当前被拒绝，且不显示权限请求时，提示用户如何更改权限设置
     */
    public static void showPermissionDes(final Activity mContext) {
        // Both callers may run off the main thread (the permission result callback and
        // initPersion's path), so the dialog is built in a runnable on it.
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AQLogUtil.iT(TAG, "弹出权限说明框");
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                final AlertDialog dialog = builder.create();
                // Back and outside touches cannot close it; only a granted permission (or Android
                // below 6.0) followed by a tap on exitGame closes it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                View view = View.inflate(mContext, AQUniR.getLayoutId(mContext, "dialog_obb_permission_des"), null);
                Button toSetting = (Button) view.findViewById(AQUniR.getViewID(mContext, "toSetting"));
                Button exitGame = (Button) view.findViewById(AQUniR.getViewID(mContext, "exitGame"));
                dialog.show();
                dialog.setContentView(view);
                toSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AQLogUtil.iT(TAG, "进入权限设置页");
                        Intent localIntent = new Intent();
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // SDK 9 and later open this package's app details page; older versions use
                        // the legacy settings activity with the package name as an extra.
                        if (Build.VERSION.SDK_INT >= 9) {
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= 8) {
                            localIntent.setAction(Intent.ACTION_VIEW);
                            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            localIntent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
                        }
                        // The dialog stays open while the user is in settings, so they can return
                        // and tap exitGame.
                        mContext.startActivity(localIntent);
                    }
                });
                exitGame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AQLogUtil.iT(TAG, "继续游戏");
                        // Below Android 6.0 there is no runtime permission to check, so the tap
                        // closes the dialog and starts the download.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            dialog.cancel();
                            downLoadObb(mContext);
                        } else {
                            // The permission is read again so a grant made in settings is seen; if
                            // it is still denied, only a toast shows and the dialog stays.
                            int permission_WRITE_EXTERNAL_STORAGE = mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (permission_WRITE_EXTERNAL_STORAGE == PackageManager.PERMISSION_GRANTED) {
                                dialog.cancel();
                                downLoadObb(mContext);
                            } else {
                                Toast.makeText(mContext, mContext.getString(AQUniR.getStringId("obb_tv_tip_content")), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        });
    }
}
