package com.a.q.aq.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for reading the advertising id from Google Play services, which this machine does not
 * have. Like the device's advertising id, the id is a random UUID made once and then kept, here in
 * this app's preferences, so every call gives the same id until the app's data is cleared.
 */
public class GoogleADIDClient {

    private static final String PREFS = "google_adid";

    private static final String KEY_ID = "advertising_id";

    public static AdInfo getAdvertisingIdInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return new AdInfo(id);
    }

    public static class AdInfo {

        private final String id;

        AdInfo(String id) {
            this.id = id;
        }

        /** The advertising id. */
        public String getViewID() {
            return id;
        }
    }
}
