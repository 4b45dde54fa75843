package com.a.q.aq.domain;

/**
 * One stored event row (table columns sid, sid_index, occur_time, event_data).
 */
public class AQEventBean {
    public String sid;
    public long sid_index;
    /** ms */
    public long occur_time;
    /** the event's JSON text */
    public String event_data;
}
