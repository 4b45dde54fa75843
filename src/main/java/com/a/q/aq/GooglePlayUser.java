/*
 * Client adapter whose only override sends login to the GooglePlaySDK singleton; everything else
 * comes from AQClientAdapter.
 */
package com.a.q.aq;

import android.app.Activity;

import com.a.q.aq.adapter.AQClientAdapter;

public class GooglePlayUser extends AQClientAdapter
{
    private Activity context;

    public GooglePlayUser(Activity context) {
        this.context = context;
    }
    @Override
    public void login() {

        GooglePlaySDK.getInstance().login();
    }
}
