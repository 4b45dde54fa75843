/*
 * Shows Facebook game-request invitations and shares a link through the Messenger dialog, passing
 * invitation outcomes to one FBInvitedListener. A single lazily created instance registers an
 * activity-result callback with AQSDK when it is built. invitedFriend makes sure the Facebook SDK
 * is initialized, creates a new CallbackManager and shows the request dialog. The result comes
 * back through that activity callback, only for request code 64210, into the CallbackManager. From
 * there, success, cancel or error reaches the anonymous FacebookCallback and then the listener.
 * callbackManager stays null until invitedFriend has run.
 */
package com.a.q.aq.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.interfaces.FBInvitedListener;
import com.a.q.aq.interfaces.IActivityCallback;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class FBUtil {
    private static final String TAG = FBUtil.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused afterwards; it is never cleared.
     */
    private static FBUtil instance;

    private FBUtil() {
        // The callback field initializer runs before this constructor body, so the adapter is
        // already built when it is handed to AQSDK.
        AQSDK.getInstance().setActivityCallback(callback);
    }

    public static FBUtil getInstance() {
        if (instance == null) {
            instance = new FBUtil();
        }
        return instance;
    }

    private CallbackManager callbackManager;
    private Activity mContext;

    /**
     * The app id is read from the SDK params under "FackBooKAappId" and set before sdkInitialize;
     * once the SDK reports it is initialized, the call only logs.
     */
    public static void initFb(Activity activity) {
        if (!FacebookSdk.isInitialized()) {
            String FackBooKAappId = AQSDK.getInstance().getSDKParams().getString("FackBooKAappId");
            FacebookSdk.setApplicationId(FackBooKAappId);
            FacebookSdk.sdkInitialize(activity.getApplication());
        } else {
            AQLogUtil.iT(TAG, "FBSDK 已经初始化");
        }
    }

    public void invitedFriend(Activity activity) {
        SubmitEventUtil.submitOrSaveData(550);
        initFb(activity);
        // Each invite replaces the previous CallbackManager, so only the latest dialog's result is
        // routed by the activity callback.
        callbackManager = CallbackManager.Factory.create();
        GameRequestDialog requestDialog = new GameRequestDialog(activity);
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {

                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        AQLogUtil.iT(TAG, "onSuccess = getRequestId：" + result.getRequestId());
                        List<String> list = result.getRequestRecipients();
                        List<String> callBackList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            AQLogUtil.iT(TAG, "Invite fb id:" + list.get(i));
                            // Each recipient becomes "requestId_recipientId". For example, request
                            // "R" with recipients ["u1","u2"] gives ["R_u1","R_u2"], and event 551
                            // is submitted twice.
                            callBackList.add(result.getRequestId()+"_"+list.get(i));
                            SubmitEventUtil.submitOrSaveData(551);
                        }
                        // With no recipients the listener is not called at all.
                        if (callBackList.size() > 0) {
                            onInvitedSuccess(callBackList);
                        }
                    }

                    @Override
                    public void onCancel() {
                        onInvitationCancel();
                        AQLogUtil.iT(TAG, "onCancel");
                    }

                    @Override
                    public void onError(FacebookException e) {
                        // Errors are only logged; the listener is not told.
                        AQLogUtil.iT(TAG, "onError：" + e.getMessage());
                    }
                });
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage("play")
                .build();
        requestDialog.show(content);
    }


    private FBInvitedListener invitedFromFriendListener;

    public void setInvitedFromFriendListener(FBInvitedListener invitedListener) {
        AQLogUtil.iT(TAG, "setInvitedFromFriendListener: ");
        invitedFromFriendListener = invitedListener;
    }

    /**
     * Forwards a cancelled invitation to the listener if one is set; otherwise nothing happens
     * beyond the log.
     */
    public void onInvitationCancel() {
        AQLogUtil.iT(TAG, "onInvitedFromFriendSuccess");
        if (invitedFromFriendListener != null) {
            invitedFromFriendListener.fbInvitationCancel();
        }
    }

    public void onInvitedSuccess(List<String> ids) {
        AQLogUtil.iT(TAG, "邀请成功 onInvitedSuccess ids:" + ids);
        if (invitedFromFriendListener != null) {
            invitedFromFriendListener.fbInviteSuccess(ids);
        }else{
            AQLogUtil.iT(TAG, "invitedFromFriendListener 回调未设置");
        }
    }

    /**
     * Passes ids to the listener's fbCheckSuccess, or only logs when no listener has been set.
     */
    public void onInvitedFromFriendSuccess(List<String> ids) {
        AQLogUtil.iT(TAG, "收到来自fb好友的邀请 onInvitedFromFriendSuccess ids:" + ids);
        if (invitedFromFriendListener != null) {
            invitedFromFriendListener.fbCheckSuccess(ids);
        }else{
            AQLogUtil.iT(TAG, "invitedFromFriendListener 回调未设置");
        }
    }

    public void shareMessage(Activity activity) {
        AQLogUtil.iT(TAG, "shareMessage");
        shareMessager(activity);
    }

    /**
     * Shares a fixed developer link through MessageDialog; nothing observes the result.
     */
    private void shareMessager(Activity activity) {
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse("http://developers.facebook.com/android"))
                .build();
        MessageDialog.show(activity, linkContent);
    }

    IActivityCallback callback = new ActivityCallbackAdapter() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            AQLogUtil.iT(TAG, "onActivityResult requestCode:" + requestCode);
            // Only this request code reaches callbackManager; all other activity results are
            // logged and dropped.
            if (requestCode == 64210) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    };
}
