/*
 * Collects request parameters in a map and serializes the map to JSON. The app and channel ids are
 * read from the AQSDK singleton each time a bean is built. apiUrl, the ids and action are stored
 * beside the map and do not appear in toJson output.
 */
package com.a.q.aq.domain;

import com.a.q.aq.plugins.AQSDK;

import java.util.HashMap;

import org.json.JSONObject;

public class AQRequestBean {
    public HashMap<String, Object> paramMaps;
    protected String apiUrl;
    protected int appId;
    protected int channelId;
    
    protected int action;
    
    public AQRequestBean() {
        paramMaps = new HashMap<String,Object>();
        appId=AQSDK.getInstance().getSDKAppID();
        channelId=AQSDK.getInstance().getCurrChannel();

        // Every request starts with v set to 1; calling addParam with key v replaces it, since the
        // map keeps one value per key.
        paramMaps.put("v", "1");
    }    
    
    public void addParam(String key, Object value) {
        paramMaps.put(key, value);                
    }    
    
    public Object getParam(String key) {
        return paramMaps.get(key);           
    }       
    
    public String getApiUrl() {
        return apiUrl;
    }
    
    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }
    public int getSDKAppId() {
        return appId;
    }
    
    public void setSDKAppId(int appId) {
        this.appId=appId;
    }
    public int getChannelId() {
        return channelId;
    }
    
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
    public int getAction() {
        return action;
    }
    
    public void setAction(int action) {
        this.action = action;
    }
    
    public String toJson(){
        JSONObject jsonObject = new JSONObject(paramMaps);     
        return jsonObject.toString();
    }
}
