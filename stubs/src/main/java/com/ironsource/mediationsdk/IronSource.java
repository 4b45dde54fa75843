// Stand-in for IronSource's SDK entry (an ad network). After init a rewarded video loads by itself and
// is available LOAD_DELAY_MS later, unless the app key is in failingAppKeys (a stand-in setting,
// empty by default): then none ever becomes available. Showing an available ad starts the network's screen
// (RewardedAdActivity) and then reports, on the main looper, one step per message: opened; started, a
// click when clickOnShow is set, ended, rewarded; closed, and the next ad loads by itself. Showing with
// none available reports a show failure.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

public class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO
    }

    public static final long LOAD_DELAY_MS = 2000;
    /** Stand-in setting: app keys whose ads never load. */
    public static final Set<String> failingAppKeys = new HashSet<>();
    /** Stand-in setting: the viewer taps the ads that are shown. */
    public static boolean clickOnShow;

    private static RewardedVideoListener sListener;
    private static Activity sActivity;
    private static String sAppKey;
    private static boolean sAvailable;

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        sListener = listener;
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        sActivity = activity;
        sAppKey = appKey;
        loadNext();
    }

    public static boolean isRewardedVideoAvailable() {
        return sAvailable;
    }

    public static void showRewardedVideo(String placementName) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!sAvailable) {
            main.post(() -> sListener.onRewardedVideoAdShowFailed(new IronSourceError(1, "no ad available")));
            return;
        }
        final Placement placement = new Placement(placementName == null ? "default" : placementName);
        sAvailable = false;
        sActivity.startActivity(new Intent(sActivity, RewardedAdActivity.class)
                .putExtra(RewardedAdActivity.EXTRA_APP_KEY, sAppKey)
                .putExtra(RewardedAdActivity.EXTRA_PLACEMENT, placement.toString()));
        // one step per message: the main looper runs what each callback posted before the next
        main.post(() -> {
            sListener.onRewardedVideoAvailabilityChanged(false);
            sListener.onRewardedVideoAdOpened();
            main.post(() -> {
                sListener.onRewardedVideoAdStarted();
                if (clickOnShow) {
                    sListener.onRewardedVideoAdClicked(placement);
                }
                sListener.onRewardedVideoAdEnded();
                sListener.onRewardedVideoAdRewarded(placement);
                main.post(() -> {
                    sListener.onRewardedVideoAdClosed();
                    loadNext();
                });
            });
        });
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    private static void loadNext() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!sAvailable && !failingAppKeys.contains(sAppKey)) {
                sAvailable = true;
                sListener.onRewardedVideoAvailabilityChanged(true);
            }
        }, LOAD_DELAY_MS);
    }
}
