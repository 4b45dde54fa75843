/*
 * Serves IronSource rewarded video through the AQACdAdapter callbacks and reports load, start,
 * close, reward and failure for the current place ID. The first loadAd only initializes the SDK
 * with the app key, and the first true availability change then reports the load. Later loadAd
 * calls check IronSource availability and, when no ad is ready, retry on the main thread up to six
 * times at growing minute intervals. mCurrentPlaceId is overwritten by each loadAd and showVideo
 * and tags every callback that follows.
 */
package com.a.q.aq;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.a.q.aq.adapter.AQACdAdapter;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.domain.ACDBean;
import com.a.q.aq.interfaces.IActivityCallback;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class RewardIronsource extends AQACdAdapter
{

	protected final String TAG = getClass().getSimpleName();

	private Activity mContext;

	/**
	 * Set before IronSource.init is called, so a second loadAd goes straight to loadAcdDirectly.
	 */
	private boolean mInit;

	private boolean isPlay;

	private boolean isReward;
	private boolean loadSuccess;
	private String appKey;

	private String mCurrentPlaceId = "1";

	private String mCurrentUnitID;

	private static final String MOPUB_REWARDED_VIDEOS = "com.mopub.mobileads.MoPubRewardedVideos";

	/**
	 * Leaves appKey and the unit ID unset and registers no activity callback.
	 */
	public RewardIronsource(Activity context)
	{
		this.mContext = context;
	}

	public RewardIronsource(Activity context, ACDBean param)
	{
		this.mContext = context;
		isReward = false;
		this.mCurrentUnitID = param.getRewardedVideoPlaceId();
		this.appKey = param.getAppKey(); //获取appkey

		// Without a unit ID the activity callback is not registered, so this class forwards no
		// resume or pause to IronSource.
		if (mCurrentUnitID == null)
		{
			AQLogUtil.iT("广告参数配置有误", "");
			return;
		}
		AQSDK.getInstance().setActivityCallback(activityCallback);
	}


	private void init()
	{
		AQLogUtil.iT(TAG,"init appKey:"+appKey);
		mInit = true;
		IronSource.setRewardedVideoListener(mRewardedVideoListener);
		IronSource.init(mContext, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
	}


	@Override
	public void loadAd(int adType, int adNetworkType, String adPlaceId)
	{
		AQLogUtil.iT(TAG, "加載廣告位 :" + adPlaceId);
		mCurrentPlaceId = adPlaceId;
		if (!mInit)
		{
			//如果没有初始化，先初始化
			init();
		}
		else
		{
			//已经初始化完成,理应进行加载
			loadAcdDirectly();
		}
	}

	/**
	 * Only the first available=true reports success through this listener. Later availability
	 * changes just update loadSuccess, and later loads are confirmed by load().
	 */
	private boolean firstLoad = true;

	//激励视频回调，监听广告的播放状态
	RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
		/**
		 * 广告打开时调用
		 */
		@Override
		public void onRewardedVideoAdOpened()
		{
			AQLogUtil.iT(TAG, "onRewardedVideoAdOpened 开始播放");
			onAcdStartPlay(mCurrentPlaceId);

			//广告展示上报
			AQAppEvents.getInstance().onImpression("ironsource",null);

		}

		/**
		 * 广告关闭时调用
		 */
		@Override
		public void onRewardedVideoAdClosed()
		{
			AQLogUtil.iT(TAG, "onRewardedVideoAdClosed 关闭");

			onAcdClose(mCurrentPlaceId);

		}

		/**
		 * 它将被调用，以告知您的应用广告播放的可用性。
		 *
		 * @param available 为true时，表示有可播放的广告
		 */
		@Override
		public void onRewardedVideoAvailabilityChanged(boolean available)
		{
			AQLogUtil.iT(TAG, "onRewardedVideoAvailabilityChanged ,有效广告状态改变  available:" + available);

			loadSuccess = available;

			if(firstLoad && loadSuccess)
			{
				firstLoad = false;
				onAcdLoadSuccess(mCurrentPlaceId);
			}

		}

		/**
		 * 一旦开始播放视频，就会被调用
		 */
		@Override
		public void onRewardedVideoAdStarted()
		{
			AQLogUtil.iT(TAG, "onRewardedVideoAdStarted");

		}

		/**
		 * 一旦视频播放结束，就会被调用
		 */
		@Override
		public void onRewardedVideoAdEnded()
		{
			AQLogUtil.iT(TAG, "onRewardedVideoAdEnded");

		}

		/**
		 * 当用户已收到广告奖励时，它将被调用
		 */
		@Override
		public void onRewardedVideoAdRewarded(Placement placement)
		{
			AQLogUtil.iT(TAG, "onRewardedVideoAdRewarded 发奖");
			onAcdComplete(mCurrentPlaceId);

		}

		/**
		 * 如果在尝试显示视频时发生问题，它将被调用。
		 */
		@Override
		public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError)
		{
			AQLogUtil.iT(TAG, "onRewardedVideoAdShowFailed");
			// As with MoPub's playback error, a failed show is reported as a load failure.
			onAcdLoadFail(mCurrentPlaceId, ironSourceError + "");
		}

		/**
		 * 点击广告时调用
		 */
		@Override
		public void onRewardedVideoAdClicked(Placement placement)
		{
			AQLogUtil.iT(TAG, "onRewardedVideoAdClicked");
			//广告点击上报
			AQAppEvents.getInstance().onAdClick("ironsource");

		}
	};

	//重新加載次數
	private int reloadTime = 0;

	/**
	 * Retries are posted to the main Looper, whatever thread load was called from.
	 */
	Handler reloadHandler = new Handler(Looper.getMainLooper());

	@Override
	public void loadAcdDirectly()
	{
		// Each direct load resets the retry count, so a new request gets all six retries again.
		reloadTime = 0;
		load();
	}

	private void load()
	{
		AQLogUtil.iT(TAG, "load RewardMopub");
		if (IronSource.isRewardedVideoAvailable())
		{
			AQLogUtil.iT(TAG, "load 广告已经准备好");
			onAcdLoadSuccess(mCurrentPlaceId);
		}
		else
		{
			AQLogUtil.iT(TAG, "load 广告没有准备好reload()");
			//如果没有准备好，重新加载
			reload();
		}
	}

	/**
	 * Delays are in minutes: try 1 waits 0.2 min (12000 ms), then 1, 2, 3, 5 and 10 min, and the
	 * seventh call stops. Example: reloadTime 3 gives 2 * 60 * 1000 = 120000 ms.
	 */
	private void reload()
	{
		++reloadTime;

		float interval = 1f;

		switch (reloadTime)
		{
			case 1:
				interval = 0.2f;
				break;

			case 2:
				interval = 1f;
				break;

			case 3:
				interval = 2f;
				break;

			case 4:
				interval = 3f;
				break;

			case 5:
				interval = 5f;
				break;

			case 6:
				interval = 10f;
				break;
		}

		AQLogUtil.iT(TAG, "reloadTime:" + reloadTime);

		if (reloadTime <= 6)
		{
			long delayTime = (long) (interval * 60 * 1000);
			reloadHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					load();
				}
			}, delayTime);

		}
		else
		{
			AQLogUtil.iT(TAG, "重新加载次数达上限，停止加载");
		}
	}

	@Override
	public void showVideo(String adPlaceId)
	{
		mCurrentPlaceId = adPlaceId;
		isReward = false;
		AQLogUtil.iT(TAG, " showVideo");
		IronSource.showRewardedVideo(null);
	}

	@Override
	public boolean isReady(String adPlaceId)
	{
		AQLogUtil.iT(TAG, "isReady:" + loadSuccess);
		// The place ID is ignored and readiness is whatever IronSource reports for rewarded video;
		// loadSuccess is only logged.
		if (IronSource.isRewardedVideoAvailable())
		{
			return true;
		}
		return false;
	}

	/**
	 * Forwards host activity resume and pause to IronSource and is registered only by the
	 * two-argument constructor.
	 */
	protected IActivityCallback activityCallback = new ActivityCallbackAdapter()
	{
		@Override
		public void onResume()
		{
			super.onResume();
			IronSource.onResume( mContext);
		}

		@Override
		public void onPause()
		{
			super.onPause();
			IronSource.onPause( mContext);
		}
	};
}
