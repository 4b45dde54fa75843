package com.a.q.aq.accounts.iCallback;

import com.a.q.aq.accounts.domain.UserResult;

public interface UserCallback {
    void onFinish(UserResult userResult);
}
