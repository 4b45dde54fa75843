/*
 * Collects registration details in a dialog and checks them locally. It sends them as a JSON
 * envelope through an async HTTP task, and on a success code binds the returned member number to
 * the logged-in account through NetApiClient. Both date fields open one picker that remembers the
 * last picked date; the birth field's latest date is capped at 18 years ago minus a day, and that
 * field toggles the age tip. After a successful registration, the username and password are merged
 * into a map loaded in initView and written back as a JSON array. Backing out closes the dialogs,
 * delivers the held login result and calls bindFail.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.constants.AccountConstants;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.constants.TrConstants;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.BindAccountCallBack;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.iCallback.IResponseListener;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.utils.SPVI100DAccountUtils;
import com.a.q.aq.accounts.utils.TRHttpAsyncTask;
import com.a.q.aq.accounts.utils.TravelletUtil;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游侠绑定账号
 */
public class TravelletBind100DDialog extends AccountBaseDialog {
    private static final String TAG = TravelletBind100DDialog.class.getSimpleName();
    private EditText et_re_username;   //用户名
    private EditText et_re_password;   //密码
    private EditText et_re_confirm_password; //再次输入密码
    private EditText et_re_email;  //邮箱
    private EditText et_re_phone; //手机
    private EditText et_re_fullname; //姓名
    private EditText et_tr_re_idcard; //身份证
    private EditText et_tr_re_cmnd; //身份中心
    private TextView et_tr_re_birth; //出生日期
    private TextView et_tr_re_date; //发证日期
    private EditText et_tr_re_address; //地址
    private EditText et_tr_re_city; //城市
    private TextView tv_tr_age_tip; //提示未成年
    private Button bt_re_register;  //注册
    private TextView tv_re_back_login; //返回
    private RadioButton rb_tr_sex_male;
    private RadioButton rb_tr_sex_female;
    private ImageView iv_tr_re_back;

    String birthParam;

    /**
     * Kept as fields because the async success listener and saveUsers read them after
     * registerAccount has returned.
     */
    private String username;
    private String password;

    /**
     * Username to password; a repeated username overwrites its earlier entry. Filled by initUsers
     * from storage and serialized whole by saveUsers.
     */
    private Hashtable<String, String> usersMap = new Hashtable<>();

    private BindAccountCallBack bindAccountCallBack;

    /**
     * May be null; BackLogin forwards it to AQSDK only when non-null.
     */
    private AQLoginResult loginResult;

    public TravelletBind100DDialog(Activity context, AQLoginResult result) {
        super(context);
        this.loginResult = result;
    }

    public BindAccountCallBack getBindAccountCallBack() {
        return bindAccountCallBack;
    }

    public void setBindAccountCallBack(BindAccountCallBack bindAccountCallBack) {
        this.bindAccountCallBack = bindAccountCallBack;
    }

    @Override
    protected int getLayoutId() {
        // The layout is resolved by resource name at runtime through AQUniR, not by a generated R
        // constant.
        return AQUniR.getLayoutId(mContext, "dialog_100d_register");
    }

