/*
 * Walks one player through the 100D account flows. These are a bind from the prompt at first
 * login, logins with validation toasts and the saved-account list, registering a new account, and
 * the forgotten-password link. The last flow is a bind that the server fails once and then
 * accepts. AccountsEndpoints.promptLogins is set to 1 so the prompt shows on the first login, and
 * results are read through count(LOGIN_OK) and uid(). The SDK server's bindThirdAccount handler is
 * swapped to force a 503, then routed back. Each section relies on the accounts and preferences
 * that the one before it leaves.
 */
package com.a.q.aq.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Calendar;

import standin.server.AccountsEndpoints;
import standin.server.SdkServer;

/** Issue 7: 100D bind from the login-time prompt, 100D login with its list, register, forgotten password; issue 16: the account name that a 100D login stores; issue 24: the issue date's picker, sealed passwords, a failed bind. */
@RunWith(RobolectricTestRunner.class)
public class Travellet100DTest extends AccountsTestBase {
    /**
     * The toast for a birth date that makes the user younger than 18.
     */
    private static final String ADULT = "Yêu cầu bạn phải trên 18 tuổi để đăng ký";

    /**
     * Fills the register form with a fixed valid password, so only the id, e-mail and birth date
     * vary between calls.
     */
    private void member(String id, String email, String birth) {
        type("et_tr_re_username", id, "et_tr_re_password", "pass123", "et_tr_re_confirm_password", "pass123",
                "et_tr_re_email", email, "et_tr_re_birth", birth);
    }

    private void loginDialog() throws Throwable {
        device.call("logout", "");
        chooser();
        device.click("ll_switch_100d");
    }

