/*
 * Drives the game's analytics paths and reads back what AppsFlyer, Facebook and Firebase recorded:
 * start-up registration and a deferred app link, purchase success and failure, custom and role
 * events sent by the game, and ad impressions and clicks. Boot here plants a deferred link first,
 * so start-up can forward it to the game. Assertions compare whole recorded lines, so key order
 * and the type of each parameter value matter.
 */
package com.a.q.aq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.plugins.AQAppEvents;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 12, jobs 1 and 3 to 5 (2 is AccountEventsTest): what the game's jobs send to AppsFlyer, Facebook and Firebase (keys set in the shipped config). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends GameTestBase {
    /**
     * A role's fields as the inside of a JSON object, with the event name left as %s; callers wrap
     * it in braces with an stype and escape its quotes to pass it inside a quoted argument.
     */
    private static final String ROLE = "\"eventName\":\"%s\",\"roleID\":\"r1\",\"roleName\":\"Ann\",\"roleCTime\":1,"
            + "\"zoneId\":\"z1\",\"zoneName\":\"Zone\",\"serverID\":\"s1\",\"serverName\":\"One\",\"vip\":0,\"remainingSum\":0,"
            + "\"roleLevel\":\"7\",\"power\":9,\"partyid\":0,\"partyname\":\"\",\"professionid\":\"1\",\"profession\":\"mage\","
            + "\"gender\":\"f\",\"friendCount\":0";

    @Override
    @Before
    public void boot() throws Exception {
        // This is set before super.boot() because the link is read during start-up; the game
        // receives its last path segment, spring5.
        AppLinkData.setDeferredAppLink(Uri.parse("https://fb.me/promo/spring5"));
        super.boot();
    }

    @Test
    public void startRegistersTheThreeAndTheDeferredLinkReachesTheGame() {
        assertTrue(AppsFlyerLib.getLoggedEvents().contains("init {\"devKey\":\"standin-appsflyer-key\"}"));
        assertTrue(AppsFlyerLib.getLoggedEvents().contains("startTracking {\"devKey\":\"standin-appsflyer-key\"}"));
        assertTrue(AppEventsLogger.getLoggedEvents().contains("Install {}"));
        // Event 15 with code 0 carries the deferred link's last segment as its message; logged
        // keeps checking for up to 30 settles of 100 ms.
        assertTrue(logged(() -> UnityPlayer.messages, "GameManager.OnQSdkCallback {\"event\":15,\"code\":0,\"message\":\"spring5\"}"));
    }

    @Test
    public void paidAndFailedPurchases() throws Exception {
        AQPayParams params = new AQPayParams();
        // The price is 12000, but the AppsFlyer revenue checked below is 120, so the plugin
        // divides it by 100 before reporting.
        params.setPrice(12000);
        params.setCurrency("JPY");
        params.setOrderID("ord-7");
        AQAppEvents.getInstance().paySucess(params);
        List<String> appsflyer = AppsFlyerLib.getLoggedEvents();
        // Takes the newest AppsFlyer line and strips its af_purchase prefix, which leaves the JSON
        // parameters to parse.
        JSONObject purchase = new JSONObject(appsflyer.get(appsflyer.size() - 1).replaceFirst("^af_purchase ", ""));
        assertEquals(120, purchase.getInt("af_revenue"));
        assertEquals("JPY", purchase.getString("af_currency"));
        assertEquals("ord-7", purchase.getString("af_content_id"));
        // A failed payment with null params still records purchase_canceled on Firebase.
        AQAppEvents.getInstance().payFail(null);
        assertTrue(FirebaseAnalytics.getLoggedEvents().contains("purchase_canceled {}"));
    }

    @Test
    public void namedAndRoleEventsFromTheGame() throws Throwable {
        // stype 1001 with the event name boss_won. All three libraries record the name as an
        // event, and the call also records a tutorial completion carrying role level 7 and content
        // type 1.
        device.call("logCustomEvent", "\"GameManager\", \"{\\\"stype\\\":1001," + String.format(ROLE, "boss_won").replace("\"", "\\\"") + "}\"");
        assertTrue(logged(AppsFlyerLib::getLoggedEvents, "boss_won {}"));
        assertTrue(logged(AppEventsLogger::getLoggedEvents, "boss_won {}"));
        assertTrue(logged(FirebaseAnalytics::getLoggedEvents, "boss_won {}"));
        // af_content_type is the string "1" here but the number 3 for create_user below; lines are
        // compared exactly, so the type matters.
        assertTrue(logged(AppsFlyerLib::getLoggedEvents, "af_tutorial_completion {\"af_level\":\"7\",\"af_content_type\":\"1\"}"));
        assertTrue(logged(FirebaseAnalytics::getLoggedEvents, "tutorial_complete {}"));

        // stype 101 with an empty event name produces the create_user events, with content type 3
        // and the role level.
        device.call("logCustomEvent", "\"GameManager\", \"{\\\"stype\\\":101," + String.format(ROLE, "").replace("\"", "\\\"") + "}\"");
        assertTrue(logged(AppsFlyerLib::getLoggedEvents, "create_user {\"af_level\":\"7\",\"af_content_type\":3}"));
        assertTrue(logged(AppEventsLogger::getLoggedEvents, "create_user {\"level\":\"7\",\"content_type\":\"3\"}"));
        assertTrue(logged(FirebaseAnalytics::getLoggedEvents, "create_user {}"));
    }

    @Test
    public void adImpressionsAndClicksCarryTheEventIp() throws Exception {
        AQAppEvents.getInstance().onImpression("mopub", new JSONObject().put("adunit_id", "u1"));
        AQAppEvents.getInstance().onAdClick("ironsource");
        List<String> firebase = FirebaseAnalytics.getLoggedEvents();
        // The whole Firebase list is the failure message, so a failed check shows what was
        // recorded instead.
        assertTrue(firebase.toString(), firebase.stream().anyMatch(l -> l.startsWith("custz_ad_impression ")
                && l.contains("\"adunit_id\":\"u1\"") && l.contains("\"custz_ip\":\"0.0.0.0\"")));
        assertTrue(firebase.contains("custz_ad_click {\"custz_ip\":\"0.0.0.0\"}"));
    }
}
