// Stand-in for the Facebook SDK's LoginManager: starts the Facebook login screen for a result with the stand-in's test account.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = 64206;
    private static final String TEST_USER_ID = "100000000000001";
    private static final String TEST_USER_NAME = "Facebook Tester";

    private static LoginManager instance;

    /**
     * Kept for the getters only: no login here reads the audience or behaviour, unlike the SDK.
     */
    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public DefaultAudience getDefaultAudience() {
        return defaultAudience;
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
        return this;
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
                return;
            }
            String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN);
            if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(token)) {
                callback.onError(new FacebookAuthorizationException("login returned no access token"));
                return;
            }
            AccessToken accessToken = new AccessToken(token, data.getStringExtra(FacebookActivity.EXTRA_USER_ID));
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // No real sign-in happens, unlike the SDK: the intent carries a fixed test user and a
        // fresh random token for the screen to hand back.
        Intent intent = new Intent(activity, FacebookActivity.class)
                .setAction(FacebookActivity.ACTION_LOGIN)
                .putExtra(FacebookActivity.EXTRA_APP_ID, FacebookSdk.getApplicationId())
                .putExtra(FacebookActivity.EXTRA_PERMISSIONS, TextUtils.join(",", permissions))
                .putExtra(FacebookActivity.EXTRA_USER_ID, TEST_USER_ID)
                .putExtra(FacebookActivity.EXTRA_ACCESS_TOKEN, "fb-" + UUID.randomUUID())
                .putExtra(FacebookActivity.EXTRA_NAME, TEST_USER_NAME);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * Clears only the current token, whereas the SDK's logOut also clears the current profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
