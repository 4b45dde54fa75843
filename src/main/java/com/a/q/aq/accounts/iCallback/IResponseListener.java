package com.a.q.aq.accounts.iCallback;

public interface IResponseListener<T> {
    void success(T result);

    void fail(String msg);
}
