/*
 * Checks that AppEventsAllSDK sends a registration only to the event libraries that its SDK
 * parameters switch on. Both rounds share the singleton parameter map and each library's log of
 * events, which only grows. For that reason the test records log sizes before it acts and compares
 * against them afterwards, rather than against fixed counts. The first round calls register
 * without init, and the second calls init first.
 */
package com.a.q.aq.adapter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.q.aq.GameTestBase;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.plugins.AQSDK;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 12: which keys load which event plugin (23 AppsFlyer, 24 Facebook, 27 Firebase). */
@RunWith(RobolectricTestRunner.class)
public class AppEventsAllSDKTest extends GameTestBase {
    @Test
    public void keysSelectThePlugins() throws Exception {
        AQSDKParams params = AQSDK.getInstance().getSDKParams();

        // First round: an empty AppsFlyer key, openEventFB "0" and openEventFireBase "1". The
        // asserts show that only the Firebase log grows, by exactly one entry.
        params.put("AppsFlyerAppKey", "");
        params.put("openEventFB", "0");
        params.put("openEventFireBase", "1");
        // The event logs keep entries from earlier rounds and tests, so their current sizes become
        // the baselines.
        int facebook = AppEventsLogger.getLoggedEvents().size();
        int firebase = FirebaseAnalytics.getLoggedEvents().size();
        new AppEventsAllSDK(device.game()).register("u7");
        assertTrue(AppsFlyerLib.getLoggedEvents().stream().noneMatch(l -> l.contains("u7")));
        assertEquals(facebook, AppEventsLogger.getLoggedEvents().size());
        assertEquals(firebase + 1, FirebaseAnalytics.getLoggedEvents().size());

        // Second round: a non-empty key, openEventFB "1" and openEventFireBase "2". The Firebase
        // count stays at firebase + 1, so the value "2" does not send the event to Firebase.
        params.put("AppsFlyerAppKey", "k");
        params.put("openEventFB", "1");
        params.put("openEventFireBase", "2");
        AppEventsAllSDK all = new AppEventsAllSDK(device.game());
        all.init();
        all.register("u8");
        // AppsFlyer logs the completion event with the user id as af_content_id. The Facebook
        // logger's newest entry is the registration with empty parameters.
        assertTrue(AppsFlyerLib.getLoggedEvents().contains("af_complete_registration {\"af_content_id\":\"u8\"}"));
        assertEquals("completed_registration {}", AppEventsLogger.getLoggedEvents().get(AppEventsLogger.getLoggedEvents().size() - 1));
        assertEquals(firebase + 1, FirebaseAnalytics.getLoggedEvents().size());
    }
}
