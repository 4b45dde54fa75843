/*
 * Shows a full-screen account registration dialog with account and password fields. Each show()
 * posts a quick-registration request on an AsyncTask, and when the server replies with code 2000
 * it fills both fields with the account and password it returns. The register button posts the
 * trimmed entries, with the password sent as an MD5 hash. On code 2000 it stores the credentials,
 * hands an AQLoginResult to AQSDK and closes. The back key and the return button open a new
 * TeLoginDialog and dismiss this one.
 */
package com.a.q.aq.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.MD5;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.files.TeSPUtil;
import com.a.q.aq.utils.net.AQHttpPostUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TeRegisterDialog extends Dialog {
    private final Activity mContext;

    private EditText etUserName;
    private EditText etPassword;

    private static final String TAG = "test";

    /**
     * These static values are read from the AQSDK singleton once, when the class is initialized,
     * so AQSDK has to be able to supply them by then.
     */
    private static final String IMEI = AQSDK.getInstance().getAID();
    public static String HOST = AQSDK.getInstance().getOLHost();
    /**
     * BASE_URL and the two URLs are built from HOST at class initialization, so assigning HOST
     * later does not change them. With HOST "h", the quick-register URL is "h/z/c/16".
     */
    private static final String BASE_URL = HOST + "/z/c/";
    public static final String URL_GET_QUICK_REGISTER_INFO = BASE_URL + "16";      // 16.获取快速注册信息
    public static final String URL_ONE_REGISTER = BASE_URL + "17";      // 17.一键注册

    public TeRegisterDialog(Activity context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // As in the other dialogs, the title feature must be requested before setContentView runs
        // below.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        p.height = d.getHeight();
        getWindow().setAttributes(p);
        // Outside touches are ignored, so the dialog closes only through success, the return
        // button or the back key.
        setCanceledOnTouchOutside(false);


        LinearLayout mLinearLayout = new LinearLayout(mContext);
        etUserName = new EditText(mContext);
        etPassword = new EditText(mContext);

        etUserName.setHint("请输入账号");
        etPassword.setHint("请输入密码");

        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.topMargin = 20;
        mLayoutParams.leftMargin = 20;
        mLayoutParams.rightMargin = 20;
        // Sets the width to 80% of the display, e.g. 864 px on a 1080 px display. The same params
        // object is reused for both fields and the button row, so all three get this width and
        // these margins.
        mLayoutParams.width = (int) (d.getWidth() * 0.8);

        mLinearLayout.addView(etUserName, mLayoutParams);
        mLinearLayout.addView(etPassword, mLayoutParams);

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams mLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        mLayoutParams1.bottomMargin = 20;
        mLayoutParams1.leftMargin = 20;
        mLayoutParams1.rightMargin = 20;
        // Equal weights split the row's spare width evenly. The return button is added first and
        // sits on the left.
        mLayoutParams1.weight = 2;
        Button register = new Button(mContext);
        Button backLogin = new Button(mContext);
        register.setText("一键注册");
        backLogin.setText("返回登录");

        linearLayout.addView(backLogin, mLayoutParams1);
        linearLayout.addView(register, mLayoutParams1);
        mLinearLayout.addView(linearLayout, mLayoutParams);


        setContentView(mLinearLayout);


        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming removes surrounding spaces. Empty entries are not checked here and are
                // sent as they are.
                String username = etUserName.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                registerAccount(username, password);
            }
        });
        backLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 返回登录页面
                TeLoginDialog loginDialog = new TeLoginDialog(mContext);
                loginDialog.show();
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back key behaves like the return button.
        TeLoginDialog loginDialog = new TeLoginDialog(mContext);
        loginDialog.show();
        dismiss();
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so the EditText fields exist before the
        // reply can write to them. Every show() sends a new request and refills the fields.
        super.show();
        getQuickRegisterInfo();
    }

    public void getQuickRegisterInfo() {
        JSONObject jsonObject = new JSONObject();
        try {


            //user
            JSONObject userObject = new JSONObject();
            // Uses the same "f" and "h" values as the register request, but without any account
            // fields.
            userObject.put("f", "5");    //f:登录方式
            userObject.put("h", AQSDK.getInstance().getSDKAppID());     //h:SDK编号

            //version
            JSONObject versionObject = new JSONObject();
            // The version block is built the same way in both requests.
            versionObject.put("a", "1.2.0");      //a:版本号
            versionObject.put("e", AQSDK.getInstance().getSubSDKAppId());       //e:子SDK编号
            versionObject.put("c", IMEI);         //c:IMEI
            versionObject.put("f", AQSDK.getInstance().getCurrChannel());       //f:渠道号


            jsonObject.put("user", userObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.i(TAG, "jsonObject:" + jsonObject);


        // execute passes the body to the background thread, where it is turned into a string and
        // posted. onPostExecute then runs on the main thread, which is where the widgets are
        // updated.
        new AsyncTask<JSONObject, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(JSONObject... params) {

                JSONObject jsonObject = params[0];
                JSONObject result = AQHttpPostUtil.doHttpPostReturnJsonObjects(mContext, URL_GET_QUICK_REGISTER_INFO, jsonObject.toString());
                return result;
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);

                // 只记录结果部分，不记录账号密码
                Log.i(TAG, "onPostExecute: result:" + (jsonObject == null ? null : jsonObject.optJSONObject("result")));
                if (jsonObject == null) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject result = jsonObject.optJSONObject("result");
                    // A reply without a "result" object is reported with the top-level resultCode
                    // and errMsg. optInt and optString give 0 and an empty string when these are
                    // absent.
                    if (result == null) {
                        Toast.makeText(mContext, "resultCode:" + jsonObject.optInt("resultCode") +
                                ",errMsg:" + jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
                    } else {
                        // optInt gives 0 when "a" is absent, so a missing code counts as not 2000.
                        // Any code other than 2000 leaves the fields untouched and shows no
                        // message.
                        int resultCode = result.optInt("a");      // a:返回编号,2000为成功
                        if (resultCode == 2000) {

                            JSONObject user = jsonObject.optJSONObject("user");
                            String username = user.optString("a");         //a:帐号
                            String password = user.optString("b");         //b:原密码

                            // The server-issued account and plain password go into the fields, so
                            // pressing register sends them like typed entries.
                            etUserName.setText(username, TextView.BufferType.NORMAL);
                            etPassword.setText(password, TextView.BufferType.NORMAL);
                        }
                    }
                }
            }
        }.execute(jsonObject);
    }


    public void registerAccount(final String username, final String password) {
        JSONObject jsonObject = new JSONObject();
        try {

            //user
            JSONObject userObject = new JSONObject();
            userObject.put("a", username);    //a:帐号
            // Only the MD5 hash of the password is sent. The final parameter keeps the plain text
            // for the local storage done after success.
            userObject.put("b", MD5.md5(password));    //b:密码
            userObject.put("f", "5");    //f:登录方式
            userObject.put("h", AQSDK.getInstance().getSDKAppID());     //h:SDK编号

            //version
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", "1.2.0");      //a:版本号
            versionObject.put("e", AQSDK.getInstance().getSubSDKAppId());       //e:子SDK编号
            versionObject.put("c", IMEI);         //c:IMEI
            versionObject.put("f", AQSDK.getInstance().getCurrChannel());       //f:渠道号


            jsonObject.put("user", userObject);
            jsonObject.put("version", versionObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        new AsyncTask<JSONObject, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(JSONObject... params) {

                JSONObject jsonObject = params[0];
                // The post runs on the background thread. A null return is reported as a network
                // failure in onPostExecute.
                JSONObject result = AQHttpPostUtil.doHttpPostReturnJsonObjects(mContext, URL_ONE_REGISTER, jsonObject.toString());
                return result;
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);

                // 只记录结果部分，不记录令牌
                Log.i(TAG, "onPostExecute: result:" + (jsonObject == null ? null : jsonObject.optJSONObject("result")));
                if (jsonObject == null) {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                } else {
                    JSONObject result = jsonObject.optJSONObject("result");
                    if (result == null) {
                        Toast.makeText(mContext, "resultCode:" + jsonObject.optInt("resultCode") +
                                ",errMsg:" + jsonObject.optString("errMsg"), Toast.LENGTH_SHORT).show();
                        // The early return stops processing when there is no result object.
                        return;
                    }
                    int resultCode = result.optInt("a");      // a:返回编号,2000为成功
                    if (resultCode == 2000) {

                        JSONObject user = jsonObject.optJSONObject("user");
                        String userName = user.optString("a");         //a:帐号
                        JSONObject session = jsonObject.optJSONObject("session");
                        String token = session.optString("a");         //a:令牌

                        //保存账号密码
                        TeSPUtil.setUsername(mContext, username);
                        TeSPUtil.setPassword(mContext, password);

                        //保存userId
                        SPStoreUtil.setString(AQSDK.getInstance().getContext(), "USER_ID", userName);
                        //返回结果给客户端
                        AQLoginResult loginResult = new AQLoginResult(userName, AQSDK.getInstance().getCurrChannel() + "",
                                token, AQSDK.getInstance().getSDKAppID() + "");

                        AQSDK.getInstance().onLoginResult(loginResult);
                        // The dialog closes only on success. On failure it stays open so the
                        // entries can be changed.
                        dismiss();
                    } else {
                        String msg = result.optString("b");         //b:返回文字
                        // A failure shows the code and the server text joined by an underscore:
                        // code 7 with text "x" gives "7_x".
                        Toast.makeText(mContext, resultCode+"_"+msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute(jsonObject);
    }
}
