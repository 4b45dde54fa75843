package com.a.q.aq.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.q.aq.GameTestBase;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import standin.server.AccountsEndpoints;

/** The own account plugin's flows as a player goes through them, for the account tests. */
public abstract class AccountsTestBase extends GameTestBase {
    /** The code that the stand-in last "sent" to this address, or drew for this captcha key. */
    protected static String code(String field, String to) {
        Map<String, String> codes = ReflectionHelpers.getStaticField(AccountsEndpoints.class, field);
        return codes.get(to);
    }

    /** First start: the terms are agreed and a guest logs in. */
    protected void guest() throws Throwable {
        device.call("doLogin", "");
        device.click("bt_terms_agree");
        assertTrue(got(LOGIN_OK));
    }

    /** Binds the logged-in guest to a game account through the open bind chooser's game row. */
    protected void bindGame(String name, String password, String email) throws Throwable {
        device.click("ll_bind_game_account");
        device.click("cb_bind_terms");
        type("et_bind_ayx_account", name, "et_bind_ayx_password", password, "et_bind_ayx_email", email);
        device.click("bt_bind_ayx_getcode");
        type("et_bind_ayx_code", code("codes", email));
        device.click("bt_bind_confirm");
        device.advance(200);
    }

    protected void type(String... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            device.type(idsAndTexts[i], idsAndTexts[i + 1]);
        }
    }

    /** Clicks and checks the toast that it shows. */
    protected void refused(String click, String toast) {
        device.click(click);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    protected static long count(String message) {
        return UnityPlayer.messages.stream().filter(m -> m.startsWith(message)).count();
    }

    /** The uid in the game's last successful login. */
    protected static String uid() throws JSONException {
        String last = null;
        for (String message : UnityPlayer.messages) {
            last = message.startsWith(LOGIN_OK) ? message : last;
        }
        JSONObject callback = new JSONObject(last.substring(last.indexOf('{')));
        return new JSONObject(callback.getString("message")).getString("uid");
    }

    /** The front window's lines, as the console's `screen` prints them. */
    protected String screen() {
        return String.join("\n", device.screen());
    }
}
