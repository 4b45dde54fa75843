/*
 * Registers an account by name, password and e-mail code, then logs in by name. Along the way it
 * checks each refusal message in the order the forms check their fields. It starts from a guest,
 * switches accounts and goes through the chooser into the game login and register forms. After
 * registration it checks that the registration event and a subOrder request mention the new uid.
 * It then logs out, tries the same name again, and logs in with a wrong password, with the server
 * down, and finally with success.
 */
package com.a.q.aq.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.q.aq.accounts.AccountsTestBase;
import com.appsflyer.AppsFlyerLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.SdkServer;

/** Issue 4 jobs 4 to 6: login by name and password, register, a bound account's logout. */
@RunWith(RobolectricTestRunner.class)
public class NameLoginTest extends AccountsTestBase {
    /**
     * "1player" breaks this rule because it begins with a digit.
     */
    private static final String NAME_RULE = "Account name: 6 to 20 letters, digits or _, beginning with a letter";
    /**
     * "short" has five characters, one fewer than the minimum.
     */
    private static final String PASSWORD_RULE = "Password: 6 to 20 letters or digits";

    @Test
    public void registerThenLogInByNameAfterTheChecks() throws Throwable {
        guest();
        device.call("logout", "");
        device.click("bt_switch_tips_switch");
        chooser();
        device.click("ll_switch_game_login");
        // The refusals below show the order of checks: both fields empty, name empty, name rule,
        // password empty, password rule. Only after these comes the server's "does not exist".
        refused("bt_login_account", "Please enter the account name and password");
        type("et_login_password", "secret123");
        refused("bt_login_account", "Please enter the account name");
        type("et_login_account", "1player");
        refused("bt_login_account", NAME_RULE);
        // type takes field and value pairs; here it sets the name and clears the password in one
        // call.
        type("et_login_account", "player_one", "et_login_password", "");
        refused("bt_login_account", "Please enter the password");
        type("et_login_password", "short");
        refused("bt_login_account", PASSWORD_RULE);
        type("et_login_password", "secret123");
        refused("bt_login_account", "This account does not exist");

        device.click("bt_login_register");
        refused("bt_register_game_confirm", "Please agree to the user agreement first");
        device.click("cb_register_terms");
        refused("bt_register_game_confirm", "Please enter the account name");
        type("et_register_username", "player_one");
        refused("bt_register_game_confirm", "Please enter a password");
        type("et_register_password", "secret123");
        refused("bt_register_game_confirm", "Please enter a valid e-mail address");
        type("et_register_email", "p1@example.com");
        // refused is used here for the confirmation message after asking for the code, not for a
        // refusal.
        refused("tv_register_getcode", "The code has been sent");
        refused("bt_register_game_confirm", "Please enter the e-mail code");
        type("et_register_code", "000000");
        refused("bt_register_game_confirm", "Wrong verification code");
        // The right code is read from the endpoints' "codes" record for this e-mail address.
        // "000000" was refused just before.
        type("et_register_code", code("codes", "p1@example.com"));
        device.click("bt_register_game_confirm");
        // Two successful logins: the guest login and the login that follows registration.
        assertEquals(2, count(LOGIN_OK));
        String uid = uid();
        assertEquals(1, AppsFlyerLib.getLoggedEvents().stream().filter(e -> e.contains("registration {\"af_content_id\":\"" + uid)).count());
        assertEquals(1, SdkServer.get().received("/con/online/init/subOrder").stream().filter(r -> r.body.contains(uid)).count());

        device.call("logout", "");
        assertTrue(got("GameManager.OnQSdkCallback {\"event\":2,\"code\":0,"));
        // One isForcedBind request in the whole test, although two logouts have been made.
        assertEquals(1, SdkServer.get().received("/account/isForcedBind").size());
        chooser();
        device.click("ll_switch_game_login");
        device.click("bt_login_register");
        device.click("cb_register_terms");
        type("et_register_username", "player_one", "et_register_password", "secret123",
                "et_register_email", "p2@example.com", "et_register_code", "123456");
        // A name that is already registered is refused, even with a new e-mail address and a code.
        refused("bt_register_game_confirm", "This account name is taken");
        device.back();

        // Back returns to the login form, and only the password is typed after it. The login at
        // the end still gives the registered uid.
        type("et_login_password", "wrong123");
        refused("bt_login_account", "Wrong password");
        SdkServer.get().stop();
        type("et_login_password", "secret123");
        // With the server stopped, the login shows a network error instead of a password result.
        refused("bt_login_account", "Network error, please try again");
        SdkServer.get().start();
        device.click("bt_login_account");
        // Three successful logins: the guest, the registration and this one, all for the same uid.
        assertEquals(3, count(LOGIN_OK));
        assertEquals(uid, uid());
    }
}
