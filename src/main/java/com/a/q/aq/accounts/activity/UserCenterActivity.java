/*
 * Shows a two-tab screen: a WebView customer service page built from SDK, role and device
 * parameters, and an account panel for binding an account or email, changing the password and
 * logging out. onCreate inflates the layout and wires the views in initView, which loads the page
 * and starts network queries for the bound email and the forced-bind flag. It then registers a
 * receiver that refreshes the email and password views when a bind broadcast arrives. File uploads
 * from the page go through openImageChooserActivity and come back in onActivityResult, which also
 * passes third-party login results to their helpers by request code. The fields email,
 * uploadMessage, uploadMessageAboveL and isForcedBind carry state between these callbacks.
 */
package com.a.q.aq.accounts.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.base.AccountBaseWebView;
import com.a.q.aq.accounts.constants.AccountConstants;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.otherlogin.FBLoginApi;
import com.a.q.aq.accounts.otherlogin.GoogleLoginApi;
import com.a.q.aq.accounts.otherlogin.TwitterLoginApi;
import com.a.q.aq.accounts.otherlogin.VKLoginApi;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.AQConstants;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.view.AQAccountBdEmailDialog;
import com.a.q.aq.accounts.view.AQAccountChangePasswordDialog;
import com.a.q.aq.accounts.view.BdAccountDialog;
import com.a.q.aq.accounts.view.SwitchAccountTipsDialog;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.a.q.aq.view.AQProgressDialog;

import okhttp3.Call;
import okhttp3.Request;

/**
 * User center with the customer service web page and the account actions.
 */
public class UserCenterActivity extends Activity implements View.OnClickListener{

