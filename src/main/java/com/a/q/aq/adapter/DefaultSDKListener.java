/*
 * No-op SDK listener: every init, login, logout, pay, generic result, auth and bind notification
 * is accepted and ignored. A caller can extend it and override only the events it needs instead of
 * implementing every interface method.
 */
package com.a.q.aq.adapter;

import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayResult;
import com.a.q.aq.interfaces.IAQSDKListener;

public class DefaultSDKListener implements IAQSDKListener {

    // 初始化结果
    @Override
    public void onInitResult(AQInitResult result) {

    }

    // 登陆结果
    @Override
    public void onLoginResult(AQLoginResult result) {

    }

    // 注销
    @Override
    public void onLogout() {

    }

    // 支付结果
    @Override
    public void onPayResult(AQPayResult result) {

    }

    /**
     * 其他结果事件
     *
     * @param code  结果事件码
     * @param msg   相关消息
     */
    @Override
    public void onResult(int code, String msg) {

    }

    /**
     * Ignored by default; override it to react to auth results.
     */
    @Override
    public void onAuthResult(boolean isOpen, int status, String identity, String msg) {

    }

    @Override
    public void onBindResult(long bindType) {

    }
}
