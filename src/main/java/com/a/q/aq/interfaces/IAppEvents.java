/*
 * Events the SDK reports to its analytics plugin: start and exit, account login and registration,
 * each stage of a payment with its params, named or role-info events, and ad impressions and
 * clicks.
 */
package com.a.q.aq.interfaces;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.ReloInfoData;

import org.json.JSONObject;

/**
 * Analytics plugin (plugin type 7, and the event plugins 20 to 27 it loads).
 */
public interface IAppEvents {

    void init();

    void exit();

    void login(String accountId);

    void register(String accountId);

    void payStart(AQPayParams payParams);

    void paySucess(AQPayParams payParams);

    void payFail(AQPayParams payParams);

    void setEvent(String eventName);

    void setEvent(ReloInfoData reloInfoData);

    void onImpression(String name, JSONObject param);

    void onAdClick(String name);

    void toOLStore();
}
