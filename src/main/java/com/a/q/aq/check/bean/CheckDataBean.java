/*
 * Gathers the fields of one report record and turns them into a nested JSON string. Both
 * constructors stamp game, sub-game, channel and device IDs from the AQSDK singleton, plus the
 * current time in seconds. Callers then set the public fields or add extra entries through the add
 * methods. toJson copies every non-null field into one of three maps: top level, "content" or
 * "otherContent". It then builds the JSON from the top-level map. Because toJson writes into the
 * same maps that the add methods use, its own keys overwrite earlier entries with the same name.
 */
package com.a.q.aq.check.bean;

import android.text.TextUtils;

import com.a.q.aq.plugins.AQSDK;

import java.util.HashMap;

import org.json.JSONObject;

public class CheckDataBean {
    public String gameID;   //游戏ID
    public String subID;    //子游戏ID
    public String channelID;    //渠道ID
    public String deviceID; //设备唯一标识
    public String eventType;    //事件类型（登录、注册、支付、其他）

    public String platformName; //第三方接口平台名称
    public String platformID;   //第三方接口平台ID

    public String time; //时间

    /**
     * Written under the content key "type", separate from eventType, which goes to the top level.
     */
    public String type;

    public String token;
    public String currency;

    public String price;

    public String orderID;

    public String interfaceNumber;

    public String interfaceName;

    public String resultCode;

    public String message;

    public String callback;

    public String productID;

    public String productName;

    public String extension;

    public String zoneID;
    public String zoneName;
    public String serverID;
    public String serverName;
    public String roleID;
    public String roleName;
    public String roleLevel;
    public String rolePower;
    public String roleCreateTime;
    public String roleVipLevel;
    public String roleIngot;
    public String guildID;
    public String guildName;
    public String professionID;
    public String professionName;
    public String roleGender;
    public String friendCount;
    public String eventName;
    public String uid;

    //上传数据的集合
    protected HashMap<String, Object> paramMaps = new HashMap<>();
    protected HashMap<String, Object> contentMaps = new HashMap<>();
    protected HashMap<String, Object> otherContentMaps = new HashMap<>();

    public CheckDataBean(String platformName, String platformID){
        this.platformName = platformName;
        this.platformID = platformID;
        this.gameID = String.valueOf(AQSDK.getInstance().getSDKAppID());
        this.subID = String.valueOf(AQSDK.getInstance().getSubSDKAppId());
        this.channelID = String.valueOf(AQSDK.getInstance().getCurrChannel());
        this.deviceID = AQSDK.getInstance().getAID();
        // Integer division drops milliseconds, e.g. 12345 ms becomes "12", so time is whole
        // seconds as a string.
        this.time = String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * platformName and platformID stay null here, so toJson leaves both keys out of the output.
     */
    public CheckDataBean(){
        this.gameID = String.valueOf(AQSDK.getInstance().getSDKAppID());
        this.subID = String.valueOf(AQSDK.getInstance().getSubSDKAppId());
        this.channelID = String.valueOf(AQSDK.getInstance().getCurrChannel());
        this.deviceID = AQSDK.getInstance().getAID();
        this.time = String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * A null value or an empty or null key is ignored; keys such as "gameID" set here are replaced
     * when toJson runs.
     */
    public void addParam(String key, Object value) {
        putNotNull(key, value);
    }

    public Object getParam(String key){
        return paramMaps.get(key);
    }

    public String getEventType(){
        return eventType;
    }

    public void setEventType(String eventType){
        this.eventType = eventType;
    }

    public void addContentParam(String key, Object value) {
        contentPutNotNull(key, value);
    }

    public Object getContentParam(String key) {
        return contentMaps.get(key);
    }

    public void addOtherContentParams(String key, Object value) {
        otherContentPutNotNull(key, value);
    }

    public Object getOtherContentParam(String key) {
        return otherContentMaps.get(key);
    }

    public String toJson() {
        // "platform" is always set to "1" and overwrites any value added under that key.
        putNotNull("platform", "1");
        putNotNull("platformName", platformName);
        putNotNull("platformID", platformID);
        putNotNull("gameID", gameID);
        putNotNull("subID",subID);
        putNotNull("channelID", channelID);
        putNotNull("deviceID", deviceID);
        putNotNull("time", time);

        putNotNull("eventType", eventType);

        contentPutNotNull("type", type);
        // The field uid is written under the key "UID", in capitals.
        contentPutNotNull("UID", uid);
        contentPutNotNull("token", token);
        contentPutNotNull("currency", currency);
        contentPutNotNull("price", price);
        contentPutNotNull("orderID", orderID);
        contentPutNotNull("interfaceNumber", interfaceNumber);
        contentPutNotNull("interfaceName", interfaceName);
        contentPutNotNull("resultCode", resultCode);
        contentPutNotNull("message", message);
        contentPutNotNull("callback", callback);
        contentPutNotNull("productID", productID);
        contentPutNotNull("productName", productName);
        contentPutNotNull("extension", extension);
        contentPutNotNull("zoneID", zoneID);
        contentPutNotNull("zoneName", zoneName);
        contentPutNotNull("serverID", serverID);
        contentPutNotNull("serverName", serverName);
        contentPutNotNull("roleID", roleID);
        contentPutNotNull("roleName", roleName);
        contentPutNotNull("roleLevel", roleLevel);
        contentPutNotNull("rolePower", rolePower);
        contentPutNotNull("roleCreateTime", roleCreateTime);
        contentPutNotNull("roleVipLevel", roleVipLevel);
        contentPutNotNull("roleIngot", roleIngot);
        contentPutNotNull("guildID", guildID);
        contentPutNotNull("guildName", guildName);
        contentPutNotNull("professionID", professionID);
        contentPutNotNull("professionName", professionName);
        contentPutNotNull("roleGender", roleGender);
        contentPutNotNull("friendCount", friendCount);
        contentPutNotNull("eventName", eventName);

        // The maps are never null, so "content" and "otherContent" always appear, as empty objects
        // when nothing was added.
        putNotNull("content", contentMaps);
        putNotNull("otherContent", otherContentMaps);
        // org.json's Map constructor wraps nested Map values as JSON objects, which makes content
        // and otherContent nested objects, not strings.
        JSONObject obj = new JSONObject(paramMaps);
        return obj.toString();
    }

    /**
     * Only the key is checked for emptiness; an empty-string value is kept and emitted as "".
     */
    private void putNotNull(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            paramMaps.put(key, value);
        }
    }

    private void contentPutNotNull(String key, Object value) {
        if(!TextUtils.isEmpty(key) && value != null) {
            contentMaps.put(key, value);
        }
    }

    private void otherContentPutNotNull(String key, Object value) {
        if(!TextUtils.isEmpty(key) && value != null) {
            otherContentMaps.put(key, value);
        }
    }
}
