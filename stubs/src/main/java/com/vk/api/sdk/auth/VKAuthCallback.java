// Stand-in for the VK SDK's VKAuthCallback.
package com.vk.api.sdk.auth;

public interface VKAuthCallback {
    void onLogin(VKAccessToken token);

    void onLoginFailed(int errorCode);
}
