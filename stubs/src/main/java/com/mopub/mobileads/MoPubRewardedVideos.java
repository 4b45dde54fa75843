// Stand-in for MoPub's rewarded videos (an ad network). A load completes LOAD_DELAY_MS later on the main
// looper: it fails for the ad unit ids in failingAdUnitIds (a stand-in setting, empty by default), else
// the ad is loaded. Showing a loaded ad starts the network's screen (RewardedAdActivity) and then
// reports, on the main looper, one step per message: started with the impression (to
// ImpressionsEmitter's listeners); a click when clickOnShow is set, completed; closed. Showing with
// none loaded reports a playback error.
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsEmitter;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class MoPubRewardedVideos {
    public static final long LOAD_DELAY_MS = 2000;
    /** Stand-in setting: ad unit ids whose loads fail. */
    public static final Set<String> failingAdUnitIds = new HashSet<>();
    /** Stand-in setting: the viewer taps the ads that are shown. */
    public static boolean clickOnShow;

    private static final Set<String> sLoaded = new HashSet<>();
    private static MoPubRewardedVideoListener sListener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        sListener = listener;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (failingAdUnitIds.contains(adUnitId)) {
                sListener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
            } else {
                sLoaded.add(adUnitId);
                sListener.onRewardedVideoLoadSuccess(adUnitId);
            }
        }, LOAD_DELAY_MS);
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return sLoaded.contains(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!sLoaded.remove(adUnitId)) {
            main.post(() -> sListener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE));
            return;
        }
        Context context = MoPub.getContext();
        Intent intent = new Intent(context, RewardedAdActivity.class).putExtra(RewardedAdActivity.EXTRA_AD_UNIT_ID, adUnitId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // one step per message: the main looper runs what each callback posted before the next
        main.post(() -> {
            sListener.onRewardedVideoStarted(adUnitId);
            Map<String, Object> impression = new HashMap<>();
            impression.put("id", UUID.randomUUID().toString());
            impression.put("adunit_id", adUnitId);
            impression.put("adunit_format", "Rewarded Video");
            ImpressionsEmitter.send(adUnitId, new ImpressionData(new JSONObject(impression)));
            main.post(() -> {
                if (clickOnShow) {
                    sListener.onRewardedVideoClicked(adUnitId);
                }
                sListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
                main.post(() -> sListener.onRewardedVideoClosed(adUnitId));
            });
        });
    }
}
