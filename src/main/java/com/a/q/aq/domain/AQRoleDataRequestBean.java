/*
 * Serializes only the inherited parameter map, in the same way as the parent's toJson.
 */
package com.a.q.aq.domain;

import org.json.JSONObject;

public class AQRoleDataRequestBean extends AQRequestBean {
 
    @Override
    public String toJson(){
        JSONObject jsonObject = new JSONObject(paramMaps);     
        return jsonObject.toString();
    }
}
