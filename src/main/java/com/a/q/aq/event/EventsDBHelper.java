/*
 * Keeps one shared helper for the SQLite file of failed events. getInstance stores the application
 * context, so an activity passed in is not held, and onCreate builds the single table on first
 * open.
 */
package com.a.q.aq.event;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the events whose post failed, kept until they are sent again.
 */
public class EventsDBHelper extends SQLiteOpenHelper {

    public static final String EVENT_TABLE_NAME = "events";

    private static final String DB_NAME = "aq_events.db";

    private static final int DB_VERSION = 1;

    private static EventsDBHelper instance;

    private EventsDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized EventsDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new EventsDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id grows with each insert, so rows can be read oldest first.
        db.execSQL("create table " + EVENT_TABLE_NAME + " (id integer primary key autoincrement,"
                + " sid text, sid_index integer, occur_time integer, event_data text)");
    }

    /**
     * Empty, so raising DB_VERSION leaves the existing table and its rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
