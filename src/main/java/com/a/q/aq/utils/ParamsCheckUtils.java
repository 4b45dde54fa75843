/*
 * Reads the product id, currency, product name and price from payParams and returns nothing;
 * activity is not used.
 */
package com.a.q.aq.utils;

import android.app.Activity;

import com.a.q.aq.domain.AQPayParams;

public class ParamsCheckUtils {
    public static void checkPayParams(Activity activity, AQPayParams payParams) {
        payParams.getProductId();
        payParams.getCurrency();
        payParams.getProductName();
        payParams.getPrice();
    }
}
