/*
 * Shares either a link or a photo through the Facebook SDK's share dialog and reports the outcome
 * to the AQShare singleton. Construction initialises the SDK only if it is not yet initialised in
 * the process, then builds a callback manager and dialog for the given Activity. It also registers
 * an activity callback with AQSDK so activity results reach that manager. share() picks the link
 * path when a content URL is present, otherwise it decodes a bitmap from bytes or a file. Each
 * path also submits a numeric event through SubmitEventUtil.
 */
package com.a.q.aq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.a.q.aq.adapter.AQShareAdapter;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.AQShareParams;
import com.a.q.aq.interfaces.IActivityCallback;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.plugins.AQShare;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

public class FBSDKShare extends AQShareAdapter {
    private static final String TAG = FBSDKShare.class.getSimpleName();
    private Activity mContext;

    /**
     * Created in initFacebook and fed by the activity callback below. The dialog's registered
     * callback only fires once results are passed in here.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * Installed on AQSDK by setActitvityCallBack. Every activity result AQSDK delivers is
     * forwarded unchanged to callbackManager.
     */
    IActivityCallback callback = new ActivityCallbackAdapter() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            AQLogUtil.iT(TAG, "FBSDKShare  onActivityResult");
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    };
    /**
     * Holds the parameters of the most recent share call.
     */
    private AQShareParams params;

    /**
     * Initialisation runs immediately, so the share dialog is bound to this Activity for the
     * object's lifetime.
     */
    public FBSDKShare(Activity context) {
        mContext = context;
        initSDK(mContext, AQSDK.getInstance().getSDKParams());
    }

    /**
     * The order matters: initFacebook creates callbackManager before the forwarding callback is
     * registered, so no result arrives at a null manager.
     */
    public void initSDK(Activity context, final AQSDKParams param) {
        this.mContext = context;
        this.initFacebook(context);
        setActitvityCallBack();
    }

    private void setActitvityCallBack() {
        AQSDK.getInstance().setActivityCallback(callback);
    }

    private void initFacebook(Activity context) {
        if (!FacebookSdk.isInitialized()) {
            String facebookAppId = AQSDK.getInstance().getSDKParams().getString("FackBooKAappId");
            // The application id must be set before sdkInitialize, which reads it during
            // initialisation.
            FacebookSdk.setApplicationId(facebookAppId);
            FacebookSdk.sdkInitialize(context.getApplication());
            AppEventsLogger.activateApp(context.getApplication());
        } else {
            AQLogUtil.iT(TAG, "FBSDK 已经初始化");
        }
        // These run on every call, even when the SDK was already initialised, so each instance
        // gets its own manager and dialog.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(context);
        // The dialog callbacks only log. The caller's outcome is reported from shareLinkByParam
        // and shareByParam, not from here.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                AQLogUtil.iT(TAG, "FBSDKShare  onSuccess");
            }

            @Override
            public void onCancel() {
                AQLogUtil.iT(TAG, "FBSDKShare  onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                AQLogUtil.iT(TAG, "FBSDKShare  onError:" + error.getMessage());
            }
        });
    }

    @Override
    public void share(AQShareParams params, AQShare.ShareCallback cback) {
        this.params = params;
        AQLogUtil.iT(TAG, "share ContentUrl:" + params.getContentUrl());
        if (TextUtils.isEmpty(params.getContentUrl())) {
            AQLogUtil.iT(TAG, "分享的链接为空，使用图片分享:");
            shareByParam(params);
        } else {
            shareLinkByParam(params);
        }
    }

    private void shareLinkByParam(AQShareParams shareParams) {
        // Uri.parse does no validation, so a malformed URL is still handed to the dialog.
        ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareParams.getContentUrl()))
                .build();
        shareDialog.show(shareLinkContent);
        SubmitEventUtil.submitOrSaveData(522);
        AQShare.getInstance().onShareSuccess();

    }


    private void shareByParam(AQShareParams shareParams) {
        // When the dialog cannot present photo content, the share fails at once with a toast and
        // event 523. No bitmap is decoded.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            Bitmap bitmap = null;

            // Image bytes take precedence over the file path. If neither decodes to a bitmap, the
            // share ends as a failure.
            if (shareParams.getImageByte() != null) {
                AQLogUtil.iT(TAG, "shareParams.getImageByte().length=" + shareParams.getImageByte().length);
                bitmap = BitmapFactory.decodeByteArray(shareParams.getImageByte(), 0, shareParams.getImageByte().length);
            } else {
                bitmap = BitmapFactory.decodeFile(shareParams.getImgLocalFullPath());
            }

            // BitmapFactory returns null for undecodable bytes or an unreadable path, and also
            // when the path is null.
            if (bitmap == null) {
                AQLogUtil.iT(TAG, "bitmap 为空");
                AQShare.getInstance().onShareFail();
                return;

            }


            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .setUserGenerated(false)
                    .build();
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            // Event 522 and success are reported before the dialog is shown. The link path shows
            // first and then reports.
            SubmitEventUtil.submitOrSaveData(522);
            AQShare.getInstance().onShareSuccess();
            shareDialog.show(content);

        } else {
            AQShare.getInstance().onShareFail();

            toast("sdk_fb_net_error");
            SubmitEventUtil.submitOrSaveData(523);
            AQLogUtil.iT(TAG, "canShow = false");
        }

    }

    /**
     * The string is looked up by resource name through AQUniR. Posting to the main thread lets
     * callers on any thread show the toast.
     */
    private void toast(final String stringId) {
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AQSDK.getInstance().getContext(), AQSDK.getInstance().getContext().getResources().getString(AQUniR.getStringId(stringId)), Toast.LENGTH_LONG).show();
            }
        });
    }


}
