/*
 * Boots the game with Play Store billing marked absent, then checks that a purchase fails at once
 * with code 11. It must do so without any order request, without starting a screen and without any
 * request to /z/b.
 */
package com.a.q.aq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.billing.PlayStoreBillingService;
import standin.server.SdkServer;

/** Issue 9: a device without the Play Store's billing refuses purchases before any order. */
@RunWith(RobolectricTestRunner.class)
public class BillingSetupTest extends GameTestBase {
    @Override
    @Before
    public void boot() throws Exception {
        // This is set before super.boot() so that billing setup during boot already finds the
        // service missing.
        PlayStoreBillingService.absent = true;
        super.boot();
    }

    @Test
    public void purchaseWithoutBillingSetupFails() throws Throwable {
        purchase("p1");
        // Exactly one HyMainActivity log line holds the failure with code 11.
        assertEquals(1, logged("HyMainActivity", "pay falied code  11msg 初始化失败"));
        assertTrue(SdkServer.get().received("/z/2/323/").isEmpty());
        assertTrue(device.started.isEmpty());
        assertTrue(SdkServer.get().received("/z/b").isEmpty());
    }
}
