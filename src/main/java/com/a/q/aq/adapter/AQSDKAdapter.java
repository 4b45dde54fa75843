/*
 * Abstract base for a platform SDK that supplies shared login and payment server flows.
 * loginToCKServer builds a request bean and runs LoginHttpAsyncTask, which stores the returned
 * user ID, reports an AQLoginResult to AQSDK and then calls onLoginSuccess. GetOrderHttpAsyncTask
 * requests an order, writes its ID into the current AQPay params and passes the order fields to
 * parseOrderInfo. CheckOrderThirPayHttpAsyncTask verifies a payment and routes to onPaySuccess or
 * a failure path. Failures go to a ThirdPay.Callback when one is given, or otherwise to
 * AQSDK.onResult with code 5 on login paths and 11 on payment paths, and most steps also submit a
 * numbered event through SubmitEventUtil.
 */
package com.a.q.aq.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQPayResult;
import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.interfaces.IAQSDK;
import com.a.q.aq.interfaces.IExitListener;
import com.a.q.aq.interfaces.ThirdPay;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQPay;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.SDKCommonUtil;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.AQHttpAsyncTask;
import com.a.q.aq.utils.net.AQRequestParamUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AQSDKAdapter implements IAQSDK {

    @Override
    public void initSDK(Activity context, AQSDKParams params, JSONObject extraParams) {
    }

    @Override
    public void login() {

    }

    @Override
    public void submitExtraData(ReloInfoData userExtraData) {
    }

    protected void onLoginSuccess() {

    }

    /**
     * Receives the server user ID and token after a successful server login. This default ignores
     * both and falls through to the no-argument hook, so a subclass can override either form.
     */
    protected void onLoginSuccess(String userId, String token) {
        onLoginSuccess();


    }

    /**
     * 如果SDK提供了登录接口的失败回调，则需要调用此方法
     */
    protected void onLoginFail(String msg) {
        // The failure event is submitted before the listener is told. A null msg is submitted as
        // null but is replaced by a default text for the listener.
        SubmitEventUtil.submitOrSaveData(null, 208, null, null, msg, null);
        AQSDK.getInstance().onResult(5, msg != null ? msg : "登录失败");

    }

    protected void loginToCKServer(JSONObject jsonObject, Context context, String sdkType) {
        // 登陆服务器
        AQRequestBean bean = AQRequestParamUtil.getLoginRequesBeanBySdkName(jsonObject, sdkType);
        // Runs asynchronously, so this method returns before the login outcome is known. The
        // outcome arrives later in LoginHttpAsyncTask.onPostExecute.
        new LoginHttpAsyncTask(context).execute(bean);

    }

    protected class LoginHttpAsyncTask extends AQHttpAsyncTask<JSONObject> {
        private Context context;

        public LoginHttpAsyncTask(Context context) {
            super(context);
            this.context = context;
            // Event 210 is submitted as soon as the task is built, not when the request completes.
            SubmitEventUtil.submitOrSaveData(210);
        }

        /**
         * With submitEvent false the task is built without submitting event 210.
         */
        public LoginHttpAsyncTask(Context context, boolean submitEvent) {
            super(context);
            this.context = context;
            if (submitEvent) {
                SubmitEventUtil.submitOrSaveData(210);
            }
        }

        protected void onPostExecute(JSONObject result)
        {
            super.onPostExecute(result);
            // A null result is treated as a network failure: a toast is shown, result code 5 is
            // sent, and event 214 is submitted with code -1, then processing stops.
            if (result == null) {
                Toast.makeText(context, context.getResources().getString(AQUniR.getStringId("strings_common_network_err")), Toast.LENGTH_SHORT).show();
                AQSDK.getInstance().onResult(5, "网络异常");
                SubmitEventUtil.submitOrSaveData(null, 214, null, "-1", "网络异常",
                        null);
                return;
            }
            AQLogUtil.iT("", "登录返回的result " + result.toString());

            try {
                // getInt throws JSONException when resultCode is missing or not numeric, which
                // sends control to the parse-error branch below.
                int resultCode = result.getInt("resultCode");
                // 服务器登录返回错误
                if (resultCode != 0) {
                    // getString also throws when errMsg is missing, so that case is reported as a
                    // parse error rather than as the server's error.
                    String errMsg = result.getString("errMsg");
                    Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
                    AQSDK.getInstance().onResult(5, errMsg);
                    SubmitEventUtil.submitOrSaveData(null, 214, null, "" + resultCode, errMsg,
                            null);
                    return;
                } else {
                    // 服务器登录返回正常
                    JSONObject loginData = result.optJSONObject("a");
                    // optString returns an empty string for a missing aa or ab key instead of
                    // throwing.
                    String userId = loginData.optString("aa");
                    String token = loginData.optString("ab");
                    // 先保存服务器返回的userid
                    SPStoreUtil.setString(context, "USER_ID", userId);
                    AQLoginResult resultBean = new AQLoginResult(userId, "" + AQSDK.getInstance().getCurrChannel(),
                            token, "" + AQSDK.getInstance().getSDKAppID());

                    // USER_ID has already been saved to preferences above, so code reacting to
                    // onLoginResult can read it. The AQSDK listener is notified first, then the
                    // subclass hook runs, and event 212 is submitted last.
                    AQSDK.getInstance().onLoginResult(resultBean);
                    onLoginSuccess(userId, token);
                    SubmitEventUtil.submitOrSaveData(212);
                }
            } catch (JSONException e) {
                // Any JSON error in either branch ends here, giving result code 5 with a
                // parse-error message and event 214 with code -1.
                SubmitEventUtil.submitOrSaveData(null, 214, null, "-1", "数据解析异常",
                        null);
                AQSDK.getInstance().onResult(5, "数据解析异常");
                e.printStackTrace();
            }

        }

    }

    @Override
    public void pay(AQPayParams params) {

    }

    /**
     * Mutates params: when paySdk is empty it is set to "141" before use, so later readers of the
     * same object see that value as well.
     */
    protected void onPaySuccess(final AQPayParams params) {

        // Shared static state. onPayFail(String) sets it too, but onPayFail(params, reason) does
        // not.
        AQGameState.gameLastState = "play";
        if(TextUtils.isEmpty(params.getPaySdk())){
            params.setPaySdk(Integer.toString(141));
        }
        SubmitEventUtil.submitOrSaveData(null, 402, params.getPaySdk(), null, null, params.getProductId());
        AQAppEvents.getInstance().paySucess(params);
        final AQPayResult payResult = new AQPayResult();
        payResult.setProductID(params.getProductId());
        // parseInt needs paySdk to be numeric text; the default above only guarantees that it is
        // non-empty.
        payResult.setPaySdkType(Integer.parseInt(params.getPaySdk()));
        payResult.setPrice(params.getPrice());
        payResult.setProductName(params.getProductName());

        // payResult is filled on the calling thread and captured as final, so the Runnable does
        // not read params again later.
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AQSDK.getInstance().onPayResult(payResult);

                // A stored bindstate of 0 or less, which is also the default when nothing is
                // stored, counts as unbound. In that case the tip flag is persisted and the client
                // is asked to show bind tips, after the pay result has been delivered.
                if(SPStoreUtil.getLong(AQSDK.getInstance().getApplication(), "bindstate", 0L) <= 0L){
                    SPStoreUtil.setBoolean(AQSDK.getInstance().getApplication(), "isShowBindTips", true);
                    // 客户端提示绑定账号
                    AQClient.getInstance().showBindAccountTips();
                }


            }
        });

    }

    /**
     * Used when no params are available. Event 403 is sent with a fixed pay SDK of 141, and app
     * events receive null params.
     */
    protected void onPayFail(String reason) {
        AQGameState.gameLastState = "play";
        SubmitEventUtil.submitOrSaveData(null, 403, "141", null, reason, null);
        AQSDK.getInstance().onResult(11, reason);
        AQAppEvents.getInstance().payFail(null);
    }

    /**
     * Unlike the other overload, this one neither submits event 403 nor resets
     * AQGameState.gameLastState.
     */
    protected void onPayFail(AQPayParams params, String reason) {
        AQSDK.getInstance().onResult(11, reason);
        AQAppEvents.getInstance().payFail(params);
    }

    /**
     * Handles a non-zero server resultCode from the order task. It submits event 404 with the code
     * and the message suffixed by "_server", shows a toast, and then fails exactly one of the
     * third-party callback or the SDK listener.
     */
    protected void getOrderFail(AQRequestBean bean, int resultCode, String errMsg, Context mContext, ThirdPay.Callback callback) {
        // String concatenation turns a missing "e" parameter into the text "null".
        SubmitEventUtil.submitOrSaveData(null, 404, null, resultCode + "",
                errMsg + "_server", bean.getParam("e") +"");
        Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
        if(callback != null){
            AQLogUtil.iT("GetOrderHttpAsyncTask", "thirdPayCallback.onPayFailed() - get order fail ");
            callback.onPayFailed();
        } else {
            AQSDK.getInstance().onResult(11, "获取订单失败");
        }

    }

    /**
     * Order request task. bean must stay set, because its "e" and "f" parameters are read after
     * the response arrives.
     */
    public class GetOrderHttpAsyncTask extends AQHttpAsyncTask<JSONObject> {
        AQRequestBean bean;
        private ThirdPay.Callback thirdPayCallback;

        public GetOrderHttpAsyncTask(Context context, AQRequestBean bean) {
            super(context, true, true);
            this.bean = bean;

        }

        public GetOrderHttpAsyncTask(Context context, AQRequestBean bean, ThirdPay.Callback thirdPayCallback) {
            super(context, true, true);
            this.bean = bean;
            this.thirdPayCallback = thirdPayCallback;
        }

        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            // On a network failure the callback is notified if present, otherwise result code 11
            // is sent. Event 404 with code -1 is submitted in both cases.
            if (result == null) {
                if(thirdPayCallback != null){
                    AQLogUtil.iT("GetOrderHttpAsyncTask", "thirdPayCallback.onPayFailed() - get order fail ");
                    thirdPayCallback.onPayFailed();
                } else {
                    AQSDK.getInstance().onResult(11, "网络异常");
                }
                SubmitEventUtil.submitOrSaveData(null, 404, null, "-1",
                        "网络异常_server", bean.getParam("e") + "");
            } else {
                try {
                    int resultCode = result.getInt("resultCode");
                    if (resultCode != 0) {
                        String errMsg = result.optString("errMsg");
                        getOrderFail(bean, resultCode, errMsg, mContext, thirdPayCallback);
                        return;
                    }
                    JSONObject orderJson = result.getJSONObject("a");
                    // optString never returns null, so the check below only matters for
                    // getPayParams. A missing "ab" key stores an empty order ID.
                    String payorderid = orderJson.optString("ab");// 这里的key值取决于服务器返回的json

                    if (payorderid != null && AQPay.getInstance().getPayParams() != null) {
                        AQPay.getInstance().getPayParams().setOrderID(payorderid);
                    }

                    String payType = (String) bean.getParam("e");// 获取充值方式
                    // A null "e" gives a null pType for event 401 rather than an error.
                    Integer pType = payType != null ? Integer.valueOf(Integer.parseInt(payType)) : null;
                    SubmitEventUtil.submitOrSaveData(401, pType, (String) bean.getParam("f"));

                    // The order object is converted into a String map and passed, together with
                    // the original bean, to parseOrderInfo, which does nothing unless a subclass
                    // overrides it.
                    parseOrderInfo(bean, SDKCommonUtil.parseJSON2Map(orderJson, new HashMap<String, String>()));
                } catch (JSONException e) {
                    // Reached when resultCode or the "a" object is missing or has the wrong type.
                    // Exactly one of the callback or code 11 is notified, and event 404 is
                    // submitted.
                    if (thirdPayCallback != null) {
                        thirdPayCallback.onPayFailed();
                    } else {
                        AQSDK.getInstance().onResult(11, "订单解析异常");
                    }
                    SubmitEventUtil.submitOrSaveData(null, 404, null, null,
                            "订单解析异常_server", bean.getParam("e") + "");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Confirms a payment with the server. After reporting, recycleObj drops its references to the
     * dialog, params and callback.
     */
    public class CheckOrderThirPayHttpAsyncTask extends AQHttpAsyncTask<JSONObject> {
        private int payType;

        private AQPayParams mParams;
        private ProgressDialog mProgressDialog;

        private ThirdPay.Callback thirdPayCallback;

        public CheckOrderThirPayHttpAsyncTask(Context context, int payType, AQPayParams invokeParams, ProgressDialog progressDialog, ThirdPay.Callback thirdPayCallback) {
            super(context, false, false);
            this.payType = payType;
            this.mParams = invokeParams;
            this.mProgressDialog = progressDialog;
            this.thirdPayCallback = thirdPayCallback;
        }

        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // The progress dialog is closed before any outcome is handled, including the null
            // network case.
            dismissDialog();
            if (result == null) {
                // mParams must be non-null here and in callBackSuccess, because both read from it.
                SubmitEventUtil.submitOrSaveData(null, 404, payType + "", null, "网络异常",
                        mParams.getProductId() + "");
                callBackFailed("网络异常");
            } else {
                try {
                    // This response uses key "c" for its status rather than resultCode, and only 0
                    // counts as success.
                    int resultCode = result.getInt("c");
                    if (resultCode == 0) {
                        callBackSuccess();
                    } else {
                        callBackFailed("支付失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBackFailed("数据解析异常");
                }

            }
        }

        /**
         * On success the third-party callback is told first and then onPaySuccess runs too. On
         * failure, only one of the two paths is notified.
         */
        public void callBackSuccess() {
            AQLogUtil.iT("CheckOrderThirPayHttpAsyncTask", "callBackSuccess");
            if(thirdPayCallback != null){
                AQLogUtil.iT("CheckOrderThirPayHttpAsyncTask", "thirdPayCallback.onPaySuccess()");

                thirdPayCallback.onPaySuccess();
            }
            onPaySuccess(mParams);
            recycleObj();
        }

        public void callBackFailed(String msg) {

            AQLogUtil.iT("CheckOrderThirPayHttpAsyncTask", "callBackFailed");
            if(thirdPayCallback != null){
                AQLogUtil.iT("CheckOrderThirPayHttpAsyncTask", "thirdPayCallback.onPayFailed()");
                thirdPayCallback.onPayFailed();
            } else {
                // When no third-party callback exists, onPayFail(String) submits event 403 and
                // sends result code 11.
                onPayFail(msg);
            }
            recycleObj();
        }

        private void dismissDialog() {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }

        /**
         * Must run last, since both callback methods read thirdPayCallback and mParams before it
         * clears them.
         */
        private void recycleObj() {
            thirdPayCallback = null;
            mParams = null;
            mProgressDialog = null;
        }
    }


    /**
     * Subclass hook; the default ignores both maps.
     */
    public void parseOrderInfoRequestMap(HashMap<String, String> requestMap, HashMap<String, String> paramsForCK) {
        // 可以解析第三方的参数，添加到AQPayParams 中

    }

    /**
     * GetOrderHttpAsyncTask calls this after a successful order, passing the request bean and the
     * order fields as strings. It is empty by default.
     */
    public void parseOrderInfo(AQRequestBean mRequestBean, HashMap<String, String> paramsForCK) {
        // 可以解析第三方的参数，添加到AQPayParams 中

    }


}
