package com.a.q.aq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.UnityPlayer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;
import standin.billing.PlayStoreBillingService;
import standin.server.SdkServer;

/** Issue 9: a device without the Play Store's billing refuses purchases before any order. */
@RunWith(RobolectricTestRunner.class)
public class BillingSetupTest {
    private Device device;

    @Before
    public void boot() throws Exception {
        SdkServer.get().start();
        UnityPlayer.messages.clear();
        PlayStoreBillingService.absent = true;
        device = new Device();
        device.boot();
    }

    @AfterClass
    public static void stopServer() {
        SdkServer.get().stop();
    }

    @Test
    public void purchaseWithoutBillingSetupFails() throws Throwable {
        PurchaseTest.purchase(device, "p1");
        assertEquals(1, PurchaseTest.logged("HyMainActivity", "pay falied code  11msg 初始化失败"));
        assertTrue(SdkServer.get().received("/z/2/323/").isEmpty());
        assertTrue(device.started.isEmpty());
        assertTrue(SdkServer.get().received("/z/b").isEmpty());
    }
}
