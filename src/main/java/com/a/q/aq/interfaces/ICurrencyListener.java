package com.a.q.aq.interfaces;

import org.json.JSONObject;

/**
 * The game's listener for the product price list.
 */
public interface ICurrencyListener {

    void onCurrencySuccess(JSONObject jsonObject);
}
