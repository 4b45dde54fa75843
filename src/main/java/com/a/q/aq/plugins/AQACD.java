/*
 * Loads ad configuration for a reward-video unit and answers show and readiness requests from the
 * game through one shared instance. The listener must be set before load, or load returns without
 * loading anything. load saves the activity, type mask and place ids in fields, then takes the
 * configuration from a bundled asset or from a server request. Either path ends in initConfigData,
 * which builds an AdReward from those saved fields. showVideo and isADReady then hand work to that
 * AdReward, and isADReady first checks loadSussesMap.
 */
package com.a.q.aq.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.a.q.aq.ad.AdReward;
import com.a.q.aq.ad.AdUtils;
import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.interfaces.IACdAQSDKListener;
import com.a.q.aq.utils.AQDeviceInfo;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.AQChildThreadAsyncTask;
import com.a.q.aq.utils.net.AQHttpPostUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AQACD {

    private static final String TAG = AQACD.class.getSimpleName();
    private Activity activity;
    private IACdAQSDKListener aCdSDKListener;
    /**
     * Bit mask built from ADType flags; saved by load and read later by initConfigData, which may
     * run only after a server reply.
     */
    private int type;
    private List<String> adPlacesIdList;
    private static AQACD instance;
    private AdReward rewardVedioAcd;
    /**
     * Counts failed configuration requests across the retries posted by getServerData.
     */
    private int acdRequestTime;
    /**
     * Keyed by the ad type written as a decimal string, e.g. "2" for REWARD_VEDIO, with the set of
     * place ids for each type; isADReady reads it.
     */
    public HashMap<String, Set<String>> loadSussesMap = new HashMap<String, Set<String>>();

    private AQACD() {

    }

    public static AQACD getInstance() {
        if (instance == null) {
            instance = new AQACD();
        }
        return instance;
    }

    /**
     * Bound to the main looper, so delayed retries are posted to the main thread.
     */
    Handler handlerGetAcdConfig = new Handler(Looper.getMainLooper());
    public void init(Activity activity) {
        if (aCdSDKListener == null || activity == null) {
            AQLogUtil.iT(TAG, "没有设置acd回调，不加载初始化");
            return;
        }
    }


    /**
     * 请求广告配置，失败时延迟重试
     */
    private void getServerData(Context mContext) {
        AQLogUtil.iT(TAG, "开始网络配置广告数据：");
        // The request is built and sent in doInBackground; onPostExecute handles the parsed reply.
        new AQChildThreadAsyncTask<Void, Void, JSONObject>(mContext) {
            @Override
            protected JSONObject doInBackground(Void... params) {
                // 请求Url
                AQRequestBean requestBean = new AQRequestBean();
                requestBean.addParam("a",
                        AQSDK.getInstance().getSDKAppID());
                requestBean.addParam("b",
                        AQSDK.getInstance().getSubSDKAppId());
                requestBean.addParam("c",
                        AQSDK.getInstance().getCurrChannel());
                requestBean.addParam("e",
                        AQDeviceInfo.getVersion_code());
                requestBean.addParam("v", 1);
                String url = AQSDK.getInstance().getOLHost() + "/z/16";
                requestBean.setApiUrl(url);
                // 获取请求结果
                return AQHttpPostUtil.doHttpPostReturnJsonObject(
                        context, requestBean);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                AQLogUtil.iT(TAG, "result=" + result);
                // A reply counts as a success only when it is non-null and its resultCode is 0;
                // anything else goes to the retry branch.
                if (result != null
                        && result.optInt("resultCode") == 0) {
                    JSONArray arr = result.optJSONArray("result");
                    String ip = result.optString("ip");


                    // The ip is stored even when the result array is missing.
                    SPStoreUtil.setString(context, "event_ip", ip);
                    if (arr != null) {
                        initConfigData(arr);
                    }
                } else {
                    // Trace: the first failure sets the count to 1 and posts a retry, the second
                    // sets it to 2 and posts another, and the third sets it to 3 and stops, so at
                    // most three requests are made. The count is not reset here, so later load
                    // calls in the same process get no retries once it reaches 3.
                    acdRequestTime++;
                    if (acdRequestTime < 3) {
                        handlerGetAcdConfig.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AQLogUtil.iT(TAG, "第 ="+(acdRequestTime+1)+"次请求广告配置");
                                // The retry passes the saved activity field, not the original
                                // context argument.
                                getServerData(activity);

                            }
                        }, 5000);

                    }

                }
            }

        }.execute();
    }

    public void load(Activity activity, final int type, List<String> adPlacesIdList) {


        // The fields are saved before the listener check because initConfigData reads them,
        // possibly later from the network callback.
        this.type = type;
        this.activity = activity;
        this.adPlacesIdList = adPlacesIdList;

        if (aCdSDKListener == null||activity==null) {
            AQLogUtil.iT(TAG, "没有设置acd回调，不加载");
            return;
        }
        AQLogUtil.iT(TAG, "广告加载 type:" + type);
        // 初始化打底数据
        int loadLocalAcdConfig = AQSDK.getInstance().getSDKParams().getInt("LoadLocalAcdConfig");

        // If the SDK parameter LoadLocalAcdConfig is 1, the configuration comes from the bundled
        // androidad.json; any other value fetches it from the server.
        if (loadLocalAcdConfig==1){
            JSONArray jsonData = AdUtils.getDefaultMetaInfoOrAssetsJsonObject(activity, "androidad.json");
            AQLogUtil.iT(TAG, "load jsonData:" + jsonData);
            initConfigData(jsonData);
        }else{
            getServerData(activity);
        }

    }

    /**
     * Only the REWARD_VEDIO bit creates an AdReward, so a type of 2 or 3 builds one and a type of
     * 1 builds none. Each call replaces the previous instance.
     */
    private void initConfigData(JSONArray jsonData) {
        if (null == jsonData) {
            AQLogUtil.iT(TAG, "acd 配置数据为空，请检查代码");
            return;
        }

        // 解析数据、结构为打底数据结构
        if ((type & ADType.REWARD_VEDIO) > 0) {
            rewardVedioAcd = new AdReward(activity);
            rewardVedioAcd.initConfigData(jsonData, ADType.REWARD_VEDIO,adPlacesIdList);
        }
    }

    public void showVideo(final Activity activity, final int type, final String placeId) {
        AQLogUtil.iT(TAG, "showVideo called;  type:" + type + ",placeId:" + placeId);
        // The AdReward call is posted to the UI thread, so this method can be called from any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only REWARD_VEDIO is acted on; other types log nothing and do nothing.
                if (type == ADType.REWARD_VEDIO) {
                    if (rewardVedioAcd != null) {
                        AQLogUtil.iT(TAG, "rewardVedioAcd.showVideo()");
                        rewardVedioAcd.showVideo(placeId);
                    } else {
                        AQLogUtil.iT(TAG, "rewardVedioAcd is null , check the code");
                    }
                }
            }
        });
    }

    /**
     * Returns true only when the type key exists, its set holds placeId, and the AdReward instance
     * exists and reports ready. Every other case falls through to false.
     */
    public boolean isADReady(Activity context, int type, String placeId) {
        AQLogUtil.iT(TAG, "isADReady type:" + type + ", placeId:"
                + placeId + ",loadSussesMap: " + loadSussesMap);

        if (loadSussesMap.containsKey("" + type)) {
            Set<String> placeIds = loadSussesMap.get("" + type);
            if (placeIds != null && placeIds.contains(placeId)) {
                // 地址id中加载成功了
                if (type == ADType.REWARD_VEDIO) {

                    if (rewardVedioAcd != null) {
                        return rewardVedioAcd.isReady(placeId);
                    }

                }
                // COMMON_VEDIO is also answered by the reward-video instance.
                if (type == ADType.COMMON_VEDIO) {
                    if (rewardVedioAcd != null) {
                        return rewardVedioAcd.isReady(placeId);
                    }
                }
            } else {
                AQLogUtil.iT(TAG, "没有加载成功回调");
            }
        }
        return false;
    }



    /**
     * Separate bits, so types can be OR-ed into one mask for load; for example, 1 | 2 gives 3.
     */
    public static class ADType {


        public static final int COMMON_VEDIO = 0x00000001; // 普通视频广告
        public static final int REWARD_VEDIO = 0x00000002; // 激励视频广告



    }


    public IACdAQSDKListener getaCdSDKListener() {
        return aCdSDKListener;
    }

    public void setaCdSDKListener(IACdAQSDKListener aCdSDKListener) {
        this.aCdSDKListener = aCdSDKListener;
    }
}
