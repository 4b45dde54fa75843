// Stand-in for the VK SDK's VK: starts VK's authorisation screen for a result with the stand-in's test account and reads its answer.
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * login starts VKAuthActivity (request 282) with the lower-cased scopes, a fixed test user and a
 * random token. onActivityResult hands that screen's answer to the callback.
 */
public final class VK {
    private static final int AUTH_REQUEST_CODE = 282;
    private static final int AUTH_CANCELED = 1;
    private static final int TEST_USER_ID = 300000001;

    private VK() {
    }

    public static void login(Activity activity, Collection<VKScope> scopes) {
        List<String> names = new ArrayList<>();
        for (VKScope scope : scopes) {
            names.add(scope.name().toLowerCase());
        }
        Intent intent = new Intent(activity, VKAuthActivity.class)
                .putExtra(VKAuthActivity.EXTRA_SCOPE, TextUtils.join(",", names))
                .putExtra(VKAuthActivity.EXTRA_USER_ID, TEST_USER_ID)
                .putExtra(VKAuthActivity.EXTRA_ACCESS_TOKEN, "vk-" + UUID.randomUUID());
        activity.startActivityForResult(intent, AUTH_REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != AUTH_REQUEST_CODE) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(VKAuthActivity.EXTRA_ACCESS_TOKEN);
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(token)) {
            callback.onLoginFailed(AUTH_CANCELED);
        } else {
            callback.onLogin(new VKAccessToken(data.getIntExtra(VKAuthActivity.EXTRA_USER_ID, 0), token));
        }
        return true;
    }
}
