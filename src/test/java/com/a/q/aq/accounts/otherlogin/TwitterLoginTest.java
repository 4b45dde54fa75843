/*
 * Cancels the chooser's Twitter login and checks that the chooser stays open. It then signs in and
 * checks that the token reaches switchAccount with type 3 and that the login completes.
 */
package com.a.q.aq.accounts.otherlogin;

import static org.junit.Assert.assertEquals;

import com.a.q.aq.GameTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 8 job 2: the Twitter login button of the chooser, cancelled and then signed in. */
@RunWith(RobolectricTestRunner.class)
public class TwitterLoginTest extends GameTestBase {
    @Test
    public void buttonSignsInAfterCancel() throws Throwable {
        chooser();
        device.click("bt_switch_twlogin");
        answer(140, false);
        until(() -> events(138) == 1);
        assertEquals("window dialog LoginAccountDialog", window());

        device.click("bt_switch_twlogin");
        String token = answer(140, true).getStringExtra("token");
        until(() -> lastBody("/account/switchAccount").contains("\"type\":3,\"thirdToken\":\"" + token));
        until(() -> got(LOGIN_OK));
    }
}
