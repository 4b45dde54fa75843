/*
 * Parses one catalog entry's JSON once, in the constructor, and keeps the product id, the price in
 * micros, the currency code and the full text for toString.
 */
package com.a.q.aq.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product of the store catalog, parsed from the JSON that the billing service returns in its
 * "DETAILS_LIST".
 */
public class SkuDetails {
    private final String mSku;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;
    private final String mJson;

    public SkuDetails(String json) throws JSONException {
        mJson = json;
        JSONObject o = new JSONObject(json);
        mSku = o.optString("productId");
        // Micros are millionths of the currency unit, so 1990000 means 1.99. A missing price reads
        // as 0, and a missing string field as "".
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
    }

    public String getSku() {
        return mSku;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
