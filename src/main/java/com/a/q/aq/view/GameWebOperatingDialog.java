/*
 * Shows a full-screen web page for an in-game operation whose settings were stored earlier under
 * the key passed as id. onCreate reads that stored JSON through SPStoreUtil and takes its
 * activityUrl. It loads that URL in the BaseWebView after getUrl appends the app, channel, user,
 * role, server, area and language parameters. If the role or server id is empty, it shows a toast
 * instead and loads nothing. show and dismiss are overridden to tell AQClient that the page was
 * opened or closed, so the close button, which calls dismiss, also reports the close.
 */
package com.a.q.aq.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.EncodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameWebOperatingDialog extends Dialog {
    private static final String TAG = GameWebOperatingDialog.class.getSimpleName();
    private Context context;
    /**
     * Key under which the operation's JSON settings are stored; onCreate reads it.
     */
    private String id;
    private ImageButton close;
    private BaseWebView webView;
    String roleId = "";
    String serverId = "";
    String fromArea = "";
    private String errorHtml;

    public GameWebOperatingDialog(Activity context, String id, String roleId, String serverId, String fromArea) {
        super(context, AQUniR.getStyleId("Theme_Dialog_Custom"));
        this.context = context;
        this.id = id;
        this.roleId = roleId;
        this.serverId = serverId;
        this.fromArea = fromArea;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = AQUniR.getLayoutId("game_operations_dialog");
        if (layoutId == 0) {
            Log.e("test", "Layout为空，请检查资源");
            return;
        }
        setContentView(layoutId);
        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window is set to the full display size in pixels so the web page fills the screen.
        p.width = d.getWidth();
        p.height = d.getHeight();
        AQLogUtil.iT("width ", p.width);
        AQLogUtil.iT("height ", p.height);
        getWindow().setAttributes(p);
        close = (ImageButton) findViewById(AQUniR.getViewID("iv_operation_close"));
        webView = (BaseWebView) findViewById(AQUniR.getViewID("web_operation"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        AQLogUtil.iT(TAG, "roleId:" + roleId);
        AQLogUtil.iT(TAG, "serverID:" + serverId);
        AQLogUtil.iT(TAG, "fromArea:" + fromArea);
        // Both ids are needed because getUrl sends them as query parameters. When either is null
        // or empty, the web view stays blank and only the toast appears.
        if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId)) {
            String abnormal_event = context.getString(AQUniR.getStringId(context, "strings_abnormal_event"));
            Toast.makeText(context, "" + abnormal_event, Toast.LENGTH_SHORT).show();
        } else {
            errorHtml = "<html><body><h1>Page not find！</h1></body></html>";
            String operations = SPStoreUtil.getString(context, id, "");
            JSONObject object;
            try {
                // Stored text that is not valid JSON makes the constructor throw, and the catch
                // block then loads errorHtml instead of a URL.
                object = new JSONObject(operations);
                String activityUrl = object.optString("activityUrl");
                webView.loadUrl(getUrl(activityUrl));
            } catch (JSONException e) {
                e.printStackTrace();
                webView.loadDataWithBaseURL(null, errorHtml, "text/html", "UTF-8", null);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        AQClient.getInstance().onOpenAct();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        AQClient.getInstance().onCloseAct();
    }

    /**
     * 获得url
     * 角色游戏ID 服务区 语言
     */
    private String getUrl(String url) {
        String country = AQDeviceUtil.getlanCountry(context);
        AQLogUtil.iT(TAG, "country:" + country);
        // The language is sent with a hyphen, so a locale value such as zh_CN goes out as zh-CN.
        if (country.contains("_")) {
            country = country.replace("_", "-");
        }
        StringBuilder sb = new StringBuilder(url);
        // The separator depends on whether the URL already has a query: page becomes
        // page?appId=..., while page?x=1 becomes page?x=1&appId=...
        sb.append(url.contains("?") ? "&" : "?");
        // Each value is turned into a string and URL-encoded. The parameters are joined with &,
        // and language comes last without a trailing &.
        sb.append("appId").append("=").append(EncodeUtils.toURLEncoded("" + AQSDK.getInstance().getSDKAppID())).append("&");
        sb.append("subAppId").append("=").append(EncodeUtils.toURLEncoded("" + AQSDK.getInstance().getSubSDKAppId())).append("&");
        sb.append("channelId").append("=").append(EncodeUtils.toURLEncoded("" + AQSDK.getInstance().getCurrChannel())).append("&");
        sb.append("userId").append("=").append(EncodeUtils.toURLEncoded(AQClient.getUserId())).append("&");
        sb.append("roleId").append("=").append(EncodeUtils.toURLEncoded(roleId)).append("&");
        sb.append("serverId").append("=").append(EncodeUtils.toURLEncoded(serverId)).append("&");
        // When fromArea is null or empty, an empty value is passed, so the fromArea key is always
        // written.
        sb.append("fromArea").append("=").append(EncodeUtils.toURLEncoded(!TextUtils.isEmpty(fromArea) ? fromArea : "")).append("&");
        sb.append("language").append("=").append(EncodeUtils.toURLEncoded(country));
        AQLogUtil.iT(TAG, "sb:" + sb.toString());
        return sb.toString();
    }
}
