/*
 * Opens the Facebook game-request dialog and checks the event 17 callback for each answer. A sent
 * request reports one id per recipient, made of the request id and the friend id joined by an
 * underscore. A cancel reports code -1 with an empty message.
 */
package com.a.q.aq.accounts.otherlogin;


import com.a.q.aq.GameTestBase;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 8 job 5: the Facebook game-request dialog, sent or cancelled. */
@RunWith(RobolectricTestRunner.class)
public class FacebookInviteTest extends GameTestBase {
    @Test
    public void sentInviteReportsEachRecipient() throws Throwable {
        device.call("invitedFriend", "");
        String id = answer(64210, true).getStringExtra("request_id");
        until(() -> events(551) == 2);
        until(() -> UnityPlayer.messages.contains("GameManager.OnQSdkCallback {\"event\":17,\"code\":0,\"message\":\"[\\\""
                + id + "_100000000000002\\\",\\\"" + id + "_100000000000003\\\"]\"}"));
    }

    @Test
    public void cancelledInviteTellsTheGame() throws Throwable {
        device.call("invitedFriend", "");
        answer(64210, false);
        until(() -> UnityPlayer.messages.contains("GameManager.OnQSdkCallback {\"event\":17,\"code\":-1,\"message\":\"\"}"));
    }
}
