/*
 * With LoadLocalAcdConfig "0" set before boot, the ad config is requested from /z/16 during
 * start-up. The test checks that one request is made at boot, that event_ip is stored in shared
 * preferences, and that ad type 2 is ready after five seconds. It then replaces the reply with a
 * bare resultCode 1 and calls initAD again to count the retries.
 */
package com.a.q.aq.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.GameTestBase;
import com.a.q.aq.utils.files.SPStoreUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.SdkServer;

/** Issue 10 job 4: with LoadLocalAcdConfig 0 the ad config comes from the SDK server's /z/16. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigServerTest extends GameTestBase {
    @Override
    @Before
    public void boot() throws Exception {
        // Set before super.boot, because the config source is chosen while the app starts.
        AQSDK.getInstance().getSDKParams().put("LoadLocalAcdConfig", "0");
        super.boot();
    }

    @Test
    public void configFromServerKeepsTheIpAndIsAskedAtMostThreeTimes() throws Throwable {
        assertEquals(1, SdkServer.get().received("/z/16").size());
        assertEquals("127.0.0.1", SPStoreUtil.getString(device.app, "event_ip", null));
        device.advance(5000);
        assertTrue(GameClientApi.getInstance().isADReady(device.game(), 2));

        // The new reply holds only resultCode 1. After initAD and 20 simulated seconds the total
        // is 4: one request from boot plus three more, so the retries stop at three.
        SdkServer.get().on("POST", "/z/16", r -> SdkServer.Reply.json(new JSONObject().put("resultCode", 1)));
        GameClientApi.getInstance().initAD(device.game(), 2, AQACD.getInstance().getaCdSDKListener());
        device.advance(20000);
        assertEquals(4, SdkServer.get().received("/z/16").size());
    }
}
