/*
 * Swaps the user plugin for GooglePlayUser before boot and then logs in. A successful Google
 * sign-in leads to one server login and a success callback carrying the uid the server issued. A
 * second login, declined at the sign-in screen, reports code -1 with an empty message.
 */
package com.a.q.aq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.q.aq.factory.SDKPluginFactory;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import standin.server.PayEndpoints;
import standin.server.SdkServer;

/** Issue 9 job 6: the Google-only user plugin signs in with Google, then on the SDK server. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayUserTest extends GameTestBase {
    @Override
    @Before
    public void boot() throws Exception {
        // Maps plugin type 1 to GooglePlayUser in the factory's private table before super.boot(),
        // so the boot loads the Google-only plugin.
        Map<Integer, String> plugins = ReflectionHelpers.getField(SDKPluginFactory.getInstance(), "supportedPlugins");
        plugins.put(1, GooglePlayUser.class.getName());
        super.boot();
    }

    @Test
    public void googleSignInLogsInOnTheServer() throws Throwable {
        device.call("doLogin", "");
        // 9001 must be the request code of the sign-in screen that doLogin starts; answering it
        // with success goes on to the server login.
        answer(9001, true);
        assertEquals(1, SdkServer.get().received("/z/1/323/").size());
        // Takes the first uid the server handed out for a third-party account, to match the one in
        // the callback.
        String uid = PayEndpoints.thirdUsers.values().iterator().next();
        // The login callback is second to last rather than last, because another message follows
        // it.
        assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.get(UnityPlayer.messages.size() - 2)
                .startsWith("GameManager.OnQSdkCallback {\"event\":1,\"code\":0,\"message\":\"{\\\"uid\\\":\\\"" + uid + "\\\""));

        // Moves the clock past the 1 s in which AQClient ignores a repeated login.
        device.advance(1000);
        device.call("doLogin", "");
        // Declines the sign-in screen; the newest message must be the failure with code -1.
        device.result(false);
        assertEquals("GameManager.OnQSdkCallback {\"event\":1,\"code\":-1,\"message\":\"\"}",
                UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }
}
