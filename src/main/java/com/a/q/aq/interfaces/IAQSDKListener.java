package com.a.q.aq.interfaces;

import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayResult;

/**
 * The game's listener for SDK results.
 */
public interface IAQSDKListener {

    void onInitResult(AQInitResult result);

    void onLoginResult(AQLoginResult result);

    void onLogout();

    void onPayResult(AQPayResult result);

    /**
     * 其他结果事件 (2 init failed, 5 login failed, 11 pay failed)
     */
    void onResult(int code, String msg);

    void onAuthResult(boolean isOpen, int status, String identity, String msg);

    void onBindResult(long bindType);
}
