/*
 * Walks one guest account through a session. Terms are refused and then agreed, then comes a guest
 * login, repeat logins by token with an order sync, and logouts with the server down and with
 * forced binding on and off. The session ends by closing the login chooser. State is set through
 * static AccountsEndpoints fields as the test goes. The SdkServer request lists count across the
 * whole test.
 */
package com.a.q.aq.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.q.aq.accounts.AccountsTestBase;
import com.appsflyer.AppsFlyerLib;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.AccountsEndpoints;
import standin.server.SdkServer;

/** Issue 4 jobs 1 to 3 and 6: terms and guest, token login and order sync, an unbound guest's logout (issue 24: also offline). */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest extends AccountsTestBase {
    @Test
    public void guestLogsInAgainByTokenAndLogsOutThroughTheTips() throws Throwable {
        AccountsEndpoints.promptLogins = 10;
        device.call("doLogin", "");
        refused("bt_terms_disagree", "You need to agree to the terms to play");
        assertEquals("window dialog TermsDialog", window());
        device.click("bt_terms_agree");
        assertTrue(got("GameManager.OnQSdkCallback {\"event\":12,\"code\":6,"));
        assertTrue(device.find("aq_float_view").isShown());
        String uid = uid();

        // the order sync keeps the first order id of a product and reports a later one as a purchase
        AccountsEndpoints.orders.add(new JSONObject().put("userId", uid).put("productId", "p1").put("orderId", "o1"));
        device.advance(1000);
        device.call("doLogin", "");
        // The second doLogin reuses the stored token: one loginWithToken request, two successful
        // logins, and the same uid.
        assertEquals(1, SdkServer.get().received("/account/loginWithToken").size());
        assertEquals(2, count(LOGIN_OK));
        assertEquals(uid, uid());
        // The same order now carries o2 for p1. The next login's sync keeps the first id o1 and
        // reports the new one, so exactly one af_purchase event is logged.
        AccountsEndpoints.orders.get(0).put("orderId", "o2");
        device.advance(1000);
        device.call("doLogin", "");
        assertEquals(1, AppsFlyerLib.getLoggedEvents().stream().filter(e -> e.startsWith("af_purchase")).count());

        // With the server stopped, logout still shows the switch tips dialog.
        SdkServer.get().stop();
        device.call("logout", "");
        assertTrue(screen().startsWith("window dialog SwitchAccountTipsDialog"));
        device.back();
        SdkServer.get().start();
        AccountsEndpoints.forcedBind = true;
        device.call("logout", "");
        assertTrue(screen().startsWith("window dialog SwitchAccountTipsDialog"));
        // With forcedBind on, the tips dialog has no switch button.
        assertFalse(screen().contains("bt_switch_tips_switch"));
        device.back();
        AccountsEndpoints.forcedBind = false;
        device.call("logout", "");
        // Two isForcedBind requests arrived: one with forcedBind on and one now. The offline
        // logout's request never reached the server.
        assertEquals(2, SdkServer.get().received("/account/isForcedBind").size());
        device.click("bt_switch_tips_switch");
        assertTrue(got("GameManager.OnQSdkCallback {\"event\":2,\"code\":0,"));
        // After the logout, a pause and resume cycle leaves the float view off the screen.
        device.lifecycle("pause");
        device.lifecycle("resume");
        assertFalse(screen().contains("aq_float_view"));

        device.advance(1000);
        device.call("doLogin", "");
        // The chooser shown after logout must show all six login rows.
        for (String row : new String[] {"fblogin", "gglogin", "twlogin", "vk", "game_login", "100d"}) {
            assertTrue(row, device.find("ll_switch_" + row).isShown());
        }
        device.click("iv_switch_close");
        // Closing the chooser without a choice answers the login with event 1, code -1.
        assertTrue(got("GameManager.OnQSdkCallback {\"event\":1,\"code\":-1,"));
    }
}
