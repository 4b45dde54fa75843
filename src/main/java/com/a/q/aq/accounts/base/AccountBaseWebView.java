package com.a.q.aq.accounts.base;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that the account center layout holds.
 */
public class AccountBaseWebView extends WebView {

    public AccountBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
