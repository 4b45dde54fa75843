/*
 * Wraps the MoPub rewarded-video SDK as an AQACdAdapter. The first loadAd call initializes the SDK
 * with the configured unit ID, and the initialization callback then installs lifecycle forwarding,
 * the rewarded-video listener and the impression listener before the first load. Listener
 * callbacks report load, start, close, completion and errors to the base adapter under the place
 * ID from the latest loadAd or showVideo. Failed loads are retried on a main-thread handler with
 * growing delays up to five times, and a successful load schedules a 15-minute check that reloads
 * once the ad is gone.
 */
package com.a.q.aq;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.a.q.aq.adapter.AQACdAdapter;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.domain.ACDBean;
import com.a.q.aq.interfaces.IActivityCallback;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;

import java.util.Set;

import org.json.JSONException;

public class RewardMopub extends AQACdAdapter {

    private static final String MOPUB_REWARDED_VIDEOS = "com.mopub.mobileads.MoPubRewardedVideos";

    // 广告信息
    protected final String TAG = this.getClass().getSimpleName();
    private Activity mContext;

    /**
     * Ad unit ID from ACDBean; it is both the SDK configuration key and the ID for every load,
     * show and readiness check.
     */
    private String mCurrentUnitID;
    /**
     * Place ID handed to the base adapter callbacks; each loadAd and showVideo overwrites it, so
     * callbacks report the latest one.
     */
    private String mCurrentPlaceId;
    /**
     * Set only once SDK initialization finishes; until then loadAd starts initialization instead
     * of loading.
     */
    private boolean mInit;
    /**
     * Cleared when a show starts and set when the video completes.
     */
    private boolean isReward;
    /**
     * Count of consecutive load failures, which picks the retry delay; only loadAcdDirectly resets
     * it to zero.
     */
    private int reloadTime;
    /**
     * Checked by the start handler and cleared when the video closes.
     */
    private boolean isPlay;

    /**
     * Leaves the unit ID null and registers no activity callback.
     */
    public RewardMopub(Activity context) {
        mContext = context;
    }

    public RewardMopub(Activity context, ACDBean acdBean) {
        super();
        mContext = context;
        isReward = false;
        mCurrentUnitID = acdBean.getRewardedVideoPlaceId();

        // A missing unit ID returns here, so the activity callback below is not registered.
        if (mCurrentUnitID == null) {
            AQLogUtil.iT("广告参数配置有误", "");
            return;
        }
        AQSDK.getInstance().setActivityCallback(activityCallback);
    }

