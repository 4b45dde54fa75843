package com.a.q.aq.accounts.iCallback;

public interface SwitchAccountCallBack {
    void switchSuccess();

    void switchFail();
}
