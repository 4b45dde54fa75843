package com.a.q.aq.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.EncodeUtils;

/**
 * The popup that SDKCommonUtil.showForum opens once the server (/popup/getZ) reports an open one:
 * the server's popup page for this game, OL_HOST/popup/index.html, with the game's ids in the query.
 */
public class WebPopupDialog extends Dialog {

    private final Activity activity;

    public WebPopupDialog(Activity activity) {
        super(activity, AQUniR.getStyleId(activity, "Theme_Dialog_Custom"));
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseWebView webView = new BaseWebView(activity);
        setContentView(webView);
        AQSDK sdk = AQSDK.getInstance();
        webView.loadUrl(sdk.getOLHost() + "/popup/index.html"
                + "?appId=" + sdk.getSDKAppID()
                + "&subAppId=" + sdk.getSubSDKAppId()
                + "&channelId=" + sdk.getCurrChannel()
                + "&userId=" + EncodeUtils.toURLEncoded(AQClient.getUserId())
                + "&language=" + EncodeUtils.toURLEncoded(AQDeviceUtil.getLanguage(activity)));
    }
}
