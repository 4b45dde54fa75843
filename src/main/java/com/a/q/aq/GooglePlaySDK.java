/*
 * Connects Google Play in-app billing to the SDK's payment, login and currency callbacks. initSDK
 * reads the config, forwards activity results to the shared IabHelper and starts billing setup. A
 * successful setup rechecks owned purchases and can fetch local prices into productsInfo. pay asks
 * the server for an order, and parseOrderInfo starts the Google flow with an "orderId;callbackUrl"
 * payload. Each finished or still-owned purchase goes to the server through PayRunnable. After the
 * server accepts it, one-time items are consumed and subscriptions reported, and the inventory is
 * queried again. mParam, orderId, productsInfo and the static mHelper are shared across these
 * callbacks, so initSDK must run before pay.
 */
package com.a.q.aq;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.a.q.aq.accounts.iCallback.AuthCallBack;
import com.a.q.aq.accounts.otherlogin.GoogleLoginApi;
import com.a.q.aq.adapter.AQSDKAdapter;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.interfaces.ThirdPay;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQPay;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.IabException;
import com.a.q.aq.utils.IabHelper;
import com.a.q.aq.utils.IabResult;
import com.a.q.aq.utils.Inventory;
import com.a.q.aq.utils.Purchase;
import com.a.q.aq.utils.SkuDetails;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.AQHttpPostUtil;
import com.a.q.aq.utils.net.AQRequestParamUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton adapter whose fields carry state from one asynchronous billing callback to the next,
 * so one pending payment (mParam) is tracked at a time.
 */
public class GooglePlaySDK extends AQSDKAdapter {
    private static GooglePlaySDK instance;
    private static final int TYPE_ONLINE = 1;

    private GooglePlaySDK() {

    }


    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static GooglePlaySDK getInstance() {
        if (instance == null) {
            instance = new GooglePlaySDK();
        }
        return instance;
    }
    /**
     * Read once, when the class is first initialised, so the SDK's online host must be available
     * by then. The currency request uses it, while pay and PayRunnable read the host again on each
     * call.
     */
    public static final String BASE_URL =  AQSDK.getInstance().getOLHost();
    /**
     * Used as a path segment of the payment notify URL and as the SDK name passed to the server
     * login.
     */
    private static final String PaySDKName = "323";

    private String orderId;
    private Activity mActivity;
    private AQPayParams mParam;

    static final String TAG = GooglePlaySDK.class.getSimpleName();
    private String PayCallBackVersion = "1.1.0";
    private String GetOrderVersion = "1.1.0";
    private int gameType;
    /**
     * Set to true only inside a successful setup callback. pay, queryInventoryAsync and onDestroy
     * check it before using mHelper.
     */
    private boolean iap_is_ok = false;//初始化是否成功 用户控制和调用支付接口
    static final String GGPAY_SUBINTO = "Google_pay_sub_info";
    /**
     * Product id mapped to a two-decimal price string, plus a "code" entry holding the currency
     * code. callBackCurrency fills it; pay and PayRunnable read it and send empty strings while it
     * is null.
     */
    private JSONObject productsInfo;
    static final String currencyNameKey = "currencyName";
    /**
     * Index of the next owned non-inapp purchase to send, kept across inventory callbacks.
     */
    private int subIndex = 0;
    /**
     * Retry counter for callBackCurrency. It allows one extra request after a failed one.
     */
    private int time = 0;
    /**
     * Currency prices are fetched after setup only when this equals TYPE_ONLINE.
     */
    private int openCurrencyListener;
    private String base64EncodedPublicKey = "";
    /**
     * Product list from the server. Each entry has "ab" (Google sku), "aa" (game product id) and
     * an optional "isSub" flag.
     */
    JSONArray array;
    /**
     * Registered in onResume and unregistered in onPause, in both cases only when it is non-null.
     */
    BroadcastReceiver myBroadcastReceiver;

    /** 广告id */
    private String advertisingId;
    // (arbitrary) request code for the purchase flow
    final static int RC_REQUEST = 10001;

    // The helper object

    public static IabHelper mHelper;

    private HashMap<String, HashMap<String, String>> goodsHashMap = new HashMap<String, HashMap<String, String>>();

