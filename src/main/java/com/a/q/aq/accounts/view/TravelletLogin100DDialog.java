/*
 * Runs the Travellet account login dialog. The user's name and password go out through
 * TRHttpAsyncTask. On a success code the credentials are stored and NetApiClient.switchAccount is
 * called with the returned member number, and gsonCallback then stores the session values and
 * hands a UserResult to AQAccountCenter. Remembered accounts live in usersMap, which initUsers
 * loads from preferences while the view is built and saveUsers writes back as a JSON array. The
 * dropdown popup from selectAccount picks or deletes entries in that map. The back arrow and the
 * back key both close this dialog and show LoginAccountDialog again.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.adapter.TrAccountListAdapter;
import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.constants.AccountConstants;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.constants.TrConstants;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.iCallback.IResponseListener;
import com.a.q.aq.accounts.iCallback.SwitchAccountCallBack;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.otherlogin.utils.SwitchThirdAccountUtil;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.utils.SPVI100DAccountUtils;
import com.a.q.aq.accounts.utils.TRHttpAsyncTask;
import com.a.q.aq.accounts.utils.TravelletUtil;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * travellet 100D 账号登陆
 */
public class TravelletLogin100DDialog extends AccountBaseDialog implements View.OnClickListener {
    /**
     * Static handle to the dialog, set to null by dismiss().
     */
    public static TravelletLogin100DDialog INSTANCE;
    private String TAG = TravelletLogin100DDialog.class.getSimpleName();
    private Button bt_tr_login;
    private TextView tv_tr_register;
    private TextView tv_tr_forget_pw;
    private EditText et_tr_username;
    private EditText et_tr_password;
    private ImageView iv_tr_login_back;
    private ImageView iv_tr_login_select;
    private RelativeLayout rl_tr_login_username;
    private PopupWindow mSelectWindow;
    private String username;
    private String password;
    private int loginType;
    /**
     * Remembered accounts as username to password. Putting a name that already exists replaces its
     * password, so each name appears once. Being a Hashtable, it rejects null keys and values.
     */
    private Hashtable<String, String> usersMap = new Hashtable<String, String>();

    /**
     * Registered with SwitchThirdAccountUtil in initView. On success it reports the login event
     * and closes the dialog; on failure it only reports, and the dialog stays open.
     */
    SwitchAccountCallBack switchAccountCallBack = new SwitchAccountCallBack() {
        @Override
        public void switchSuccess() {
            AQLogUtil.iT(TAG, "switchSuccess");
            submitLogInEvent(true);
            dismiss();

        }

        @Override
        public void switchFail() {
            AQLogUtil.iT(TAG, "switchFail");
            submitLogInEvent(false);
        }
    };

