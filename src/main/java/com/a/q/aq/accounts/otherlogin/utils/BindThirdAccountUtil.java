/*
 * Binds a third-party account (Facebook, Google, VK or Twitter) to the account that is already
 * logged in. bindAccount, or the Twitter button set up by initBindTwitterLoginButton, starts a
 * platform login that reports to bindAuthCallBack. On success, that callback pairs the third-party
 * id and token with the stored login uid and token and sends a bind request, whose reply reaches
 * bindRequestGsonCallback. The reply handler stores the new bind state, tells the SDK, and
 * forwards the outcome to the registered BindAccountCallBack. One shared instance holds the
 * current Activity, the requested platform and the listener.
 */
package com.a.q.aq.accounts.otherlogin.utils;

import android.app.Activity;
import android.widget.Toast;

import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.accounts.iCallback.BindAccountCallBack;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.otherlogin.FBLoginApi;
import com.a.q.aq.accounts.otherlogin.GoogleLoginApi;
import com.a.q.aq.accounts.otherlogin.TwitterLoginApi;
import com.a.q.aq.accounts.otherlogin.VKLoginApi;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 用来响应用户绑定第三方账号时的回调
 */
public class BindThirdAccountUtil {
    private static final String TAG = BindThirdAccountUtil.class.getSimpleName();
    public static int authResultTypeBind = 2;

    private static BindThirdAccountUtil instance;
    private Activity context;
    private int platFormtype;

    private BindAccountCallBack bindAccountCallBack;

    private BindThirdAccountUtil(Activity context) {
        this.context = context;
    }

    /**
     * Creates the single instance only once; each later call keeps it but swaps in the given
     * Activity, which every toast, preference read and login API then uses.
     */
    public static BindThirdAccountUtil getInstance(Activity context) {
        if (instance == null) {
            instance = new BindThirdAccountUtil(context);
        }

        instance.context = context;
        return instance;
    }

    public void setBindCallBack(BindAccountCallBack bindAccountCallBack) {
        this.bindAccountCallBack = bindAccountCallBack;
    }

    public void initBindTwitterLoginButton(TwitterLoginButton btnTwitterLogin) {
        AQLogUtil.iT(TAG, "context:" + context);
        TwitterLoginApi.getInstance(context).initTwitterCallBack(btnTwitterLogin, bindAuthCallBack);
    }

    /**
     * Shared auth listener: bindAccount passes it to the Facebook, Google and VK logins and
     * initBindTwitterLoginButton hands it to the Twitter button.
     */
    AuthCallBack bindAuthCallBack = new AuthCallBack() {
        @Override
        public void authSuccess(JSONObject jsonObject, int platFormtype) {
            AQLogUtil.iT(TAG, "authSuccess  platFormtype=" + platFormtype);

            // optString yields an empty string for a missing key, so an incomplete auth result is
            // still sent to the server rather than stopping here.
            String
                    thirdAccountId =
                    jsonObject.optString("thirdId");
            String
                    thirdAccountToken =
                    jsonObject.optString("thirdToken");
            // Binding is done on behalf of the current session, so the uid and token saved at
            // login must already exist in preferences.
            String loginUid = SPAccountUtils.getLoginUid(context);
            String loginToken = SPAccountUtils.getLoginToken(context);
            NetApiClient
                    .bindThirdAccount(platFormtype, loginUid, loginToken, thirdAccountId, thirdAccountToken,
                            bindRequestGsonCallback);
        }

        @Override
        public void authFailed() {
            AQLogUtil.iT(TAG, "authFailed绑定失败");

            String account_bind_fail = context.getString(AQUniR.getStringId(context, "account_bind_fail"));
            Toast.makeText(context, account_bind_fail, Toast.LENGTH_SHORT).show();
        }
    };

    GsonCallback bindRequestGsonCallback = new GsonCallback() {
        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            AQLogUtil.iT(TAG, "onError()=" + e.toString());

            onBindFail();
        }

        @Override
        public void onResponse(ResponseResult response, int id) {
            // Result code 2000 is the only success case; every other code takes the failure
            // branch.
            if (response.result.a == 2000) {
                AQLogUtil.iT(TAG,
                        "response.user.o:" + response.user.o + ",SPAccountUtils.getBindState(context):" + SPAccountUtils
                                .getBindState(context));
                // The First_BindAccount event fires only when the server reports a positive bind
                // state while the stored state is still 0, for example stored 0 and returned 1; it
                // must run before setBindState overwrites the stored value.
                if (response.user.o > 0 && SPAccountUtils.getBindState(context) == 0) {
                    AQAppEvents.getInstance().setEvent("First_BindAccount");
                }
                AQSDK.getInstance().onBindResult(response.user.o);
                SPAccountUtils.setBindState(context, response.user.o);
                // The same bind state is also kept under the "bindstate" key of the general store.
                SPStoreUtil.setLong(context, "bindstate", response.user.o);
                Toast.makeText(context, response.result.b, Toast.LENGTH_SHORT).show();
                onBindSuccess(response.user.o);
            } else {
                // Uses the platFormtype field recorded by bindAccount, not the callback argument,
                // and signs out only of Google or Facebook; Twitter and VK sessions are left as
                // they are.
                if (platFormtype == ThirdPlatFromType.Google.index) {
                    GoogleLoginApi.getInstance(context).logout();
                } else if (platFormtype == ThirdPlatFromType.FB.index) {
                    FBLoginApi.getInstance(context).logout();
                }

                AQLogUtil.iT(TAG, "bindRequestGsonCallback 错误信息：" + response.result.b);
                Toast.makeText(context, response.result.b, Toast.LENGTH_SHORT).show();
                onBindFail();
            }
        }
    };

    /**
     * Facebook, Google and VK start a login here; other values do nothing. Twitter binding starts
     * from initBindTwitterLoginButton.
     */
    public void bindAccount(int platFormtype) {
        // Stored before login starts so the reply handler knows which platform to sign out of if
        // the server rejects the bind.
        this.platFormtype = platFormtype;
        if (platFormtype == ThirdPlatFromType.FB.index) {
            FBLoginApi.getInstance(context).login(bindAuthCallBack);
        } else if (platFormtype == ThirdPlatFromType.Google.index) {
            GoogleLoginApi.getInstance(context).login(bindAuthCallBack);
        } else if (platFormtype == ThirdPlatFromType.vk.index) {
            VKLoginApi.getInstance(context).login(bindAuthCallBack);
        }
    }

    /**
     * The bind state goes to the listener as a long; if no listener is set, the outcome is only
     * stored and toasted.
     */
    private void onBindSuccess(long sBindState) {
        if (bindAccountCallBack != null) {
            bindAccountCallBack.bindSuccess(sBindState);
        }
    }

    private void onBindFail() {
        if (bindAccountCallBack != null) {
            bindAccountCallBack.bindFail();
        }
    }
}
