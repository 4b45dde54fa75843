// Stand-in for the Naver cafe SDK (Glink, a forum service). startHome, startImageWrite and startVideoWrite
// open the cafe as a screen the SDK starts (CafeActivity, page "home", "imageWrite" or "videoWrite"); the
// first opening reports onSdkStarted on the main looper, and closeCafe() (leaving that screen, or a test or
// the console) closes it and reports onSdkStopped. startWidget shows the widget while the cafe is closed;
// pressScreenshot() taps the widget's screenshot button. startImageWrite records the image's uri.
package com.naver.glink.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Glink {
    public interface OnSdkStartedListener {
        void onSdkStarted();
    }

    public interface OnSdkStoppedListener {
        void onSdkStopped();
    }

    public interface OnClickAppSchemeBannerListener {
        void onClickAppSchemeBanner(String url);
    }

    public interface OnJoinedListener {
        void onJoined();
    }

    public interface OnPostedArticleListener {
        void onPostedArticle(int menuId, int imageCount, int videoCount);
    }

    public interface OnPostedCommentListener {
        void onPostedComment(int articleId);
    }

    public interface OnVotedListener {
        void onVoted(int articleId);
    }

    public interface OnWidgetScreenshotClickListener {
        void onScreenshotClick();
    }

    public interface OnRecordFinishListener {
        void onRecordFinished(String uri);
    }

    /** The image uris handed to startImageWrite, in order. */
    public static final List<String> imageWriteUris = new ArrayList<>();

    private static int sCafeId;
    private static boolean sUseScreenshot;
    private static boolean sCafeOpen;
    private static boolean sWidgetShowing;
    private static OnSdkStartedListener sStartedListener;
    private static OnSdkStoppedListener sStoppedListener;
    private static OnWidgetScreenshotClickListener sScreenshotListener;

    public static void init(Context context, String clientId, String clientSecret, int cafeId) {
        sCafeId = cafeId;
    }

    public static void setUseVideoRecord(Context context, boolean use) {
    }

    public static void setUseScreenshot(Context context, boolean use) {
        sUseScreenshot = use;
    }

    public static void startHome(Context context) {
        open(context, "home", null);
    }

    public static void startWidget(Context context) {
        if (!sCafeOpen) {
            sWidgetShowing = true;
        }
    }

    public static void startImageWrite(Context context, String uri) {
        imageWriteUris.add(uri);
        open(context, "imageWrite", uri);
    }

    public static void startVideoWrite(Context context, String uri) {
        open(context, "videoWrite", uri);
    }

    public static void setOnSdkStartedListener(OnSdkStartedListener listener) {
        sStartedListener = listener;
    }

    public static void setOnSdkStoppedListener(OnSdkStoppedListener listener) {
        sStoppedListener = listener;
    }

    public static void setOnClickAppSchemeBannerListener(OnClickAppSchemeBannerListener listener) {
    }

    public static void setOnJoinedListener(OnJoinedListener listener) {
    }

    public static void setOnPostedArticleListener(OnPostedArticleListener listener) {
    }

    public static void setOnPostedCommentListener(OnPostedCommentListener listener) {
    }

    public static void setOnVotedListener(OnVotedListener listener) {
    }

    public static void setOnWidgetScreenshotClickListener(OnWidgetScreenshotClickListener listener) {
        sScreenshotListener = listener;
    }

    public static void setOnRecordFinishListener(OnRecordFinishListener listener) {
    }

    public static boolean isWidgetShowing() {
        return sWidgetShowing;
    }

    /** The user leaves the cafe. */
    public static void closeCafe() {
        if (sCafeOpen) {
            sCafeOpen = false;
            if (sStoppedListener != null) {
                sStoppedListener.onSdkStopped();
            }
        }
    }

    /** The user taps the widget's screenshot button; false when no widget with that button shows. */
    public static boolean pressScreenshot() {
        if (!sWidgetShowing || !sUseScreenshot || sScreenshotListener == null) {
            return false;
        }
        sScreenshotListener.onScreenshotClick();
        return true;
    }

    private static void open(Context context, String page, String uri) {
        Intent intent = new Intent(context, CafeActivity.class)
                .putExtra(CafeActivity.EXTRA_CAFE_ID, sCafeId)
                .putExtra(CafeActivity.EXTRA_PAGE, page)
                .putExtra(CafeActivity.EXTRA_URI, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        sWidgetShowing = false;
        if (!sCafeOpen) {
            sCafeOpen = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (sStartedListener != null) {
                    sStartedListener.onSdkStarted();
                }
            });
        }
    }
}
