/*
 * Shares through the Facebook button twice, first a picture alone and then a picture with a link,
 * and checks the intent the share screen is started with.
 */
package com.a.q.aq;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 11 job 3: Facebook's share dialog shares the photo, or the link when there is one. */
@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest extends GameTestBase {
    @Test
    public void sharesPhotoOrLink() throws Throwable {
        device.install("com.facebook.katana");
        share(image(), "");
        device.click("iv_share_fb");
        // The share screen is the first started screen, with request code 64207; it carries one
        // photo, and the second share carries the link as content_url.
        assertEquals(64207, device.started.get(0).requestCode);
        assertEquals(1, lastStarted().getIntExtra("photo_count", 0));
        share(image(), "http://example.com/game");
        device.click("iv_share_fb");
        assertEquals("http://example.com/game", lastStarted().getStringExtra("content_url"));
        // Both shares report code 0 to the game's OnShare target.
        assertEquals(2, shares(0));
    }
}
