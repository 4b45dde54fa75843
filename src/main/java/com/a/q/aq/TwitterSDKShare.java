/*
 * Sends the share image to the app named by TWITTER_PACKAGE_NAME, asking for storage write
 * permission first when needed. On API 23 and later, share takes one of three paths. If the target
 * app holds the permission, shareTwHasPermission sends a file Uri through a chooser. If only this
 * app holds it, shareTW finds the target's send activity and passes a media store content Uri.
 * Otherwise a dialog explains the request, and the result reaches the callback that the
 * constructor registered with AQSDK, which then calls shareTW; the params field carries the share
 * data to that later call.
 */
package com.a.q.aq;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.a.q.aq.adapter.AQShareAdapter;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.AQShareParams;
import com.a.q.aq.interfaces.IActivityCallback;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.plugins.AQShare;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.a.q.aq.view.AQPermissionDialog;

import java.io.File;
import java.util.List;

public class TwitterSDKShare extends AQShareAdapter {
    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    /**
     * Tags the permission request so the callback can tell its result from other requests.
     */
    private static final int WRITE_REQUEST_CODE = 0x00b2;
    private static final String TAG = TwitterSDKShare.class.getSimpleName();
    private Activity mContext;
    private AQShareParams params;

    public TwitterSDKShare(Activity context){
        this.mContext = context;
        initSDK(mContext, AQSDK.getInstance().getSDKParams());
    }

    /**
     * SDK初始化
     * @param sdkParams  sdk参数
     */
    public void initSDK(Activity context,AQSDKParams sdkParams) {
        mContext = context;
        // Registers callback with AQSDK so that activity permission results reach this object.
        AQSDK.getInstance().setActivityCallback(callback);
    }

