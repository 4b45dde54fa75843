package com.a.q.aq.utils;

/**
 * Told when AQHostObserverUtil's host check has finished.
 */
public interface AQHostObserver<T> {

    void onUpdateCheckFinish(AQHostOvservalble<T> aqHostOvservalble, T obj);
}
