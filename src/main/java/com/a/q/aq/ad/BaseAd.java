/*
 * An abstract base class that drives one ad type across several placements. initConfigData stores
 * the server JSON and calls initAD, which builds a priority list per placement and calls
 * preloadAcd. preloadAcd picks the entry at the saved rotation index, reuses or creates a platform
 * adapter and loads it after a delay. Adapter results come back through adListener and are
 * forwarded to the listener held by the AQACD singleton. A per-placement AdLocal record (rotation
 * index, play count, fail count, loaded flag, ad name), saved under videoShowedData, is the state
 * shared by preload, the load callbacks, isReady and showVideo. Configuration must come first,
 * since map is empty until then.
 */
package com.a.q.aq.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.a.q.aq.adapter.AQACdAdapter;
import com.a.q.aq.domain.ACDBean;
import com.a.q.aq.interfaces.IACdAQSDKListener;
import com.a.q.aq.plugins.AQACD;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.files.SPStoreUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * 广告子类的抽象父类，抽象方法让子类自己去实现
 */
public abstract class BaseAd extends AQACdAdapter {

    /**
     * Uses the runtime class, so log lines carry the concrete subclass's name.
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * 保存本地缓存的key
     */
    protected String configDataKey = "configDataKey";

    /**
     * 保存本地缓存的key
     */
    protected String videoShowedData = "videoShowedData";


    /**
     * Called from the BaseAd constructor, so it runs before the subclass's own field initializers
     * and constructor body; it must not depend on them.
     */
    protected abstract void initData();

    /**
     * 当前广告类型
     */
    int type;
    /**
     * 传过来的广告位
     */
    List<String> adPlacesIdList;

    /**
     * 所有配置
     */
    JSONArray mJsonArray;

    /**
     * 每个广告位下按平台名缓存的广告适配器
     */
    HashMap<String, HashMap<String, AQACdAdapter>> mapAcdAdapter = new HashMap<>();

    /**
     * Placements reported loaded. The same Set instance is registered in AQACD's loadSussesMap, so
     * adding and removing entries here also changes what that map holds.
     */
    private Set<String> placeIdSet = new HashSet<>();


    /**
     * 平台Name   英文名称
     */
    public static final String ADMOB = "admob";
    public static final String FB = "facebook";
    public static final String MOPUB = "mopub";
    public static final String IRONSOURCE = "ironsource";
    public static final String TOPON = "topon";


    /**
     * 加载失败尝试次数
     */
    int loadFailMaxTime = 5;


    /**
     * 主线程Handler
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 传入上下文
     */
    Activity mContext;

    /**
     * Maps a placement id to its ordered ACDBean list. It is replaced as a whole by initAD and
     * stays empty before that.
     */
    Map<String, List<ACDBean>> map = new HashMap<>();

    /**
     * Stores the activity before initData runs, so initData can already use mContext.
     */
    public BaseAd(Activity activity) {
        this.mContext = activity;
        initData();
    }

    /**
     * 初始化配置
     */
    public void initConfigData(JSONArray cc_data, int type, List<String> adPlacesIdList) {
        mJsonArray = cc_data;
        this.type = type;
        this.adPlacesIdList = adPlacesIdList;
        // On first run nothing is stored, so the saved value is null, equals fails and the update
        // branch runs.
        String key = SPStoreUtil.getString(mContext, configDataKey, null);
        if (!cc_data.toString().equals(key)) {
            AQLogUtil.iT(TAG, "服务器更新了广告配置数据");
            //如果不等就清空，然后更新
            SPStoreUtil.remove(mContext, configDataKey);
            SPStoreUtil.remove(mContext, videoShowedData);
            SPStoreUtil.setString(mContext, configDataKey, cc_data.toString());
        } else {
            AQLogUtil.iT(TAG, "本地数据与服务器相等，");
        }
        /**
         * 在这里解析配置
         * 解析广告位Place  和 对应广告优先级Priority
         */
        initAD(cc_data, type, adPlacesIdList);
    }

