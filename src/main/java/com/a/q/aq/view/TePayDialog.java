/*
 * Shows a full-screen test payment dialog that lists the order fields from the given AQPayParams
 * and offers a failure button and a success button. The failure button and the back key report
 * failure at once through onPayFail. The success button closes the dialog and runs pay(), which
 * posts an order request on a background task and ends in onPaySuccess or onPayFail depending on
 * the server reply. Both end points reset AQGameState.gameLastState to "play", record a statistics
 * event and notify AQSDK.
 */
package com.a.q.aq.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQPayResult;
import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQPay;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.net.AQHttpAsyncTask;
import com.a.q.aq.utils.net.AQRequestParamUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TePayDialog extends Dialog {
    private final String TAG = "test";
    private final Activity mContext;
    private final AQPayParams mParams;

    // 请求版本号，默认传"120"
    private String requestVersion = "120";

    //    此SDK的指定sdkName
    public static final int PAYTYPE_XianZai_H5 = 135;
    /**
     * Concatenating with an empty string turns the int into its decimal text, so PaySDKName is
     * "135". pay() passes this text as the SDK name and also passes the int form.
     */
    public static final String PaySDKName = "" + PAYTYPE_XianZai_H5;

    public TePayDialog(Activity context, AQPayParams data) {
        super(context);
        mContext = context;
        mParams = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature has to run before setContentView at the end of onCreate, or the window
        // rejects it. The full-screen flag hides the status bar while the dialog is up.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window is stretched to the full display size in pixels so the dialog covers the
        // activity behind it.
        p.width = d.getWidth();
        p.height = d.getHeight();
        getWindow().setAttributes(p);
        // Touches outside are ignored, so the dialog closes only through one of the two buttons or
        // the back key.
        setCanceledOnTouchOutside(false);

        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView content = new TextView(mContext);
        content.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.topMargin = 20;
        mLayoutParams.leftMargin = 20;
        mLayoutParams.rightMargin = 20;
        mLayoutParams.bottomMargin = 20;
        // Replaces the MATCH_PARENT width from the constructor with 80% of the display width,
        // truncated to int. A 1080 px wide display gives 864 px.
        mLayoutParams.width = (int) (d.getWidth() * 0.8);
        // The unit 分 is appended to the price, so getPrice() is shown as it is, with no
        // conversion.
        content.setText("测试支付，点击“成功”，则会收到支付成功回调，点击“失败”，则会收到支付失败回调;" +
                "测试支付前请先确定是否添加了白名单，添加步骤请参考文件:测试环境说明.txt\n" +
                "productId = " + mParams.getProductId() + "\n" +
                "price = " + mParams.getPrice() + "分\n" +
                "productName = " + mParams.getProductName() + "\n" +
                "currency = " + mParams.getCurrency() + "\n" +
                "PayNotifyUrl = " + mParams.getPayNotifyUrl() + "\n" +
                "extension = " + mParams.getExtension());
        layout.addView(content, mLayoutParams);

        LinearLayout.LayoutParams mLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams1.bottomMargin = 20;
        mLayoutParams1.leftMargin = 20;
        mLayoutParams1.rightMargin = 20;
        // Both buttons share this params object, so their equal weights split the row's spare
        // width evenly. The fail button is added first and sits on the left.
        mLayoutParams1.weight = 2;
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button suc = new Button(mContext);
        Button fail = new Button(mContext);
        suc.setText("成功");
        fail.setText("失败");
        linearLayout.addView(fail, mLayoutParams1);
        linearLayout.addView(suc, mLayoutParams1);
        layout.addView(linearLayout);

        setContentView(layout);
        suc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts. The HTTP task and the later
                // toasts use mContext, the Activity, so they do not depend on the dialog window.
                dismiss();
                pay();
            }
        });
        fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path only reports through onPayFail and sends no order request to the
                // server.
                dismiss();
                onPayFail("支付失败");
                Log.i(TAG, "支付失败");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back counts as a cancel: it takes the same path as the fail button, but with the message
        // 取消支付.
        super.onBackPressed();
        dismiss();
        onPayFail("取消支付");
        Log.i(TAG, "取消支付");
    }

    // 与服务器交互

    /**
     * 下单并进行支付
     */
    private void pay() {
        // Tags the params with "135", so onPaySuccess later parses it back to 135 for the result
        // type and does not fall back to 141.
        mParams.setPaySdk(Integer.toString(PAYTYPE_XianZai_H5));
        SubmitEventUtil.submitOrSaveData(401, PAYTYPE_XianZai_H5, mParams.getProductId());
        JSONObject subObject = new JSONObject();
        try {
            // These extra fields go into the request bean built below. A JSONException is only
            // printed, and the request is still sent.
            subObject.put("outputType", 2);
            subObject.put("isTest", AQSDKParams.isTest());  //isTest:是否为测试订单
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final AQRequestBean requestBean = AQRequestParamUtil.
                getPayRequesBeanBySdkName(subObject, PaySDKName, "", requestVersion, PAYTYPE_XianZai_H5, mParams);
        new AQHttpAsyncTask<JSONObject>(mContext) {
            public void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                // A null result is treated as a network failure. AQSDK gets code 11, and a 404
                // event is recorded with the bean's "e" parameter. onPayFail is not called on this
                // branch.
                if (result == null) {
                    AQSDK.getInstance().onResult(11, "网络异常");
                    SubmitEventUtil.submitOrSaveData(mContext, 404, null, "-1", "网络异常_server", "" + requestBean.getParam("e"));
                } else {
                    Log.i(TAG, "下单 result:" + result);
                    int resultcode = -1;
                    try {
                        resultcode = result.getInt("resultCode");
                        // Any non-zero resultCode is a refusal. The code and errMsg are joined
                        // into one message used for both onPayFail and the toast: code 5 with
                        // errMsg "x" gives "5_支付失败_x".
                        if (resultcode != 0) {
                            String errormsg = "" + result.optString("errMsg");
                            onPayFail(resultcode + "_支付失败_" + errormsg);
                            Toast.makeText(mContext, resultcode + "_支付失败_" + errormsg, Toast.LENGTH_SHORT).show();
                        } else {
                            // getJSONObject throws if "a" is missing. That drops into the catch
                            // below, which reports a parse failure instead of success.
                            JSONObject settle = result.getJSONObject("a");
                            String orderId = settle.optString("ab");
                            // The order id is written to the params held by AQPay, not to mParams.
                            // Nothing is written when AQPay holds no params.
                            if (orderId != null && AQPay.getInstance().getPayParams() != null) {
                                AQPay.getInstance().getPayParams().setOrderID(orderId);
                            }
                            String payType = (String) requestBean.getParam("e");
                            // Records a second 401 event, this time with the pay type and the "f"
                            // value read back from the request bean.
                            SubmitEventUtil.submitOrSaveData(401, payType != null ? Integer.parseInt(payType) : null,
                                    (String) requestBean.getParam("f"));
                            Toast.makeText(mContext, "支付成功，如未收到回调，请联系运营添加白名单", Toast.LENGTH_SHORT).show();
                            onPaySuccess(mParams);
                        }
                    } catch (JSONException e) {
                        // A parse failure reaches AQSDK twice with code 11: once here with 订单解析异常,
                        // then through onPayFail with 支付失败.
                        AQSDK.getInstance().onResult(11, "订单解析异常");
                        SubmitEventUtil.submitOrSaveData(mContext, 404, null, null, "订单解析异常_server", "" + requestBean.getParam("e"));
                        onPayFail("支付失败");
                        e.printStackTrace();
                    }
                }
            }
        }.execute(requestBean);
    }


    /**
     * 支付成功
     */
    protected void onPaySuccess(AQPayParams params) {
        AQGameState.gameLastState = "play";
        //统计
        if (TextUtils.isEmpty(params.getPaySdk())) {
            // An empty paySdk falls back to "141". When called from pay() it is already "135", so
            // the fallback applies only to other callers of this protected method.
            params.setPaySdk(Integer.toString(141));
        }
        SubmitEventUtil.submitOrSaveData(null, 402, params.getPaySdk(), null, null,
                params.getProductId());
        AQAppEvents.getInstance().paySucess(params);
        // 回调客户端
        final AQPayResult payResult = new AQPayResult();
        payResult.setProductID(params.getProductId());
        // Integer.parseInt needs paySdk to be numeric text, which holds for both "135" and the
        // "141" fallback.
        payResult.setPaySdkType(Integer.parseInt(params.getPaySdk()));
        payResult.setPrice(params.getPrice());
        payResult.setProductName(params.getProductName());
        // The pay result is handed to AQSDK through runOnMainThread. The statistics and app events
        // above run on the calling thread.
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AQSDK.getInstance().onPayResult(payResult);
            }
        });
    }

    /**
     * 支付失败
     */
    protected void onPayFail(String msg) {
        AQGameState.gameLastState = "play";
        // Failures are recorded with the fixed text "141" as the pay SDK, unlike success, which
        // uses the params' paySdk.
        SubmitEventUtil.submitOrSaveData(mContext, 403, "141", null, msg, null);
        AQSDK.getInstance().onResult(11, msg);
        // Unlike paySucess, the failure event receives null instead of the params.
        AQAppEvents.getInstance().payFail(null);
    }
}
