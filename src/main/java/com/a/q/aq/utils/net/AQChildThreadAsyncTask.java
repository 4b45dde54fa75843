package com.a.q.aq.utils.net;

import android.content.Context;

/**
 * A MainTaskThreadAsyncTask that keeps the Context its work uses.
 */
public abstract class AQChildThreadAsyncTask<Params, Progress, Result> extends MainTaskThreadAsyncTask<Params, Progress, Result> {

    protected Context context;

    public AQChildThreadAsyncTask(Context context) {
        this.context = context;
    }
}