    /**
     * 解析广告配置
     */
    public void initAD(JSONArray ccData, int type, List<String> adPlacesIdList) {
        // Cached adapters in mapAcdAdapter are not cleared here, so a reconfigured placement
        // reuses adapters whose platform names match.
        map = AdUtils.getADData(ccData, type, adPlacesIdList);
        // Each placement is handled on its own; a placement with no entries reports failure at
        // once, and this does not stop the other placements.
        for (int i = 0; i < adPlacesIdList.size(); i++) {
            List<ACDBean> list = map.get(adPlacesIdList.get(i));
            if (list != null && list.size() > 0) {
                //开始预加载
                preloadAcd(list, adPlacesIdList.get(i));
            } else {
                AQLogUtil.iT(TAG, "该位置没有配置广告：PlacesId：" + adPlacesIdList.get(i));
                onAcdLoadFail(adPlacesIdList.get(i), "该位置没有配置广告");
            }
        }
    }

    /**
     * 预加载该广告位当前轮到的广告
     */
    public synchronized void preloadAcd(final List<ACDBean> list, final String placeId) {
        // The lock only covers posting the Runnable; the body runs later on the UI thread, outside
        // the lock.
        if (mContext != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The saved index may be out of range after the list shrinks. For example,
                    // index 3 with a 2-entry list wraps to 0 and is saved.
                    AdLocal videoShowedLocalData = AdUtils.getADShowData(mContext, videoShowedData, placeId);
                    int index = videoShowedLocalData.getIndex();
                    // Returns without reporting anything when the list is null or empty, for
                    // example when onCloseAd passes an unconfigured placement.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    if (index >= list.size()) {
                        index = 0;
                        videoShowedLocalData.setIndex(index);
                        AdUtils.setADShowData(mContext, videoShowedData, videoShowedLocalData);
                    }
                    AQLogUtil.iT(TAG, "预加载前  " + "type:" + type + ",placeId:" + placeId + ",Name:" + (list.get(index).getName()) + ",Priority:" + (list.get(index).getPriority()) + ",index:" + index);

                    AQLogUtil.iT(TAG, "开始预加载 " + "type:" + type + ",placeId:" + placeId + ",Name:" + (list.get(index).getName()) + ",Priority:" + (list.get(index).getPriority()) + ",index:" + index + ",normal:" + (list.get(index).getNormalVideoPlaceId()) + ",rewardId:" + (list.get(index).getRewardedVideoPlaceId()));
                    // Adapters are cached per placement and platform name, so initAcd is only
                    // asked for a platform that has no cached adapter yet.
                    HashMap<String, AQACdAdapter> placeAdapters = mapAcdAdapter.get(placeId);
                    AQACdAdapter acdAdapter;
                    if (placeAdapters != null && placeAdapters.containsKey(list.get(index).getName())) {
                        acdAdapter = placeAdapters.get(list.get(index).getName());
                    } else {
                        acdAdapter = initAcd(list.get(index), placeId);
                    }
                    // Marks the record as not loaded before the load starts, so showVideo does not
                    // act on an earlier success.
                    videoShowedLocalData.setAdName(list.get(index).getName());
                    videoShowedLocalData.setIsloadSuccess(false);
                    AdUtils.setADShowData(mContext, videoShowedData, videoShowedLocalData);
                    // The actual load is delayed, and its outcome arrives through adListener.
                    loadAdDelayed(acdAdapter, placeId);//预加载
                }
            });
        } else {
            AQLogUtil.iT(TAG, "context 对象为空");
            onAcdLoadFail(placeId, "");
        }
    }

    protected abstract AQACdAdapter initAcd(ACDBean acdBean, String placeId);

    /**
     * 延迟加载广告
     */
    public void loadAdDelayed(final AQACdAdapter initACdAdapter, final String placeId) {
        AQLogUtil.iT(TAG, "预加载对象initACdAdapter type：" + type + ",placeId:" + placeId);
        // A null adapter goes through adListener.onLoadFail. It therefore counts toward the retry
        // limit and moves the rotation on, like any platform failure.
        if (initACdAdapter == null) {
            AQLogUtil.iT(TAG, "预加载对象initACdAdapter 为空，请检查代码----------------------------------------");
            adListener.onLoadFail(type, placeId, "");
            return;
        }
        // Runs on the main-looper handler 2 seconds later. The two leading arguments are passed as
        // 0.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initACdAdapter.loadAd(0, 0, placeId);
            }
        }, 2 * 1000);//2000毫秒(即2秒)后执行
    }


    /**
     * 广告平台回调
     */
    public IACdAQSDKListener adListener = new IACdAQSDKListener() {
        /**
         * 预加载成功
         */
        @Override
        public void onLoadSuccess(final int type, String placeId) {
            // A success clears the consecutive failure count, so the retry limit applies only to
            // failures in a row.
            AdLocal videoShowedLocalData = AdUtils.getADShowData(mContext, videoShowedData, placeId);
            videoShowedLocalData.setIsloadSuccess(true);
            videoShowedLocalData.setLoadFailCount(0);//加载失败计数
            AQLogUtil.iT(TAG, "预加载成功,adShowData:" + videoShowedLocalData + ",placeId：" + placeId);
            AdUtils.setADShowData(mContext, videoShowedData, videoShowedLocalData);
            BaseAd.this.onAcdLoadSuccess(placeId);
        }

        /**
         * 预加载失败
         */
        @Override
        public void onLoadFail(int type, String placeId, String error) {
            // Replaces an empty platform message so the failure always reports some text.
            if (TextUtils.isEmpty(error)) {
                error = "平台异常信息为空";
            }
            AdLocal videoShowedLocalData = AdUtils.getADShowData(mContext, videoShowedData, placeId);
            videoShowedLocalData.setIsloadSuccess(false);
            int loadFailCount = videoShowedLocalData.getLoadFailCount();
            AQLogUtil.iT(TAG, "预加载失败  placeId:" + placeId + ",name:" + videoShowedLocalData.getAdName());
            // With loadFailMaxTime at 5, failures 1 to 4 move to the next entry and preload again.
            // On a 3-entry list, a failure at index 2 moves to index 0. The fifth failure in a row
            // is reported, and the count is reset.
            loadFailCount++;
            if (loadFailCount < loadFailMaxTime) {
                AQLogUtil.iT(TAG, "预加载失败 placeId:" + placeId + "," + "onLoadFail:loadFailCount++=" + loadFailCount);
                videoShowedLocalData.setLoadFailCount(loadFailCount);
                // Resets the play count so the newly chosen entry starts its play quota from zero.
                videoShowedLocalData.setTime(0);
                List<ACDBean> list = map.get(placeId);
                // A placement missing from map has nothing to rotate to, so the failure is
                // reported at once.
                if (list == null) {
                    BaseAd.this.onAcdLoadFail(placeId, error);
                    return;
                }
                int index = videoShowedLocalData.getIndex() + 1;
                if (index >= list.size()) {
                    index = 0;
                }
                videoShowedLocalData.setIndex(index);
                videoShowedLocalData.setAdName(list.get(videoShowedLocalData.getIndex()).getName());
                AdUtils.setADShowData(mContext, videoShowedData, videoShowedLocalData);
                preloadAcd(list, placeId);
            } else {
                // Once the limit is reached, no further preload is started here. The next attempt
                // waits for another initAD or onCloseAd.
                BaseAd.this.onAcdLoadFail(placeId, error);
                videoShowedLocalData.setLoadFailCount(0);
                AdUtils.setADShowData(mContext, videoShowedData, videoShowedLocalData);
            }
        }

        /**
         * 广告关闭
         */
        @Override
        public void onCloseAd(final int type, String placeId) {
            AQLogUtil.iT(TAG, "onCloseAd;," + "placeId:" + placeId);
            BaseAd.this.onAcdClose(placeId);
            // Preloads the entry that showVideo left at the saved index, which may already have
            // moved on to the next one.
            preloadAcd(map.get(placeId), placeId);
        }

        /**
         * 广告展示
         */
        @Override
        public void onShowAd(int type, String placeId) {
            BaseAd.this.onAcdStartPlay(placeId);
        }

        /**
         * 广告播放完成
         */
        @Override
        public void onCompleteAd(int type, String placeId) {
            AQLogUtil.iT(TAG, "onCompleteAd; " + ",placeId:" + placeId);
            BaseAd.this.onAcdComplete(placeId);
        }

        /**
         * 视频被跳过
         */
        @Override
        public void onSkippedVideo(int type, String placeId) {
            AQLogUtil.iT(TAG, "onSkippedVideo; " + ",placeId:" + placeId);
            BaseAd.this.onAcdSkippedVideo(placeId);
        }


    };

    /**
     * 播放是否准备就绪
     */
    @Override
    public boolean isReady(String placeId) {
        // Reports readiness of the adapter for the entry at the saved rotation index, the same
        // entry preloadAcd loads.
        List<ACDBean> list = map.get(placeId);
        if (list != null && list.size() >= 1) {
            // The entry at the saved rotation index is the one preloaded and shown next.
            int index = AdUtils.getADShowData(mContext, videoShowedData, placeId).getIndex();
            // An out-of-range saved index falls back to entry 0, matching the wrap-around in
            // preloadAcd.
            ACDBean obj = list.get(index < list.size() ? index : 0);
            if (obj != null) {
                // No adapter is cached for the place until one was created for it.
                HashMap<String, AQACdAdapter> adapters = mapAcdAdapter.get(placeId);
                AQACdAdapter acdAdapter = adapters != null ? adapters.get(obj.getName()) : null;
                if (acdAdapter != null) {
                    return acdAdapter.isReady(placeId);
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            AQLogUtil.iT(TAG, "此广告位预加载异常，请检查配置placeId：" + placeId);
            return false;
        }

    }

    /**
     * 展示视频
     * 1.根据AdLocal中保存的信息来拿到具体应该播放哪一个广播 Index；
     * 2.根据app模式一个循环 A-B-C-D 循环播放
     */
    @Override
    public void showVideo(String placeId) {
        List<ACDBean> list = map.get(placeId);
        if (list != null && list.size() >= 1) {
            // Readiness is checked through the AQACD singleton rather than this object's isReady;
            // a false result returns without reporting anything.
            boolean adReady = AQACD.getInstance().isADReady(mContext, type, placeId);
            if (adReady == false) {
                AQLogUtil.iT(TAG, "isADReady 为false ，无法播放placeId：" + placeId);
                return;
            }
            // Removing the placement here also removes it from the set registered in AQACD's
            // loadSussesMap.
            placeIdSet.remove(placeId);

            AdLocal videoShowedLocalData = AdUtils.getADShowData(mContext, videoShowedData, placeId);
            AQLogUtil.iT(TAG, "播放:" + videoShowedLocalData);
            // Rotation only advances when the last preload succeeded; otherwise the else branch
            // shows the first entry and leaves the record unchanged.
            if (videoShowedLocalData.isIsloadSuccess()) {
                int index = videoShowedLocalData.getIndex();
                int time = videoShowedLocalData.getTime();
                ACDBean obj = map.get(placeId).get(index);
                AQLogUtil.iT(TAG, "播放 obj:" + obj);
                if (obj != null) {
                    // time counts plays of the current entry, including this one.
                    time += 1;
                    AQACdAdapter acdAdapter = mapAcdAdapter.get(placeId).get(obj.getName());
                    if (acdAdapter == null) {
                        AQLogUtil.iT(TAG, "播放对象为空异常");
                        return;
                    } else {
                        acdAdapter.showVideo(placeId);
                    }
                }
                // Advances once the entry's quota is reached. With getTime 2, the first show saves
                // time 1. The second reaches 2, moves to the next index (wrapping to 0 past the
                // end) and resets time.
                if (time >= obj.getTime()) {
                    //说明当前广告已达到播放次数，切换到下一个
                    index += 1;
                    if (index >= map.get(placeId).size()) {
                        index = 0;
                    }

                    AQLogUtil.iT(TAG, "index:" + index);
                    videoShowedLocalData.setIndex(index);
                    videoShowedLocalData.setTime(0);
                } else {
                    videoShowedLocalData.setTime(time);
                }
                videoShowedLocalData.setAdName(map.get(placeId).get(index).getName());
                // Clears the loaded flag, so the next show needs a fresh success from the preload
                // started after close.
                videoShowedLocalData.setIsloadSuccess(false);
                AdUtils.setADShowData(mContext, videoShowedData, videoShowedLocalData);

            } else {
                // The first entry's adapter is used without checking that it has finished loading.
                AQLogUtil.iT(TAG, "缓存未加载成功，默认播放第一个");
                ACDBean obj = map.get(placeId).get(0);
                if (obj != null) {
                    AQACdAdapter acdAdapter = mapAcdAdapter.get(placeId).get(obj.getName());
                    if (acdAdapter==null) {
                        AQLogUtil.iT(TAG, "播放对象为空异常");
                        return;
                    } else {
                        acdAdapter.showVideo(placeId);
                    }

                } else {
                    AQLogUtil.iT(TAG, "播放参数配置对象为空异常");
                    return;
                }

            }
        } else {
            AQLogUtil.iT(TAG, "此广告位预加载异常，请检查配置placeId：" + placeId);
            return;
        }
    }

    /**
     * 广告Obj
     */
    public AQACdAdapter loadAcdObj(ACDBean acdBean, String className, String placeId) {
        // Builds the adapter by class name through AdUtils.loadObjectWithParam, passing the
        // activity and the config entry.
        AQACdAdapter obj = (AQACdAdapter) AdUtils.loadObjectWithParam(className, mContext, acdBean);
        HashMap<String, AQACdAdapter> placeAdapters = mapAcdAdapter.get(placeId);
        if (placeAdapters == null) {
            placeAdapters = new HashMap<>();
        }
        // The first adapter cached for a platform name is kept. A later call still returns its
        // newly built object, which is then not cached.
        if (obj != null && !placeAdapters.containsKey(acdBean.getName())) {
            placeAdapters.put(acdBean.getName(), obj);
            AQLogUtil.iT(TAG, "loadAcdObj type:" + type + ",placeId:" + placeId + ",acdBean.getName():" + acdBean.getName() + ",acdObj:" + obj);
            mapAcdAdapter.put(placeId, placeAdapters);
        }

        return obj;
    }

    @Override
    protected void onAcdLoadSuccess(final String placeId) {
        if (AQACD.getInstance().getaCdSDKListener() != null) {
            // Registers this object's placeIdSet under the type as a string key, only the first
            // time that key is absent.
            if(!AQACD.getInstance().loadSussesMap.containsKey(""+type)){
                AQACD.getInstance().loadSussesMap.put(""+type,placeIdSet);
            }
            AQLogUtil.iT(TAG, "onAcdLoadSuccessToCP" + "--placeId:" + placeId);
            placeIdSet.add(placeId);
            // Called directly on the calling thread, unlike fail, close, show and skip, which are
            // posted to the main handler.
            AQACD.getInstance().getaCdSDKListener().onLoadSuccess(type, placeId);

        } else {
            AQLogUtil.iT(TAG, "cp回调为空:" + placeId);
        }

    }

    @Override
    protected void onAcdLoadFail(final String placeId, final String errMeg) {
        AQLogUtil.iT(TAG, "placeId ---" + placeId);
        AQLogUtil.iT(TAG, "errMeg  ---" + errMeg);
        // With no listener set, the failure is only logged.
        if (AQACD.getInstance().getaCdSDKListener() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AQACD.getInstance().getaCdSDKListener().onLoadFail(type, placeId, errMeg);
                }
            });

        }

    }

    @Override
    protected void onAcdClose(final String placeId) {
        if (AQACD.getInstance().getaCdSDKListener() != null) {

            handler.post(new Runnable() {
                @Override
                public void run() {
                    AQACD.getInstance().getaCdSDKListener().onCloseAd(type, placeId);
                }
            });


        }
    }

    @Override
    protected void onAcdStartPlay(final String placeId) {

        if (AQACD.getInstance().getaCdSDKListener() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AQACD.getInstance().getaCdSDKListener().onShowAd(type, placeId);
                }
            });
        }

    }

    @Override
    protected void onAcdComplete(String placeId) {
        // Forwarded directly on the calling thread, without posting to the main handler.
        if (AQACD.getInstance().getaCdSDKListener() != null) {

            AQACD.getInstance().getaCdSDKListener().onCompleteAd(type, placeId);
        }
    }

    @Override
    protected void onAcdSkippedVideo(final String placeId) {
        // Posted to the main handler, so the listener receives the skip on the main thread.
        if (AQACD.getInstance().getaCdSDKListener() != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AQACD.getInstance().getaCdSDKListener().onSkippedVideo(type, placeId);
                }
            });

        }
    }
}
