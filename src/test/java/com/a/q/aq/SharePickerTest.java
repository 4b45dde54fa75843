/*
 * Checks share support, then runs two picker sessions. With a missing picture, nothing is copied
 * and closing with back reports code 1. With a real picture, the file is copied to the external
 * cache; LINE's absence shows a toast but leaves the picker open until back reports the one
 * failure.
 */
package com.a.q.aq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Issue 11 jobs 1 and 2: share support; the picker without a picture, with an app not installed, closed. */
@RunWith(RobolectricTestRunner.class)
public class SharePickerTest extends GameTestBase {
    @Test
    public void pickerReportsMissingAppAndClosing() throws Throwable {
        assertEquals(true, device.call("isSupportShare", ""));
        share(device.app.getFilesDir() + "/missing.png", "");
        assertEquals("window popup", window());
        File copy = new File(device.app.getExternalCacheDir(), "aq_share.png");
        // A missing source leaves no copy in the external cache.
        assertFalse(copy.exists());
        device.back();
        assertEquals(1, shares(1));

        String image = image();
        share(image, "");
        assertArrayEquals(Files.readAllBytes(new File(image).toPath()), Files.readAllBytes(copy.toPath()));
        device.click("iv_share_line");
        // Pressing a missing app's button does not end the share, so the count of code 1 stays at
        // 1.
        assertEquals("LINE is not installed", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shares(1));
        assertEquals("window popup", window());
        device.back();
        assertEquals("one outcome for the share", 2, shares(1));
        // Event 501 must reach two, one for each picker closed with back.
        until(() -> events(501) == 2);
    }
}
