/*
 * Holds one purchase. It keeps the JSON text and the signature exactly as given, and reads the
 * product id, developer payload and purchase token from that JSON once, in the constructor.
 */
package com.a.q.aq.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service signs it: the original JSON, its signature and the fields
 * that the SDK reads. itemType is IabHelper.ITEM_TYPE_INAPP or ITEM_TYPE_SUBS.
 */
public class Purchase {
    private final String mItemType;
    private final String mOriginalJson;
    private final String mSignature;
    private final String mSku;
    private final String mDeveloperPayload;
    private final String mToken;

    /**
     * Throws JSONException when the text isn't a JSON object; optString reads a missing field as
     * "" rather than null.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
    }

    public String getItemType() {
        return mItemType;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * The unparsed text is kept because a signature check has to run over these exact characters,
     * not over a re-serialised copy.
     */
    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
