/*
 * Empty implementation of the app-event hooks: init, exit, login, register, the three payment
 * stages, named and role-data events, impressions, ad clicks and the store jump all do nothing, so
 * a subclass overrides only what it needs.
 */
package com.a.q.aq.adapter;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.interfaces.IAppEvents;

import org.json.JSONObject;

public class AQEventsAdapter implements IAppEvents {

    @Override
    public void init() {

    }

    @Override
    public void exit() {

    }

    @Override
    public void login(String accountId) {

    }

    @Override
    public void register(String accountId) {

    }

    @Override
    public void payStart(AQPayParams payParams) {

    }

    @Override
    public void paySucess(AQPayParams payParams) {

    }

    /**
     * Overrides should accept null here, since AQSDKAdapter.onPayFail(String) hands null params to
     * the app-events plugin.
     */
    @Override
    public void payFail(AQPayParams payParams) {

    }

    @Override
    public void setEvent(String eventName) {

    }

    @Override
    public void setEvent(ReloInfoData reloInfoData) {

    }

    @Override
    public void onImpression(String name, JSONObject param) {
    }

    @Override
    public void onAdClick(String name) {

    }

    @Override
    public void toOLStore() {

    }
}
