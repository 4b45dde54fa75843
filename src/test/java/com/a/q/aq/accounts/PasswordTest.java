/*
 * Binds a guest to a game account, changes its password in the account center, then resets it
 * through the forgotten-password flow, logging in after each change. Each confirm tap is checked
 * against the toast for the first rule the form breaks, so the fields are filled in an order that
 * shows each rule once. After the last login, the saved preferences are searched to check that the
 * new password text is not stored as typed.
 */
package com.a.q.aq.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6 jobs 4 and 6: change password in the account center, then the forgotten-password reset; issue 24: kept sealed. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends AccountsTestBase {
    /**
     * "short" has five characters, one below the minimum in this message.
     */
    private static final String RULE = "Password: 6 to 20 letters or digits";

    /**
     * Logs out and opens the name-and-password login from the chooser.
     */
    private void nameLoginDialog() throws Throwable {
        device.call("logout", "");
        chooser();
        device.click("ll_switch_game_login");
    }

    /** The login dialog holds the stored password, and the server takes it. */
    private void logInWith(String password) {
        assertEquals(password, ((TextView) device.find("et_login_password")).getText().toString());
        // Taking the count before the tap shows that exactly one new login reached the game.
        long before = count(LOGIN_OK);
        device.click("bt_login_account");
        assertEquals(before + 1, count(LOGIN_OK));
    }

    @Test
    public void changedAndResetPasswordsLogIn() throws Throwable {
        guest();
        device.call("bindUser", "");
        bindGame("gamer_pw", "first123", "pw@example.com");
        device.call("showAccountCenter", "");
        device.click("btn_right");
        device.click("tv_center_change_password");
        refused("bt_change_confirm", "Please enter the password");
        type("et_change_old_password", "wrong123");
        refused("bt_change_confirm", "Please enter the new password");
        type("et_change_new_password", "second12");
        refused("bt_change_confirm", "Please enter the new password again");
        type("et_change_determin_newpassword", "short");
        // The confirmation field's length is checked before it is compared with the new password.
        refused("bt_change_confirm", RULE);
        type("et_change_determin_newpassword", "second13");
        refused("bt_change_confirm", "The two passwords differ");
        type("et_change_determin_newpassword", "second12");
        // The wrong old password is reported only after every local rule passes.
        refused("bt_change_confirm", "Wrong password");
        type("et_change_old_password", "second12");
        // This check compares the two typed fields, so it fires even though second12 is not the
        // stored password.
        refused("bt_change_confirm", "The new password is the same as the old one");
        type("et_change_old_password", "first123");
        refused("bt_change_confirm", "Password changed");
        device.click("imageAccountBack");
        nameLoginDialog();
        logInWith("second12");

        nameLoginDialog();
        device.click("tv_forget_password");
        refused("btnAccountConfirm", "Please enter the code in the image");
        // The reset form shows a captcha image before any code is entered.
        assertNotNull(device.find("ivShowCode").getBackground());
        // After the failed 0000 attempt a new captcha is drawn, so this earlier value is refused
        // as well.
        String first = code("captchas", "gamer_pw");
        type("etAccountVerCode", "0000");
        refused("btnAccountConfirm", "Wrong verification code");
        type("etAccountVerCode", first);
        refused("btnAccountConfirm", "Wrong verification code");
        // Reads the captcha that the server now holds for gamer_pw.
        type("etAccountVerCode", code("captchas", "gamer_pw"));
        device.click("btnAccountConfirm");
        // Passing the captcha fills in the account's bound e-mail.
        assertEquals("pw@example.com", ((TextView) device.find("etAccountEmail")).getText().toString());
        refused("btnAccountSendEmail", "The code has been sent");
        refused("btnAccountConfirm", "Please enter the verification code");
        type("etAccountEmailCode", code("codes", "pw@example.com"));
        refused("btnAccountConfirm", "Please enter the new password");
        // The two passwords differ only in their last character, so the mismatch is caught only
        // after the code is accepted.
        type("etAccountPassword", "third123", "etAccountPasswordagain", "third12");
        refused("btnAccountConfirm", "The two passwords differ");
        type("etAccountPasswordagain", "third123");
        refused("btnAccountConfirm", "Password changed");
        logInWith("third123");
        // The preferences may hold login data but must not contain the plain password.
        assertFalse(device.app.getSharedPreferences("ckaccount_sp", 0).getAll().toString().contains("third123"));
    }
}