    private final static String TAG = UserCenterActivity.class.getSimpleName();
    private Button btnLeft;
    private Button btnRight;
    private TextView tv_center_bind_account;
    private TextView tv_center_bind_email;
    private TextView tv_center_change_password;
    private TextView tv_center_logout;
    private RelativeLayout layoutGAMEAccount;
    private AccountBaseWebView layoutKefu;
    private AQProgressDialog progressDialog;
    /**
     * Registered in onCreate and unregistered in onDestroy; it is null only before registration,
     * which is why onDestroy checks it.
     */
    private BindGAMEAccountBroadcastReceiver receiver;
    /**
     * Last known bound email; null or empty means none, which makes switchBindEmailOrUnbindEmail
     * show the bind email button.
     */
    private String email;
    private ImageView imageAccountBack;
    /**
     * Pending callback from the openFileChooser hooks; set before the chooser opens and cleared
     * once onActivityResult answers it.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser; when both are set, onActivityResult answers this
     * one instead of uploadMessage, and it is cleared after delivery.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Starts true and changes only when isFordedBind gets a response; it is handed to
     * SwitchAccountTipsDialog when an unbound account logs out.
     */
    private boolean isForcedBind = true;//whether the game requires forced binding

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AQUniR.getLayoutId(this, "aq_dialog_accont_accountcentenr"));
        // initView must run after setContentView, since its findViewById calls search this layout.
        initView();
        // Registered after initView, so no broadcast can reach the receiver before the views it
        // updates are assigned.
        registerBindEmailReceiver();
    }

    private void registerBindEmailReceiver() {
        receiver = new BindGAMEAccountBroadcastReceiver();
        IntentFilter filter = new IntentFilter(AQConstants.RECEIVER_BIND_EMAIL);
        registerReceiver(receiver, filter);

        // Submits event code 2018 through SubmitEventUtil once for each onCreate.
        SubmitEventUtil.submitOrSaveData(2018);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so it is skipped when registration did not happen.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    protected void initView() {
        btnLeft = findViewById(AQUniR.getViewID(this, "btn_left"));
        btnRight = findViewById(AQUniR.getViewID(this, "btn_right"));
        layoutGAMEAccount = findViewById(AQUniR.getViewID(this, "rl_account_center"));
        layoutKefu = findViewById(AQUniR.getViewID(this, "layoutKefu"));
        imageAccountBack = findViewById(AQUniR.getViewID(this,"imageAccountBack"));
        // The screen starts on the customer service tab: the account panel is hidden and the web
        // page is shown, matching btnLeft being selected below.
        layoutGAMEAccount.setVisibility(View.GONE);
        layoutKefu.setVisibility(View.VISIBLE);
        tv_center_bind_account = findViewById(AQUniR.getViewID(this, "tv_center_bind_account"));
        tv_center_change_password = findViewById(AQUniR.getViewID(this, "tv_center_change_password"));
        tv_center_logout = findViewById(AQUniR.getViewID(this, "tv_center_logout"));
        tv_center_bind_email = findViewById(AQUniR.getViewID(this, "tv_center_bind_email"));
        long bindState = SPAccountUtils.getBindState(this);

        // Change password is shown only when isBindGAME reports the stored bind state as bound;
        // the receiver applies the same rule again after a bind.
        tv_center_change_password.setVisibility(!AQCommonUtils.isBindGAME(bindState) ? View.GONE : View.VISIBLE);

        progressDialog = new AQProgressDialog(this);
        btnLeft.setSelected(true);//customer service tab selected by default
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        tv_center_bind_email.setVisibility(View.GONE);//shown once the email state is known
        tv_center_bind_account.setOnClickListener(this);
        tv_center_change_password.setOnClickListener(this);
        tv_center_logout.setOnClickListener(this);
        imageAccountBack.setOnClickListener(this);
        tv_center_bind_email.setOnClickListener(this);

        String kefuUrl = getKefuUrl();
        AQLogUtil.iT(TAG, "kefuUrl url:" + kefuUrl);
        loadkefu(kefuUrl);
        // The email query needs a bound account and a network; otherwise the bind email button
        // stays hidden as set above.
        if (AQCommonUtils.isBindGAME(bindState) && AQDeviceUtil.isNetWorkAvailable(this)) {
            getBindEmail();
        }
        // Runs whatever the bind state is; until its response arrives, isForcedBind keeps its
        // default of true.
        isFordedBind();
    }

    private void loadkefu(String kefuUrl) {
        WebSettings webSettings = layoutKefu.getSettings();
        // A wide viewport with overview mode lays the page out at its declared width and zooms out
        // to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        // Every file request from the page is sent to openImageChooserActivity, and its callback
        // is stored so that onActivityResult can answer it.
        layoutKefu.setWebChromeClient(new WebChromeClient(){

            // Legacy file chooser hooks
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                // Older WebView releases call these overloads, which carry no @Override, by
                // signature; each keeps the single-Uri callback in uploadMessage.
                uploadMessage = valueCallback;
                AQLogUtil.iT(TAG,"openFileChooser,valueCallback:"+valueCallback);
                openImageChooserActivity();
            }

            // The callback has a raw type here but is still answered with one Uri or null.
            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                AQLogUtil.iT(TAG,"openFileChooser,valueCallback:"+valueCallback+",acceptType:"+acceptType);
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                AQLogUtil.iT(TAG,"openFileChooser,valueCallback:"+valueCallback+",acceptType:"+acceptType+",capture:"+capture);
                // acceptType and capture are only logged; the chooser always asks for images.
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Newer WebView releases use this Uri[] path; its answer is delivered by
                // onActivityResultAboveL.
                uploadMessageAboveL = filePathCallback;
                AQLogUtil.iT(TAG,"onShowFileChooser,fileChooserParams:"+fileChooserParams+",filePathCallback:"+filePathCallback);
                openImageChooserActivity();
                // Returning true tells WebView that the app will call filePathCallback itself, so
                // it must later receive a value, or null on cancel, before the page can request
                // another file.
                return true;
            }

        });
        // With a WebViewClient set, links on the page load inside this WebView instead of going to
        // an external browser.
        layoutKefu.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }


        });
        // The cache is cleared, including disk files because the argument is true, before loading,
        // so a fresh copy of the page is fetched.
        layoutKefu.clearCache(true);
        layoutKefu.loadUrl(kefuUrl);

        // Exposes this activity to page scripts under the name kefu.
        layoutKefu.addJavascriptInterface(this, "kefu");

    }

    //opens the url in the facebook app when it is installed
    public Intent newFacebookIntent(String url) {
        Uri uri = null;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent; only its
            // presence is checked, with flags 0.
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            uri = Uri.parse("fb://facewebmodal/f?href=" + url);
        } catch (PackageManager.NameNotFoundException e) {
            // Otherwise the plain url goes to whatever handles ACTION_VIEW.
            uri = Uri.parse(url);
        }
        AQLogUtil.iT(TAG, "url：" + uri);
        return new Intent(Intent.ACTION_VIEW, uri);
    }


    /**
     * Fetches the bound email; the bind email button is shown when it is empty.
     */
    private void getBindEmail() {
        String username = SPAccountUtils.getUsername(this);
        AQLogUtil.iT(TAG, "username:" + username);
        String token = SPAccountUtils.getToken(this);
        // The query needs both the stored username and the token; if either is missing, the stored
        // email is reset to empty, which shows the bind email button.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(token)) {
            email = "";
            AQLogUtil.iT(TAG, "email：" + email);
            SPAccountUtils.setEmail(this, email);
            switchBindEmailOrUnbindEmail();
            return;

        }

        // The response arrives asynchronously; onBefore and onAfter show and dismiss the progress
        // dialog around it.
        NetApiClient.getBindEmail(username, token, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult result, int id) {
                int code = result.result.code;
                AQLogUtil.iT(TAG, "getBindEmail：" + result.result);
                // Only code 2000 counts as success: the email is stored in the field and in
                // preferences, then the button is updated. Any other code shows the message
                // NetApiClient maps it to and leaves the button as it was.
                if (code == 2000) {
                    email = result.user.email;
                    AQLogUtil.iT(TAG, "email：" + email);
                    SPAccountUtils.setEmail(UserCenterActivity.this, email);
                    switchBindEmailOrUnbindEmail();

                } else {
                    String errMsg = NetApiClient.getErrorMsg(UserCenterActivity.this, code);
                    Toast.makeText(UserCenterActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception err, int id) {
                // Network failures are only logged; the button keeps its current visibility.
                AQLogUtil.iT(TAG, "onError:" + err.toString());
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                progressDialog.show();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Shows the bind email button only when no email is bound.
     */
    private void switchBindEmailOrUnbindEmail() {
        AQLogUtil.iT(TAG, "switchBindEmailOrUnbindEmail tv_center_bind_email:" + tv_center_bind_email);
        AQLogUtil.iT(TAG, "email :" + email);

        // The null check covers a call before initView assigns the view; TextUtils.isEmpty treats
        // a null email and an empty one the same.
        if (tv_center_bind_email != null) {
            if (TextUtils.isEmpty(email)) {
                tv_center_bind_email.setVisibility(View.VISIBLE);
            } else {
                tv_center_bind_email.setVisibility(View.GONE);
            }
        }
    }

    // here to select picture
    private void openImageChooserActivity() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE limits picks to content that can be opened as
        // a stream, and the type limits them to images; the result returns under
        // FILE_CHOOSER_RESULT_CODE.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), AQConstants.FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Builds the customer service page url.
     * @return the url
     */

    private String getKefuUrl() {
        ReloInfoData extraData = AQClient.getInstance().getExtraData();
        // Role and server ids default to empty strings when the client has no extra data, so the
        // url still carries roleId= and serverId= keys.
        String roleId = "", serverId = "";
        if (extraData != null) {
            roleId = extraData.getRoleID();
            serverId = extraData.getServerID();
        }
        String language = AQDeviceUtil.getlanCountry(this);
        // A value such as en_US becomes en-US for the page.
        if (language.contains("_")) {
            language = language.replace("_", "-");
        }

        //customer service version comes from the "kf" sdk param, defaulting to kf3
        AQSDKParams aqsdkParams = AQSDK.getInstance().getSDKParams();
        String kf="kf3";
        if(aqsdkParams!=null){
                    // getString is read twice here: a value such as kf5 gives the path
                    // /kf5/index.html, and with null params kf stays kf3.
                    kf=(TextUtils.isEmpty(aqsdkParams.getString("kf"))?"kf3":aqsdkParams.getString("kf"));

        }

        // The parameters follow #?, inside the fragment, so the browser does not send them to the
        // server and the page's script reads them; with no role data the url ends in
        // roleId=&serverId=&language=.
        String url = AQSDK.getInstance().getOLHost() + "/"+kf+"/index.html#?" + "ckAppId" + "=" + AQAccountCenter.getInstance().getInitParam().getSDKAppId()
                + "&" + "ckAppChildId" + "=" + AQSDK.getInstance().getSubSDKAppId()
                + "&" + "channelId" + "=" + AQAccountCenter.getInstance().getInitParam().getChannel()
                + "&" + "userId" + "=" + AQClient.getUserId()
                + "&" + "roleId" + "=" + roleId
                + "&" + "serverId" + "=" + serverId
                + "&" + "language" + "=" + language;


        return url;
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        AQLogUtil.iT(TAG,"requestCode:"+requestCode+",resultCode:"+resultCode+",data:"+intent);
        if(requestCode == AQConstants.FILE_CHOOSER_RESULT_CODE){
            // Returns early when no callback is pending, since there is nothing to answer.
            if(uploadMessage==null&&uploadMessageAboveL==null){
                return;
            }
            Uri result = null;

            // A cancelled pick or a missing intent leaves result null, which tells the page that
            // no file was chosen.
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            // The value computed above is used only on the single-Uri path; the Uri[] path reads
            // the intent again.
            if(uploadMessageAboveL!=null){
                onActivityResultAboveL(requestCode, resultCode, intent);
            }else if(uploadMessage!=null){
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }

        //facebook login request code
        if (requestCode == AQConstants.FB_REQUEST_CODE){
            // The login request codes are checked in separate ifs, so every branch whose code
            // matches receives the result.
            FBLoginApi.getInstance(this).onFBActivityResult(requestCode,resultCode,intent);
        }
        //twitter login request code
        if(requestCode == AQConstants.TT_REQUEST_CODE){
            TwitterLoginApi.getInstance(this).onTTActivityResult(requestCode,resultCode,intent);
        }

        //google login request code
        if(requestCode == AQConstants.GG_REQUEST_CODE){
            GoogleLoginApi.getInstance(this).onGGActivityResult(requestCode,resultCode,intent);
        }

        //vk login request code
        if(requestCode==AQConstants.VK_REQUEST_CODE){
            VKLoginApi.getInstance(this).onVkActivityResult(requestCode,resultCode,intent);
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        AQLogUtil.iT(TAG,"requestCode:"+requestCode+",resultCode:"+resultCode+",intent:"+intent);
        // The guard repeats the caller's checks; with no pending callback nothing is delivered.
        if (requestCode != AQConstants.FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        // results stays null unless the result is RESULT_OK with an intent, which tells the page
        // the pick was cancelled.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if ( intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // For a multi-select result the Uri of each ClipData item is copied, so three
                // picked images give a three-element array.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // When the intent also carries a data string, the array is replaced by that single
                // Uri.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        // Cleared so the next chooser request starts with no pending callback.
        uploadMessageAboveL = null;
    }

    @Override
    public void onClick(View view) {
        // View ids are resolved by name on each click and compared in order; an id that matches
        // none of the names is ignored.
        int id = view.getId();
        if (id == AQUniR.getViewID(this, "tv_center_change_password")) {
            AQAccountChangePasswordDialog changePasswordDialog = new AQAccountChangePasswordDialog(this);
            changePasswordDialog.show();
        } else if (id == AQUniR.getViewID(this, "tv_center_logout")) {
            // Event code 2019 is submitted before either logout path.
            SubmitEventUtil.submitOrSaveData(2019);
            // Here any bind state above zero counts as bound and logs out at once.
            if (SPAccountUtils.getBindState(this) > 0) {
                //account is bound, log out directly
                AQLogUtil.iT(TAG, "已绑定账号，切换账号");
                logout();
            } else {
                //account not bound yet, ask first
                SwitchAccountTipsDialog switchAccountTipsDialog = new SwitchAccountTipsDialog(this, isForcedBind);
                switchAccountTipsDialog.show();
                // The listener is attached after show(); only onLogout acts, closing the activity,
                // while bind and close leave it open.
                switchAccountTipsDialog.setiListenter(new SwitchAccountTipsDialog.ILogoutTipsListenter() {
                    @Override
                    public void onLogout() {
                        finish();
                    }

                    @Override
                    public void onBind() {
                    }

                    @Override
                    public void onClosed() {
                    }
                });
            }

        } else if (id == AQUniR.getViewID(this, "imageAccountBack")) {
            finish();
        }else if(id == AQUniR.getViewID(this, "btn_left")){
            AQLogUtil.iT(TAG, "btn_left");
            // Switching tabs only swaps visibility, so the web page keeps its state and history
            // while hidden.
            btnLeft.setSelected(true);
            btnRight.setSelected(false);
            layoutGAMEAccount.setVisibility(View.GONE);
            layoutKefu.setVisibility(View.VISIBLE);
        } else if(id == AQUniR.getViewID(this, "btn_right")){
            AQLogUtil.iT(TAG, "btn_right");
            btnLeft.setSelected(false);
            btnRight.setSelected(true);
            layoutGAMEAccount.setVisibility(View.VISIBLE);
            layoutKefu.setVisibility(View.GONE);

        }else if(id == AQUniR.getViewID(this, "tv_center_bind_account")){
            // Event TYPE_SHOW_BIND is submitted before the bind dialog opens.
            SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_SHOW_BIND);
            BdAccountDialog bindAccountDialog = new BdAccountDialog(this);
            bindAccountDialog.show();
        }
        else if(id == AQUniR.getViewID(this, "tv_center_bind_email")){
            AQAccountBdEmailDialog bdEmailDialog =new AQAccountBdEmailDialog(this);
            bdEmailDialog.show();
        }
    }

    /**
     *  Logs out of the sdk account.
     */
    private void logout() {
        // The steps run in order: the logout is marked in preferences and the game is told through
        // senduserCallback with code 3, then third-party sessions and the bind state are cleared.
        SPStoreUtil.setBoolean(this, "isLogoutSucc", true);
        UserResult userResult = new UserResult();
        userResult.code = 3;//logout
        AQAccountCenter.getInstance().senduserCallback(userResult);
        // A failure in either third-party logout is printed and swallowed so the local state is
        // still reset; if the first call throws, the second is skipped.
        try {
            GoogleLoginApi.getInstance(this).logout();
            FBLoginApi.getInstance(this).logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With the bind state reset to 0, a later logout from this screen shows
        // SwitchAccountTipsDialog.
        SPAccountUtils.setBindState(UserCenterActivity.this, 0L);
        String loginUid = SPAccountUtils.getLoginUid(this);
        String username = SPAccountUtils.getString(this, loginUid, "");
        // The username stored under the login uid decides whether the ckaccount_user_token key is
        // removed; both branches finish the activity.
        if (TextUtils.isEmpty(username)) {
            SPAccountUtils.remove(this, "ckaccount_user_token");
            finish();
        } else {
            finish();
        }
    }

    /**
     * Asks the server whether binding is forced for the logged in uid.
     */
    private void isFordedBind() {
        String loginUid = SPAccountUtils.getLoginUid(this);
        NetApiClient.isForcedBind(loginUid, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult result, int id) {
                // A result code of 0 clears forced binding and any other code sets it; a network
                // error leaves the current value.
                if (result.result.code == 0){
                    isForcedBind = false;
                }else {
                    isForcedBind = true;
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back first walks the web page's history while the service tab is visible; the activity
        // closes only when the page cannot go back or the account tab is shown.
        if (layoutKefu != null && layoutKefu.getVisibility() == View.VISIBLE && layoutKefu.canGoBack()) {
            layoutKefu.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Refreshes the email and password views after an account or email was bound.
     */
    public class BindGAMEAccountBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The bind state is read again from preferences on each broadcast, and initView's
            // rules are applied once more: fetch the email when bound and online, and show change
            // password only when bound.
            long bindState = SPAccountUtils.getBindState(UserCenterActivity.this);
            if (AQCommonUtils.isBindGAME(bindState) && AQDeviceUtil.isNetWorkAvailable(UserCenterActivity.this)) {
                getBindEmail();
            }
            if (tv_center_change_password != null) {
                tv_center_change_password.setVisibility(AQCommonUtils.isBindGAME(bindState) ? View.VISIBLE : View.GONE);
            }
        }

    }
}
