/*
 * Turns an HTTP response into a ResponseResult by reading the body as text, logging it and parsing
 * it as JSON with Gson. The result handlers are left to subclasses.
 */
package com.a.q.aq.accounts.iCallback;

import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.nets.okhttp.callback.Callback;
import com.a.q.aq.utils.AQLogUtil;
import com.google.gson.Gson;

import okhttp3.Response;

public abstract class GsonCallback extends Callback<ResponseResult> {

    @Override
    public ResponseResult parseNetworkResponse(Response response, int id) throws Exception {
        // An OkHttp body can be read only once, so the text is kept and reused for both the log
        // and the parse.
        String result = response.body().string();
        AQLogUtil.iT("GsonCallback", result);
        Gson gson = new Gson();
        ResponseResult resultInfo = gson.fromJson(result, ResponseResult.class);
        return resultInfo;
    }
}
