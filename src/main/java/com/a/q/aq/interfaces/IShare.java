package com.a.q.aq.interfaces;

import com.a.q.aq.domain.AQShareParams;
import com.a.q.aq.plugins.AQShare;

/**
 * Share plugin. Results go through AQShare.onShareSuccess and onShareFail.
 */
public interface IShare {

    void init();

    void share(AQShareParams params, AQShare.ShareCallback shareCallback);
}
