/*
 * Shares an image to one of four apps, picked either by the caller's share type or by the user in
 * a full-screen popup. share stores the params and callback in static fields that every later step
 * reads. With no type it opens the popup, which records which target apps are installed and copies
 * the image into the external cache; onClick then maps the tapped icon to a type string.
 * sharePlatform sends TYPE_LINE and TYPE_INS straight to a system intent, and hands SHARE_FB and
 * TYPE_TWITTER to plugin objects that are built once and kept in shareMap. Outcomes are reported
 * through the AQShare singleton and through numbered events sent with SubmitEventUtil.
 */
package com.a.q.aq;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.a.q.aq.adapter.AQShareAdapter;
import com.a.q.aq.domain.AQShareParams;
import com.a.q.aq.factory.SDKPluginFactory;
import com.a.q.aq.interfaces.IShare;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.plugins.AQShare;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.CloseUtils;
import com.a.q.aq.utils.files.FileUtils;
import com.a.q.aq.utils.net.SubmitEventUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 根据shareType动态跳转分享代码
 */
public class ShareAllSDK extends AQShareAdapter implements View.OnClickListener {

    protected static final String TAG = ShareAllSDK.class.getSimpleName();
    private static final String LINE_PACKAGE_NAME = "jp.naver.line.android";
    private static final String INS_PACKAGE_NAME = "com.instagram.android";
    private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    /**
     * Static, so each new ShareAllSDK replaces the activity that every instance uses, and plugins
     * are built with whichever activity is stored here at that moment.
     */
    private static Activity mContext;

    /**
     * Static like mContext: a later share call overwrites the params and callback that a pending
     * popup or plugin path will read.
     */
    private static AQShareParams shareParams;
    private static AQShare.ShareCallback mShareCallback;
    /**
     * Plugins keyed by share type and shared by all instances. sharePlatform fills it lazily, so
     * each type's plugin is constructed once while this class is loaded.
     */
    private static HashMap<String, IShare> shareMap = new HashMap<>();

    private PopupWindow popupWindow;
    /**
     * Type string chosen in the popup. Null means nothing has been chosen yet, and the dismiss
     * listener reads that as a cancel.
     */
    String sharePlatform = null;//平台
    /**
     * Install flags, computed each time the popup opens and read by onClick, so an app installed
     * while the popup is open still counts as missing.
     */
    private boolean fbInstall;
    private boolean lineInstall;
    private boolean insInstall;
    private boolean twInstall;

    public ShareAllSDK(Activity context) {
        this.mContext = context;
        AQLogUtil.iT(TAG, "ShareAllSDK init");
        // Replaces the VM policy on each construction, before any file Uri is handed to another
        // app.
        initPhotoError();
    }


    @Override
    public void share(AQShareParams params, AQShare.ShareCallback shareCallback) {
        // The callback is stored but is only passed on to plugins; the paths in this class report
        // through AQShare.getInstance().
        mShareCallback = shareCallback;
        this.shareParams = params;

        AQLogUtil.iT(TAG, "share called  ImgLocalFullPath= " + shareParams.getImgLocalFullPath() + "  imageByte=" + shareParams.getImageByte());
        // A null type means the user must choose. Only the popup path copies the image into the
        // cache, so a caller-chosen type shares getImgLocalFullPath as given.
        if (params.getShareType() == null) {
            showPopupWindow();
        } else {
            sharePlatform(params.getShareType());
        }

    }

