package com.a.q.aq.interfaces;

/**
 * Told when the web activity page opens and closes.
 */
public interface IWebActivitiesListener {

    void onOpenAct();

    void onCloseAct();
}
