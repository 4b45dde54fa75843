/*
 * Turns an HTTP response into an FBInvetedResponseResult by reading the body text, logging it
 * under this class's tag and parsing it with Gson. The success and error handlers are left to
 * subclasses.
 */
package com.a.q.aq.accounts.iCallback;

import com.a.q.aq.accounts.domain.FBInvetedResponseResult;
import com.a.q.aq.accounts.nets.okhttp.callback.Callback;
import com.a.q.aq.utils.AQLogUtil;
import com.google.gson.Gson;

import okhttp3.Response;

public abstract class InviteFBGsonCallback extends Callback<FBInvetedResponseResult> {

    @Override
    public FBInvetedResponseResult parseNetworkResponse(Response response, int id) throws Exception {
        // The body stream can be read only once, so this single string feeds both the log line and
        // the JSON parse.
        String result = response.body().string();
        AQLogUtil.iT("InviteFBGsonCallback", result);
        Gson gson = new Gson();
        FBInvetedResponseResult resultInfo = gson.fromJson(result, FBInvetedResponseResult.class);
        return resultInfo;
    }
}
