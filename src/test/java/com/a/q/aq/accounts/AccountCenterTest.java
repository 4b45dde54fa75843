/*
 * Drives one guest through the account center from start to end: opening the center, binding a
 * game account with each validation toast checked in turn, adding an e-mail after the server's
 * record loses its e-mail, and logging out. The AccountsTestBase helpers do the typing and the
 * toast checks, and they read the expected codes from the static maps of AccountsEndpoints. Each
 * step reads the state that the step before it left, so reordering steps changes which toast or
 * row appears.
 */
package com.a.q.aq.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.q.aq.accounts.activity.UserCenterActivity;
import com.hl.game.hy.HyMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import standin.server.AccountsEndpoints;

/** Issue 6 jobs 1, 2, 5 and 7: the account center, binding a game account, bind e-mail, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest extends AccountsTestBase {
    /**
     * Needs a logged-in player; in the test below, btn_right is the tap that brings up the bind or
     * change-password rows.
     */
    private void openCenter() throws Throwable {
        device.call("showAccountCenter", "");
        device.click("btn_right");
    }

    @Test
    public void guestBindsThenTheCenterFollowsTheBindState() throws Throwable {
        guest();
        device.call("showAccountCenter", "");
        assertTrue(device.front() instanceof UserCenterActivity);
        // The customer-service URL carries the uid of the last successful login, with roleId and
        // serverId left empty.
        assertTrue(screen().contains("layoutKefu AccountBaseWebView url http://127.0.0.1:18765/kf3/index.html#?ckAppId=10"
                + "&ckAppChildId=1&channelId=3&userId=" + uid() + "&roleId=&serverId=&language=en-US"));
        device.click("btn_right");
        assertTrue(device.find("tv_center_bind_account").isShown());
        // Before binding, the change-password row must be absent from the screen, not merely
        // hidden.
        assertFalse(screen().contains("tv_center_change_password"));

        device.call("bindUser", "");
        // Every bind row, the game-account and 100D rows included, starts enabled for an unbound
        // guest.
        for (String row : new String[] {"fblogin", "gglogin", "twlogin", "vk", "game_account", "100d"}) {
            assertTrue(row, device.find("ll_bind_" + row).isEnabled());
        }
        device.click("ll_bind_game_account");
        // The confirm tap reports only the first rule the form breaks: terms, then account name,
        // then e-mail, then code. This is why the fields are filled in this exact order.
        refused("bt_bind_confirm", "Please agree to the user agreement first");
        device.click("cb_bind_terms");
        refused("bt_bind_confirm", "Please enter the account name");
        type("et_bind_ayx_account", "gamer_two", "et_bind_ayx_password", "pass1234");
        // Asking for a code before any e-mail is typed is refused with its own message, which
        // differs from the confirm button's message.
        refused("bt_bind_ayx_getcode", "Invalid e-mail address");
        refused("bt_bind_confirm", "Please enter a valid e-mail address");
        type("et_bind_ayx_email", "g2@example.com");
        refused("bt_bind_confirm", "Please enter the e-mail code");
        type("et_bind_ayx_code", "000000");
        // A code that was never issued is refused; the real code appears in the codes map only
        // after getcode has been tapped.
        refused("bt_bind_confirm", "Wrong verification code");
        device.click("bt_bind_ayx_getcode");
        type("et_bind_ayx_code", code("codes", "g2@example.com"));
        device.click("bt_bind_confirm");
        // Advances the clock so the bind reply reaches the game before its callback is checked.
        device.advance(200);
        // Event 6 carries the new bind state, which is 2 after a game-account bind.
        assertTrue(got("GameManager.OnQSdkCallback {\"event\":6,\"code\":0,\"message\":\"2\"}"));
        assertEquals(true, device.call("isBindUser", ""));
        assertTrue(device.find("tv_center_change_password").isShown());
        // The account was bound with an e-mail, so the bind e-mail row does not appear.
        assertFalse(screen().contains("tv_center_bind_email"));
        device.call("bindUser", "");
        // Once the account is bound, the chooser's game-account row is disabled, so it cannot be
        // bound twice.
        assertFalse(device.find("ll_bind_game_account").isEnabled());
        device.back();

        // an account that the server holds without an e-mail gets the bind e-mail row
        Map<String, Object> accounts = ReflectionHelpers.getStaticField(AccountsEndpoints.class, "accounts");
        // The record is looked up by the uid of the last login and changed by reflection, so when
        // the center reopens it reads an account without an e-mail.
        ReflectionHelpers.setField(accounts.get(uid()), "email", null);
        // Closing the center and reopening it makes it read the changed record.
        device.click("imageAccountBack");
        openCenter();
        device.click("tv_center_bind_email");
        refused("btnAccountConfirm", "Please fill in every field");
        type("etAccountEmail", "bad");
        // A malformed address is refused before any code is sent.
        refused("btnAccountSendEmail", "The e-mail address is not valid");
        type("etAccountEmail", "new@example.com");
        // The success toasts also go through refused, because that helper only compares the latest
        // toast with the expected text.
        refused("btnAccountSendEmail", "The code has been sent");
        type("etAccountEmailCode", code("codes", "new@example.com"));
        refused("btnAccountConfirm", "E-mail bound");
        assertFalse(screen().contains("tv_center_bind_email"));

        device.click("tv_center_logout");
        // Logout sends event 2 with code 0 and brings back the game's main activity.
        assertTrue(got("GameManager.OnQSdkCallback {\"event\":2,\"code\":0,"));
        assertTrue(device.front() instanceof HyMainActivity);
    }
}
