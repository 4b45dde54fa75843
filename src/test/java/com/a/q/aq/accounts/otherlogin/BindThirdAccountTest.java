/*
 * Checks third-party binds for a logged-in guest. First, a Google answer without its id token is
 * refused. Then the Facebook, Google, Twitter and VK rows are bound in turn, and each adds its bit
 * to the bind state sent in event 6. Each expected state in bind(...) is the previous state ORed
 * with the new row's bit, so the rows must be bound in this order. A last section logs in with
 * Google and binds Twitter, then checks that the bind did not also log in.
 */
package com.a.q.aq.accounts.otherlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.a.q.aq.GameTestBase;
import com.a.q.aq.accounts.utils.AQConstants;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 8 job 4: a refused bind, then the bind chooser's Facebook, Google, Twitter and VK rows; issue 16: Twitter after a switch. */
@RunWith(RobolectricTestRunner.class)
public class BindThirdAccountTest extends GameTestBase {
    /** Taps the row, answers the provider's screen and checks the new bind state that the game gets. */
    private void bind(String row, int requestCode, long bindState) throws Throwable {
        device.call("bindUser", "");
        device.click(row);
        // Answers the provider's activity for this request code with success.
        answer(requestCode, true);
        until(() -> got("GameManager.OnQSdkCallback {\"event\":6,\"code\":0,\"message\":\"" + bindState + "\"}"));
    }

    @Test
    public void rowsBindAfterARefusal() throws Throwable {
        device.call("doLogin", "");
        device.click("bt_terms_agree");
        device.call("bindUser", "");
        device.click("ll_bind_gglogin");
        // Without id_token the bind is refused and no Google account stays signed in.
        lastStarted().removeExtra("id_token");
        answer(AQConstants.GG_REQUEST_CODE, true);
        until(() -> "Login expired, please log in again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(GoogleSignIn.getLastSignedInAccount(device.app));
        until(() -> events(535) == 1);
        // The refused bind leaves the bind chooser open.
        assertEquals("window dialog BdAccountDialog", window());
        device.back();

        bind("ll_bind_fblogin", 64206, 4);
        // Earlier bits are kept, so Google's 16 is added to Facebook's 4.
        bind("ll_bind_gglogin", AQConstants.GG_REQUEST_CODE, 4 | 16);
        bind("bt_bind_twlogin", 140, 4 | 16 | 8);
        bind("ll_bind_vk", 282, 4 | 16 | 8 | 64);
        device.call("bindUser", "");
        // All four rows are disabled once they are bound.
        assertFalse(device.find("ll_bind_fblogin").isEnabled());
        assertFalse(device.find("ll_bind_gglogin").isEnabled());
        assertFalse(device.find("bt_bind_twlogin").isEnabled());
        assertFalse(device.find("ll_bind_vk").isEnabled());

        // Issue 16: after the chooser's Google login, the reused bind chooser binds Twitter, not logs in with it.
        device.back();
        device.call("logout", "");
        chooser();
        // Clears the messages so the count at the end covers only this login and bind.
        UnityPlayer.messages.clear();
        device.click("ll_switch_gglogin");
        lastStarted().putExtra("id", "110000000000000000002");
        answer(AQConstants.GG_REQUEST_CODE, true);
        until(() -> got(LOGIN_OK));
        device.call("bindUser", "");
        device.click("bt_bind_twlogin");
        lastStarted().putExtra("user_id", 1200000000000000002L);
        answer(140, true);
        // 24 is 16 for Google plus 8 for Twitter, so this login's account has no Facebook bit.
        until(() -> got("GameManager.OnQSdkCallback {\"event\":6,\"code\":0,\"message\":\"24\"}"));
        // Exactly one login success means the Twitter tap bound the account and did not log in
        // again.
        assertEquals(1, UnityPlayer.messages.stream().filter(m -> m.startsWith(LOGIN_OK)).count());
    }
}
