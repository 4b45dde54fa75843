/*
 * Removes the type-1 entry from the plugin factory's table before booting, so no account plugin is
 * present. It then checks that logout is unsupported and that doLogin answers locally. The login
 * callback is found by scanning the messages, and its JSON message holds a user whose uid and
 * token both equal the SDK's AID. A currency event (12, code 6) must come right after it.
 */
package com.hl.game.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.q.aq.GameTestBase;
import com.a.q.aq.factory.SDKPluginFactory;
import com.a.q.aq.plugins.AQSDK;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** Issue 2: with no user plugin in the table (a white package) login is local. */
@RunWith(RobolectricTestRunner.class)
public class WhitePackageTest extends GameTestBase {
    @Override
    @Before
    public void boot() throws Exception {
        // the application has loaded the shipped table, which names the account plugin as type 1
        Map<Integer, String> table = ReflectionHelpers.getField(SDKPluginFactory.getInstance(), "supportedPlugins");
        // Done before super.boot(), so the boot sees the table without the account plugin.
        table.remove(1);
        super.boot();
    }

    @Test
    public void loginIsLocal() throws Throwable {
        assertEquals(false, device.call("isSupportLogout", ""));
        device.call("doLogin", "");
        String prefix = "GameManager.OnQSdkCallback ";
        List<String> messages = UnityPlayer.messages;
        int at = 0;
        // Scans from the first message for the first event-1 message; if there is none, get throws
        // IndexOutOfBoundsException and the test fails.
        while (!messages.get(at).startsWith(prefix + "{\"event\":1,")) {
            at++;
        }
        JSONObject login = new JSONObject(messages.get(at).substring(prefix.length()));
        assertEquals(0, login.getInt("code"));
        JSONObject user = new JSONObject(login.getString("message"));
        String aid = AQSDK.getInstance().getAID();
        assertEquals(aid, user.getString("uid"));
        assertEquals(aid, user.getString("token"));
        assertEquals("10", user.getString("gameId"));
        assertEquals("3", user.getString("channelId"));
        assertEquals(0, user.getInt("debug"));
        // The message right after the login must be event 12 with code 6.
        JSONObject currency = new JSONObject(messages.get(at + 1).substring(prefix.length()));
        assertEquals(12, currency.getInt("event"));
        assertEquals(6, currency.getInt("code"));
        assertTrue(ShadowToast.showedToast("Logged in with this device's id"));
    }
}
