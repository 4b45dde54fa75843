// Stand-in for the Facebook SDK's ShareDialog: starts the Facebook share screen for a result; OK reports success, cancel reports cancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private static final int SHARE_REQUEST_CODE = 64207;
    private static final String FACEBOOK_APP = "com.facebook.katana";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Photos are shared through the Facebook app, so they can be shown only while it is installed. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        if (!SharePhotoContent.class.equals(contentType)) {
            return true;
        }
        Context context = FacebookSdk.getApplicationContext();
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(SHARE_REQUEST_CODE, (resultCode, data) -> {
            // Any other result, an error included, counts as cancel here, whereas the SDK can also
            // report onError.
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Sharer.Result());
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(ShareContent content) {
        activity.startActivityForResult(shareIntent(activity, FacebookActivity.ACTION_SHARE, content), SHARE_REQUEST_CODE);
    }

    /**
     * Only the link's URL or the photo count goes into the intent, whereas the SDK passes the
     * content itself.
     */
    static Intent shareIntent(Activity activity, String action, ShareContent content) {
        Intent intent = new Intent(activity, FacebookActivity.class).setAction(action);
        if (content instanceof ShareLinkContent) {
            intent.putExtra(FacebookActivity.EXTRA_CONTENT_URL, String.valueOf(((ShareLinkContent) content).getContentUrl()));
        } else if (content instanceof SharePhotoContent) {
            intent.putExtra(FacebookActivity.EXTRA_PHOTO_COUNT, ((SharePhotoContent) content).getPhotos().size());
        }
        return intent;
    }
}
