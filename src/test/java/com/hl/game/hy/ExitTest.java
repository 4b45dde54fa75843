package com.hl.game.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;
import standin.server.SdkServer;

/** Issue 2: exit and the back key ask first; cancel keeps the game. The dialog's OK is never pressed here. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private Device device;

    @Before
    public void boot() throws Exception {
        SdkServer.get().start();
        device = new Device();
        device.boot();
    }

    @AfterClass
    public static void stopServer() {
        SdkServer.get().stop();
    }

    @Test
    public void exitAsksAndCancelKeepsTheGame() throws Throwable {
        device.call("exit", "");
        assertTrue(device.screen().toString(), device.screen().contains("message TextView \"退出游戏\""));
        device.click("button2");
        assertEquals("window activity HyMainActivity", device.screen().get(0));
        assertFalse(device.game().isFinishing());

        device.back();
        assertEquals("window dialog AlertDialog", device.screen().get(0));
        assertFalse(device.game().isFinishing());
    }
}