    /**
     * Routes a type string to its sharer. TYPE_LINE and TYPE_INS end here with an intent, a cached
     * plugin is reused, SHARE_FB and TYPE_TWITTER build and cache a new plugin, and any other type
     * shows an error toast and reports failure. For example, a first TYPE_TWITTER call builds
     * TwitterSDKShare, stores it and shares; a second call finds it in shareMap and calls share
     * with the new params.
     */
    private void sharePlatform(String shareType) {
        AQLogUtil.iT(TAG, "share called  shareType = " + shareType);
        //line和ins的分享和其它的不太一样，直接在里面用 share intent 分享
        if ("TYPE_LINE".equals(shareType)) {
            //分享到line
            shareLine(mContext, shareParams.getImgLocalFullPath());
            return;
        } else if ("TYPE_INS".equals(shareType)) {
            //分享到ins
            shareIns(mContext, shareParams.getImgLocalFullPath());
            return;
        }
        if (shareMap.get(shareType) != null) {
            //直接从集合中获取分享对象
            shareMap.get(shareType).share(this.shareParams, mShareCallback);
        } else {
            //创建分享对象并且添加到集合中
            IShare sharePlugin = null;
            switch (shareType) {
                case "SHARE_FB":
                    sharePlugin = new FBSDKShare(mContext);
                    break;
                case "TYPE_TWITTER":
                    sharePlugin = new TwitterSDKShare(mContext);
                    break;
                default:
                    // An unknown type leaves sharePlugin null, so besides the toast the branch
                    // below also reports failure.
                    toast("sdk_share_type_err");
                    break;
            }

            if (sharePlugin != null) {
                // Cached before sharing, so the next request of this type skips construction and
                // its setup.
                shareMap.put(shareType, sharePlugin);
                sharePlugin.share(this.shareParams, mShareCallback);
            } else {
                AQLogUtil.iT(TAG, "sharePlugin 对象为空");

                AQShare.getInstance().onShareFail();
            }
        }
    }

    /**
     * Returns the object the plugin factory loads for className, cast to IShare, with the static
     * activity as context; a loaded object that does not implement IShare throws
     * ClassCastException.
     */
    private static IShare getSharePlugin(String className) {
        return (IShare) SDKPluginFactory.getInstance().loadObject(className, mContext);
    }

