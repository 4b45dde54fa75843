/*
 * Checks when the bind prompt appears after repeated guest logins, and that answering it sends the
 * game exactly one login success. AccountsEndpoints.promptPeriodMs is changed between logins to
 * hold back or allow the prompt, and count(LOGIN_OK) tracks how many logins reached the game.
 */
package com.a.q.aq.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AccountsEndpoints;

/** Issue 6 jobs 3, 7 and 8: the bind prompt after enough guest logins; the float view's center, unbound logout. */
@RunWith(RobolectricTestRunner.class)
public class BindPromptTest extends AccountsTestBase {
    /**
     * Advances the clock one second before each new login.
     */
    private void login() throws Throwable {
        device.advance(1000);
        device.call("doLogin", "");
    }

    @Test
    public void promptShowsAtTheCountAndABindFromItCompletesTheLoginOnce() throws Throwable {
        guest();
        device.click("aq_float_view");
        device.click("btn_right");
        device.click("tv_center_logout");
        assertEquals("window dialog SwitchAccountTipsDialog", window());
        device.click("ivAccountClose");
        device.click("imageAccountBack");

        login();
        // With the period at 0 this login finishes with no prompt; the count of 3 covers the guest
        // login and two more.
        AccountsEndpoints.promptPeriodMs = 0;
        login();
        assertEquals(3, count(LOGIN_OK));
        AccountsEndpoints.promptPeriodMs = 60_000;
        login();
        // With the period at 60 000 ms the prompt shows, and the login's success is held back
        // until the prompt is answered, so the count stays at 3.
        assertEquals("window dialog BdAccountTipsDialog", window());
        assertEquals(3, count(LOGIN_OK));
        // Declining the prompt still completes the held login, so the count goes from 3 to 4.
        device.click("bt_bindtips_no");
        assertEquals(4, count(LOGIN_OK));

        login();
        device.click("bt_bindtips_ok");
        // Binding from the prompt sends the bind callback and exactly one more login success,
        // making 5.
        bindGame("gamer_three", "pass1234", "g3@example.com");
        assertTrue(got("GameManager.OnQSdkCallback {\"event\":6,\"code\":0,\"message\":\"2\"}"));
        assertEquals(5, count(LOGIN_OK));
    }
}
