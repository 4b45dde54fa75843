/*
 * Default share implementation whose init and share do nothing, so the given share callback is
 * never invoked.
 */
package com.a.q.aq.adapter;

import com.a.q.aq.domain.AQShareParams;
import com.a.q.aq.interfaces.IShare;
import com.a.q.aq.plugins.AQShare;

public class AQShareAdapter implements IShare {

    @Override
    public void init() {

    }

    @Override
    public void share(final AQShareParams params, AQShare.ShareCallback shareCallback) {

    }

}
