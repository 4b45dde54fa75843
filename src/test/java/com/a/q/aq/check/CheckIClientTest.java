/*
 * Checks that, with the switch file placed before start-up, CheckIClient reports each kind of call
 * to the server under a /check/ path. Each report's JSON body carries a "content" object. The
 * first test inspects reports made during boot (init and parter), then triggers a custom event and
 * a purchase through device.call and reads the newest report on each path. The second test
 * collects the number and name of every interface report after an ad call and a download.
 */
package com.a.q.aq.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.q.aq.GameTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;
import standin.server.SdkServer;

/** Issue 3, integration check: with the switch file in place before the start, each kind of call is reported. */
@RunWith(RobolectricTestRunner.class)
public class CheckIClientTest extends GameTestBase {
    /**
     * Shared server whose received(path) lists every request recorded on that path so far.
     */
    private final SdkServer server = SdkServer.get();

    @Override
    @Before
    public void boot() throws Exception {
        // CheckIClient reads the switch once, when its class loads with the app's start
        Device.placeCheckFile();
        // super.boot starts the app only after the file exists. In the other order the switch
        // would already have been read without it.
        super.boot();
    }

    @Test
    public void eachKindOfCallIsReported() throws Throwable {
        // Boot can send several interface reports, so the flag is OR-ed over all of them. It
        // passes if any one names init with resultCode "1".
        boolean init = false;
        for (SdkServer.Request report : server.received("/check/interface")) {
            JSONObject content = report.json().getJSONObject("content");
            init |= content.getString("interfaceName").equals("init") && content.getString("resultCode").equals("1");
        }
        assertTrue(init);
        assertFalse(server.received("/check/parter").isEmpty());

        // The argument is the game object name plus a JSON string escaped twice, once for Java and
        // once for the quoted argument. The event's eventName "levelUp" comes back in the report's
        // token field, and roleID comes back unchanged.
        device.call("logCustomEvent", "\"GameManager\", \"{\\\"stype\\\":3,\\\"eventName\\\":\\\"levelUp\\\","
                + "\\\"roleID\\\":\\\"r1\\\",\\\"roleName\\\":\\\"Hero\\\",\\\"roleCTime\\\":1,\\\"zoneId\\\":\\\"z1\\\","
                + "\\\"zoneName\\\":\\\"Zone\\\",\\\"serverID\\\":\\\"s1\\\",\\\"serverName\\\":\\\"S\\\",\\\"vip\\\":2,"
                + "\\\"remainingSum\\\":5,\\\"roleLevel\\\":\\\"7\\\",\\\"power\\\":1500,\\\"partyid\\\":4,"
                + "\\\"partyname\\\":\\\"P\\\",\\\"professionid\\\":\\\"9\\\",\\\"profession\\\":\\\"Mage\\\","
                + "\\\"gender\\\":\\\"f\\\",\\\"friendCount\\\":3}\"");
        JSONObject event = last("/check/event").getJSONObject("content");
        assertEquals("levelUp", event.getString("token"));
        assertEquals("r1", event.getString("roleID"));

        // The price goes in as the number 120 and comes back as the string "120". The productId
        // field is reported under the key productID.
        device.call("purchase", "\"GameManager\", \"{\\\"productId\\\":\\\"p1\\\",\\\"price\\\":120,"
                + "\\\"productName\\\":\\\"Gems\\\",\\\"productDesc\\\":\\\"d\\\",\\\"callbackURL\\\":\\\"\\\","
                + "\\\"currency\\\":\\\"JPY\\\",\\\"ext\\\":\\\"{}\\\"}\"");
        JSONObject pay = last("/check/payparam").getJSONObject("content");
        assertEquals("p1", pay.getString("productID"));
        assertEquals("120", pay.getString("price"));
    }

    @Test
    public void adReadyAndDownloadAreReportedUnderTheirOwnNames() throws Throwable {
        // The simulated clock moves 5000 ms before the ad and download calls.
        device.advance(5000);
        device.call("showAd", "1, \"1\"");
        device.call("startDownLoad", "\"" + server.url() + "/download/patch.bin\"");
        // Builds entries such as "227 isADReady;", so one contains check matches the number and
        // the name together. The whole string doubles as the failure message.
        StringBuilder reported = new StringBuilder();
        for (SdkServer.Request report : server.received("/check/interface")) {
            JSONObject content = report.json().getJSONObject("content");
            reported.append(content.getString("interfaceNumber")).append(' ').append(content.getString("interfaceName")).append(';');
        }
        assertTrue(reported.toString(), reported.toString().contains("227 isADReady;"));
        assertTrue(reported.toString(), reported.toString().contains("112 startDownLoad;"));
    }
}
