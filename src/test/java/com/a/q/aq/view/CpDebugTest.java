/*
 * Turns on the SDK's isCPDebug parameter before the shared boot, then runs a login through the
 * test registration dialog, three purchases through the test pay dialog, a logout, and a second
 * login through the stored-account dialog. Purchase results are checked through toasts, counts of
 * log lines, and requests seen by the server helper. The server's payment whitelist is edited by
 * reflection partway through, so the same user is first refused and then accepted.
 */
package com.a.q.aq.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.q.aq.GameTestBase;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

import standin.server.PayEndpoints;
import standin.server.SdkServer;

/** Issue 9 job 5: CP debug mode logs in with test accounts and pays through the test pay dialog. */
@RunWith(RobolectricTestRunner.class)
public class CpDebugTest extends GameTestBase {
    @Override
    @Before
    public void boot() throws Exception {
        // Put into the SDK parameters ahead of super.boot(), so debug mode is already on while the
        // game boots.
        AQSDK.getInstance().getSDKParams().put("isCPDebug", "1");
        super.boot();
    }

    private String lastMessage() {
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    @Test
    public void testAccountsAndTestPayments() throws Throwable {
        device.call("doLogin", "");
        assertEquals("window dialog TeRegisterDialog", window());
        device.click("一键注册");
        // The login callback (event 1, code 0) is the second-to-last message, not the last,
        // because one more message follows it after the one-tap registration.
        assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.get(UnityPlayer.messages.size() - 2)
                .startsWith("GameManager.OnQSdkCallback {\"event\":1,\"code\":0,"));

        // a user not on the operator's test whitelist is refused
        purchase("p1");
        device.click("成功");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("1003_支付失败_"));
        assertEquals(1, logged("HyMainActivity", "pay falied code  11msg 1003_支付失败_"));
        // The server's static whitelist set is changed in place, so the next purchase by this user
        // id is accepted.
        Set<String> whitelist = ReflectionHelpers.getStaticField(PayEndpoints.class, "debugWhitelist");
        whitelist.add(AQClient.getUserId());
        purchase("p1");
        device.click("成功");
        // Two requests on this path after the two purchases made so far.
        assertEquals(2, SdkServer.get().received("/z/2/135/").size());
        assertEquals(1, logged("HyMainActivity", "SDK pay succ, msg : AQPayResult{productID=p1"));
        purchase("p1");
        device.click("失败");
        // The prefix also matches the earlier refusal line, so the failed third purchase brings
        // the count from 1 to 2.
        assertEquals(2, logged("HyMainActivity", "pay falied code  11"));

        device.call("logout", "");
        assertEquals("GameManager.OnQSdkCallback {\"event\":2,\"code\":0,\"message\":\"\"}", lastMessage());

        // the stored test account: the login dialog refuses a wrong password and an empty name
        device.advance(1000);
        device.call("doLogin", "");
        assertEquals("window dialog TeLoginDialog", window());
        device.type("请输入密码", "wrong");
        device.click("登录");
        assertEquals("2002_wrong account or password", ShadowToast.getTextOfLatestToast());
        // The account field is cleared while the wrong password is still typed, and the
        // empty-field error 2001 wins over 2002.
        device.type("请输入账号", "");
        device.click("登录");
        assertEquals("2001_account or password empty", ShadowToast.getTextOfLatestToast());
    }
}
