/*
 * Exercises the OBB check at the first resume with Check_Obb "1", in four cases. A file already
 * present lets the game go on. So does a file the download service finds complete. A missing file
 * is downloaded with a pause and a resume. A permission refused for good shows the way to
 * Settings. boot only sets the parameter and leaves the device unbooted, so each test can place a
 * file first. obb() builds the path the way the downloader helpers do, and place creates a file of
 * a given length there.
 */
package com.a.q.aq.utils.obbtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Process;
import android.provider.Settings;

import com.a.q.aq.GameTestBase;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Issue 5, job 3: the OBB check at the first resume (Check_Obb 1, with the account plugin loaded). */
@RunWith(RobolectricTestRunner.class)
public class AQObbDownLoadTest extends GameTestBase {
    /**
     * The message the Unity player receives once the OBB file is accepted.
     */
    private static final String FOUND = "GameManager.OnQSdkCallback {\"event\":20,\"code\":0,\"message\":\"\"}";
    /**
     * The file length the SDK's own check expects. It is also the downloader's size that gets
     * restored after the test that changes it.
     */
    private static final long SIZE = 196101467L;

    /** Each test boots itself, after placing what it needs. */
    @Override
    @Before
    public void boot() throws Exception {
        AQSDK.getInstance().getSDKParams().put("Check_Obb", "1");
        // Left unbooted, so each test places files before it calls device.boot.
        unbooted();
    }

    private static File obb() {
        Context app = RuntimeEnvironment.getApplication();
        // Builds the main expansion file's name (the true argument) for the app's version code,
        // under the helpers' save directory.
        return new File(Helpers.generateSaveFileName(app,
                Helpers.getExpansionAPKFileName(app, true, AQDeviceUtil.getVersionCode(app))));
    }

    private static void place(long size) throws Exception {
        // The directory is created first, because RandomAccessFile does not create missing
        // parents.
        obb().getParentFile().mkdirs();
        RandomAccessFile file = new RandomAccessFile(obb(), "rw");
        // setLength gives the file the wanted length without writing any content.
        file.setLength(size);
        file.close();
    }

    @Test
    public void presentFileLetsTheGameGoOn() throws Exception {
        place(SIZE);
        device.boot();
        assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.contains(FOUND));
        // With a file of the expected size present, no storage permission is asked.
        assertNull(shadowOf(device.game()).getLastRequestedPermission());
    }

    /** The download service knows the file's true size; the SDK's own check expects another. */
    @Test
    public void fileTheServiceFindsCompleteLetsTheGameGoOn() throws Throwable {
        // A 1000-byte file matches the service's size of 1000 but not SIZE. The finally block
        // restores SIZE so later tests see the usual size.
        place(1000);
        DownloaderService.sFileSize = 1000;
        try {
            device.boot();
            device.permit("allow");
        } finally {
            DownloaderService.sFileSize = SIZE;
        }
        assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.contains(FOUND));
    }

    @Test
    public void missingFileIsDownloadedWithPauseAndResumeThenFound() throws Throwable {
        device.boot();
        assertFalse(UnityPlayer.messages.contains(FOUND));
        // The missing file leads to a storage permission request with this request code. Granting
        // it opens the download dialog.
        assertEquals(AQObbDownLoad.WRITE_EXTERNAL_STORAGE, shadowOf(device.game()).getLastRequestedPermission().requestCode);
        device.permit("allow");
        assertEquals("window dialog AQObbDownLodaDialog", window());

        device.advance(3000);
        // The button turns into "Resume". The file length stays the same over the next 3000 ms, so
        // nothing is written while paused.
        device.click("download_pause_btn");
        assertTrue(device.screen().contains("download_pause_btn Button \"Resume\""));
        long paused = obb().length();
        device.advance(3000);
        assertEquals(paused, obb().length());
        device.click("download_pause_btn");
        device.advance(9000);

        // After the resume and nine more seconds the file has its full length, the process is
        // killed, and the found message is sent.
        assertEquals(SIZE, obb().length());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.contains(FOUND));
        device.advance(4000);
        // After four more seconds, an /event request containing a3 22 must have been received.
        assertTrue(received("/event", "\"a3\":22,\"a1\":") > 0);
    }

    @Test
    public void refusedForGoodExplainsAndOpensTheSettings() throws Throwable {
        device.boot();
        // "never" refuses the permission for good, and the dialog then offers a Settings button.
        device.permit("never");
        assertTrue(device.screen().toString(), device.screen().contains("toSetting Button \"Settings\""));
        device.click("exitGame");
        // exitGame shows a toast instead of closing. toSetting then opens the app's details page
        // in the system settings.
        assertEquals("Allow storage access in Settings to download the game data.", ShadowToast.getTextOfLatestToast());
        device.click("toSetting");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, lastStarted().getAction());
        assertFalse(UnityPlayer.messages.contains(FOUND));
    }
}
