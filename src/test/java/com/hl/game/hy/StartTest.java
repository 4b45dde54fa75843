/*
 * Boots the game through the shared base, then checks that the game activity is HyMainActivity,
 * that the init callback (event 0, code 0) reached the game, and what the channel id and open UDID
 * calls answer.
 */
package com.hl.game.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.q.aq.GameTestBase;
import com.unity3d.player.UnityPlayer;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 2: the game activity boots and the game receives the SDK's init. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameTestBase {
    @Test
    public void initReachesTheGame() throws Throwable {
        assertTrue(device.game() instanceof HyMainActivity);
        assertTrue(UnityPlayer.messages.toString(),
                UnityPlayer.messages.contains("GameManager.OnQSdkCallback {\"event\":0,\"code\":0,\"message\":\"\"}"));
        assertEquals(3, device.call("getChannelId", ""));
        // The expected id is the name-based UUID of the fixed string's UTF-8 bytes.
        assertEquals(UUID.nameUUIDFromBytes("5f2c8e1a9b3d4c70".getBytes(StandardCharsets.UTF_8)).toString(),
                device.call("getOpenUDID", ""));
    }
}
