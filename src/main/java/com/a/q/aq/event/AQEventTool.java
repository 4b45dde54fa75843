package com.a.q.aq.event;

import com.a.q.aq.domain.AQEventBean;
import com.a.q.aq.plugins.AQSDK;

import org.json.JSONObject;

public class AQEventTool {

    /**
     * Stores an event whose post failed (its session a1, number a2 and time a9), so that
     * UploadEventRunable sends it again.
     */
    public static void setOlEvent(JSONObject event) {
        AQEventBean bean = new AQEventBean();
        bean.sid = event.optString("a1");
        bean.sid_index = event.optLong("a2");
        bean.occur_time = event.optLong("a9", System.currentTimeMillis());
        bean.event_data = event.toString();
        AQEventDaoDbImpl.getInstance(AQSDK.getInstance().getContext()).addEvent(bean);
    }
}
