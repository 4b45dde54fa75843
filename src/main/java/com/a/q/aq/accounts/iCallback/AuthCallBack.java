package com.a.q.aq.accounts.iCallback;

import org.json.JSONObject;

/**
 * Result of a third-party sign-in; verifyInfo holds thirdId and thirdToken.
 */
public interface AuthCallBack {
    void authSuccess(JSONObject verifyInfo, int platformType);

    void authFailed();
}
