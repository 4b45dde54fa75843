/*
 * Shares a picture to LINE and then to Instagram. Each button must start a screen whose
 * EXTRA_INTENT holds an ACTION_SEND intent aimed at that app, with the picture given as a content
 * Uri.
 */
package com.a.q.aq;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 11 job 4: LINE and Instagram get the app's share intent with the picture's content Uri. */
@RunWith(RobolectricTestRunner.class)
public class LineInstagramShareTest extends GameTestBase {
    /**
     * The picture is copied to aq_share.png and served by the app's file provider, so both apps
     * get this same Uri whatever the source path was.
     */
    private void assertSentTo(String app) {
        Intent send = lastStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(app, send.getPackage());
        assertEquals("content://com.hl.game.main.shareFileProvider/share_cache/aq_share.png",
                String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void lineAndInstagramGetThePicture() throws Throwable {
        // Both apps are installed first, so neither button stops at a not-installed toast.
        device.install("jp.naver.line.android");
        device.install("com.instagram.android");
        share(image(), "");
        device.click("iv_share_line");
        assertSentTo("jp.naver.line.android");
        share(image(), "");
        device.click("iv_share_ins");
        assertSentTo("com.instagram.android");
        // Each of the two shares reports code 0 once.
        assertEquals(2, shares(0));
    }
}
