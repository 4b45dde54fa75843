package com.a.q.aq.interfaces;

/**
 * Told when the expansion (OBB) file is present.
 */
public interface IObbResultListener {

    void onObbexist();
}
