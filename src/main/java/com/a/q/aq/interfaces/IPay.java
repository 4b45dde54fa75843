/*
 * AQPay loads the implementation and calls pay on the main thread, once per order.
 */
package com.a.q.aq.interfaces;

import com.a.q.aq.domain.AQPayParams;

/**
 * Pay plugin.
 */
public interface IPay {

    void pay(AQPayParams data);
}
