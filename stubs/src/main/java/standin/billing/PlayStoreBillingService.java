// Stand-in for the Play Store's in-app billing service (package com.android.vending), which a
// device has and this machine has not. Its binder implements IInAppBillingService over a small
// catalog of its own (the SKUs of the SDK server stand-in's price list, standin.server.PayEndpoints),
// the purchases the user owns, a buy screen and consume. The buy screen is the Play Store's own
// screen: an intent (action com.android.vending.billing.PURCHASE) that the app starts for a result
// and that carries the answer it gives back on OK, as the console's `result ok` returns it.
// It answers UNPAID: that answer is "user canceled". Only test code sets the private `paid` flag;
// then the answer is the purchase. install(app) puts it in place as the device's Play Store under
// Robolectric; the console and the tests call it.
package standin.billing;

import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class PlayStoreBillingService extends Service {
    public static final String PACKAGE = "com.android.vending";
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String BUY_ACTION = "com.android.vending.billing.PURCHASE";

    static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_UNAVAILABLE = 4,
            DEVELOPER_ERROR = 5, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

    /** The store catalog: SKU, item type, price in micros, currency, title. */
    static final String[][] CATALOG = {
            {"com.hl.game.gem120", "inapp", "120000000", "JPY", "120 Gems"},
            {"com.hl.game.gem610", "inapp", "610000000", "JPY", "610 Gems"},
            {"com.hl.game.monthcard", "subs", "480000000", "JPY", "Month Card"},
    };

    /** The store answers unpaid; only test code sets this (through reflection) to let a buy complete. */
    private static boolean paid = false;
    /** Stand-in setting: a device without the Play Store (a test sets it before the device boots). */
    public static boolean absent;

    /** Owned purchases: SKU to its purchase JSON, in buying order. */
    private final Map<String, String> owned = new LinkedHashMap<String, String>();
    /** Purchase token to SKU. */
    private final Map<String, String> tokens = new HashMap<String, String>();
    private int buyCount = 0;

    /**
     * Installs package com.android.vending with this billing service on the Robolectric device,
     * answering unpaid, and returns the running service (null, installing nothing, when absent).
     */
    public static PlayStoreBillingService install(Application app) {
        paid = false;
        if (absent) {
            return null;
        }
        PlayStoreBillingService service = Robolectric.buildService(PlayStoreBillingService.class).create().get();
        Intent bind = new Intent(BIND_ACTION).setPackage(PACKAGE);
        ComponentName name = new ComponentName(PACKAGE, PlayStoreBillingService.class.getName());
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addServiceIfNotPresent(name);
        pm.addIntentFilterForService(name, new IntentFilter(BIND_ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name, service.onBind(bind));
        return service;
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? OK : BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle answer = new Bundle();
            ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (skus == null) {
                answer.putInt("RESPONSE_CODE", DEVELOPER_ERROR);
                return answer;
            }
            ArrayList<String> details = new ArrayList<String>();
            for (String sku : skus) {
                String[] item = find(sku);
                if (item != null && item[1].equals(type)) {
                    details.add(detailsJson(item));
                }
            }
            answer.putInt("RESPONSE_CODE", OK);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle answer = new Bundle();
            String[] item = find(sku);
            if (item == null || !item[1].equals(type)) {
                answer.putInt("RESPONSE_CODE", ITEM_UNAVAILABLE);
                return answer;
            }
            if (owned.containsKey(sku)) {
                answer.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
                return answer;
            }
            // The buy screen's intent carries the answer it gives back.
            Intent buy = new Intent(BUY_ACTION).setPackage(PACKAGE);
            buy.putExtra("ITEM_ID", sku);
            if (paid) {
                String token = UUID.randomUUID().toString();
                String data = purchaseJson(packageName, sku, developerPayload, token);
                owned.put(sku, data);
                tokens.put(token, sku);
                buy.putExtra("RESPONSE_CODE", OK);
                buy.putExtra("INAPP_PURCHASE_DATA", data);
                buy.putExtra("INAPP_DATA_SIGNATURE", sign(data));
            } else {
                buy.putExtra("RESPONSE_CODE", USER_CANCELED);
            }
            answer.putInt("RESPONSE_CODE", OK);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(PlayStoreBillingService.this, ++buyCount, buy,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> skus = new ArrayList<String>();
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            for (Map.Entry<String, String> e : owned.entrySet()) {
                if (find(e.getKey())[1].equals(type)) {
                    skus.add(e.getKey());
                    data.add(e.getValue());
                    signatures.add(sign(e.getValue()));
                }
            }
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", OK);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            String sku = tokens.get(purchaseToken);
            if (sku == null || !"inapp".equals(find(sku)[1])) {
                return ITEM_NOT_OWNED;
            }
            tokens.remove(purchaseToken);
            owned.remove(sku);
            return OK;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    static String[] find(String sku) {
        for (String[] item : CATALOG) {
            if (item[0].equals(sku)) {
                return item;
            }
        }
        return null;
    }

    private static String detailsJson(String[] item) {
        try {
            long micros = Long.parseLong(item[2]);
            return new JSONObject().put("productId", item[0]).put("type", item[1])
                    .put("price", String.format(Locale.ENGLISH, "%s %.2f", item[3], micros / 1000000.0))
                    .put("price_amount_micros", micros).put("price_currency_code", item[3])
                    .put("title", item[4]).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String purchaseJson(String packageName, String sku, String developerPayload, String token) {
        try {
            return new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", developerPayload)
                    .put("purchaseToken", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The stand-in's signature: Base64 of the data's SHA-256 digest (the real store signs with
     * its RSA key). standin.server.PayEndpoints checks it the same way.
     */
    static String sign(String data) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