    /**
     * The load at the end of the completion listener serves the place ID stored by the loadAd call
     * that started initialization.
     */
    private void init() {

        AQLogUtil.iT(TAG, "init");
        MoPubLog.setLogLevel(MoPubLog.LogLevel.DEBUG);
        // Initialize the SDK with a Configuration
        SdkConfiguration.Builder sdkConfiguration = new SdkConfiguration.Builder(mCurrentUnitID);

        MoPub.initializeSdk(mContext, sdkConfiguration.build(), new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                AQLogUtil.iT(TAG, "AdMopub onInitializationFinished");
                // SDK initialization is done
                setCallback();
                setListener();
                onImpressions();
                // Set before load so later loadAd calls go straight to loadAcdDirectly.
                mInit = true;
                load();
            }
        });
    }

    private void onImpressions() {
        if (mImpressionListener != null) {
            ImpressionsEmitter.addListener(mImpressionListener);
        }
    }

    /**
     * Forwards each impression's JSON to AQAppEvents and logs it pretty-printed.
     */
    ImpressionListener mImpressionListener = new ImpressionListener() {
        @Override
        public void onImpression(@NonNull String adUnitId, ImpressionData impressionData) {
            AQLogUtil.iT(TAG, "impression for adUnitId= " + adUnitId + ",impressionData:" + impressionData);

            try {
                // A null impression is forwarded as null data.
                AQAppEvents.getInstance().onImpression("mopub",
                        impressionData == null ? null : impressionData.getJsonRepresentation());
                // toString(2) indents by two spaces and can throw JSONException, which is caught
                // and logged below.
                AQLogUtil.iT(TAG, "impression data adUnitId= " + adUnitId + "data=\n" +
                        ((impressionData != null) ? impressionData.getJsonRepresentation().toString(2) : null));
            } catch (JSONException e) {
                AQLogUtil.iT(TAG, "Can't format impression data. e=" + e.toString());
            }
        }
    };

    private void setListener() {
        final MoPubRewardedVideoListener listener = new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                AQLogUtil.iT(TAG, "AdMopub onRewardedVideoLoadSuccess");
                onAcdLoadSuccess(mCurrentPlaceId);
                // Each success queues another 15-minute expiry check on the handler.
                reloadHandler.postDelayed(loadSuccessReloadRunable, loadSuccessReloadTime);
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                AQLogUtil.iT(TAG, "AdMopub onRewardedVideoLoadFailure " + errorCode);

                AQLogUtil.iT(TAG, "onRewardedVideoAdFailed error：" + errorCode.toString());
                // Delay in minutes by failure count: the first through fifth failures wait 1, 2,
                // 3, 5 and 10 minutes, so the third failure posts a load after 3 * 60 * 1000 =
                // 180000 ms.
                int loadDealy = 1;
                reloadTime++;
                switch (reloadTime) {
                    case 1:
                        //1 min
                        loadDealy = 1;
                        break;

                    case 2:
                        //2 min
                        loadDealy = 2;
                        break;

                    case 3:
                        //3 min
                        loadDealy = 3;
                        break;
                    case 4:
                        //5 min
                        loadDealy = 5;
                        break;
                    case 5:
                        //10 min
                        loadDealy = 10;
                        break;
                }
                // A sixth consecutive failure queues nothing; loading resumes only through
                // loadAcdDirectly or loadAd.
                if (reloadTime <= 5) {
                    reloadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            load();
                        }
                    }, loadDealy * 60 * 1000);
                } else {
                    AQLogUtil.iT(TAG, "重新加载次数达上限，停止加载");
                }
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {
                AQLogUtil.iT(TAG, "AdMopub onRewardedVideoStarted");
                onAcdStartPlay(mCurrentPlaceId);
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                AQLogUtil.iT(TAG, "AdMopub onRewardedVideoPlaybackError " + errorCode);
                // Playback errors reach the base adapter as load failures and start no retry.
                onAcdLoadFail(mCurrentPlaceId, errorCode + "");
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {
                AQLogUtil.iT(TAG, "AdMopub onRewardedVideoClicked： " + adUnitId);
                AQAppEvents.getInstance().onAdClick("mopub");
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                AQLogUtil.iT(TAG, "AdMopub onRewardedVideoClosed： " + adUnitId);
                isPlay = false;
                onAcdClose(mCurrentPlaceId);
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
                AQLogUtil.iT(TAG, "AdMopub onRewardedVideoCompleted");
                isReward = true;
                onAcdComplete(mCurrentPlaceId);
            }
        };

        MoPubRewardedVideos.setRewardedVideoListener(listener);
    }

    @Override
    public void loadAd(int adType, int adNetworkType, String placeId) {
        AQLogUtil.iT(TAG, "加載廣告位 :" + placeId);
        mCurrentPlaceId = placeId;
        if (!mInit) {
            init();
        } else {
            loadAcdDirectly();
        }
    }

    /**
     * On activity start, reloads the ad if a video is still marked as playing.
     */
    protected IActivityCallback activityCallback = new ActivityCallbackAdapter() {
        @Override
        public void onStart() {
            AQLogUtil.iT(TAG, "onStart isPlayingVideo:" + isPlay);
            if (isPlay) {
                // Waits 500 ms and rechecks isPlay, so a close callback in that window cancels the
                // reload.
                reloadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isPlay) {
                            AQLogUtil.iT(TAG, "loadAcdDirectly isPlayingVideo:" + isPlay);
                            loadAcdDirectly();
                            isPlay = false;
                        }

                    }
                }, 500);
            }
        }
    };
    /**
     * 15 * 60 * 1000 = 900000 ms between checks of a loaded ad.
     */
    private long loadSuccessReloadTime = 15 * 60 * 1000;

    /**
     * Bound to the main looper, so retries and expiry checks run on the UI thread.
     */
    Handler reloadHandler = new Handler(Looper.getMainLooper());

    @Override
    public void loadAcdDirectly() {
        // Resetting the count restarts the retry schedule at one minute.
        reloadTime = 0;
        load();
    }

    private void load() {
        AQLogUtil.iT(TAG, "load RewardMopub");
        MoPubRewardedVideos.loadRewardedVideo(mCurrentUnitID);
    }

    @Override
    public void showVideo(String placeId) {
        // placeId only labels later callbacks; the ad cached for the unit ID is what gets shown.
        mCurrentPlaceId = placeId;
        isReward = false;
        AQLogUtil.iT(TAG, "AdMopub showVideo");
        MoPubRewardedVideos.showRewardedVideo(mCurrentUnitID);
    }

    @Override
    public boolean isReady(String placeId) {
        // Readiness depends only on the unit ID; placeId is not consulted.
        if (MoPubRewardedVideos.hasRewardedVideo(mCurrentUnitID)) {
            return true;
        } else {
            return false;
        }
    }

    private Runnable loadSuccessReloadRunable = new Runnable() {
        @Override
        public void run() {
            AQLogUtil.iT(TAG, "15分钟到，重新检查isAdReady()");
            // An empty unit ID or a still-cached ad reschedules this check; only a vanished ad
            // starts a fresh load, whose success queues a new check.
            if (!TextUtils.isEmpty(mCurrentUnitID) &&
                    !MoPubRewardedVideos.hasRewardedVideo(mCurrentUnitID)) {
                AQLogUtil.iT(TAG, "15分钟到，广告过期");
                loadAcdDirectly();
            } else {
                AQLogUtil.iT(TAG, "15分钟到，广告未过期");
                reloadHandler.postDelayed(this, loadSuccessReloadTime);

            }
        }
    };

    /**
     * Forwards each activity lifecycle event to the matching MoPub call on mContext.
     */
    private void setCallback() {
        AQSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onCreate() {
                MoPub.onCreate(mContext);
            }

            @Override
            public void onPause() {
                MoPub.onPause(mContext);
            }

            @Override
            public void onResume() {
                MoPub.onResume(mContext);
            }

            @Override
            public void onStart() {
                MoPub.onStart(mContext);
            }

            @Override
            public void onRestart() {
                MoPub.onRestart(mContext);
            }

            @Override
            public void onStop() {
                MoPub.onStop(mContext);
            }

            @Override
            public void onDestroy() {
                // Removing the impression listener and nulling the field keeps onImpressions from
                // adding it again.
                if (mImpressionListener != null) {
                    ImpressionsEmitter.removeListener(mImpressionListener);
                    mImpressionListener = null;
                }
                // The queued reloads and the 15-minute check end with the activity.
                reloadHandler.removeCallbacksAndMessages(null);
                MoPub.onDestroy(mContext);
            }

            @Override
            public void onBackPressed() {
                MoPub.onBackPressed(mContext);
            }
        });
    }


}
