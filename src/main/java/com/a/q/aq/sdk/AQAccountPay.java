/*
 * An IPay implementation whose constructor ignores the activity and whose pay method accepts
 * parameters without acting on them.
 */
package com.a.q.aq.sdk;

import android.app.Activity;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.interfaces.IPay;

public class AQAccountPay implements IPay{
    public AQAccountPay(Activity context) {
    }

    @Override
    public void pay(AQPayParams pay_params) {


    }
}
