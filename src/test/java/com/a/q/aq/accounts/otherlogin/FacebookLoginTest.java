/*
 * Taps the chooser's Facebook row and cancels, and checks that the chooser stays open. It then
 * signs in and checks that switchAccount sends the Facebook id with type 2 and the answer's access
 * token as thirdToken. After login, event 17 with code 7 lists the invited friend, and the chooser
 * is closed.
 */
package com.a.q.aq.accounts.otherlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.a.q.aq.GameTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 8 job 1: the chooser's Facebook row, its cancel, and the invite check after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest extends GameTestBase {
    @Test
    public void signInAfterCancelReportsInvites() throws Throwable {
        chooser();
        device.click("ll_switch_fblogin");
        answer(64206, false);
        until(() -> events(134) == 1);
        assertEquals("window dialog LoginAccountDialog", window());

        device.click("ll_switch_fblogin");
        String token = answer(64206, true).getStringExtra("access_token");
        until(() -> lastBody("/account/switchAccount").contains("\"account\":\"100000000000001\",\"type\":2,\"thirdToken\":\"" + token));
        until(() -> got(LOGIN_OK));
        until(() -> got("GameManager.OnQSdkCallback {\"event\":17,\"code\":7,\"message\":\"[\\\"100000000000002\\\"]\"}"));
        assertFalse(window().contains("LoginAccountDialog"));
    }
}
