/*
 * Static helpers for ad configuration. They read a JSON array config from META-INF or assets, and
 * build per-place-ID lists of ACDBean sorted by priority. They also create plugin objects by
 * reflection and persist each place's daily show state through SPStoreUtil. The stored show state
 * is one JSON string of the form {yyyyMMdd: {placeId: AdLocal JSON}}, written by setADShowData and
 * read by getADShowData. getADShowData removes the whole stored key when no entry for today's date
 * exists.
 */
package com.a.q.aq.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.a.q.aq.domain.ACDBean;
import com.a.q.aq.plugins.AQACD;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.SDKUtils;
import com.a.q.aq.utils.files.SPStoreUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUtils {

    /**
     * Prefers the META-INF copy and reads the asset only when that returns null; text that fails
     * to parse as a JSON array yields null, without trying the other source.
     */
    public static JSONArray getDefaultMetaInfoOrAssetsJsonObject(Context context, String appGTConfigs) {
        JSONArray json;
        String data = SDKUtils.get_META_INF_Configs(context, appGTConfigs);
        if (data == null) {
            AQLogUtil.iT("", "read Asset/" + appGTConfigs);
            data = SDKUtils.getAssetConfigs(context, appGTConfigs);
        }
        if (data != null) {
            try {
                json = new JSONArray(data);
                AQLogUtil.iT("", "return getGamePersonal data from Asset or metaInfo");
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AQLogUtil.iT("", "return getGamePersonal null ,,,,");
        return null;
    }


    /**
     * The class needs a public constructor taking (Activity, ACDBean); every reflection failure is
     * caught and logged, and null is returned.
     */
    public static Object loadObjectWithParam(String className, Activity context, ACDBean acdBean) {
        Object obj = null;
        AQLogUtil.iT("PluginFactory-loadObject", className);
        try {
            Class<?> cls = Class.forName(className);
            Constructor<?> constructor = cls.getConstructor(Activity.class, ACDBean.class);
            obj = constructor.newInstance(context, acdBean);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            AQLogUtil.iT("找不到类:", className);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return obj;
    }


    /**
     * 获取本地今日日期
     *
     * @return
     */
    public static String getTodayKey() {
        String key = "";
        // Formats with the default locale and time zone, so the key is eight digits (year, month,
        // day) and changes at local midnight.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        key = format.format(new Date());
        return key;
    }

    /**
     * 保存指定placeid 对应今日的adname,index,time
     *
     * @param context
     * @param adLocal
     * @param placeIdKey
     */
    public static void setADShowData(Context context, String placeIdKey, AdLocal adLocal) {
        AQLogUtil.iT("", "key:" + placeIdKey + ",adLocal:" + adLocal);
        // Reads the whole stored string so that other place IDs already saved for today are kept
        // when this one is written.
        String data = SPStoreUtil.getString(context, placeIdKey, "");
        JSONObject jsonObject = null;
        if (TextUtils.isEmpty(data)) {
            jsonObject = new JSONObject();
        } else {
            try {
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            JSONObject todayData = null;
            // Date keys other than today's are left in the object and written back unchanged.
            if (jsonObject.optJSONObject(getTodayKey()) == null) {
                todayData = new JSONObject();
            } else {
                todayData = jsonObject.optJSONObject(getTodayKey());
            }


            String placeId = adLocal.getPlaceId();
            // With an empty place ID nothing is saved, though the log below still prints the
            // stored value.
            if (!TextUtils.isEmpty(placeId)) {
                todayData.put(placeId, adLocal.toJson());
                jsonObject.put(getTodayKey(), todayData);
                SPStoreUtil.setString(context, placeIdKey, jsonObject.toString());
            }

            AQLogUtil.iT("1111", "key:" + placeIdKey + "," + SPStoreUtil.getString(context, placeIdKey, ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取指定placeid 对应今日的数据
     *
     * @param context
     * @param placeId
     * @param placeIdKey
     */
    public static AdLocal getADShowData(Context context, String placeIdKey, String placeId) {
        AQLogUtil.iT("", "key:" + placeIdKey + ",placeId:" + placeId);
        // Always returns a non-null AdLocal with placeId set; the other fields stay as a new
        // AdLocal has them when nothing for today matches.
        AdLocal adLocal = new AdLocal();
        adLocal.setPlaceId(placeId);
        String data = SPStoreUtil.getString(context, placeIdKey, "");

        if (TextUtils.isEmpty(data)) {
            return adLocal;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject todayData = jsonObject.optJSONObject(getTodayKey());
                if (todayData != null) {
                    JSONObject jsonAdData = todayData.optJSONObject(placeId);
                    if (jsonAdData != null) {
                        // The opt getters give 0, empty string or false for missing keys, so a
                        // partial record still loads.
                        adLocal.setIndex(jsonAdData.optInt("index"));
                        adLocal.setTime(jsonAdData.optInt("time"));
                        adLocal.setLoadFailCount(jsonAdData.optInt("loadFailCount"));
                        adLocal.setAdName(jsonAdData.optString("adName"));
                        adLocal.setIsloadSuccess(jsonAdData.optBoolean("isloadSuccess"));
                        return adLocal;
                    }

                } else {
                    // Only when today's date key is absent is the stored key removed; a date entry
                    // that lacks this place ID leaves storage untouched.
                    SPStoreUtil.remove(context, placeIdKey);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return adLocal;
    }

    /**
     * 将metaINF下的数据转换为广告列表数据
     *
     * @param jsonData
     * @param type             视频(normal:1)/奖励视频(reward:2)
     * @param adPlacesIdList   所有的广告位id集合
     * @return
     */
    public static Map<String, List<ACDBean>> getADData(JSONArray jsonData,
                                                       int type,
                                                       List<String> adPlacesIdList) {


        // For each requested place ID, scans every platform entry for a field named
        // normalVideoPlaceId or rewardedVideoPlaceId followed by that ID; for example, ID "1" with
        // a rewarded type reads "rewardedVideoPlaceId1". Entries without that field are skipped.
        Map<String, List<ACDBean>> map = new HashMap<>();
        // 组合数据
        for (int i = 0; i < adPlacesIdList.size(); i++) {
            List<ACDBean> list = new ArrayList<>();
            // key---各个平台的广告位
            for (int index = 0; index < jsonData.length(); index++) {
                try {
                    JSONObject jsonObject = jsonData.getJSONObject(index);

                    // Any type other than COMMON_VEDIO is treated as rewarded.
                    String videoPlaceId = type == AQACD.ADType.COMMON_VEDIO ?
                            jsonObject.optString("normalVideoPlaceId" + adPlacesIdList.get(i)) :
                            jsonObject.optString("rewardedVideoPlaceId" + adPlacesIdList.get(i));

                    if (!TextUtils.isEmpty(videoPlaceId)) {
                        ACDBean bean = new ACDBean();
                        if (type == AQACD.ADType.COMMON_VEDIO) {
                            bean.setNormalVideoPlaceId(videoPlaceId);
                        } else {
                            bean.setRewardedVideoPlaceId(videoPlaceId);
                        }

                        bean.setAppId(jsonObject.optString("appId"));
                        bean.setAppKey(jsonObject.optString("appKey"));
                        bean.setName(jsonObject.optString("name"));
                        // A missing priority reads as 0, which sorts ahead of entries with
                        // positive priorities.
                        bean.setPriority(jsonObject.optInt("priority"));
                        bean.setTime(jsonObject.optInt("time"));
                        list.add(bean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // Ascending priority via AdSort; a place ID with no matching entries still gets an
            // empty list, and a repeated ID just replaces its list with an identical one.
            Collections.sort(list, new AdSort());
            map.put(adPlacesIdList.get(i), list);
        }

        return map;
    }


    /**
     * 假数据
     *
     * @param adPlacesIdList
     * @return
     */
    public static Map<String, List<ACDBean>> getADData2(List<String> adPlacesIdList) {

        // Builds a single hard-coded mopub bean and ignores every place ID after the first; an
        // empty adPlacesIdList throws IndexOutOfBoundsException.
        Map<String, List<ACDBean>> map = new HashMap<>();
        List<ACDBean> list = new ArrayList<>();

        ACDBean bean = new ACDBean();
        bean.setRewardedVideoPlaceId("5551");
        bean.setAppId("ppp");
        bean.setAppKey("ppp");
        bean.setName("mopub");
        bean.setPriority(1);
        bean.setTime(10);
        list.add(bean);
        map.put(adPlacesIdList.get(0), list);
        // "+ 1" is string concatenation, so ID "x" also gets keys "x1" through "x5", all mapped to
        // the same list object, and changing one list changes them all.
        map.put(adPlacesIdList.get(0) + 1, list);
        map.put(adPlacesIdList.get(0) + 2, list);
        map.put(adPlacesIdList.get(0) + 3, list);
        map.put(adPlacesIdList.get(0) + 4, list);
        map.put(adPlacesIdList.get(0) + 5, list);
        return map;
    }


}
