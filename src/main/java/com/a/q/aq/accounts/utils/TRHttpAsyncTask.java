package com.a.q.aq.accounts.utils;

import android.app.Activity;

import com.a.q.aq.accounts.iCallback.IResponseListener;
import com.a.q.aq.utils.net.AQHttpPostUtil;
import com.a.q.aq.utils.net.BaseAsyncTask;

import org.json.JSONObject;

/**
 * Posts a request of the 100D member service to the URL under its "url" key and hands the
 * reply to the listener, which may be set after execute.
 */
public class TRHttpAsyncTask<T> extends BaseAsyncTask<JSONObject, Void, T> {
    private IResponseListener<T> listener;

    public TRHttpAsyncTask(Activity context) {
        super(context);
    }

    public void setListener(IResponseListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected T doInBackground(JSONObject... params) {
        JSONObject request = params[0];
        return (T) AQHttpPostUtil.doHttpPostReturnJsonObjects(mContext, request.optString("url"), request.toString());
    }

    @Override
    protected void onPostExecute(T result) {
        super.onPostExecute(result);
        if (listener == null) {
            return;
        }
        if (result == null || ((JSONObject) result).optInt("resultCode") == -1) {
            listener.fail(result == null ? "network error" : ((JSONObject) result).optString("errMsg"));
        } else {
            listener.success(result);
        }
    }
}
