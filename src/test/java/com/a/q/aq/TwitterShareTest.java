/*
 * Shares to Twitter four times to walk the storage permission path. First the app's own permission
 * dialog is cancelled. Then Android's request is denied with never, and later it is granted after
 * a rationale is enabled. Finally Twitter is removed while the permission is held. Each refusal or
 * failure adds one code 1 result, and only the granted share starts Twitter and reports code 0.
 */
package com.a.q.aq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 11 job 5: Twitter asks for the storage permission: cancelled, denied, then granted. */
@RunWith(RobolectricTestRunner.class)
public class TwitterShareTest extends GameTestBase {
    private void shareToTwitter() throws Throwable {
        share(image(), "");
        device.click("iv_share_twitter");
        // Twitter's button first shows the app's own permission dialog, ahead of Android's
        // request.
        assertEquals("window dialog AQPermissionDialog", window());
    }

    @Test
    public void sharesOnceStorageIsGranted() throws Throwable {
        device.install("com.twitter.android");
        shareToTwitter();
        device.click("bt_permission_cancel");
        assertEquals(1, shares(1));

        shareToTwitter();
        device.click("bt_permission_confirm");
        // Android's request is answered with never, which gives the second failure.
        device.permit("never");
        assertEquals(2, shares(1));

        // after a denial Android shows the reason, and the app may ask again
        shadowOf(device.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shareToTwitter();
        device.click("bt_permission_confirm");
        device.permit("allow");
        assertEquals("com.twitter.android", lastStarted().getComponent().getPackageName());
        // The picture goes out as a MediaStore images Uri, not the file provider Uri that LINE and
        // Instagram get.
        assertTrue(String.valueOf(lastStarted().getParcelableExtra(Intent.EXTRA_STREAM))
                .startsWith("content://media/external/images/media/"));
        assertEquals(1, shares(0));

        // Twitter removed while the picker is open, with the storage permission held: a failure
        share(image(), "");
        // Both the activity and the package are removed after the picker opens, so the click finds
        // no Twitter to start.
        shadowOf(device.app.getPackageManager()).removeActivity(new ComponentName("com.twitter.android", "com.twitter.android.MainActivity"));
        shadowOf(device.app.getPackageManager()).removePackage("com.twitter.android");
        device.click("iv_share_twitter");
        // The third code 1 result; the share reported code 0 only once.
        assertEquals(3, shares(1));
    }
}
