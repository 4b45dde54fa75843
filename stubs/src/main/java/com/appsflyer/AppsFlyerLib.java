// Stand-in for AppsFlyer's SDK entry (an attribution service, the 4.x calls the SDK makes): it records
// each event with its values and prints `appsflyer <event> <values>`; init and startTracking are recorded
// the same way. Started without any campaign, it reports an organic install to the conversion listener.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final List<String> loggedEvents = Collections.synchronizedList(new ArrayList<String>());
    private static AppsFlyerLib instance;
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        record("init", Collections.<String, Object>singletonMap("devKey", devKey));
    }

    public void startTracking(Application application, String devKey) {
        record("startTracking", Collections.<String, Object>singletonMap("devKey", devKey));
        final AppsFlyerConversionListener listener = conversionListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, String> data = new HashMap<>();
            data.put("af_status", "Organic");
            listener.onInstallConversionDataLoaded(data);
        });
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        record(eventName, eventValues);
    }

    /** Every event recorded so far, as `<event> <values>`. */
    public static List<String> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }

    private static void record(String eventName, Map<String, Object> eventValues) {
        String line = eventName + " " + (eventValues == null ? new JSONObject() : new JSONObject(eventValues));
        loggedEvents.add(line);
        System.out.println("appsflyer " + line);
    }
}
