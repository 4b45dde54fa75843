/*
 * Opens the forum, then runs three screenshot captures from the cafe widget in one test, since the
 * SDK initialises once a process. The first press asks for screen-capture consent, and later
 * presses use the consent already given. Native graphics and the FrameQueueImageReader shadow are
 * configured so that a capture yields readable pixels, which assertPng checks in the saved file.
 */
package com.a.q.aq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;

import com.naver.glink.android.sdk.CafeActivity;
import com.naver.glink.android.sdk.Glink;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.IntStream;
import javax.imageio.ImageIO;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.Device;
import standin.FrameQueueImageReader;

/**
 * Issue 12, jobs 6 and 7: the forum opens the Naver cafe; its widget's screenshot button asks for
 * screen capture once, captures the screen and hands the saved PNG to the cafe's image writer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FrameQueueImageReader.class)
public class NaverCafeSDKTest extends GameTestBase {
    @Test
    public void forumOpensTheCafeAndTheWidgetAsksForCaptureOnce() throws Throwable {
        // showForum's first started screen must be CafeActivity on its home page with cafe id
        // 1000.
        device.call("showForum", "");
        Intent cafe = device.started.get(0).intent;
        assertEquals(CafeActivity.class.getName(), cafe.getComponent().getClassName());
        assertEquals("home", cafe.getStringExtra(CafeActivity.EXTRA_PAGE));
        assertEquals(1000, cafe.getIntExtra(CafeActivity.EXTRA_CAFE_ID, 0));
        // While the cafe is open the screenshot press is refused; after closing it the widget
        // stays up and the press is accepted.
        assertFalse(Glink.pressScreenshot());

        Glink.closeCafe();
        assertTrue(Glink.isWidgetShowing());
        assertTrue(Glink.pressScreenshot());
        // Settles so the press can start the consent screen, which must use request code 333.
        device.settle(300);
        Device.Started capture = device.started.get(1);
        assertEquals(333, capture.requestCode);
        assertTrue(Device.describe(capture.intent), Device.describe(capture.intent).contains("MediaProjectionPermissionActivity"));

        // Granting consent and advancing 1 s lets one frame be captured and written, so one image
        // Uri reaches the cafe's writer.
        device.result(true);
        device.advance(1000);
        assertEquals(1, Glink.imageWriteUris.size());
        assertPng(Glink.imageWriteUris.get(0));

        Glink.closeCafe();
        assertTrue(Glink.pressScreenshot());
        device.advance(1000);
        assertEquals(2, Glink.imageWriteUris.size());
        // Two captures but still a single consent screen with 333, so the second capture did not
        // ask again.
        assertEquals("one consent", 1, device.started.stream().filter(s -> s.requestCode == 333).count());

        // a quick second tap, while the first one's projection is alive: one mirror display
        Glink.closeCafe();
        // Two quick presses give a third image, and the display list is the default display plus
        // one mirror display, not two mirrors.
        assertTrue(Glink.pressScreenshot());
        assertTrue(Glink.pressScreenshot());
        device.advance(1500);
        assertEquals(3, Glink.imageWriteUris.size());
        assertEquals(2, ((DisplayManager) device.app.getSystemService(Context.DISPLAY_SERVICE)).getDisplays().length);
    }

    /**
     * Checks that the file lies directly in the app's files directory, starts with the eight-byte
     * PNG signature and decodes to an image with some non-zero pixel.
     */
    private void assertPng(String uri) throws Exception {
        File file = new File(URI.create(uri));
        assertEquals(device.app.getFilesDir(), file.getParentFile());
        byte[] head = Arrays.copyOf(Files.readAllBytes(file.toPath()), 8);
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, head);
        BufferedImage image = ImageIO.read(file);
        // Index i maps to column i % width and row i / width, so each pixel is visited once; with
        // width 4, i = 6 is column 2, row 1.
        assertTrue("the screen, not a blank frame", IntStream.range(0, image.getWidth() * image.getHeight())
                .anyMatch(i -> image.getRGB(i % image.getWidth(), i / image.getWidth()) != 0));
    }
}
