/*
 * Static helpers used by the SDK for screen orientation, opening web or Play Store pages,
 * debouncing clicks and converting server JSON into a string map. They also cover showing popup,
 * rating and update dialogs and passing deep-link path segments to AQClient. showForum first asks
 * the online host whether an activity is open and shows WebPopupDialog only on a positive reply.
 * The click debounce shares one static timestamp across all callers.
 */
package com.a.q.aq.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.net.AQHttpAsyncTask;
import com.a.q.aq.view.AppStoreScoreDialog;
import com.a.q.aq.view.UpdateAppCheckDialog;
import com.a.q.aq.view.WebPopupDialog;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class SDKCommonUtil {
    private static final String TAG = SDKCommonUtil.class.getSimpleName();

    public static boolean isLandscape(Activity context) {
        int currentOrientation = context.getResources().getConfiguration().orientation;
        // Any orientation other than landscape or portrait, such as undefined, is treated as
        // landscape.
        if (currentOrientation != Configuration.ORIENTATION_LANDSCAPE && currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
            currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
        }
        return currentOrientation == Configuration.ORIENTATION_LANDSCAPE;

    }

    /**
     * 打开网页
     */
    public static void openBrower(Context context, String url) {
        // Implicit VIEW intent; if no installed app can handle the url, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri targetUrl = Uri.parse(url);
        intent.setData(targetUrl);
        context.startActivity(intent); // 启动浏览器
    }

    /**
     * 是否快速点击
     */
    private static long lastClickTime;

    /**
     * The timestamp is only updated when a click is accepted. Clicks at 1000 ms and 1500 ms give
     * an interval of 500, which returns true while lastClickTime stays 1000. A click at 2100 ms
     * then gives 1100, which returns false and stores 2100. The first call compares against 0 and
     * so returns false.
     */
    public static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        if (0 < timeInterval && timeInterval < 1000) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Copies every key into the given map as its string value, and also stores six short keys
     * under a second name. For example, {"ab":"123"} yields ab=123 plus orderId=123. The same map
     * instance is returned.
     */
    public static HashMap<String, String> parseJSON2Map(JSONObject paramJObj, HashMap<String, String> hashMap) {
        Iterator<String> keys = paramJObj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = paramJObj.optString(key);
            hashMap.put(key, value);
            switch (key) {
                case "aa":
                    hashMap.put("mRate", value);
                    break;
                case "ab":
                    hashMap.put("orderId", value);
                    break;
                case "ad":
                    hashMap.put("payCode", value);
                    break;
                case "af":
                    hashMap.put("prepay_id", value);
                    break;
                case "ae":
                    hashMap.put("pay_url", value);
                    break;
                case "ag":
                    hashMap.put("prepay_url", value);
                    break;
            }
        }
        return hashMap;
    }

    public static void showForum() {
        AQRequestBean params = new AQRequestBean();
        params.addParam("b", AQSDK.getInstance().getSubSDKAppId());
        params.addParam("d", AQSDK.getInstance().getCurrChannel());
        params.addParam("a", AQSDK.getInstance().getSDKAppID());
        params.addParam("v", "1");
        // Popup query: sub-app id, channel, app id and version "1" are posted to the online host's
        // popup endpoint.
        String apiUrl = AQSDK.getInstance().getOLHost() + "/popup/getZ";
        AQLogUtil.iT("apiUrl :", apiUrl);
        params.setApiUrl(apiUrl);
        new AQHttpAsyncTask<JSONObject>(AQSDK.getInstance().getContext()) {
            @Override
            protected void onPostExecute(JSONObject result) {
                if (result == null) {
                    AQLogUtil.iT("showForum", "result为空，不弹窗");
                    return;
                }
                // The dialog is shown only when code is 0 and a data object is present; the data
                // itself is not passed to the dialog.
                if (result.optInt("code") == 0 && result.optJSONObject("data") != null) {
                    WebPopupDialog popupDialog = new WebPopupDialog(AQSDK.getInstance().getContext());
                    popupDialog.show();
                } else {
                    AQLogUtil.iT("showForum", "没有正在开启的活动，不弹窗");
                }
            }
        }.execute(params);
    }

    public static void showPlayStoreScoreUI(Activity activity) {
        AQLogUtil.iT(TAG, "showPlayStoreScoreUI");
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        // The review flow is launched only when requesting ReviewInfo succeeds; both outcomes are
        // just logged.
        request.addOnCompleteListener(task -> {
            AQLogUtil.iT(TAG, "requestReviewFlow：" + task.isSuccessful());
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(taskLaunch -> AQLogUtil.iT(TAG, "launchReviewFlow:" + taskLaunch.isSuccessful()));
            }
        });
    }

    public static void showCustomizeScoreUI(Activity activity) {
        AQLogUtil.iT(TAG, "showCustomizeScoreUI");
        // Built on the UI thread so callers may invoke this from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AppStoreScoreDialog(activity).show();
            }
        });
    }

    public static void goToAppDetail(Activity activity) {
        try {
            // Throws NameNotFoundException when the Play Store app is absent, which sends control
            // to the catch branch that opens the web store URL instead. Any exception from
            // startActivity in this block lands there too.
            activity.getPackageManager().getPackageInfo("com.android.vending", 0);
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
    }

    public static void initIntent(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            String lastPathSegment = data.getLastPathSegment();
            AQLogUtil.iT("SDKCommonUtil", "data:" + data);
            if (!TextUtils.isEmpty(lastPathSegment)) {
                AQClient.getInstance().onInitIntent(lastPathSegment);
            }
        }
    }

    public static void showUpdateAppCheckDialog(Activity activity, int downType, String providerDownLoadUrl) {
        UpdateAppCheckDialog updateAppCheckDialog = new UpdateAppCheckDialog(activity, downType, providerDownLoadUrl);
        updateAppCheckDialog.show();
    }
}
