// Stand-in for the Facebook SDK's AppLinkData: hands the deferred app link it holds, once, to the app on a background thread.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

public class AppLinkData {
    private static volatile Uri deferredTargetUri;

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    /** Makes the stand-in hold a deferred app link, as if the app had been installed through it. */
    public static void setDeferredAppLink(Uri targetUri) {
        deferredTargetUri = targetUri;
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            Uri targetUri = deferredTargetUri;
            deferredTargetUri = null;
            completionHandler.onDeferredAppLinkDataFetched(targetUri == null ? null : new AppLinkData(targetUri));
        });
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
