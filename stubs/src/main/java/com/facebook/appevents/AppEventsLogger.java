// Stand-in for the Facebook SDK's AppEventsLogger: records each event with its values and prints `facebook <event> <values>`.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    private static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<String>());

    private AppEventsLogger() {
    }

    /**
     * Only records an activateApp line, whereas the SDK's call also starts tracking the app's
     * sessions.
     */
    public static void activateApp(Application application) {
        record("activateApp", null);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, parameters);
    }

    /** Every event recorded so far, as `<event> <values>`. */
    public static List<String> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }

    private static void record(String eventName, Bundle parameters) {
        JSONObject values = new JSONObject();
        if (parameters != null) {
            for (String key : parameters.keySet()) {
                try {
                    values.put(key, parameters.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Events are kept and printed only, never uploaded as the SDK does.
        String line = eventName + " " + values;
        loggedEvents.add(line);
        System.out.println("facebook " + line);
    }
}
