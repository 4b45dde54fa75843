/*
 * Events are added one at a time and read or deleted in batches; UploadEventRunable deletes with
 * the same count it read.
 */
package com.a.q.aq.domain;

import org.json.JSONArray;

/**
 * Store of events whose upload failed.
 */
public interface AQEventBeanDao {

    JSONArray findAllEvents();

    JSONArray findEventsByCount(int count);

    int finEventCountByTime();

    void delAllEvent();

    void delEventByCount(int count);

    int delOldEvent();

    void addEvent(AQEventBean eventBean);
}
