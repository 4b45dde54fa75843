/*
 * With neetUpdateApp "1" and oldestAllowedVersion 2 on the accounts endpoints, boot meets a forced
 * update. Its dialog stays open after a back press, no init callback (event 0) is sent, and
 * doLogin is answered with event 1, code 1.
 */
package com.a.q.aq.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.q.aq.accounts.AccountsTestBase;
import com.a.q.aq.plugins.AQSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AccountsEndpoints;

/** Issue 4 job 7: a forced update (uType 0) holds the init back behind its dialog. */
@RunWith(RobolectricTestRunner.class)
public class ForcedUpdateTest extends AccountsTestBase {
    @Override
    @Before
    public void boot() throws Exception {
        AQSDK.getInstance().getSDKParams().put("neetUpdateApp", "1");
        // Set before super.boot, so the update check made during start-up sees it.
        AccountsEndpoints.oldestAllowedVersion = 2;
        super.boot();
    }

    @Test
    public void forcedUpdateHoldsInitBack() throws Throwable {
        assertEquals("window dialog UpdateAppCheckDialog", window());
        device.back();
        assertEquals("window dialog UpdateAppCheckDialog", window());
        // got matches a callback by prefix, so any init callback with event 0 would make this
        // fail.
        assertFalse(got("GameManager.OnQSdkCallback {\"event\":0,"));
        device.call("doLogin", "");
        assertTrue(got("GameManager.OnQSdkCallback {\"event\":1,\"code\":1,"));
    }
}
