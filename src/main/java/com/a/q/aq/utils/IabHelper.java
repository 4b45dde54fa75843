/*
 * Wraps the Play Store's in-app billing service, version 3. startSetup must succeed first: it
 * binds the service, checks in-app support and records whether subscriptions work. The purchase
 * and inventory calls report a service error until mSetupDone is set. mAsyncOperation lets only
 * one of launchPurchaseFlow, queryInventoryAsync and consumeAsync be in flight at a time, and a
 * purchase stays in flight until handleActivityResult receives its result. Worker threads post
 * their listeners to mMainHandler. queryInventory, the blocking variant, throws IabException
 * instead of calling a listener.
 */
package com.a.q.aq.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing through the Play Store's billing service (API 3). startSetup binds the service;
 * then the SDK queries SKU details and owned purchases, launches the buy screen and consumes.
 * One asynchronous operation runs at a time; its listener is called on the main thread.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    /**
     * Response codes of the billing service itself. The helper's own codes below are negative, so
     * a result code shows which side produced it.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    // The helper's own codes. GOOGLE_SERVICE_ERROR is the one that GooglePlaySDK shows a tip for.
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_GOOGLE_SERVICE_ERROR = -1030;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Sent with every service call; isBillingSupported in startSetup checks that the installed
     * Play Store supports this version.
     */
    static final int API_VERSION = 3;
    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    /**
     * startSetup calls setPackage with this name, so the bind intent resolves only to a service
     * inside the Play Store package.
     */
    static final String VENDING_PACKAGE = "com.android.vending";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Thrown when an asynchronous operation is started while another one is running. */
    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Context mContext;
    /**
     * Bound to the main looper, so listeners posted from the worker threads of queryInventoryAsync
     * and consumeAsync run on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Set only after in-app billing answers OK in onServiceConnected, and cleared by dispose;
     * purchase and inventory calls refuse to run without it.
     */
    private boolean mSetupDone = false;
    private boolean mSubscriptionsSupported = false;
    /**
     * Name of the asynchronous operation in flight, or null. It is set and cleared by the
     * synchronized flagStartAsync and flagEndAsync, and dispose checks it.
     */
    private String mAsyncOperation = null;

    // The purchase waiting for its activity result.
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /** base64PublicKey is the app's licence key; the SDK server, not this helper, checks signatures with it. */
    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context, so a helper built from an activity does not hold that
        // activity alive, and the service binding outlives it. The key argument is not stored.
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            AQLogUtil.iT(TAG, msg);
        }
    }

    /** Binds the billing service; the listener hears whether in-app billing is available. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent serviceIntent = new Intent(BIND_ACTION);
        serviceIntent.setPackage(VENDING_PACKAGE);
        // With no Play Store billing service on the device, the listener is called at once on the
        // caller's thread with code 3, nothing is bound, and mSetupDone stays false.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // mService is set before any check, so the support checks below and all later
                // calls go through it.
                mService = IInAppBillingService.Stub.asInterface(service);
                String packageName = mContext.getPackageName();
                try {
                    // A null interface is reported as billing unavailable (3) instead of being
                    // called through. Any code other than 0 ends setup with that code, leaving
                    // mSetupDone false.
                    int response = mService == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                            : mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Subscriptions are optional. A non-OK answer here only leaves
                    // mSubscriptionsSupported false, which makes queryInventory skip subscriptions
                    // and makes launchSubscriptionPurchaseFlow fail with -1009.
                    mSubscriptionsSupported = mService.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS)
                            == BILLING_RESPONSE_RESULT_OK;
                    mSetupDone = true;
                    logDebug("Setup done, subscriptions supported: " + mSubscriptionsSupported);
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_GOOGLE_SERVICE_ERROR,
                            "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // When the service drops, later purchase and inventory calls see mService as null
                // and report a service error, while mSetupDone stays true until dispose.
                mService = null;
            }
        };
        mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /** Unbinds the service; the helper cannot be used afterwards. */
    public void dispose() throws IabAsyncInProgressException {
        // Refuses while an operation is in flight, because its worker thread or pending purchase
        // would still use mService and call a listener.
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't dispose because an async operation (" + mAsyncOperation + ") is in progress.");
        }
        mSetupDone = false;
        if (mServiceConn != null && mContext != null) {
            mContext.unbindService(mServiceConn);
        }
        // Clearing the connection makes a second dispose skip unbindService.
        mServiceConn = null;
        mService = null;
        mPurchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Starts the store's buy screen for a result with requestCode; the outcome arrives through
     * handleActivityResult. extraData comes back unchanged as the purchase's developer payload.
     */
    private void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                    OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        // These early failures return before flagStartAsync, so they leave no operation marked in
        // flight.
        if (!mSetupDone || mService == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_GOOGLE_SERVICE_ERROR, "Billing service not set up."), null);
            return;
        }
        if (ITEM_TYPE_SUBS.equals(itemType) && !mSubscriptionsSupported) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE,
                    "Subscriptions are not available."), null);
            return;
        }
        // Throws if another operation is running. From here on, every failure path must call
        // flagEndAsync, or all later operations would be refused.
        flagStartAsync("launchPurchaseFlow");
        try {
            logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, itemType, extraData);
            // A non-OK code ends the flow at once. The flag is cleared before the listener runs,
            // so the listener may start another operation.
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // The request code, listener and item type are stored for handleActivityResult. The
            // operation stays in flight until that method sees this request code, so the game must
            // forward its activity results.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            mPurchasingItemType = itemType;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            flagEndAsync();
            // The listener may have been stored just before startIntentSenderForResult threw.
            // Clearing it keeps handleActivityResult from answering a purchase that never started.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_GOOGLE_SERVICE_ERROR,
                    "Failed to start the buy screen: " + e), null);
        }
    }

    /**
     * Hands the buy screen's result to the purchase listener. Returns false when no purchase is
     * waiting for this request code, so the caller can handle the result itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: after a flow starts with 10001, a result for 64206 returns false and the
        // purchase keeps waiting. A second result for 10001, after one was handled, also returns
        // false, because the listener is already cleared.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Listener and flag are both cleared before the listener runs, so it may launch the next
        // purchase or a consume without getting IabAsyncInProgressException.
        mPurchaseListener = null;
        flagEndAsync();
        // Any activity result other than OK, including the user backing out, maps to -1005 without
        // reading data.
        if (resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra counts as error 6, so the purchase fails instead of
        // passing as OK.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ERROR);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        try {
            // mPurchasingItemType is the type the flow was launched with, so a subscription comes
            // back as a subs purchase, which consumeAsync then refuses.
            Purchase purchase = new Purchase(mPurchasingItemType, purchaseData, dataSignature);
            logDebug("Purchase successful: " + purchase);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } catch (JSONException | NullPointerException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    /**
     * Blocking: the owned purchases of both item types and, when querySkuDetails is set, the
     * details of the given in-app and subscription SKUs. Call it off the main thread.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus)
            throws IabException {
        if (!mSetupDone || mService == null) {
            throw new IabException(IABHELPER_GOOGLE_SERVICE_ERROR, "Billing service not set up.");
        }
        // Purchases and details of both types collect in one Inventory. The first failing step
        // throws, and the partial inventory is dropped.
        Inventory inv = new Inventory();
        try {
            // Owned in-app purchases are always read; the SKU lists are used only for details.
            queryPurchases(inv, ITEM_TYPE_INAPP);
            if (querySkuDetails) {
                querySkuDetails(inv, ITEM_TYPE_INAPP, moreItemSkus);
            }
            // Without subscription support, moreSubsSkus is ignored.
            if (mSubscriptionsSupported) {
                queryPurchases(inv, ITEM_TYPE_SUBS);
                if (querySkuDetails) {
                    querySkuDetails(inv, ITEM_TYPE_SUBS, moreSubsSkus);
                }
            }
        } catch (RemoteException e) {
            // IabException from queryPurchases or querySkuDetails is not caught here and reaches
            // the caller with the service's own response code; only these two exception types are
            // translated.
            throw new IabException(IABHELPER_GOOGLE_SERVICE_ERROR, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        return inv;
    }

    /** The owned purchases, queried on a worker thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Marks the operation before the thread starts, so a second call fails at once. The flag
        // is cleared in the posted runnable, on the main thread, just before the listener runs.
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    // With false and null lists only owned purchases load, not prices. When this
                    // throws, inv stays null and the listener gets the exception's result with a
                    // null inventory.
                    inv = queryInventory(false, null, null);
                } catch (IabException e) {
                    result = e.getResult();
                }
                final IabResult finalResult = result;
                final Inventory finalInv = inv;
                mMainHandler.post(new Runnable() {
                    public void run() {
                        flagEndAsync();
                        listener.onQueryInventoryFinished(finalResult, finalInv);
                    }
                });
            }
        }).start();
    }

    /** Consumes an in-app purchase on a worker thread, so that it can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        new Thread(new Runnable() {
            public void run() {
                IabResult result;
                try {
                    // A purchase that is not in-app, or a dropped service, gives -1002 without any
                    // remote call.
                    if (!ITEM_TYPE_INAPP.equals(purchase.getItemType()) || mService == null) {
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
                    } else {
                        // The purchase token identifies what to consume. The service's code is
                        // passed on unchanged, so 0 means the SKU can be bought again.
                        int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                        result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                                ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_GOOGLE_SERVICE_ERROR, "Remote exception while consuming.");
                }
                final IabResult finalResult = result;
                mMainHandler.post(new Runnable() {
                    public void run() {
                        flagEndAsync();
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    private void queryPurchases(Inventory inv, String itemType) throws RemoteException, JSONException, IabException {
        String continueToken = null;
        // The service returns owned items in pages. Each answer may carry
        // INAPP_CONTINUATION_TOKEN, which is sent back to get the next page. Example: a first call
        // with null returns two items and token t, and a second call with t returns one item and
        // no token, so three purchases are added and the loop ends.
        do {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), itemType, continueToken);
            int response = owned.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // The data list and the signature list are read as parallel, with element i of one
            // matching element i of the other. A page with no data list adds nothing.
            for (int i = 0; purchaseDataList != null && i < purchaseDataList.size(); i++) {
                inv.addPurchase(new Purchase(itemType, purchaseDataList.get(i), signatureList.get(i)));
            }
            // A null or empty token ends the loop.
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && continueToken.length() > 0);
    }

    private void querySkuDetails(Inventory inv, String itemType, List<String> skus) throws RemoteException, JSONException, IabException {
        // Nothing is asked of the service when no SKUs are given, so queryInventory with
        // querySkuDetails true and empty lists still succeeds.
        if (skus == null || skus.isEmpty()) {
            return;
        }
        Bundle query = new Bundle();
        // Copied into an ArrayList because putStringArrayList takes only that list type.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
        Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, query);
        int response = details.getInt("RESPONSE_CODE");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            throw new IabException(response, "Error refreshing inventory (querying prices of items).");
        }
        ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
        for (int i = 0; list != null && i < list.size(); i++) {
            inv.addSkuDetails(new SkuDetails(list.get(i)));
        }
    }

    /**
     * The check and the set happen under the object's lock, so two threads cannot both find the
     * flag null and start operations together.
     */
    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    private synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        // Clears whichever operation is running. Each started operation calls this once, on
        // whichever path it ends.
        mAsyncOperation = null;
    }
}