    /**
     * GetOrderVersion keeps its "1.1.0" default when the parameter is absent. PayCallBackVersion
     * is overwritten even with null, and pay rejects an empty or null value.
     */
    private void parseSDKParams(AQSDKParams sdkParams) {
        gameType = SPStoreUtil.getInt(AQSDK.getInstance().getContext(), "game_type", 0);
        base64EncodedPublicKey = sdkParams.getString("publicKey");
        openCurrencyListener = sdkParams.getInt("openCurrencyListener");
        PayCallBackVersion = sdkParams.getString("PayCallBackVersion");
        String getOrderVersion = sdkParams.getString("GetOrderVersion");
        GetOrderVersion = getOrderVersion == null ? GetOrderVersion : getOrderVersion;
    }

    /**
     * The activity callback is registered before the helper exists. Its null check on mHelper
     * covers results that arrive before setup.
     */
    public void initSDK(Activity activity, AQSDKParams sdkParams) {
        mActivity = activity;
        parseSDKParams(sdkParams);
        setActivityCallback();
        initChannelSDK(activity);
    }

    private boolean isInit = false;

    /**
     * onInitResult is sent right after startSetup is called, without waiting for the setup result.
     * iap_is_ok can still be false at that point, and pay then fails with the init error.
     */
    private void initChannelSDK(final Activity context) {
        mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);
        AQLogUtil.iT(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {

                if (!result.isSuccess()) {
                    AQLogUtil.i(TAG, "初始化google支付失败" + result);
                    return;
                }
                // The helper may have been disposed by onDestroy while setup was running.
                if (mHelper == null)
                    return;
                iap_is_ok = true;
                AQLogUtil.i(TAG, "初始化google支付成功");
                // Looks for purchases that are still owned, such as one interrupted before it was
                // consumed, so they are delivered again.
                queryInventoryAsync(true);

                if (openCurrencyListener == TYPE_ONLINE) {
                    callBackCurrency(context);
                }
            }
        });

        /*4.初始化成功回调*/
        AQSDK.getInstance().onInitResult(new AQInitResult());
    }

    /**
     * Runs the server request on a new thread and splits the returned skus into in-app and
     * subscription lists. It then calls the blocking queryInventory on that same thread to get
     * Google's local prices. The game listener is called only when every listed product got a
     * price.
     */
    protected void callBackCurrency(final Context context) {
        if (AQPay.getInstance().getCurrencyListener() == null) {
            AQLogUtil.iT(TAG, "CurrencyListener is null ,please setCurrencyListener");
            return;
        }
        final AQRequestBean bean = new AQRequestBean();
        bean.addParam("d", AQSDK.getInstance().getAID());
        bean.addParam("f", 141);
        bean.addParam("g", 1);
        bean.addParam("a", AQSDK.getInstance().getSDKAppID());
        bean.addParam("b", AQSDK.getInstance().getSubSDKAppId());
        bean.addParam("c", AQSDK.getInstance().getCurrChannel());
        bean.setApiUrl(BASE_URL+"/z/b");

        AQLogUtil.iT(TAG, "开始获取初始化参数，url=" + bean.getApiUrl());
            new Thread() {
                @Override
                public void run() {
                    /* 发送请求 */
                    JSONObject result = AQHttpPostUtil.doHttpPostReturnJsonObject(context, bean);
                    // Success requires a non-null response whose "result" object has code 0.
                    // Anything else takes the retry branch.
                    if (result != null && result.optJSONObject("result") != null && result.optJSONObject("result").optInt("code", -1) == 0) {
                        time = 0;
                        array = result.optJSONArray("a");
                        AQLogUtil.iT(TAG, "array:" + array);
                        List<String> payCode = new ArrayList<String>();
                        List<String> payCodeSubs = new ArrayList<String>();
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                int isSub = array.optJSONObject(i).optInt("isSub", 0);
                                // isSub == 1 puts the sku in the subscription query. Any other
                                // value, including a missing one, puts it in the in-app query.
                                if (isSub == 1) {
                                    payCodeSubs.add(array.optJSONObject(i).optString("ab"));
                                } else {
                                    payCode.add(array.optJSONObject(i).optString("ab"));
                                }
                            }
                            Inventory inventory = null;
                            try {
                                AQLogUtil.iT(TAG, "google查询计费点详细信息");
                                inventory = mHelper.queryInventory(true, payCode, payCodeSubs);
                                if (inventory == null) {
                                    AQLogUtil.iT(TAG, "Inventory 为空");
                                    return;
                                }
                                Map<String, SkuDetails> detailsMap = inventory.getmSkuMap();

                                if (detailsMap.size() > 0) {

                                    productsInfo = new JSONObject();
                                    String code = null;
                                    for (int i = 0; i < array.length(); i++) {
                                        String ab = "";
                                        String produceId  = "";
                                        ab  = array.optJSONObject(i).optString("ab");
                                        produceId  = array.optJSONObject(i).optString("aa");
                                        // A sku Google returned no details for is skipped, which
                                        // leaves that product out of productsInfo.
                                        if( detailsMap.get(ab) == null ){
                                            AQLogUtil.iT(TAG, "本地化金额获取失败" + "produceId="+produceId);
                                            continue;
                                        }
                                        SkuDetails thisDetails = detailsMap.get(ab);
                                        long priceAmountMicros = thisDetails.getPriceAmountMicros();
                                        // Google reports prices in millionths. For example,
                                        // 4990000 gives 4.99 and is stored as "4.99".
                                        // Locale.ENGLISH keeps the dot as the decimal separator.
                                        double doublePrice = ((double) priceAmountMicros) / 1000000;
                                        String payPrice = String.format(Locale.ENGLISH, "%.2f", doublePrice);
                                        if (!TextUtils.isEmpty(payPrice)) {
                                            productsInfo.put(produceId, String.format(Locale.ENGLISH, "%.2f", doublePrice));
                                            // Overwritten for each priced product, so the currency
                                            // of the last one found is used.
                                            code = detailsMap.get(ab).getPriceCurrencyCode();
                                        } else {
                                            AQLogUtil.iT(TAG, "本地化金额获取失败" + "produceId="+produceId);
                                            continue;
                                        }
                                    }
                                    AQLogUtil.iT(TAG, "货币单位 code==" + code);
                                    // Completeness is checked by count before "code" is added. For
                                    // example, 3 products with 2 priced gives 2 names, which is
                                    // not 3. The listener is then skipped, but the partial
                                    // productsInfo with "code" stays stored for pay to use.
                                    if (code != null && productsInfo.names() != null && productsInfo.names().length() == array.length()) {
                                        productsInfo.put("code", code);
                                        AQLogUtil.iT(TAG, "货币单位查询响应to cp：" + productsInfo.toString());
                                        AQPay.getInstance().onCurrencySuccess(productsInfo);
                                    } else {
                                        AQLogUtil.iT(TAG, "货币单位查询  不完整：responeJson = " + productsInfo.toString());
                                        AQLogUtil.iT(TAG, "array.length()= " + array.length());
                                        if (productsInfo.names() != null) {
                                            AQLogUtil.iT(TAG, "responeJson.names().length()=" + productsInfo.names().length());
                                        }
                                        if (!TextUtils.isEmpty(code)) {
                                            productsInfo.put("code", code);
                                        }
                                        AQLogUtil.iT(TAG, "货币单位查询  不完整：responeJson = " + productsInfo.toString());
                                    }
                                } else {
                                    AQLogUtil.iT(TAG, "SkuDetails map 对象为空 ");
                                }
                            } catch (IabException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            AQLogUtil.iT(TAG, "解析payCode 异常");
                        }
                    } else {
                        AQLogUtil.iT(TAG, "获取初始化参数失败");
                        // The first failure sets time from 0 to 1 and calls again on a new thread.
                        // A second failure resets it to 0 and stops.
                        if (time < 1) {
                            time = time + 1;
                            callBackCurrency(context);
                        } else {
                            time = 0;
                        }

                    }
                }
            }.start();

    }

    // Listener that's called when we finish querying the purchases we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Sends at most one purchase per callback. The first "inapp" purchase wins. Consuming it
        // triggers another query, which picks up the next one. When none is inapp, the purchase at
        // subIndex is sent and the index moves on.
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            // Is it a failure?
            if (result.isFailure()) {
                AQLogUtil.iT(TAG, "Failed to query inventory: " + result.getMessage());
                return;
            }
            AQLogUtil.iT(TAG, "Query inventory finished. inventory.getAllPurchases() " + inventory.getAllPurchases());
            AQLogUtil.iT(TAG, "Query inventory was successful");
            if (inventory.getAllPurchases() != null && inventory.getAllPurchases().size() > 0) {
                for (int i = 0; i < inventory.getAllPurchases().size(); i++) {
                    Purchase purchase = inventory.getAllPurchases().get(i);
                    AQLogUtil.iT(TAG, "ITEM_TYPE_INAPP purchase:" + purchase);
                    if ("inapp".equals(purchase.getItemType())) {
                        sendPurchaseDataToServer(purchase);
                        return;
                    }
                }
                if (subIndex < inventory.getAllPurchases().size()) {
                    Purchase purchase = inventory.getAllPurchases().get(subIndex);
                    AQLogUtil.iT(TAG, "ITEM_TYPE_SUBS purchase:" + purchase);
                    subIndex++;
                    sendPurchaseDataToServer(purchase);
                }
            }

        }
    };
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A failure reports onPayFail. A Google service error also shows a toast first, when an
        // activity is available.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            AQLogUtil.iT(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {
                if(result.getResponse() == IabHelper.IABHELPER_GOOGLE_SERVICE_ERROR && mActivity != null){
                    Toast.makeText(mActivity, AQUniR.getStringId(mActivity, "strings_google_service_err_tip"), Toast.LENGTH_SHORT).show();
                }
                onPayFail("pay fail result.isFailure()");
                return;
            }
            if ("subs".equals(purchase.getItemType())) {
                // Stores the order id for a subscription under the key "<userId>_<productId>".
                SPStoreUtil.setString(mActivity, AQClient.getUserId() + "_" + mParam.getProductId(), orderId);
            }
            sendPurchaseDataToServer(purchase);

        }
    };

    // Callback for when a consumption is finished
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // A successful consume is the point where a pending payment counts as done. mParam is
        // cleared after reporting so it is not reported twice. The re-query then handles any other
        // owned purchases.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            AQLogUtil.iT(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) {
                AQLogUtil.iT(TAG, "成功消耗,可以发道具啦");
                if (mParam != null) {
                    onPaySuccess(mParam);
                    mParam = null;
                }
                queryInventoryAsync(false);
            } else {
                onPayFail("消耗失败");
            }
        }
    };

    /**
     * 查询未消耗订单
     */
    private void queryInventoryAsync(boolean setup) {
        // A query made while another async helper operation is running throws. That exception is
        // only logged, so no query happens in that case.
        isInit = setup;
        try {
            AQLogUtil.iT(TAG, "查询未消耗 mHelper.queryInventoryAsync 方法");
            if (iap_is_ok && mHelper != null)
                mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            AQLogUtil.iT(TAG, "Error querying inventory. Another async operation in progress.");
        }
    }

    @Override
    public void pay(AQPayParams data) {
        // Stored before the checks so that failure callbacks, and later the success report, refer
        // to this request.
        mParam = data;
        AQLogUtil.iT(TAG, "id=" + data.getProductId() + ";price=" + data.getPrice() + ",currency:" + data.getCurrency());
        if (!iap_is_ok || mActivity == null || mHelper == null) {
            AQLogUtil.iT(TAG, "初始化失败");
            onPayFail("初始化失败");
            return;
        } else {
            if (TextUtils.isEmpty(PayCallBackVersion)) {
                AQLogUtil.iT(TAG, "请配置PayCallBackVersion  ");
                onPayFail("初始化失败请配置PayCallBackVersion ");
                return;
            }
            // 获取服务器支付请求
            final AQRequestBean bean = AQRequestParamUtil.getPayRequesBeanBySdkName(PaySDKName, GetOrderVersion, 141, data);
            // Built from the host, PaySDKName and PayCallBackVersion, for example
            // "<host>/z/3/323/1.1.0/".
            String cpCallBack = AQSDK.getInstance().getOLHost() + "/z/3/" + PaySDKName + "/" + PayCallBackVersion + "/";
            bean.addParam("notifyUrl", cpCallBack);
            // p1 and p2 send the local price and currency found by callBackCurrency, or empty
            // strings if no price was found.
            bean.addParam("p1", productsInfo != null ? productsInfo.optString(data.getProductId()) : "");
            bean.addParam("p2", productsInfo != null ? productsInfo.optString("code") : "");
            new GetOrderHttpAsyncTask(mActivity, bean).execute(bean);
        }

    }

    /**
     * 获取订单接口返回
     */
    @Override
    public void parseOrderInfo(AQRequestBean bean, HashMap<String, String> params) {

        // Takes the order id, the Google sku ("payCode"), the subscription flag ("sub") and the
        // notify URL from the server reply.
        String productId = params.get("payCode");
        orderId = params.get("orderId");
        String url = params.get("callBackUrl");
        String isSub = params.get("sub");
        if (mParam != null) {
            mParam.setOrderID(orderId);
        }
        // If the server gave no callback URL, the request's "g1" parameter is used. If that is
        // also null, the payload ends in ";null", which PayRunnable replaces with the default
        // notify URL.
        url = TextUtils.isEmpty(url) ? (String) bean.getParam("g1") : url;
        if (TextUtils.isEmpty(productId)) {
            AQLogUtil.iT(TAG, "服务端返回payCode 为空，请检查计费点是否配置");
            onPayFail("payCode is null");
            return;
        }
        payGoogleBilling(productId, isSub, orderId + ";" + url);
    }

    @Override
    protected void getOrderFail(AQRequestBean bean, int code, String msg, Context context, ThirdPay.Callback callback) {
        String warm = null;
        // Codes 3020 and 3021 open AgeDialog with the current request. 3022 sets its own message
        // and falls through to 3023, which keeps that message. 3023 on its own uses its own text.
        // All other codes go to the default handling.
        switch (code) {
            case 3020:
            case 3021:
                new AgeDialog(mActivity, mParam).show();
                break;
            case 3022:
                warm = "16歳未満   月額5000円まで";
            case 3023:
                warm = warm == null ? "16歳以上20歳未満 月額20000円まで" : warm;
                new AgeTipDialog(mActivity, warm).show();
                break;
            default:
                super.getOrderFail(bean, code, msg, context, callback);

        }
    }

    /**
     * Google-only login (GooglePlayUser): Google sign-in, then the server login at /z/1/323/.
     */
    @Override
    public void login() {
        // Takes the activity from AQSDK rather than from mActivity.
        final Activity activity = AQSDK.getInstance().getContext();
        GoogleLoginApi.getInstance(activity).login(new AuthCallBack() {
            @Override
            public void authSuccess(JSONObject verifyInfo, int platformType) {
                loginToCKServer(verifyInfo, activity, PaySDKName);
            }

            @Override
            public void authFailed() {
                onLoginFail("google auth failed");
            }
        });
    }

    /**
     * Reports a failure together with the pending payment parameters.
     */
    public void onGooglePayFail(String e) {
        super.onPayFail(mParam, e);
    }
    private void payGoogleBilling(String sku, String isSub, String extraData) {
        AQLogUtil.iT(TAG, "sku" + sku + ",sub:" + isSub);
        try {
            // Only the string "1" starts a subscription flow. Null or any other value starts a
            // one-time purchase.
            if ("1".equals(isSub)) {
                mHelper.launchSubscriptionPurchaseFlow(mActivity, sku, RC_REQUEST,
                        mPurchaseFinishedListener, extraData);
            } else {
                mHelper.launchPurchaseFlow(mActivity, sku, RC_REQUEST,
                        mPurchaseFinishedListener, extraData);
            }

        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            onPayFail(e.getMessage());
        }
    }

    private void consumeAsync(Purchase inventory) {
        AQLogUtil.iT(TAG, "开始去调用gp消耗方法consumeAsync");
        try {
            // If another operation is in progress, the exception is only printed, and no consume
            // result or payment result follows from this call.
            mHelper.consumeAsync(inventory, mConsumeFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * 起一个新线程 循环通知服务器
     *
     * @param purchase
     */
    private void sendPurchaseDataToServer(Purchase purchase) {
        HashMap<String, Object> gpPayurlType = new HashMap<String, Object>();
        // The payload is the "orderId;callbackUrl" string set in parseOrderInfo. Two parts means
        // the server is notified on a new thread first; anything else is consumed at once.
        String[] callBacks = purchase.getDeveloperPayload().split(";");
        AQLogUtil.iT(TAG, "developerPayload " + callBacks);
        if (callBacks.length == 2) {
            AQLogUtil.iT(TAG, "new PayRunnable ");
            new Thread(new PayRunnable(callBacks[1], mActivity, purchase)).start();
        } else {
            consumeAsync(purchase);
        }
    }

    private void setActivityCallback() {
        AQSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Null after onDestroy, when results are no longer forwarded.
                if (mHelper == null)
                    return;
                // Pass on the activity result to the helper for handling
                if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                    // not handled, so handle it ourselves (here's where you'd
                    // perform any handling of activity results not related to in-app
                    // billing...
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }

            @Override
            public void onResume() {
                //注册广播
                if (myBroadcastReceiver != null && mActivity != null) {
                    IntentFilter promoFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    mActivity.registerReceiver(myBroadcastReceiver,
                            promoFilter);
                }
            }

            @Override
            public void onPause() {
                //注销广播
                if (myBroadcastReceiver != null && mActivity != null) {
                    mActivity.unregisterReceiver(myBroadcastReceiver);
                }
            }

            @Override
            public void onDestroy() {
                // Disposes the helper only if setup succeeded, then sets it to null so later
                // listeners and activity results skip it.
                if (mHelper != null && iap_is_ok) {
                    try {
                        mHelper.dispose();
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                    mHelper = null;
                }
            }
        });
    }

    /**
     * Posts one purchase's receipt to the server and retries after a growing delay. Any result
     * code other than -1 ends the retries. Code 0 triggers a consume for one-time items, or a
     * success report and re-query for subscriptions.
     */
    class PayRunnable implements Runnable {
        /** 定义一个ScheduledExecutorService对象 */
        private ScheduledExecutorService schedule = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors());
        /** 定义一个时间 */
        private long time = 1;
        public String mCallBack;
        public Context mContext;
        Purchase mPurchase;
        HashMap<String, String> mRequestKeyMap;
        private JSONObject returnJson = null;
        int totalSendTime = 4;

        public PayRunnable(String callback, Context context, Purchase purchase) {
            mCallBack = callback;
            mContext = context;
            mPurchase = purchase;
        }

        public void run() {
            try {
                AQLogUtil.iT(TAG, "mCallBack " + mCallBack);
                JSONObject jSONObject = new JSONObject();
                // When mParam is null, as for a purchase found by an inventory query, the lookup
                // uses the key "" and the price sent is empty.
                jSONObject.put("payPrice",
                        productsInfo != null ? productsInfo.optString(mParam != null ? mParam.getProductId() : "") : "");
                jSONObject.put("currencyCode",
                        productsInfo != null ? productsInfo.optString("code") : "");
                jSONObject.put("validation", mPurchase.getOriginalJson());
                jSONObject.put("sign", mPurchase.getSignature());
                // A "null" text callback comes from a payload built when no URL was known.
                if (TextUtils.isEmpty(mCallBack) || "null".equals(mCallBack)) {
                    mCallBack = AQSDK.getInstance().getOLHost() + "/z/3/" + PaySDKName + "/" + PayCallBackVersion + "/";
                }
                AQLogUtil.iT(TAG, "jsonObject.toString() == " + jSONObject.toString());
                returnJson = AQHttpPostUtil.doHttpPostReturnJsonObjects(mContext, mCallBack, jSONObject.toString());
                if (returnJson != null) {
                    // A reply without "resultCode" throws here. The exception is caught below, and
                    // no retry is scheduled.
                    int resultCode = returnJson.getInt("resultCode");
                    if (resultCode != -1) {
                        schedule.shutdown();
                    }
                    if (resultCode == -1) {
                        /* 设置计数器，3次不成功，即不在请求 */
                        resend();
                    } else if (resultCode == 0) {
                        AQLogUtil.iT(TAG, "通知服务器成功");
                        // Moves the consume or success report from this worker thread onto the
                        // main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if ("inapp".equals(mPurchase.getItemType())) {
                                    consumeAsync(mPurchase);
                                } else {
                                    if (mParam != null) {
                                        onPaySuccess(mParam);
                                        mParam = null;
                                    }
                                    queryInventoryAsync(false);
                                }
                            }
                        });
                    }
                } else {
                    /* 设置计数器循环3次，不成功，即不在请求 */
                    resend();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Starting from time = 1, failures schedule re-runs after 2 and then 3 seconds. The third
         * failure brings time to 4, which equals totalSendTime, so the scheduler is shut down
         * after three attempts in all.
         */
        private void resend() {
                /* 通过计数器，发现不成功，超过3次，即不在在请求 */
            System.out.println("time=" + time);
            time++;
            Log.i("test", "间隔" + time + "秒在请求");
            if (time >= totalSendTime) {
                schedule.shutdown();
                schedule = null;
            } else {
                schedule.schedule(this, time, TimeUnit.SECONDS);
            }
        }
    }
}
