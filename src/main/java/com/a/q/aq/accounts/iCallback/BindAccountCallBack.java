/*
 * Reports a bind result: the bound user id on success, and nothing on failure.
 */
package com.a.q.aq.accounts.iCallback;

public interface BindAccountCallBack {

    void bindSuccess(long userId);
    void bindFail();
}
