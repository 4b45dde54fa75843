// Stand-in for Firebase Analytics (an analytics service): it records each event with its values and
// prints `firebase <event> <values>`; a user property is recorded as `setUserProperty {name: value}`.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    public static class Event {
        public static final String LOGIN = "login";
        public static final String TUTORIAL_COMPLETE = "tutorial_complete";
    }

    private static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<String>());
    private static FirebaseAnalytics instance;

    /**
     * The context is ignored here.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Names and parameters go unchecked here, unlike Firebase, which rejects events whose names
     * break its naming rules.
     */
    public void logEvent(String name, Bundle params) {
        JSONObject values = new JSONObject();
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    values.put(key, params.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        record(name, values);
    }

    public void setUserProperty(String name, String value) {
        JSONObject values = new JSONObject();
        try {
            values.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        record("setUserProperty", values);
    }

    /** Every event recorded so far, as `<event> <values>`. */
    public static List<String> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }

    private static void record(String name, JSONObject values) {
        String line = name + " " + values;
        loggedEvents.add(line);
        System.out.println("firebase " + line);
    }
}
