package com.a.q.aq.interfaces;

/**
 * Exit flow: showExit asks the game for its own confirmation, onFinish exits, onCancle keeps the
 * game running.
 */
public interface IExitListener {

    void showExit();

    void onFinish();

    void onCancle();
}