    private void toast(String stringId) {
        // Posts the toast to the main thread, so callers on any thread can use it. stringId is a
        // resource name that AQUniR turns into an id, shown with the SDK context rather than
        // mContext.
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AQSDK.getInstance().getContext(), AQSDK.getInstance().getContext().getResources().getString(AQUniR.getStringId(stringId)), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 将图片保存到外部私有缓存目录下，以便分享，调用方式：String filePath = saveToExternalCacheDirPath(shareParams);
     *
     * @return 保存在外部私有缓存目录[Android/data/应用包名/cache]下的图片路径
     */
    @SuppressLint("NewApi")
    private String saveToExternalCacheDirPath(AQShareParams shareParams) {
        // Without mounted external storage the cache directory cannot be used, so null is returned
        // and the caller keeps the original path.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        FileOutputStream fileOS = null;
        String cachPath = null;
        try {
            // In-memory bytes win; the file at getImgLocalFullPath is read only when no bytes were
            // given.
            byte[] byContent = shareParams.getImageByte();

            if (byContent == null) {
                byContent = FileUtils.toByteArrayFromFilePath(shareParams.getImgLocalFullPath());
            }

            if (byContent == null) {
                AQLogUtil.iT("分享的图片字节或路径异常，请检查img filePath=", shareParams.getImgLocalFullPath());
                return null;
            }

            String cachDir = mContext.getExternalCacheDir().getAbsolutePath();
            // Fixed name, so every call overwrites the same file and a second share replaces the
            // image of the first.
            String fileName = "aq_share.png";
            cachPath = cachDir + File.separator + fileName;
            File f = new File(cachPath);
            if (!f.exists()) {
                f.createNewFile();
            }

            AQLogUtil.iT(TAG, "SDPath = " + shareParams.getImgLocalFullPath());
            AQLogUtil.iT(TAG, "fileCachFullPath = " + cachPath);

            // false means truncate, so a shorter new image leaves no tail of the old one.
            fileOS = new FileOutputStream(f, false);
            fileOS.write(byContent);
            fileOS.flush();
            fileOS.close();

            AQLogUtil.iT("创建结果 = ", f.exists());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            cachPath = null;
        } catch (IOException e) {
            e.printStackTrace();
            cachPath = null;
        } finally {
            // Still closes the stream when write or flush threw before the explicit close.
            CloseUtils.close(fileOS);
        }
        return cachPath;
    }

    /**
     * 显示PopupWindow
     * 调用分享之前，需要将图片保存到app本地，或者app private cache或私有目录下
     *
     */
    private void showPopupWindow() {

        // Checked at each popup opening; onClick reads these flags instead of querying the package
        // manager again.
        fbInstall = checkApkExist(mContext, FACEBOOK_PACKAGE_NAME);
        lineInstall = checkApkExist(mContext, LINE_PACKAGE_NAME);
        insInstall = checkApkExist(mContext, INS_PACKAGE_NAME);
        twInstall = checkApkExist(mContext, TWITTER_PACKAGE_NAME);

        // Cleared so that a choice made in an earlier popup cannot stop this popup's cancel from
        // being reported.
        sharePlatform = null;
        //显示分享窗口
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(mContext).inflate(
                AQUniR.getLayoutId("share_activity"), null);
        ImageView iv_share_fb = (ImageView) contentView.findViewById(AQUniR.getViewID("iv_share_fb"));
        ImageView iv_share_line = (ImageView) contentView.findViewById(AQUniR.getViewID("iv_share_line"));
        ImageView iv_share_ins = (ImageView) contentView.findViewById(AQUniR.getViewID("iv_share_ins"));
        ImageView iv_share_twitter = (ImageView) contentView.findViewById(AQUniR.getViewID("iv_share_twitter"));

        View share_view_blank_content = contentView.findViewById(AQUniR.getViewID("share_view_blank_content"));
        TextView tv_share_cancel = (TextView) contentView.findViewById(AQUniR.getViewID("tv_share_cancel"));
        LinearLayout ll_share_fb = (LinearLayout) contentView.findViewById(AQUniR.getViewID("ll_share_fb"));
        LinearLayout ll_share_line = (LinearLayout) contentView.findViewById(AQUniR.getViewID("ll_share_line"));
        LinearLayout ll_share_ins = (LinearLayout) contentView.findViewById(AQUniR.getViewID("ll_share_ins"));
        LinearLayout ll_share_twitter = (LinearLayout) contentView.findViewById(AQUniR.getViewID("ll_share_twitter"));

        // 设置按钮的点击事件
        iv_share_fb.setOnClickListener(this);
        iv_share_line.setOnClickListener(this);
        iv_share_ins.setOnClickListener(this);
        iv_share_twitter.setOnClickListener(this);

        share_view_blank_content.setOnClickListener(this);
        tv_share_cancel.setOnClickListener(this);

        // Full-screen and focusable, so the popup takes touches and the back key; the blank view
        // in the layout stands in for a tap outside.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setTouchable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Only a dismissal with no chosen type counts as a cancel. A pick sets
                // sharePlatform before calling dismiss, so it arrives here non-null and reports
                // nothing.
                if (sharePlatform == null) {
                    AQLogUtil.iT(TAG, "onDismiss ");
                    SubmitEventUtil.submitOrSaveData(501);
                    AQShare.getInstance().onShareFail();
                }
            }
        });

        // 设置一个PopupWindow背景，只有设置了这个东西点击外边和BACK键时才有用
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // 设置PopupWindow的显示和隐藏动画
        popupWindow.setAnimationStyle(AQUniR.getStyleId("share_popwindow_anim_style"));

        // 第一个参数传一个存在的View即可，目的是获取它的WindowToken，后面的0和0 分别是x,y轴的偏移量
        popupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.START, 0, 0);

        SubmitEventUtil.submitOrSaveData(502);

        // On success the params point at the cache copy, which the type handlers then share. On
        // failure they keep the original path.
        String cachePath = saveToExternalCacheDirPath(shareParams);
        AQLogUtil.iT(TAG, "p:" + cachePath);
        if (cachePath != null) {
            shareParams.setImgLocalFullPath(cachePath);
        } else {
            Log.i("test", "SDKShare 图片转存失败");
        }

    }

    /**
     * The blank area and the cancel button match no branch: sharePlatform stays null, the popup is
     * dismissed, and onDismiss reports the failure. A tap on an app that is not installed returns
     * early and leaves the popup open; the share's one outcome comes when the user picks an
     * installed app or closes the popup.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        //分享按钮
        if (id == AQUniR.getViewID("iv_share_fb")) {

            //facebook
            SubmitEventUtil.submitOrSaveData(521);
            if (fbInstall) {
                sharePlatform =  "SHARE_FB";
            } else {
                toast("sdk_share_no_install_facebook");
                SubmitEventUtil.submitOrSaveData(523);
                return;
            }
        } else if (id == AQUniR.getViewID("iv_share_line")) {

            //line
            SubmitEventUtil.submitOrSaveData(524);
            if (lineInstall) {
                sharePlatform =  "TYPE_LINE";
            } else {
                toast("sdk_share_no_install_line");
                SubmitEventUtil.submitOrSaveData(5243);
                return;
            }
        } else if (id == AQUniR.getViewID("iv_share_ins")) {
            //ins
            SubmitEventUtil.submitOrSaveData(526);
            if (insInstall) {
                sharePlatform ="TYPE_INS";
            } else {
                toast("sdk_share_no_install_ins");
                SubmitEventUtil.submitOrSaveData(5263);
                return;
            }
        } else if (id == AQUniR.getViewID("iv_share_twitter")) {
            //twitter
            SubmitEventUtil.submitOrSaveData(525);
            if (twInstall) {
                // TYPE_TWITTER here and SHARE_FB in the first branch both go to plugins in
                // sharePlatform; the other two types are handled there directly.
                sharePlatform ="TYPE_TWITTER";
            } else {
                toast("sdk_share_no_install_tw");
                SubmitEventUtil.submitOrSaveData(5253);
                return;
            }
        }

        // The type is set before dismissing, so the dismiss listener sees a choice and reports no
        // failure; blank or cancel taps reach here with sharePlatform null and only dismiss.
        if (popupWindow != null) popupWindow.dismiss();
        if(sharePlatform !=null){
            //调用SDK分享
            sharePlatform(sharePlatform);
        }

    }

    /**
     * 分享图片到Line
     *
     * @param act      分享主体的Activity
     * @param filePath 图片的路径
     */
    private void shareLine(Activity act, String filePath) {

        boolean permission = false;
        // Checks whether the target package, not this app, holds storage write permission; the
        // answer picks between a send intent and the scheme link.
        if (act.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,  LINE_PACKAGE_NAME) == PackageManager.PERMISSION_GRANTED) {
            permission = true;
        }

        if (!permission) {
            shareImage(act, filePath, LINE_PACKAGE_NAME);
        } else {
            AQLogUtil.iT(TAG,"shareLine");
            String urls = "line://msg/image" + filePath;//图片路径
            Uri uri = Uri.parse(urls);
            act.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        // Success is reported as soon as the activity is started, whichever branch ran; the target
        // app's own result is not awaited.
        AQShare.getInstance().onShareSuccess();
        SubmitEventUtil.submitOrSaveData(5242);

    }

    /**
     * 用于分享的方法
     *
     * @param act         分享主体的Activity
     * @param filePath    图片的全路径
     * @param packageName 应用包名
     */
    private void shareImage(Activity act, String filePath, String packageName) {
        String type = "image/*";
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(type);
        // 将file转换为uri
        File media = new File(filePath);
        Uri uri;
        // From API 24 the file is exposed through a FileProvider whose authority is the package
        // name plus .shareFileProvider, e.g. p.shareFileProvider for package p. That provider must
        // be declared and must cover the cache directory, or getUriForFile throws
        // IllegalArgumentException. Older versions pass a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext.getApplicationContext(), mContext.getPackageName() + ".shareFileProvider", media);
        } else {
            uri = Uri.fromFile(media);
        }

        AQLogUtil.iT(TAG, "uri:" + uri);

        share.putExtra(Intent.EXTRA_STREAM, uri); // 对应extra名称为EXTRA_STREAM
        // setPackage limits the chooser to the one target app.
        share.setPackage(packageName);  // 根据包名调用相关应用

        act.startActivity(Intent.createChooser(share, shareParams.getTitle()));
    }

    /**
     * 分享到INS
     *
     * @param act      分享主体的Activity
     * @param filePath 图片路径
     */
    private void shareIns(Activity act, String filePath) {
        shareImage(act, filePath, INS_PACKAGE_NAME);
        // Reported right after the intent starts, as in shareLine.
        AQShare.getInstance().onShareSuccess();
        SubmitEventUtil.submitOrSaveData(5262);
    }

    /**
     * 重置VmPolicy，以便分享 file:// 形式的图片Uri
     */
    private void initPhotoError() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
    }

    /**
     * 判断是否安装app
     *
     * @param context
     * @param packageName
     * @return
     */
    private boolean checkApkExist(Context context, String packageName) {
        // An empty or null name counts as not installed.
        if (TextUtils.isEmpty(packageName))
            return false;
        PackageInfo packageInfo;
        try {
            // Flags 0, since only existence matters; an unknown package throws
            // NameNotFoundException, which maps to false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);

        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
}
