package com.a.q.aq.interfaces;

/**
 * The game's listener for deeplinks (the link's last path segment).
 */
public interface IDeeplinkListener {

    void deeplinkContinueUserActivity(String msg);
}