    /**
     * Receives the server response to the switchAccount call made after a successful Travellet
     * login.
     */
    GsonCallback gsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            int code = response.result.a;
            // Only result code 2000 counts as success. Any other code is turned into a message by
            // NetApiClient.getErrorMsg, reported as a game-login failure and shown as a toast.
            if (code == 2000) {
                dismiss();
                // user.a is written under the key user.n and as the username only when it is
                // non-empty and AQCommonUtils.isBindGAME accepts user.o.
                if (!TextUtils.isEmpty(response.user.a) && (AQCommonUtils.isBindGAME(response.user.o) )){
                    SPAccountUtils.setString(mContext, response.user.n, response.user.a);
                    SPAccountUtils.setUsername(mContext, response.user.a);
                }
                // This check must run before setBindState below overwrites the stored state.
                // Otherwise the comparison with 0 would see the new value and First_BindAccount
                // would not fire on the first bind.
                if (response.user.o > 0L && SPAccountUtils.getBindState(mContext) == 0L) {
                    AQAppEvents.getInstance().setEvent("First_BindAccount");
                }
                SPStoreUtil.setString(mContext, TrConstants.TravelletLoginIdKey, "");
                SPAccountUtils.setEmail(mContext, response.user.d);
                SPAccountUtils.setToken(mContext, response.session.a);
                SPAccountUtils.setLoginUid(mContext, response.user.n);
                SPAccountUtils.setLoginToken(mContext, response.session.d);
                SPAccountUtils.setBindState(mContext, response.user.o);
                SPStoreUtil.setLong(mContext, "bindstate", response.user.o);
                AQSDK.getInstance().onBindResult(response.user.o);
                SPStoreUtil.setBoolean(mContext, "isLogoutSucc", false);
                // Code 0 marks success in the UserResult that is passed to senduserCallback and
                // whose username is logged to app events.
                UserResult userResult = new UserResult();
                userResult.code = 0;
                userResult.username = response.user.n;
                userResult.token = response.session.a;
                userResult.number = response.user.q;
                userResult.time = response.user.r;
                AQLogUtil.iT(TAG, "userResult.username:" + userResult.username);
                AQAppEvents.getInstance().login(userResult.username);
                AQAccountCenter.getInstance().senduserCallback(userResult);
            } else {
                String errorMsg = NetApiClient.getErrorMsg(mContext, code);
                AQLogUtil.iT(TAG, "登陆错误信息：" + errorMsg);
                SubmitEventUtil.submitOrSaveData(null, AccountConstants.TYPE_GAME_LOGIN_FAIL, null, "" + code, errorMsg, null);
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // A transport error is reported with no code and the fixed text "网络异常", then the
            // shared network-error toast is shown.
            AQLogUtil.iT(TAG, "onError()=" + e.toString());
            SubmitEventUtil.submitOrSaveData(null, AccountConstants.TYPE_GAME_LOGIN_FAIL, null, null, "网络异常", null);
            showNetWrokErrToast();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            // The progress dialog is shown before the request and hidden again in onAfter.
            progressDialog.show();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            progressDialog.dismiss();
        }
    };

    public TravelletLogin100DDialog(Activity context) {
        super(context);
    }

    /**
     * 提交登入log
     * @param suc true:成功 false:失败
     */
    protected void submitLogInEvent(boolean suc){
        // Picks the success or failure event pair by matching loginType against the FB, Google and
        // Twitter indexes; any other loginType submits nothing.
        if (ThirdPlatFromType.FB.index == loginType){
            SubmitEventUtil.submitOrSaveData(suc ? AccountConstants.TYPE_FB_LOGIN_SUC : AccountConstants.TYPE_FB_LOGIN_FAIL);
        }else if (ThirdPlatFromType.Google.index == loginType){
            SubmitEventUtil.submitOrSaveData(suc ? AccountConstants.TYPE_GG_LOGIN_SUC : AccountConstants.TYPE_GG_LOGIN_FAIL);
        }else if (ThirdPlatFromType.Twitter.index == loginType){
            SubmitEventUtil.submitOrSaveData(suc ? AccountConstants.TYPE_TW_LOGIN_SUC : AccountConstants.TYPE_TW_LOGIN_FAIL);
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout and view IDs are looked up by name at run time through AQUniR rather than through
        // R constants.
        return AQUniR.getLayoutId(mContext,"dialog_100d_login");
    }

    @Override
    protected void initView() {
        et_tr_username = rootView.findViewById(AQUniR.getViewID(mContext,"et_tr_login_username"));
        et_tr_password = rootView.findViewById(AQUniR.getViewID(mContext,"et_tr_login_password"));
        bt_tr_login = rootView.findViewById(AQUniR.getViewID(mContext,"bt_tr_login"));
        tv_tr_register = rootView.findViewById(AQUniR.getViewID(mContext,"tv_tr_register"));
        tv_tr_forget_pw = rootView.findViewById(AQUniR.getViewID(mContext,"tv_tr_forget_pw"));
        iv_tr_login_select = rootView.findViewById(AQUniR.getViewID(mContext,"iv_tr_login_select"));
        iv_tr_login_back = rootView.findViewById(AQUniR.getViewID(mContext,"iv_tr_login_back"));
        rl_tr_login_username = rootView.findViewById(AQUniR.getViewID(mContext,"rl_tr_login_username"));
        et_tr_password.setTypeface(Typeface.SANS_SERIF);
        bt_tr_login.setOnClickListener(this);
        tv_tr_register.setOnClickListener(this);
        tv_tr_forget_pw.setOnClickListener(this);
        iv_tr_login_select.setOnClickListener(this);
        iv_tr_login_back.setOnClickListener(this);
        bt_tr_login.setText(mContext.getString(AQUniR.getStringId(mContext, "account_login")));
        // Routes third-party account-switch results to switchAccountCallBack on this dialog.
        SwitchThirdAccountUtil.getInstance(mContext).setSwitchAccountCallBack(switchAccountCallBack);
        // Fills usersMap once, when the view is built; selectAccount and saveUsers then work on
        // that map.
        initUsers();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the static handle so back navigation elsewhere will not reuse a closed dialog.
        INSTANCE = null;
    }

    /**
     * 注册
     */
    protected void registerTravellet() {
        // The register dialog is shown before this one is dismissed.
        TravelletRegister100DDialog mRegisterDialog = new TravelletRegister100DDialog(mContext);
        mRegisterDialog.show();
        dismiss();
    }

    /**
     * 登陆
     */
    protected void loginTravellet() {
        // Values are trimmed and kept in fields, and the success listener stores these fields as
        // the last username and password. saveUsers, by contrast, reads the text boxes again.
        username = et_tr_username.getText().toString().trim();
        password = et_tr_password.getText().toString().trim();
        // The username is checked first. When both boxes are empty, only the username hint toast
        // appears.
        if (TextUtils.isEmpty(username)){
            Toast.makeText(mContext,mContext.getResources().getString(AQUniR.getStringId("account_login_username_hint")), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)){
            Toast.makeText(mContext,mContext.getResources().getString(AQUniR.getStringId("account_modify_password_empty")), Toast.LENGTH_SHORT).show();
            return;
        }

        // Envelope sent to TRHttpAsyncTask: url, isTest, the app and channel IDs under a, b and c,
        // and data holding loginId and loginPwd. A JSONException is only printed, and the request
        // still goes out with whatever was put.
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("loginId", username);
            jsonData.put("loginPwd", password);

            jsonObject.put("url", TrConstants.TR_LOGIN_URL);
            jsonObject.put("isTest", AQSDKParams.isTest());
            jsonObject.put("a", AQSDK.getInstance().getSDKAppID());
            jsonObject.put("b", AQSDK.getInstance().getSubSDKAppId());
            jsonObject.put("c", AQSDK.getInstance().getCurrChannel());
            jsonObject.put("data", jsonData);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The login-attempt event is submitted before the request starts.
        SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_TR_LOGIN);
        TRHttpAsyncTask<JSONObject> loginAsy = (TRHttpAsyncTask<JSONObject>) new TRHttpAsyncTask<JSONObject>(mContext).execute(jsonObject);
        loginAsy.setListener(new IResponseListener<JSONObject>() {

            @Override
            public void success(JSONObject result) {
                String resCode = result.optString("resCode");
                // optString returns an empty string for a missing resCode, so that case takes the
                // failure branch.
                if (TrConstants.TR_SUCCESS.equals(resCode)){
                    SPVI100DAccountUtils.setTlUsername(mContext,username);
                    SPVI100DAccountUtils.setTlPassword(mContext,password);

                    // The account is saved and the dialog dismissed before the server sync.
                    // gsonCallback still handles that response after the dialog is closed.
                    saveUsers();
                    dismiss();
                    // memberNo comes from memberInfo and is sent with the VI100D platform index
                    // and two empty strings; the result goes to gsonCallback.
                    String memberNo = result.optJSONObject("memberInfo").optString("memberNo");
                    //同步后台数据
                    NetApiClient.switchAccount(memberNo,ThirdPlatFromType.VI100D.index,"","",gsonCallback);
                    SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_TR_LOGIN_SUC);
                }else {
                    // The server's resMsg goes into the failure event, while the toast uses
                    // TravelletUtil's message for the code.
                    String resMsg = result.optString("resMsg");
                    SubmitEventUtil.submitOrSaveData(null,AccountConstants.TYPE_TR_LOGIN_FAIL,null,"" + resCode,resMsg,null);
                    String errorMsg = TravelletUtil.getErrorMsg(mContext,resCode);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(String msg) {
                // Request failure without a response: the failure event is submitted without a
                // code and a generic network-error toast is shown.
                SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_TR_LOGIN_FAIL);
                Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId("strings_common_network_err")), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The null checks cover a show() call before initView has found the fields. After that,
        // the boxes are refilled with the last stored credentials on every show.
        if(et_tr_username!=null){
            et_tr_username.setText(SPVI100DAccountUtils.getTlUsername(mContext));
        }
        if (et_tr_password!=null){
            et_tr_password.setText(SPVI100DAccountUtils.getTlPassword(mContext));
        }
    }

    /**
     * 获取保存的账号密码
     */
    private synchronized void initUsers() {
        // Parses a JSON array of objects with keys "a" (name) and "p" (password). A missing key
        // reads as an empty string, and a later duplicate name overwrites an earlier one. On
        // malformed JSON the loop stops and entries already read stay in the map.
        String usersStr = SPVI100DAccountUtils.getTlUserList(mContext);
        if(!TextUtils.isEmpty(usersStr)){
            try {
                JSONArray jsonArray = new JSONArray(usersStr);
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String userName = jsonObject.optString("a");
                    String pwd = jsonObject.optString("p");
                    usersMap.put(userName,pwd);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 保存最新的账号，并更新数据
     */
    protected void saveUsers() {
        // Uses the same monitor as the synchronized initUsers, so loading and saving the map do
        // not interleave.
        synchronized (this){
            // An empty username is not merged, but the map is still written out. For example, a
            // map {x:1} with the boxes holding y and 2 saves two entries. Their order follows
            // Hashtable iteration, not insertion.
            if(!TextUtils.isEmpty(et_tr_username.getText().toString().trim())){
                usersMap.put(et_tr_username.getText().toString().trim(),et_tr_password.getText().toString().trim());
            }
            AQLogUtil.iT(TAG,"saveUsers:" + usersMap.keySet());
            try {
                JSONArray jsonArray = new JSONArray();
                Iterator<Map.Entry<String, String>> iterator = usersMap.entrySet().iterator();
                while (iterator.hasNext()){
                    Map.Entry<String, String> next = iterator.next();
                    String key = next.getKey();
                    String value = next.getValue();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("a",key);
                    jsonObject.put("p",value);

                    jsonArray.put(jsonObject);
                }
                AQLogUtil.iT(TAG,"array:"+jsonArray.length());
                SPVI100DAccountUtils.setTlUserList(mContext,jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
         // Each view ID is looked up by name on every click and compared in turn.
         if (v.getId() == AQUniR.getViewID(mContext,"bt_tr_login")){
            AQLogUtil.iT(TAG, "登陆Travellet");
            loginTravellet();
        } else if (v.getId() == AQUniR.getViewID(mContext,"tv_tr_register")){
            AQLogUtil.iT(TAG, "注册Travellet");
            registerTravellet();
        } else if (v.getId() == AQUniR.getViewID(mContext,"tv_tr_forget_pw")){
            AQLogUtil.iT(TAG, "忘记密码Travellet");
            AQCommonUtils.goBrowser(mContext, TrConstants.TR_FORGET_PWD_URL);
        } else if (v.getId() == AQUniR.getViewID(mContext,"iv_tr_login_select")){
            selectAccount();
        } else if (v.getId() == AQUniR.getViewID(mContext,"iv_tr_login_back")){
            // Same path as onBackPressed: close this dialog, then reshow the existing
            // LoginAccountDialog or create a new one.
            dismiss();
            if (LoginAccountDialog.INSTANCE != null) {
                LoginAccountDialog.INSTANCE.show();
            }else {
                new LoginAccountDialog(mContext).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        dismiss();
        if (LoginAccountDialog.INSTANCE != null) {
            LoginAccountDialog.INSTANCE.show();
        }else {
            new LoginAccountDialog(mContext).show();
        }
    }

    /**
     * 选择登陆过的账号
     */
    private void selectAccount() {
        AQLogUtil.iT(TAG, "选择账号弹窗");
        View inflate = View.inflate(mContext, AQUniR.getLayoutId(mContext,"aq_dialog_account_list"), null);

        ListView lv_account_list = inflate.findViewById(AQUniR.getViewID(mContext,"lv_account_list"));
        LinearLayout ll_account_list = inflate.findViewById(AQUniR.getViewID(mContext,"ll_account_list"));
        // The popup is as wide as the measured username row, wraps its content in height, and is
        // focusable.
        mSelectWindow = new PopupWindow(ll_account_list,rl_tr_login_username.getMeasuredWidth(),ViewGroup.LayoutParams.WRAP_CONTENT,true);

        TrAccountListAdapter mAdapter = new TrAccountListAdapter(mContext,usersMap);
        lv_account_list.setAdapter(mAdapter);
        mAdapter.setiListener(new TrAccountListAdapter.ITrAccountSelectListener() {
            @Override
            public void onSelected(View view, String username, String password) {
                et_tr_username.setText(username);
                et_tr_password.setText(password);

                // The chosen account is written into the boxes, so saveUsers merges it back into
                // the map before the popup closes.
                saveUsers();
                mSelectWindow.dismiss();
            }

            @Override
            public void onDeleted(String username) {
                String tempUsername = et_tr_username.getText().toString().trim();
                // Deleting the account currently in the box also clears both boxes and the stored
                // last credentials, so the next show() does not refill it.
                if (tempUsername.equals(username)){
                    et_tr_username.setText("");
                    et_tr_password.setText("");
                    SPVI100DAccountUtils.setTlUsername(mContext,"");
                    SPVI100DAccountUtils.setTlPassword(mContext,"");
                }
                AQLogUtil.iT(TAG, "删除前usersMap:"+usersMap.keySet());
                // Removal changes only the map. The list is written to storage by saveUsers when
                // the popup is dismissed.
                usersMap.remove(username);
                AQLogUtil.iT(TAG, "删除后usersMap:"+usersMap.keySet());
            }
        });
        mSelectWindow.setOutsideTouchable(true);
        // A background drawable together with setOutsideTouchable lets a touch outside the popup
        // close it.
        mSelectWindow.setBackgroundDrawable(new BitmapDrawable());
        mSelectWindow.setFocusable(true);
        mSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AQLogUtil.iT(TAG, "关闭popuWindow");
                // Every way the popup closes persists usersMap, including deletions made while it
                // was open.
                saveUsers();
            }
        });
        // Anchored directly under the username row with no offset.
        mSelectWindow.showAsDropDown(rl_tr_login_username,0,0);
    }

}
