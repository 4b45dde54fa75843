/*
 * Holds the SDK's single pay entry point. init loads the pay plugin from SDKPluginFactory. pay
 * records the order in payParams, then either opens TePayDialog or passes the params to the
 * plugin, both on the main thread. The stored params stay available through getPayParams until
 * they are replaced, or cleared with null. The price list from the plugin reaches the game through
 * onCurrencySuccess and the listener set with setCurrencyListener.
 */
package com.a.q.aq.plugins;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.factory.SDKPluginFactory;
import com.a.q.aq.interfaces.ICurrencyListener;
import com.a.q.aq.interfaces.IPay;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.view.TePayDialog;

import org.json.JSONObject;

/**
 * Routes purchases to the pay plugin (plugin type 2 of the plugin table), or to TePayDialog in CP
 * debug mode, and keeps the params of the current order.
 */
public class AQPay {
    private static final String TAG = AQPay.class.getSimpleName();
    private static AQPay instance;
    private IPay payPlugin;
    private AQPayParams payParams;
    private ICurrencyListener currencyListener;
    private ObtainPointListener obtainPointListener;

    private AQPay() {
    }

    public static AQPay getInstance() {
        if (instance == null) {
            instance = new AQPay();
        }
        return instance;
    }

    public void init() {
        // Must run before pay. Until then, or when no type 2 plugin loads, payPlugin is null and
        // pay only logs, unless CP debug mode is on.
        payPlugin = (IPay) SDKPluginFactory.getInstance().initPlugin(2);
    }

    public void pay(final AQPayParams params) {
        AQLogUtil.iT(TAG, "pay called; payPlugin==" + payPlugin + " params=" + params);
        // Stored before any branch, so the order is recorded even in debug mode or when no plugin
        // is loaded.
        payParams = params;
        // In CP debug mode (value 1) no real payment is made: the test dialog is shown instead,
        // and the plugin is never called.
        if (AQSDKParams.isCPDebug() == 1) {
            AQSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    new TePayDialog(AQSDK.getInstance().getContext(), params).show();
                }
            });
            return;
        }
        if (payPlugin == null) {
            AQLogUtil.iT(TAG, "payPlugin is null");
            return;
        }
        // Posted to the main thread through AQSDK, so the plugin's pay runs there and not on the
        // caller's thread.
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                payPlugin.pay(params);
            }
        });
    }

    /**
     * null clears the current order.
     */
    public void setPayParams(AQPayParams payParams) {
        this.payParams = payParams;
    }

    public AQPayParams getPayParams() {
        return payParams;
    }

    public void setCurrencyListener(ICurrencyListener currencyListener) {
        this.currencyListener = currencyListener;
    }

    public ICurrencyListener getCurrencyListener() {
        return currencyListener;
    }

    /**
     * The price list, handed on to the game's listener.
     */
    public void onCurrencySuccess(JSONObject jsonObject) {
        // Without a listener the list is dropped; it is not kept for a listener set later.
        if (currencyListener != null) {
            currencyListener.onCurrencySuccess(jsonObject);
        }
    }

    public void setObtainPointListener(ObtainPointListener obtainPointListener) {
        this.obtainPointListener = obtainPointListener;
    }

    public interface ObtainPointListener {
    }
}
