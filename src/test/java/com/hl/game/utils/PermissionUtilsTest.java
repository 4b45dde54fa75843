/*
 * Drives requestPermission with "#"-separated indices into the game's permission list. An
 * explanation dialog comes first, and pressing its button1 sends the system request. The answer
 * through onRequestPermissionsResult then either sends the granted callback, shows a
 * Settings/Close prompt, or offers Allow to ask again. A request for a permission already held
 * answers at once and shows no dialog.
 */
package com.hl.game.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.a.q.aq.GameTestBase;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Issue 5, job 1: the game's permission request through PermissionUtils (no test presses Close or Settings: both end the process). */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest extends GameTestBase {
    private static final String GRANTED = "GameManager.OnPerm {\"event\":1001,\"code\":0,\"message\":\"permissions are all granted\"}";

    /**
     * Presses the explanation dialog's button1 and returns what the activity last asked of the
     * system.
     */
    private ShadowActivity.PermissionsRequest request(String indices) throws Throwable {
        device.call("requestPermission", "\"" + indices + "\", \"GameManager\", \"OnPerm\"");
        device.click("button1");
        return shadowOf(device.game()).getLastRequestedPermission();
    }

    @Test
    public void indicesPickTheListAndAllowAnswersTheGame() throws Throwable {
        // Indices 2 and 6 pick RECORD_AUDIO and CAMERA, in that order, under request code 121.
        ShadowActivity.PermissionsRequest asked = request("2#6");
        assertEquals(121, asked.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                asked.requestedPermissions);
        // an interrupted request: the system answers with empty arrays
        device.game().onRequestPermissionsResult(121, new String[0], new int[0]);
        // Empty arrays count as no answer, so nothing is sent to the game.
        assertFalse(UnityPlayer.messages.contains(GRANTED));

        device.permit("allow");
        assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.contains(GRANTED));
        // (Robolectric's PackageManager reports the app's own permissions held in any case)
        assertEquals(true, device.call("checkRecordPermission", ""));

        UnityPlayer.messages.clear();
        device.call("requestPermission", "\"6\", \"GameManager\", \"OnPerm\"");
        // CAMERA is reported as held by now, so a request for index 6 gives exactly one message
        // and opens no dialog.
        assertEquals(1, UnityPlayer.messages.size());
        assertEquals("window activity HyMainActivity", window());
    }

    @Test
    public void refusedForGoodLeadsToTheSettingsPrompt() throws Throwable {
        request("0#1");
        // A permanent refusal leads to a Settings/Close prompt and sends no granted message.
        device.permit("never");
        assertTrue(device.screen().contains("button1 Button \"Settings\""));
        assertTrue(device.screen().contains("button2 Button \"Close\""));
        assertFalse(UnityPlayer.messages.contains(GRANTED));

        // asked before and no rationale now: straight to the settings prompt, listing what is missing
        device.call("requestPermission", "\"1\", \"GameManager\", \"OnPerm\"");
        assertTrue(device.screen().toString(), device.screen().toString().contains("Storage"));
        assertTrue(device.screen().contains("button1 Button \"Settings\""));
    }

    @Test
    public void refusedWithRationaleAsksAgain() throws Throwable {
        // With a rationale due for CAMERA, a deny brings an Allow prompt whose button1 asks the
        // system again for CAMERA alone.
        shadowOf(device.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        request("6");
        device.permit("deny");
        assertTrue(device.screen().contains("button1 Button \"Allow\""));
        device.click("button1");
        assertArrayEquals(new String[] {Manifest.permission.CAMERA},
                shadowOf(device.game()).getLastRequestedPermission().requestedPermissions);
        device.permit("allow");
        assertTrue(UnityPlayer.messages.contains(GRANTED));
    }
}
