package com.a.q.aq.accounts.utils;

import com.a.q.aq.accounts.domain.FBInvetedResponseResult;
import com.a.q.aq.accounts.iCallback.InviteFBGsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.FBUtil;

import okhttp3.Call;

/**
 * After a Facebook sign-in, asks the server for the friends who invited this user and hands
 * their ids to the game.
 */
public class FBCheckInvite {
    private static final String TAG = FBCheckInvite.class.getSimpleName();

    public static void getInvite(String fbToken) {
        NetApiClient.getFBInvites(fbToken, new InviteFBGsonCallback() {
            @Override
            public void onResponse(FBInvetedResponseResult response, int id) {
                if (response != null && response.code == 2000 && response.data != null && !response.data.isEmpty()) {
                    FBUtil.getInstance().onInvitedFromFriendSuccess(response.data);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                AQLogUtil.iT(TAG, "getInvite onError:" + e);
            }
        });
    }
}