    @Test
    public void bindLoginPickRegisterAndForgotten() throws Throwable {
        // A single login is enough for the bind prompt, so it appears on this first guest login.
        AccountsEndpoints.promptLogins = 1;
        device.call("doLogin", "");
        device.click("bt_terms_agree");
        assertEquals("window dialog BdAccountTipsDialog", window());
        device.click("bt_bindtips_ok");
        device.click("ll_bind_100d");
        device.click("et_tr_re_date");
        // The issue-date picker's latest day must be later than three days ago, which keeps today
        // selectable.
        long issued = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate();
        assertTrue(issued > Calendar.getInstance().getTimeInMillis() - 3 * 86_400_000L);
        device.back();
        member("vn_bind", "b@example.com", "1990-5-3");
        device.click("bt_tr_re_register");
        device.advance(200);
        // Bind state 32 is reported, and the held login finishes exactly once.
        assertTrue(got("GameManager.OnQSdkCallback {\"event\":6,\"code\":0,\"message\":\"32\"}"));
        assertEquals(1, count(LOGIN_OK));
        // Keeps the bound uid so later logins can be checked against it.
        String bound = uid();
        assertEquals(true, device.call("isBindUser", ""));

        loginDialog();
        type("et_tr_login_username", "");
        refused("bt_tr_login", "Please enter the account name");
        type("et_tr_login_username", "vn_bind", "et_tr_login_password", "");
        refused("bt_tr_login", "Please enter a password");
        type("et_tr_login_password", "wrongpw");
        // A wrong password gets one message that covers both the id and the password.
        refused("bt_tr_login", "Wrong login id or password");
        type("et_tr_login_password", "pass123");
        device.click("bt_tr_login");
        assertEquals(2, count(LOGIN_OK));
        assertEquals(bound, uid());
        assertFalse(device.app.getSharedPreferences("tl_account_sp", 0).getAll().toString().contains("pass123"));

        loginDialog();
        type("et_tr_login_username", "", "et_tr_login_password", "");
        device.click("iv_tr_login_select");
        // Picking the saved entry fills the name field with it.
        device.click("tv_account_list_username");
        assertEquals("vn_bind", ((TextView) device.find("et_tr_login_username")).getText().toString());
        device.click("iv_tr_login_select");
        // Deleting the only saved entry clears the field and leaves the list with no entries.
        device.click("iv_account_list_delete");
        device.back();
        assertEquals("", ((TextView) device.find("et_tr_login_username")).getText().toString());
        device.click("iv_tr_login_select");
        assertFalse(screen().contains("tv_account_list_username"));
        device.back();

        device.click("tv_tr_register");
        refused("bt_tr_re_register", "Please enter the account name");
        type("et_tr_re_username", "vn");
        // "vn" has two characters, below the minimum of six.
        refused("bt_tr_re_register", "Login id: 6 to 20 letters, digits or _");
        type("et_tr_re_username", "vn_new");
        refused("bt_tr_re_register", "Please enter a password");
        type("et_tr_re_password", "pass1");
        refused("bt_tr_re_register", "Password: 6 to 20 letters or digits");
        type("et_tr_re_password", "pass123");
        refused("bt_tr_re_register", "Please enter the password again");
        type("et_tr_re_confirm_password", "pass124");
        refused("bt_tr_re_register", "The two passwords differ");
        type("et_tr_re_confirm_password", "pass123");
        refused("bt_tr_re_register", "Invalid e-mail address");
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        // MONTH is zero-based, so one is added to it; the day is one past today's, eighteen years
        // back, which leaves the user one day short of 18.
        member("vn_new", "n@example.com", adult.get(Calendar.YEAR) + "-" + (adult.get(Calendar.MONTH) + 1) + "-"
                + (adult.get(Calendar.DAY_OF_MONTH) + 1));
        refused("bt_tr_re_register", ADULT);
        device.click("et_tr_re_birth");
        long latest = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate();
        // The birth picker's latest day falls just before the 18-year point and within three days
        // of it.
        assertTrue(latest < adult.getTimeInMillis() && latest > adult.getTimeInMillis() - 3 * 86_400_000L);
        device.back();
        member("vn_bind", "n@example.com", "1990-5-3");
        // A taken id is reported only after every local check passes.
        refused("bt_tr_re_register", "This login id is taken");
        member("vn_new", "n@example.com", "1990-5-3");
        device.click("bt_tr_re_register");
        assertEquals(3, count(LOGIN_OK));
        // The new registration logs in under a uid different from the bound account's.
        assertFalse(bound.equals(uid()));

        loginDialog();
        device.click("tv_tr_forget_pw");
        // The forgotten-password tap starts a view of the server's forget page instead of opening
        // a dialog.
        assertEquals("http://127.0.0.1:18765/travel/ph/forget", lastStarted().getDataString());

        // Issue 16: a 100D login stores its account's name, which the account center reads.
        device.back();
        // Logs in with a name-and-password account; the rest of the test tracks this account's uid
        // as old.
        device.click("ll_switch_game_login");
        type("et_login_account", "olduser1", "et_login_password", "oldpass1");
        device.click("bt_login_account");
        String old = uid();
        device.call("bindUser", "");
        device.click("ll_bind_100d");
        // Makes the bind endpoint answer 503, so the register tap shows the network error.
        SdkServer.get().on("POST", "/account/bindThirdAccount", r -> SdkServer.Reply.text(503, "down"));
        member("vn_lost", "l@example.com", "1990-5-3");
        refused("bt_tr_re_register", "Network error, please try again");
        // Routes the endpoint back to AccountsEndpoints.account, which is called by reflection
        // with the request.
        SdkServer.get().on("POST", "/account/bindThirdAccount", r -> ReflectionHelpers.callStaticMethod(
                AccountsEndpoints.class, "account", ClassParameter.from(SdkServer.Request.class, r)));
        member("vn_old", "o@example.com", "1990-5-3");
        device.click("bt_tr_re_register");
        // Registering newname2 makes it the most recent game account, so if the center later shows
        // olduser1, that name came from the 100D login.
        device.call("logout", "");
        chooser();
        device.click("ll_switch_game_login");
        device.click("bt_login_register");
        device.click("cb_register_terms");
        type("et_register_username", "newname2", "et_register_password", "secret123", "et_register_email", "n2@example.com");
        device.click("tv_register_getcode");
        type("et_register_code", code("codes", "n2@example.com"));
        device.click("bt_register_game_confirm");
        loginDialog();
        type("et_tr_login_username", "vn_old", "et_tr_login_password", "pass123");
        device.click("bt_tr_login");
        // vn_old was bound while olduser1 was logged in, so the 100D login returns that uid.
        assertEquals(old, uid());
        device.call("showAccountCenter", "");
        device.click("btn_right");
        // The center's getBindEmail request must send olduser1 as the username.
        until(() -> lastBody("/account/getBindEmail").contains("\"username\":\"olduser1\""));
        device.click("tv_center_change_password");
        assertTrue(screen().contains("et_change_account EditText \"olduser1\""));
    }
}
