package com.hl.game.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.q.aq.GameTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 2: exit and the back key ask first; cancel keeps the game. The dialog's OK is never pressed here. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest extends GameTestBase {
    @Test
    public void exitAsksAndCancelKeepsTheGame() throws Throwable {
        device.call("exit", "");
        assertTrue(device.screen().toString(), device.screen().contains("message TextView \"退出游戏\""));
        device.click("button2");
        assertEquals("window activity HyMainActivity", window());
        assertFalse(device.game().isFinishing());

        device.back();
        assertEquals("window dialog AlertDialog", window());
        assertFalse(device.game().isFinishing());
    }
}
