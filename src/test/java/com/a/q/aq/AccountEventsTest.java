/*
 * Runs one login, finished by agreeing to the terms, and checks that AppsFlyer, Facebook and
 * Firebase each record the login and registration events for it.
 */
package com.a.q.aq;

import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 12, job 2 (its own process: login needs the SDK's once-a-process init): login and register events. */
@RunWith(RobolectricTestRunner.class)
public class AccountEventsTest extends GameTestBase {
    @Test
    public void loginAndRegisterSendTheUserId() throws Throwable {
        // The login waits on the terms screen, so the click below has to follow before any event
        // is recorded.
        device.call("doLogin", "");
        device.click("bt_terms_agree");
        // Both AppsFlyer events carry the user id 100001 as af_content_id, so this first login
        // also counts as a registration; Facebook and Firebase record theirs without parameters.
        assertTrue(logged(AppsFlyerLib::getLoggedEvents, "af_login {\"af_content_id\":\"100001\"}"));
        assertTrue(logged(AppsFlyerLib::getLoggedEvents, "af_complete_registration {\"af_content_id\":\"100001\"}"));
        assertTrue(logged(AppEventsLogger::getLoggedEvents, "Login {}"));
        assertTrue(logged(FirebaseAnalytics::getLoggedEvents, "login {}"));
        assertTrue(logged(FirebaseAnalytics::getLoggedEvents, "complete_registration {}"));
    }
}
