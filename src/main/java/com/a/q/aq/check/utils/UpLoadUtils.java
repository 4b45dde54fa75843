/*
 * Sends report records in the background, each tagged with a category string. Every method
 * serializes the record at once on the calling thread, then starts a new UpLoadDataAsyncTask with
 * that JSON. The four methods differ only in the tag: "parter", "event", "payparam" or
 * "interface".
 */
package com.a.q.aq.check.utils;

import android.content.Context;

import com.a.q.aq.check.bean.CheckDataBean;
import com.a.q.aq.check.utils.nets.UpLoadDataAsyncTask;

public class UpLoadUtils {

    /**
     * 上传第三方返回比对数据
     * @param context
     * @param data
     */
    public static void uploadThirdData(Context context, CheckDataBean data) {
        UpLoadDataAsyncTask<Object> task = new UpLoadDataAsyncTask<>(context, "parter");
        // toJson runs before the task starts, so later changes to data are not included in this
        // upload.
        task.execute(data.toJson());
    }

    /**
     * 上传事件数据
     * @param context
     * @param data
     */
    public static void uploadEventData(Context context, CheckDataBean data) {
        UpLoadDataAsyncTask<Object> task = new UpLoadDataAsyncTask<>(context, "event");
        task.execute(data.toJson());
    }

    /**
     * 上传下单发起支付的参数数据
     * @param context
     * @param data
     */
    public static void uploadPayData(Context context, CheckDataBean data) {
        UpLoadDataAsyncTask<Object> task = new UpLoadDataAsyncTask<>(context, "payparam");
        task.execute(data.toJson());
    }

    /**
     * 上传第三方接口调用返回的数据
     * @param context
     * @param data
     */
    public static void uploadInterfaceData(Context context, CheckDataBean data) {
        UpLoadDataAsyncTask<Object> task = new UpLoadDataAsyncTask<>(context, "interface");
        task.execute(data.toJson());
    }
}
