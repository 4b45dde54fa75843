package com.a.q.aq.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the advertising id from Google Play services. The call blocks, so it runs off the main
 * thread, and it throws when Play services are missing or cannot be reached.
 */
public class GoogleADIDClient {

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        return new AdInfo(AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
    }

    public static class AdInfo {

        private final String id;

        AdInfo(String id) {
            this.id = id;
        }

        /** The advertising id. */
        public String getId() {
            return id;
        }
    }
}