    /**
     * 分享接口。
     * @param shareParams  AQShareParams 分享参数的对象实体。
     * @param shareCallback  分享回调，分享状态的返回接口。
     */
    @Override
    public void share(final AQShareParams shareParams, AQShare.ShareCallback shareCallback) {
        // Kept for the permission callback, which runs after share has returned.
        params = shareParams;
        // API 23 and later grant storage at run time; earlier versions go straight to the file Uri
        // path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            boolean permission = false;
            // Checks the target package's permission first; when it holds it, the file Uri path is
            // taken even if this app lacks the permission.
            if (mContext.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, TWITTER_PACKAGE_NAME) == PackageManager.PERMISSION_GRANTED) {
                permission = true;
            }
            if (!permission) {
                // This app's own permission decides between sharing at once and asking.
                int check = mContext.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (check == PackageManager.PERMISSION_GRANTED) {
                    shareTW(shareParams);
                } else {
                    final AQPermissionDialog permissionDialog = new AQPermissionDialog(mContext);
                    permissionDialog.show();
                    String permissionTitle = mContext.getString(AQUniR.getStringId(mContext,"sdk_share_write_title"));
                    permissionDialog.setPermissionTitle(permissionTitle);
                    String permissionContent = mContext.getString(AQUniR.getStringId(mContext,"sdk_share_write_permission"));
                    // Formatted only when the text holds the %1$s slot, which receives the app
                    // name; otherwise it is shown unchanged.
                    if(!TextUtils.isEmpty(permissionContent) && permissionContent.contains("%1$s")){
                        permissionContent = String.format(permissionContent,AQDeviceUtil.getAppName(mContext));
                    }
                    permissionDialog.setPermissionContent(permissionContent);
                    permissionDialog.setOnAgreeClickListener(new AQPermissionDialog.OnAgreeClickListener() {

                        @Override
                        public void onAgree(Dialog dialog) {
                            //请求外部存储权限用于适配android6.0的权限管理机制
                            if(SPStoreUtil.getInt(mContext,"ShareWrite",0) == 0){
                                SPStoreUtil.setInt(mContext,"ShareWrite",1);
                                mContext.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_REQUEST_CODE);
                            }else {
                                boolean ret = mContext.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                if(ret){
                                    mContext.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_REQUEST_CODE);
                                }else {
                                    //引导到系统权限页面
                                    AQDeviceUtil.getAppDetailSettingIntent(mContext);
                                }
                            }
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            // Declining reports event 5253 and a failed share.
                            permissionDialog.dismiss();
                            SubmitEventUtil.submitOrSaveData(5253);
                            AQShare.getInstance().onShareFail();
                        }
                    });
                }
            }else{
                shareTwHasPermission(shareParams);
            }
        } else {
            //6.0 以下，默认开启了存储权限
            shareTwHasPermission(shareParams);
        }
    }

    /**
     * 通过系统分享把图片发送到Twitter
     *
     * @param shareParams
     */
    private void shareTwHasPermission(AQShareParams shareParams) {
        // Success and its event are reported before the chooser starts, so they do not depend on
        // what the user does in it; setPackage limits the chooser to the target app.
        String type = "image/*";
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        // 将file转换为uri
        File media = new File(shareParams.getImgLocalFullPath());
        Uri uri = Uri.fromFile(media);
        AQLogUtil.iT(TAG,"shareTwHasPermission uri:"+uri);
        share.putExtra(Intent.EXTRA_STREAM, uri); // 对应extra名称为EXTRA_STREAM
        share.setPackage(TWITTER_PACKAGE_NAME);  // 根据包名调用相关应用
        //打开分享即回调成功
        AQShare.getInstance().onShareSuccess();
        SubmitEventUtil.submitOrSaveData(5252);
        mContext.startActivity(Intent.createChooser(share, shareParams.getTitle()));
    }

    Intent createTwitterIntent() {
        // Builds an explicit send intent for the first resolved activity whose package starts with
        // TWITTER_PACKAGE_NAME, and returns null when none resolves. The stream is a media store
        // content Uri from getImageContentUri built from params, so share must have set params
        // first.
        Intent intent = new Intent(Intent.ACTION_SEND);
        // 将file转换为uri
        File media = new File(params.getImgLocalFullPath());
        intent.putExtra(Intent.EXTRA_STREAM,
                getImageContentUri(mContext, media));
        intent.setType("image/*");
        final PackageManager pm = mContext.getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (final ResolveInfo info : matches) {
            if (info.activityInfo.packageName.startsWith(TWITTER_PACKAGE_NAME)) {
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                return intent;
            }
        }
        return null;
    }

    private void shareTW(AQShareParams shareParams) {
        String filePath = shareParams.getImgLocalFullPath();
        File media = new File(filePath);
        // This file Uri is only logged; the intent carries the content Uri built in
        // createTwitterIntent.
        Uri uri = Uri.fromFile(media);
        AQLogUtil.iT(TAG,"shareTW uri:"+uri);
        Intent intent = createTwitterIntent();
        // No Twitter activity takes the picture (the app is gone): the share ends as a failure.
        if (intent == null) {
            SubmitEventUtil.submitOrSaveData(5253);
            AQShare.getInstance().onShareFail();
            return;
        }
        // Started before success is reported; here an absent target ends in failure rather than a
        // launch.
        mContext.startActivity(intent);
        SubmitEventUtil.submitOrSaveData(5252);
        //打开分享即回调成功
        AQShare.getInstance().onShareSuccess();

    }

    /**
     * Acts only on WRITE_REQUEST_CODE, and the first result is the single permission asked for.
     * Granting calls shareTW with the stored params, and denying reports failure and event 5253;
     * an empty result array reports nothing.
     */
    IActivityCallback callback = new ActivityCallbackAdapter() {

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                if (requestCode == WRITE_REQUEST_CODE) {
                    AQLogUtil.iT(TAG,"PermissionUtil.readPhoneState ；"+" grantResults.length="+grantResults.length);
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            AQLogUtil.iT(TAG,"设备信息 已经获取对应权限");
                            shareTW(params);
                        } else {
                            AQLogUtil.iT(TAG,"设备信息 未获取到授权，弹出权限说明框");
                            AQShare.getInstance().onShareFail();
                            SubmitEventUtil.submitOrSaveData(5253);
                        }
                    }
                }

        }
    };

    /**
     * @return can be null
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed on both branches before returning.
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }
}
