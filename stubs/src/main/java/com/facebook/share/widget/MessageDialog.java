// Stand-in for the Facebook SDK's MessageDialog: starts the Messenger share screen with the content.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.FacebookActivity;
import com.facebook.share.model.ShareContent;

public class MessageDialog {
    public static void show(Activity activity, ShareContent content) {
        activity.startActivity(ShareDialog.shareIntent(activity, FacebookActivity.ACTION_MESSAGE, content));
    }
}
