package com.a.q.aq;

import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;
import standin.server.SdkServer;

/** Issue 12, job 2 (its own process: login needs the SDK's once-a-process init): login and register events. */
@RunWith(RobolectricTestRunner.class)
public class AccountEventsTest {
    private Device device;

    @AfterClass
    public static void stopServer() {
        SdkServer.get().stop();
    }

    private boolean logged(Supplier<List<String>> events, String line) {
        for (int i = 0; i < 30 && !events.get().contains(line); i++) {
            device.settle(100);
        }
        return events.get().contains(line);
    }

    @Test
    public void loginAndRegisterSendTheUserId() throws Throwable {
        SdkServer.get().start();
        device = new Device();
        device.boot();
        device.call("doLogin", "");
        device.click("bt_terms_agree");
        assertTrue(logged(AppsFlyerLib::getLoggedEvents, "af_login {\"af_content_id\":\"100001\"}"));
        assertTrue(logged(AppsFlyerLib::getLoggedEvents, "af_complete_registration {\"af_content_id\":\"100001\"}"));
        assertTrue(logged(AppEventsLogger::getLoggedEvents, "Login {}"));
        assertTrue(logged(FirebaseAnalytics::getLoggedEvents, "login {}"));
        assertTrue(logged(FirebaseAnalytics::getLoggedEvents, "complete_registration {}"));
    }

}
