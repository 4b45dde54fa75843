package com.a.q.aq.accounts.otherlogin;


import com.a.q.aq.GameTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 8 job 3: the chooser's VK row signs in with the VK account (type 6). */
@RunWith(RobolectricTestRunner.class)
public class VkLoginTest extends GameTestBase {
    @Test
    public void vkRowSignsIn() throws Throwable {
        chooser();
        device.click("ll_switch_vk");
        String token = answer(282, true).getStringExtra("access_token");
        until(() -> lastBody("/account/switchAccount").contains("\"account\":\"300000001\",\"type\":6,\"thirdToken\":\"" + token));
        until(() -> got(LOGIN_OK));
    }
}
