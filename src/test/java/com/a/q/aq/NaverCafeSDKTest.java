package com.a.q.aq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.naver.glink.android.sdk.CafeActivity;
import com.naver.glink.android.sdk.Glink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;

/**
 * Issue 12, jobs 6 and 7: the forum opens the Naver cafe; its widget's screenshot button asks for
 * screen capture once. The capture itself needs the system's projection, which Robolectric lacks
 * (getMediaProjection gives null), so device time is not moved past the grant.
 */
@RunWith(RobolectricTestRunner.class)
public class NaverCafeSDKTest extends GameTestBase {
    @Test
    public void forumOpensTheCafeAndTheWidgetAsksForCaptureOnce() throws Throwable {
        device.call("showForum", "");
        Intent cafe = device.started.get(0).intent;
        assertEquals(CafeActivity.class.getName(), cafe.getComponent().getClassName());
        assertEquals("home", cafe.getStringExtra(CafeActivity.EXTRA_PAGE));
        assertEquals(1000, cafe.getIntExtra(CafeActivity.EXTRA_CAFE_ID, 0));
        assertFalse(Glink.pressScreenshot());

        Glink.closeCafe();
        assertTrue(Glink.isWidgetShowing());
        assertTrue(Glink.pressScreenshot());
        device.settle(300);
        Device.Started capture = device.started.get(1);
        assertEquals(333, capture.requestCode);
        assertTrue(Device.describe(capture.intent), Device.describe(capture.intent).contains("MediaProjectionPermissionActivity"));

        device.result(true);
        assertEquals(Activity.RESULT_OK, NaverCafeSDK.getInstance().mResultCode);
        assertTrue(Glink.pressScreenshot());
        device.settle(300);
        assertEquals(2, device.started.size());
    }
}
