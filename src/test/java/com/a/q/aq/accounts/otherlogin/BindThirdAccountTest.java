package com.a.q.aq.accounts.otherlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.a.q.aq.GameTestBase;
import com.a.q.aq.accounts.utils.AQConstants;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 8 job 4: a refused bind, then the bind chooser's Facebook, Google, Twitter and VK rows. */
@RunWith(RobolectricTestRunner.class)
public class BindThirdAccountTest extends GameTestBase {
    /** Taps the row, answers the provider's screen and checks the new bind state that the game gets. */
    private void bind(String row, int requestCode, long bindState) throws Throwable {
        device.call("bindUser", "");
        device.click(row);
        answer(requestCode, true);
        until(() -> got("GameManager.OnQSdkCallback {\"event\":6,\"code\":0,\"message\":\"" + bindState + "\"}"));
    }

    @Test
    public void rowsBindAfterARefusal() throws Throwable {
        device.call("doLogin", "");
        device.click("bt_terms_agree");
        device.call("bindUser", "");
        device.click("ll_bind_gglogin");
        lastStarted().removeExtra("id_token");
        answer(AQConstants.GG_REQUEST_CODE, true);
        until(() -> "Login expired, please log in again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(GoogleSignIn.getLastSignedInAccount(device.app));
        until(() -> events(535) == 1);
        assertEquals("window dialog BdAccountDialog", window());
        device.back();

        bind("ll_bind_fblogin", 64206, 4);
        bind("ll_bind_gglogin", AQConstants.GG_REQUEST_CODE, 4 | 16);
        bind("bt_bind_twlogin", 140, 4 | 16 | 8);
        bind("ll_bind_vk", 282, 4 | 16 | 8 | 64);
        device.call("bindUser", "");
        assertFalse(device.find("ll_bind_fblogin").isEnabled());
        assertFalse(device.find("ll_bind_gglogin").isEnabled());
        assertFalse(device.find("bt_bind_twlogin").isEnabled());
        assertFalse(device.find("ll_bind_vk").isEnabled());
    }
}
