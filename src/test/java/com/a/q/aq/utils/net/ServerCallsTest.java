/*
 * Checks the start-up requests and the features that talk to the server: web activities by id, the
 * popup offer, and file downloads. The tests read the SdkServer request records and the static
 * CoreEndpoints data. Tests that change that data restore it in finally blocks, so later tests see
 * the original values.
 */
package com.a.q.aq.utils.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.a.q.aq.GameTestBase;
import com.a.q.aq.plugins.AQSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.server.CoreEndpoints;
import standin.server.SdkServer;

/** Issue 3: the start-up calls, web activities, the popup and downloads, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest extends GameTestBase {
    private final SdkServer server = SdkServer.get();

    @Test
    public void startUpCallsReachTheServer() throws Exception {
        assertFalse(server.received("/").isEmpty());
        // The start-up /z/13 request carries an empty e. Later requests carry the asked activity
        // id there.
        assertEquals("", last("/z/13").getString("e"));
        JSONObject role = last("/z/0").getJSONObject("role");
        // Before any role is known, the start-up /z/0 role has m 0 and no d field.
        assertEquals(0, role.getInt("m"));
        assertFalse(role.has("d"));
        boolean initEvent = false;
        for (SdkServer.Request request : server.received("/event")) {
            JSONArray events = request.array();
            // The init event must arrive alone, as a batch of one, in some /event request.
            initEvent |= events.length() == 1 && events.getJSONObject(0).getInt("a3") == 1;
        }
        assertTrue(initEvent);
    }

    @Test
    public void activityNotStoredIsFetchedAndOpens() throws Throwable {
        JSONObject fresh = new JSONObject().put("activityId", "1003").put("activityUrl", "/act/1003")
                .put("activityName", "New").put("styleId", 1);
        // Added only for this call and removed in finally, so 1003 was not among the activities
        // fetched at start and has to be fetched now.
        CoreEndpoints.activities.add(fresh);
        try {
            device.call("showWebActivities", "\"1003\", \"r1\", \"s1\", \"a1\"");
        } finally {
            CoreEndpoints.activities.remove(fresh);
        }
        assertEquals("1003", last("/z/13").getString("e"));
        assertEquals("window dialog GameWebOperatingDialog", window());
        String url = shadowOf((WebView) device.find("web_operation")).getLastLoadedUrl();
        // The URL is the server base plus activityUrl, then the query with appId, subAppId,
        // channelId and userId. The call's arguments r1, s1 and a1 appear as roleId, serverId and
        // fromArea.
        assertTrue(url, url.startsWith(server.url() + "/act/1003?appId=10&subAppId=1&channelId=3&userId="));
        assertTrue(url, url.contains("&roleId=r1&serverId=s1&fromArea=a1&language="));
    }

    @Test
    public void storedActivityOpensAtOnce() throws Throwable {
        // 1001 is already known from start-up, so opening it sends no new /z/13 request.
        int asked = server.received("/z/13").size();
        device.call("showWebActivities", "\"1001\", \"r1\", \"s1\", \"a1\"");
        assertEquals("window dialog GameWebOperatingDialog", window());
        assertEquals(asked, server.received("/z/13").size());
    }

    @Test
    public void replyWithoutTheIdGivesToast() throws Throwable {
        // The server is asked for 9999, the reply lacks it, and a toast is shown while the main
        // activity stays in front.
        device.call("showWebActivities", "\"9999\", \"r1\", \"s1\", \"a1\"");
        assertEquals("9999", last("/z/13").getString("e"));
        assertEquals("This event is not available", ShadowToast.getTextOfLatestToast());
        assertEquals("window activity HyMainActivity", window());
    }

    @Test
    public void popupOnOfferOpens() throws Throwable {
        // open_popup "1" makes showForum ask /popup/getZ, sending "10" in field a.
        AQSDK.getInstance().getSDKParams().put("open_popup", "1");
        device.call("showForum", "");
        assertEquals("10", last("/popup/getZ").getString("a"));
        assertEquals("window dialog WebPopupDialog", window());
    }

    @Test
    public void noPopupShowsNothing() throws Throwable {
        AQSDK.getInstance().getSDKParams().put("open_popup", "1");
        JSONObject offer = CoreEndpoints.popup;
        // A null popup means the server has no offer. The original is put back in finally.
        CoreEndpoints.popup = null;
        try {
            device.call("showForum", "");
        } finally {
            CoreEndpoints.popup = offer;
        }
        // The request is still made, but nothing is opened over the main activity.
        assertFalse(server.received("/popup/getZ").isEmpty());
        assertEquals("window activity HyMainActivity", window());
    }

    @Test
    public void downloadLandsInAppStorage() throws Throwable {
        byte[] served = CoreEndpoints.files.get("patch.bin");
        File file = new File(device.game().getFilesDir(), "patch.bin");
        device.call("startDownLoad", "\"" + server.url() + "/download/patch.bin\"");
        // Polls up to 50 times at 100 ms, five seconds at most, until the file reaches the served
        // length, then compares every byte.
        for (int i = 0; i < 50 && file.length() < served.length; i++) {
            device.settle(100);
        }
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
    }
}
