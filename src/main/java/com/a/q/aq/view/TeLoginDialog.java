/*
 * Builds a full-screen login form in code, with username and password fields and register and
 * login buttons, and signs the user in against the SDK server. Login posts a JSON body to
 * URL_LOGIN on an AsyncTask and handles the reply on the UI thread. On success it saves the user
 * id and the entered credentials, hands an AQLoginResult to AQSDK and closes; otherwise it shows a
 * toast. show() prefills the fields from the credentials saved by the last successful login.
 * Register swaps this dialog for TeRegisterDialog, and back reports a closed login through
 * AQSDK.onResult.
 */
package com.a.q.aq.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.MD5;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.files.TeSPUtil;
import com.a.q.aq.utils.net.AQHttpPostUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TeLoginDialog extends Dialog {
    private static final String TAG = "test";
    private final Activity mContext;
    /**
     * These static values are read from AQSDK when the class is first loaded, so AQSDK must
     * already hold its host and id by then. Because BASE_URL is final, assigning HOST later does
     * not change URL_LOGIN.
     */
    private static final String IMEI = AQSDK.getInstance().getAID();
    public static String  HOST = AQSDK.getInstance().getOLHost();
    private static final String BASE_URL = HOST+"/z/c/";
    /**
     * With HOST set to h, the login endpoint is h/z/c/1.
     */
    public static final String URL_LOGIN = BASE_URL+ "1";
    private EditText etUserName; //账号输入框
    private EditText etPassword; //密码输入框

    public TeLoginDialog(Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题、全屏模式
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //获取屏幕的尺寸
        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        //设置Dialog占满全屏
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window is sized to the full display so the form covers the screen.
        p.width = d.getWidth();
        p.height = d.getHeight();
        getWindow().setAttributes(p);
        setCanceledOnTouchOutside(false);
        LinearLayout linearLayout = new LinearLayout(mContext);
        etUserName = new EditText(mContext);
        etPassword = new EditText(mContext);
        etUserName.setHint("请输入账号");
        etPassword.setHint("请输入密码");
        //设置LinearLayout为垂直布局
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        //设置输入框的参数，宽度充满外层的布局，并且左右上下距离
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.topMargin = 20;
        mLayoutParams.leftMargin = 20;
        mLayoutParams.rightMargin = 20;
        mLayoutParams.width = (int)(d.getWidth() * .8);
        linearLayout.addView(etUserName, mLayoutParams);
        linearLayout.addView(etPassword, mLayoutParams);

        //注册按钮的布局
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams mLayoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams1.bottomMargin = 20;
        mLayoutParams1.leftMargin =20;
        mLayoutParams1.rightMargin =20;
        // Both buttons get the same weight, so they share the row's spare width equally.
        mLayoutParams1.weight = 2;
        Button register = new Button(mContext);
        Button login = new Button(mContext);
        register.setText("注册");
        login.setText("登录");
        layout.addView(register,mLayoutParams1);
        layout.addView(login,mLayoutParams1);
        linearLayout.addView(layout,mLayoutParams);
        setContentView(linearLayout);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeRegisterDialog registerDialog = new TeRegisterDialog(mContext);
                registerDialog.show();
                // This plain dismiss does not call onResult, so switching to registration is not
                // reported as a closed login.
                dismiss();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = etUserName.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                loginAccount(username,password);
            }
        });
    }

    /**
     * 按返回按钮关闭登录界面
     */
    @Override
    public void onBackPressed() {
        // This runs after super.onBackPressed, which cancels the dialog because it is cancelable
        // by default. The callback then reports code 5 to AQSDK.
        super.onBackPressed();
        dismiss();
        Log.i(TAG, "关闭登录界面");
        AQSDK.getInstance().onResult(5,"关闭登录界面");
    }

    @Override
    public void show() {
        // The fields are created in onCreate, which runs during the first show, so they can only
        // be filled after super.show().
        super.show();
        etUserName.setText(TeSPUtil.getUsername(mContext));
        etPassword.setText(TeSPUtil.getPassword(mContext));
    }

    /**
     * 用户登录账号
     * @param username 账号
     * @param password 密码
     */
    private void loginAccount(final String username, final String password) {
        // The request body has a user object and a version object. The user object holds the
        // username, the password passed through MD5.md5 and the app id. The version object holds a
        // fixed version string, the sub app id, IMEI and the channel.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a", username);
            usesrObject.put("b", MD5.md5(password));
            usesrObject.put("h",AQSDK.getInstance().getSDKAppID());
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", "1.2.0");
            versionObject.put("e", AQSDK.getInstance().getSubSDKAppId());
            versionObject.put("c", IMEI);
            versionObject.put("f",AQSDK.getInstance().getCurrChannel());
            jsonObject.put("user", usesrObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            // A JSON error is only printed, and the request is still sent with whatever fields
            // were added.
            e.printStackTrace();
        }
        new AsyncTask<JSONObject, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(JSONObject... params) {
                JSONObject jsonObject = params[0];
                // This runs off the UI thread; a null return is treated below as a network
                // failure.
                JSONObject result =  AQHttpPostUtil.doHttpPostReturnJsonObjects(mContext, URL_LOGIN, jsonObject.toString());
                return result;
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                if (jsonObject == null) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                // only the result part is logged, the response also carries the session token
                Log.i(TAG, "onPostExecute: result:" + jsonObject.optJSONObject("result"));
                JSONObject result = jsonObject.optJSONObject("result");
                // A reply without a result object is reported with its top-level resultCode and
                // errMsg.
                if (result == null) {
                    Toast.makeText(mContext, "resultCode:" + jsonObject.optInt("resultCode") + ",errMsg:" + jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                int resultCode = result.optInt("a");
                // Only a result code of 2000 takes the success path. Any other code is shown as
                // code_message, so code c with message m appears as c_m.
                if (resultCode == 2000) {
                    JSONObject user = jsonObject.optJSONObject("user");
                    String userName = user.optString("a");
                    JSONObject session = jsonObject.optJSONObject("session");
                    String token = session.optString("a");
                    // USER_ID comes from the server's user object. TeSPUtil stores the username
                    // and password as typed, after trimming, so the next show can prefill them.
                    SPStoreUtil.setString(AQSDK.getInstance().getContext(), "USER_ID", userName);
                    TeSPUtil.setUsername(mContext,username);
                    TeSPUtil.setPassword(mContext,password);
                    // AQLoginResult gets the server's user name, the channel and app id as
                    // strings, and the session token.
                    AQLoginResult loginResult = new AQLoginResult(userName,AQSDK.getInstance().getCurrChannel()+"",token,AQSDK.getInstance().getSDKAppID()+"");
                    AQSDK.getInstance().onLoginResult(loginResult);
                    dismiss();
                }else {
                    String msg = result.optString("b");
                    Toast.makeText(mContext, resultCode + "_" + msg, Toast.LENGTH_SHORT).show();

                }
            }
        }.execute(jsonObject);
    }
}
