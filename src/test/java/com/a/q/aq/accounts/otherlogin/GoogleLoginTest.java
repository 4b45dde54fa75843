/*
 * A Google answer without its id token is refused with the expiry toast; the chooser stays open
 * and no login is sent. A second sign-in that keeps the token sends it to switchAccount with type
 * 4 and logs in.
 */
package com.a.q.aq.accounts.otherlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.a.q.aq.GameTestBase;
import com.a.q.aq.accounts.utils.AQConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 8 job 2: the chooser's Google row; a sign-in the server refuses leaves the chooser open. */
@RunWith(RobolectricTestRunner.class)
public class GoogleLoginTest extends GameTestBase {
    @Test
    public void signInAfterRefusal() throws Throwable {
        chooser();
        device.click("ll_switch_gglogin");
        // Removing id_token from the provider's answer is what makes the server refuse the
        // sign-in.
        lastStarted().removeExtra("id_token");
        answer(AQConstants.GG_REQUEST_CODE, true);
        until(() -> "Login expired, please log in again".equals(ShadowToast.getTextOfLatestToast()));
        until(() -> events(235) == 1);
        assertEquals("window dialog LoginAccountDialog", window());
        assertFalse(got(LOGIN_OK));

        device.click("ll_switch_gglogin");
        String token = answer(AQConstants.GG_REQUEST_CODE, true).getStringExtra("id_token");
        until(() -> lastBody("/account/switchAccount").contains("\"type\":4,\"thirdToken\":\"" + token));
        until(() -> got(LOGIN_OK));
    }
}