    @Override
    protected void initView() {
        AQLogUtil.iT(TAG, "initView");
        et_re_username = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_username"));
        et_re_password = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_password"));
        et_re_confirm_password = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_confirm_password"));
        et_re_email = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_email"));
        et_re_phone = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_phone"));
        et_re_fullname = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_fullname"));

        bt_re_register = rootView.findViewById(AQUniR.getViewID(mContext, "bt_tr_re_register"));
        tv_re_back_login = rootView.findViewById(AQUniR.getViewID(mContext, "tv_tr_re_back_login"));

        iv_tr_re_back = rootView.findViewById(AQUniR.getViewID(mContext, "iv_tr_re_back"));

        et_tr_re_birth = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_birth"));
        et_tr_re_cmnd = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_cmnd"));
        et_tr_re_idcard = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_idcard"));
        et_tr_re_date = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_date"));
        et_tr_re_address = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_address"));
        et_tr_re_city = rootView.findViewById(AQUniR.getViewID(mContext, "et_tr_re_city"));

        bt_re_register = rootView.findViewById(AQUniR.getViewID(mContext, "bt_tr_re_register"));
        tv_re_back_login = rootView.findViewById(AQUniR.getViewID(mContext, "tv_tr_re_back_login"));

        tv_tr_age_tip = rootView.findViewById(AQUniR.getViewID(mContext, "tv_tr_age_tip"));

        iv_tr_re_back = rootView.findViewById(AQUniR.getViewID(mContext, "iv_tr_re_back"));

        rb_tr_sex_male = rootView.findViewById(AQUniR.getViewID(mContext, "rb_tr_sex_male"));
        rb_tr_sex_female = rootView.findViewById(AQUniR.getViewID(mContext, "rb_tr_sex_female"));
        // Male is preselected, so registerAccount sends sex "1" unless the female button is
        // chosen.
        rb_tr_sex_male.setChecked(true);
        // The tip is shown from the start and is hidden only when a picked birth date passes
        // TravelletUtil.isAdult.
        tv_tr_age_tip.setVisibility(View.VISIBLE);

        // The register layout's button is relabelled with the bind text, and its click runs
        // registerAccount.
        bt_re_register.setText(mContext.getString(AQUniR.getStringId(mContext, "account_bind_to_game_account")));
        bt_re_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerAccount();
            }
        });

        tv_re_back_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackLogin();
            }
        });

        iv_tr_re_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackLogin();
            }
        });

        // The saved list is loaded before any saveUsers call, so earlier entries survive when the
        // list is rewritten.
        initUsers();

        initBirth();
    }

    private void initBirth() {
        et_tr_re_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AQLogUtil.iT(TAG, "et_tr_re_birth onClick");
                // A fresh Calendar is passed on each click because showDatePickerDialog moves it
                // back 18 years for the birth field.
                showDatePickerDialog(mContext, et_tr_re_birth, 3, Calendar.getInstance(Locale.CHINA)); // 选择时间
            }
        });

        et_tr_re_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AQLogUtil.iT(TAG, "et_tr_re_date onClick");
                showDatePickerDialog(mContext, et_tr_re_date, 3, Calendar.getInstance(Locale.CHINA)); // 选择时间
            }
        });
    }

    /**
     * Last date picked in either field, shared by both pickers. These stay 0 until the first pick;
     * the month is zero-based as in Calendar.
     */
    private int checkYear;
    private int checkMonthOfYear;
    private int checkDayOfMonth;

    /**
     * 弹出日期选择框，选中的日期以 年-月-日 显示在 tv 上
     */
    public void showDatePickerDialog(Activity activity, final TextView tv, int theme, Calendar calendar) {
        // On the first open, the picker starts at month 0 (January), day 1, 1980.
        if (checkYear <= 0) {
            checkYear = 1980;
            checkMonthOfYear = 0;
            checkDayOfMonth = 1;
        }
        DatePickerDialog mDatePickerDialog = new DatePickerDialog(activity
                , theme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                AQLogUtil.iT(TAG, "您选择了：" + year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                checkYear = year;
                checkMonthOfYear = monthOfYear;
                checkDayOfMonth = dayOfMonth;
                // The month is shifted to 1-based and nothing is zero-padded; year 1990,
                // monthOfYear 4 and day 7 show as "1990-5-7".
                String birthShow = year + "-" + (monthOfYear + 1) + "-" + (dayOfMonth);
                tv.setText(birthShow);
                AQLogUtil.iT(TAG, "是否未成年：" + TravelletUtil.isAdult(tv.getText().toString().trim()));
                // Only the birth field drives the age tip; the issue-date field stops here.
                if (tv != et_tr_re_birth) {
                    return;
                }
                if (!TravelletUtil.isAdult(tv.getText().toString().trim())) {
                    tv_tr_age_tip.setVisibility(View.VISIBLE);
                } else {
                    tv_tr_age_tip.setVisibility(View.GONE);
                }
            }
        }, checkYear, checkMonthOfYear, checkDayOfMonth);

        int currentYear = calendar.get(Calendar.YEAR);//生日最大日期为18年前的前一天，发证日期最大为今天
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        if (tv == et_tr_re_birth) {
            // If today is day D of month M in year Y, the maximum becomes Y-18, M, D-1 at 00:00. A
            // lenient Calendar rolls day 0 back to the last day of the previous month.
            calendar.set(currentYear - 18, currentMonth, currentDay - 1, 0, 0);
        }

        // For the issue-date field the calendar is untouched, so its latest selectable date is the
        // moment of the click.
        mDatePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());

        mDatePickerDialog.show();
    }

    /**
     * Closes this dialog, hands any held login result to AQSDK, closes BdAccountDialog if one is
     * open, then reports bindFail to the callback if one is set.
     */
    protected void BackLogin() {
        dismiss();
        if (loginResult != null) {
            AQSDK.getInstance().onLoginResult(loginResult);
        }
        if (BdAccountDialog.INSTANCE != null) {
            BdAccountDialog.INSTANCE.dismiss();
        }

        if (getBindAccountCallBack() != null) {
            getBindAccountCallBack().bindFail();
        }
    }

    /**
     * Reads and trims every field, then checks them in order; the first failing check shows a
     * toast and returns without sending anything. Phone, full name, ID card, issuing place, issue
     * date, address and city are not checked here.
     */
    protected void registerAccount() {

        username = et_re_username.getText().toString().trim();
        password = et_re_password.getText().toString().trim();

        String confirm_password = et_re_confirm_password.getText().toString().trim();
        String email = et_re_email.getText().toString().trim();
        String phone = et_re_phone.getText().toString().trim();
        String fullName = et_re_fullname.getText().toString().trim();

        String birth = et_tr_re_birth.getText().toString().trim();
        String cardOrg = et_tr_re_cmnd.getText().toString().trim();
        String idcard = et_tr_re_idcard.getText().toString().trim();
        String cardRoDate = et_tr_re_date.getText().toString().trim();
        String address = et_tr_re_address.getText().toString().trim();
        String city = et_tr_re_city.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId("account_login_username_hint")), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!TravelletUtil.checkUserName(username)) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId("tr_account_register_username_tips")), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId("account_modify_password_empty")), Toast.LENGTH_SHORT).show();
            return;
        }
        // The minimum of 6 counts characters after trimming, so surrounding spaces don't count.
        if (password.length() < 6) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId("account_modify_password_format_incorrect")), Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(confirm_password)) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId("tr_account_input_pwd_again")), Toast.LENGTH_SHORT).show();
            return;
        }
        if (confirm_password.length() < 6) {
            Toast.makeText(mContext, mContext.getResources().getString(AQUniR.getStringId("account_modify_password_format_incorrect")), Toast.LENGTH_SHORT).show();
            return;
        }
        // Checked only after both entries are non-empty and at least 6 characters long.
        if (!password.equals(confirm_password)) {
            String ck_account_same_new_passwords = mContext.getResources().getString(AQUniR.getStringId("account_same_new_passwords"));
            Toast.makeText(mContext, ck_account_same_new_passwords, Toast.LENGTH_SHORT).show();

            return;
        }

        if (!TravelletUtil.checkEmail(email)) {
            int strRes = AQUniR.getStringId(mContext, "account_email_incorrect");
            Toast.makeText(mContext, mContext.getString(strRes),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The birth text comes only from the picker in the year-month-day form built in
        // showDatePickerDialog; isAdult decides on that string.
        if (!TravelletUtil.isAdult(birth)) {
            Toast.makeText(mContext, "Yêu cầu bạn phải trên 18 tuổi để đăng ký", Toast.LENGTH_SHORT).show();
            return;
        }

        String sex = rb_tr_sex_male.isChecked() ? "1" : "0";

        // If a put throws, the exception is only printed and the request still goes out with
        // whatever keys were already set.
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("loginId", username);
            data.put("loginPwd", password);
            data.put("fullName", fullName);
            data.put("email", email);
            data.put("telphone", phone);
            data.put("birth", birth);
            data.put("sex", sex);
            data.put("idcard", idcard);
            data.put("cardOrg", cardOrg);
            data.put("cardRoDate", cardRoDate);
            data.put("address", address);
            data.put("city", city);

            // The envelope carries the target URL, the test flag, the SDK app id, sub app id and
            // channel under keys a, b and c, and the form fields under data.
            jsonObject.put("url", TrConstants.TR_REGISTER_URL);

            jsonObject.put("isTest", AQSDKParams.isTest());
            jsonObject.put("a", AQSDK.getInstance().getSDKAppID());
            jsonObject.put("b", AQSDK.getInstance().getSubSDKAppId());
            jsonObject.put("c", AQSDK.getInstance().getCurrChannel());
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The register event is submitted before the request, so it is counted whatever the
        // outcome.
        SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_TR_REGISTER);
        AQLogUtil.iT(TAG, "jsonObject url:" + jsonObject.optString("url"));
        TRHttpAsyncTask<JSONObject> registerAsy = (TRHttpAsyncTask<JSONObject>) new TRHttpAsyncTask<JSONObject>(mContext).execute(jsonObject);
        registerAsy.setListener(new IResponseListener<JSONObject>() {
            @Override
            public void success(JSONObject result) {
                // A resCode equal to TR_SUCCESS stores the credentials, then binds memberNo to the
                // uid and token held by SPAccountUtils. saveUsers runs right away without waiting
                // for the bind response.
                String resCode = result.optString("resCode");
                if (TrConstants.TR_SUCCESS.equals(resCode)) {
                    SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_TR_REGISTER_SUC);
                    SPVI100DAccountUtils.setTlUsername(mContext, username);
                    SPVI100DAccountUtils.setTlPassword(mContext, password);
                    JSONObject memberInfo = result.optJSONObject("memberInfo");
                    String memberNo = memberInfo.optString("memberNo");

                    String loginUid = SPAccountUtils.getLoginUid(mContext);
                    String loginToken = SPAccountUtils.getLoginToken(mContext);
                    NetApiClient.bindThirdAccount(ThirdPlatFromType.VI100D.index, loginUid, loginToken, memberNo, "", bindRequestGsonCallback);

                    //保存数据
                    saveUsers();
                } else {
                    // The shown text is mapped from resCode by TravelletUtil, while the server's
                    // resMsg goes only into the failure event.
                    String resMsg = result.optString("resMsg");
                    String errorMsg = TravelletUtil.getErrorMsg(mContext, resCode);
                    SubmitEventUtil.submitOrSaveData(null, AccountConstants.TYPE_TR_REGISTER_FAIL, null, resCode + ""
                            , resMsg, null);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(String msg) {
                // Reached when the request itself fails rather than on a server error code, so a
                // generic network message is shown.
                SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_TR_REGISTER_FAIL);
                Toast.makeText(mContext,
                        mContext.getResources().getString(AQUniR.getStringId("strings_common_network_err")),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles the bind response sent from the register success path. A result code of 2000 is
     * treated as success; any other code shows the server's message.
     */
    GsonCallback bindRequestGsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            if (response.result.a == 2000) {
                // The first-bind event fires only when the new value is positive and the stored
                // bind state is still 0. That means it must be read here, before setBindState
                // below overwrites it.
                if (response.user.o > 0L && SPAccountUtils.getBindState(mContext) == 0L) {
                    AQAppEvents.getInstance().setEvent("First_BindAccount");
                }

                if (BdAccountDialog.INSTANCE != null) {
                    BdAccountDialog.INSTANCE.dismiss();
                }

                AQSDK.getInstance().onBindResult(response.user.o);
                SPAccountUtils.setBindState(mContext, response.user.o);
                if (getBindAccountCallBack() != null) {
                    getBindAccountCallBack().bindSuccess(response.user.o);
                }
                // The dismissal is posted 100 ms later, so the toast below is queued while the
                // dialog still exists.
                closed();
                // The same value is also written under the "bindstate" key through SPStoreUtil,
                // next to SPAccountUtils.setBindState above.
                SPStoreUtil.setLong(mContext, "bindstate", response.user.o);
                Toast.makeText(mContext, response.result.b, Toast.LENGTH_SHORT).show();
            } else {
                AQLogUtil.iT(TAG, "bindRequestGsonCallback 错误信息：" + response.result.b);
                Toast.makeText(mContext, response.result.b, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            AQLogUtil.iT(TAG, "onError()=" + e.toString());
            // A transport error only shows the network toast; the dialog stays open so the user
            // can retry.
            showNetWrokErrToast();
        }
    };

    private void closed() {
        // Posting through the main looper's Handler lets the dismissal run on the UI thread,
        // whichever thread called closed().
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override

            public void run() {
                AQLogUtil.iT(TAG, "dismiss");
                dismiss();
            }

        }, 100);
    }

    /**
     * 获取数据
     */
    private synchronized void initUsers() {
        // The stored string is a JSON array of objects whose "a" holds a username and "p" its
        // password. An empty string leaves the map unchanged, and a parse error keeps the entries
        // read before it.
        String users = SPVI100DAccountUtils.getTlUserList(mContext);
        if (!TextUtils.isEmpty(users))
            try {
                JSONArray array = new JSONArray(users);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String key = jsonObject.optString("a");
                    String value = jsonObject.optString("p");
                    usersMap.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }


    /**
     * 保存数据
     */
    protected void saveUsers() {
        // Locks the same monitor as the synchronized initUsers, so loading and saving can't
        // interleave on usersMap.
        synchronized (this) {
            if (!TextUtils.isEmpty(username)) {
                // The current username is added or overwritten. Then the whole map is serialized
                // and replaces the stored list; Hashtable gives no fixed entry order.
                usersMap.put(username, password);
            }
            try {
                JSONArray array = new JSONArray();
                Iterator<Map.Entry<String, String>> iterator = usersMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    String pwd = entry.getValue();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("a", key);
                    jsonObject.put("p", pwd);
                    array.put(jsonObject);
                }
                AQLogUtil.iT(TAG, "array size:" + array.length());
                SPVI100DAccountUtils.setTlUserList(mContext, array.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
