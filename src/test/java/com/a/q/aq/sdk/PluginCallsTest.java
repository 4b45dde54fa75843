/*
 * With neetUpdateApp "1" and TestMethod "1" set before boot, checks the calls that need a user
 * plugin. It covers the init callback after the update message, role events and their mapping from
 * stype to m in /z/0, a single update dialog and its download link, and the test toast for stype
 * 25. It also covers the web view dialog, the bind and support queries, and the exit dialog.
 */
package com.a.q.aq.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.accounts.AccountsTestBase;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.view.UpdateAppCheckDialog;
import com.a.q.aq.view.WebViewDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.SdkServer;

/** Issue 4 job 7: the calls that need a user plugin, with the optional app update and TestMethod on. */
@RunWith(RobolectricTestRunner.class)
public class PluginCallsTest extends AccountsTestBase {
    @Override
    @Before
    public void boot() throws Exception {
        AQSDK.getInstance().getSDKParams().put("neetUpdateApp", "1");
        AQSDK.getInstance().getSDKParams().put("TestMethod", "1");
        super.boot();
    }

    /**
     * Builds a full role JSON with the given stype and sends it after the game object name.
     * JSONObject.quote escapes it into one quoted argument.
     */
    private void event(int stype) throws Throwable {
        JSONObject role = new JSONObject().put("stype", stype).put("eventName", "ev").put("roleID", "r1")
                .put("roleName", "Hero").put("roleCTime", 1700000000).put("zoneId", "z1").put("zoneName", "Z")
                .put("serverID", "s1").put("serverName", "S1").put("vip", 1).put("remainingSum", 5)
                .put("roleLevel", "3").put("power", 10).put("partyid", 0).put("partyname", "")
                .put("professionid", "1").put("profession", "Mage").put("gender", "m").put("friendCount", 0);
        device.call("logCustomEvent", "\"GameManager\", " + JSONObject.quote(role.toString()));
    }

    /**
     * getShownDialogs keeps every dialog shown so far, so this counts update dialogs over the
     * whole test, not just open ones.
     */
    private static long updateDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdateAppCheckDialog).count();
    }

    @Test
    public void roleEventsUpdatePromptPageSupportAndExit() throws Throwable {
        assertEquals(1, SdkServer.get().received("/login/init/updateMsg").size());
        assertTrue(got("GameManager.OnQSdkCallback {\"event\":0,\"code\":0,"));
        guest();
        // Each pair is an stype and the m expected in /z/0, for example 1001 and 10. The trailing
        // comma in the check keeps "m":1 from matching "m":10 or "m":11.
        int[][] stypes = {{315, 2}, {101, 1}, {1001, 10}, {1101, 11}};
        for (int[] stype : stypes) {
            event(stype[0]);
            assertTrue(lastBody("/z/0").contains("\"d\":\"r1\"") && lastBody("/z/0").contains("\"m\":" + stype[1] + ","));
            assertEquals(1, events(stype[0]));
        }
        // Four role events open exactly one update dialog.
        assertEquals(1, updateDialogs());
        device.click("bt_go_to_download");
        assertEquals("http://127.0.0.1:18765/download/game-2.apk", lastStarted().getDataString());
        // stype 25 is counted under 1025. With TestMethod on, a toast lists the type, event name
        // and role id.
        event(25);
        assertEquals(1, events(1025));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("type = 25 ;  eventName = ev; roleId=r1;"));
        // A repeated 315 event does not open a second update dialog.
        event(315);
        assertEquals(1, updateDialogs());

        // The query holds an escaped %41. The loaded URL must equal this string exactly, so it is
        // passed through without decoding.
        String page = "http://127.0.0.1:18765/terms.html?q=%41b";
        GameClientApi.getInstance().showWV(device.game(), page);
        device.settle(300);
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebViewDialog);
        assertEquals(page, shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
        // device.call returns the call's result; the guest account is not bound.
        assertEquals(false, device.call("isBindUser", ""));
        for (String supported : new String[] {"isSupportAccountCenter", "isSupportForum", "isSupportLogout", "isSupportAd"}) {
            assertEquals(supported, true, device.call(supported, ""));
        }
        device.call("exit", "");
        // exit asks for confirmation through an AlertDialog.
        assertEquals("window dialog AlertDialog", window());
    }
}
