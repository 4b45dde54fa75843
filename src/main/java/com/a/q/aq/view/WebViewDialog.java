/*
 * A dialog that fills itself with a BaseWebView and loads the URL it was constructed with.
 */
package com.a.q.aq.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.a.q.aq.utils.AQUniR;

/**
 * Shows the page at the URL it is given.
 */
public class WebViewDialog extends Dialog {

    private final Activity activity;

    private final String url;

    public WebViewDialog(Activity activity, String url) {
        super(activity, AQUniR.getStyleId(activity, "Theme_Dialog_Custom"));
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in onCreate, with the activity as the WebView's context, so the page
        // starts loading only when the dialog is first shown.
        BaseWebView webView = new BaseWebView(activity);
        setContentView(webView);
        webView.loadUrl(url);
    }
}
