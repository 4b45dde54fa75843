/*
 * Shows a sign-up form, checks its input, and posts a registration request; when the server
 * accepts it, the code switches to the new member's account and reports the login to the SDK.
 * initView finds the views, wires the buttons and date fields, loads stored credentials into
 * usersMap, and sets the age tip visible. registerAccount validates the input, builds the request
 * JSON, and runs it through TRHttpAsyncTask. A success result triggers NetApiClient.switchAccount,
 * whose reply goes to gsonCallback. gsonCallback persists the session fields, closes this dialog
 * and the login dialog, and hands a UserResult to AQAccountCenter. The two date pickers share the
 * check* fields, so the second picker opens at whatever date the first one set.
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

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.constants.AccountConstants;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.constants.TrConstants;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.iCallback.IResponseListener;
import com.a.q.aq.accounts.nets.NetApiClient;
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

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class TravelletRegister100DDialog extends AccountBaseDialog {

	/**
	 * Log tag for every AQLogUtil call in this dialog, taken from the simple class name.
	 */
	private static final String TAG = TravelletRegister100DDialog.class
			.getSimpleName();
	private EditText et_re_username;
	private EditText et_re_password;
	private EditText et_re_confirm_password;
	private EditText et_re_email;
	private EditText et_re_phone;
	private Button bt_re_register;
	private TextView tv_re_back_login;
	private EditText et_re_fullname;
    private EditText et_tr_re_idcard;
    /**
     * Unlike the other inputs this is a TextView: it is filled only by the date picker that
     * initBirth attaches to it.
     */
    private TextView et_tr_re_date;
	private EditText et_tr_re_cmnd;
	private EditText et_tr_re_address;
	private EditText et_tr_re_city;
	/**
	 * Filled only by the date picker. Its text is what registerAccount sends as "birth" and what
	 * isAdult checks.
	 */
	private TextView et_tr_re_birth;
    private ImageView iv_tr_re_back;
    private TextView tv_tr_age_tip;
    private RadioButton rb_tr_sex_male;
    private RadioButton rb_tr_sex_female;

	/**
	 * Set in registerAccount and read later by the success listener and saveUsers, so it holds the
	 * values of the most recent register attempt.
	 */
	private String username;
	private String password;
	/**
	 * Maps stored login names to passwords, filled by initUsers and written back by saveUsers. A
	 * repeated name keeps only the last password put in.
	 */
	private Hashtable<String, String> usersMap = new Hashtable<String, String>();


    String birthParam;
    /**
     * Last date chosen in either picker, zero until the first pick. showDatePickerDialog uses
     * these as the picker's starting date.
     */
    private int checkYear;
    private int checkMonthOfYear;
    private int checkDayOfMonth;

    public TravelletRegister100DDialog(Activity context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		// The layout is looked up by resource name at runtime through AQUniR rather than through a
		// generated R constant.
		return AQUniR.getLayoutId(mContext,"dialog_100d_register");
	}

	@Override
	protected void initView() {
		AQLogUtil.iT(TAG, "initView");
		et_re_username = rootView
				.findViewById(AQUniR.getViewID(mContext,"et_tr_re_username"));
		et_re_password = rootView
				.findViewById(AQUniR.getViewID(mContext,"et_tr_re_password"));
		et_re_confirm_password = rootView
				.findViewById(AQUniR.getViewID(mContext,"et_tr_re_confirm_password"));
		et_re_email = rootView.findViewById(AQUniR.getViewID(mContext,"et_tr_re_email"));
		et_re_phone = rootView.findViewById(AQUniR.getViewID(mContext,"et_tr_re_phone"));
		et_re_fullname = rootView
				.findViewById(AQUniR.getViewID(mContext,"et_tr_re_fullname"));
		et_tr_re_birth = rootView
				.findViewById(AQUniR.getViewID(mContext,"et_tr_re_birth"));
		et_tr_re_cmnd = rootView
				.findViewById(AQUniR.getViewID(mContext,"et_tr_re_cmnd"));
		et_tr_re_idcard= rootView
				.findViewById(AQUniR.getViewID(mContext,"et_tr_re_idcard"));
        et_tr_re_date=rootView.findViewById(AQUniR
                .getViewID(mContext,"et_tr_re_date"));
		et_tr_re_address = rootView
				.findViewById(AQUniR.getViewID(mContext,"et_tr_re_address"));
		et_tr_re_city = rootView.findViewById(AQUniR.getViewID(mContext,"et_tr_re_city"));
		bt_re_register = rootView.findViewById(AQUniR.getViewID(mContext,"bt_tr_re_register"));
		tv_re_back_login = rootView
				.findViewById(AQUniR.getViewID(mContext,"tv_tr_re_back_login"));
        tv_tr_age_tip = rootView
                .findViewById(AQUniR.getViewID(mContext,"tv_tr_age_tip"));
        iv_tr_re_back= rootView
                .findViewById(AQUniR.getViewID(mContext,"iv_tr_re_back"));
        rb_tr_sex_male=rootView.findViewById(AQUniR.getViewID(mContext,"rb_tr_sex_male"));
        rb_tr_sex_female=rootView.findViewById(AQUniR.getViewID(mContext,"rb_tr_sex_female"));
        // Male is preselected, so a sex value is always sent: registerAccount maps a checked male
        // button to "1" and anything else to "0".
        rb_tr_sex_male.setChecked(true);

        // The age tip starts visible and is hidden only after a birth date is picked that passes
        // isAdult.
        tv_tr_age_tip.setVisibility(View.VISIBLE);

        // The button label is resolved by name through AQUniR, like every other resource in this
        // dialog.
        bt_re_register.setText(mContext.getString(AQUniR.getStringId(mContext,"account_login_register")));
		// 注册点击事件
		bt_re_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				registerAccount();
			}
		});

		// 返回登陆点击事件
		tv_re_back_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BackLogin();
			}
		});

		// 返回登陆点击事件
		iv_tr_re_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BackLogin();
			}
		});


		// 历史存储用户名密码
		initUsers();

        //出生日期
        initBirth();
	}

    /**
     * Both date fields open the same picker with theme 3 and a fresh Calendar for the current
     * time. The target TextView passed in decides which maximum date applies.
     */
    private void initBirth() {
        et_tr_re_birth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AQLogUtil.iT(TAG,"et_tr_re_birth onClick");
                showDatePickerDialog(mContext,et_tr_re_birth, 3 , Calendar.getInstance(Locale.CHINA));
            }
        });

        et_tr_re_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AQLogUtil.iT(TAG,"et_tr_re_date onClick");
                showDatePickerDialog(mContext , et_tr_re_date,3 ,
                        Calendar.getInstance(Locale.CHINA));
            }
        });
    }

    //弹出日期选择框
    public void showDatePickerDialog(Activity activity,final TextView tv, int themeResId, Calendar
            calendar) {

        // checkYear is zero before any pick, so the first picker opens at year 1980, month index
        // 0, day 1. Later pickers reopen at the last chosen date.
        if (checkYear <= 0){
            checkYear = 1980;
            checkMonthOfYear = 0;
            checkDayOfMonth = 1;
        }

        DatePickerDialog mDatePickerDialog = new DatePickerDialog(activity, themeResId,
                new DatePickerDialog.OnDateSetListener() {

                    //重写事件监听器
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        //这里的返回值是月份，这里的9代表的实际是10月份
                        AQLogUtil.iT(TAG,"您选择了："+year+"年"+(monthOfYear+1)+"月"+dayOfMonth+"日");

                        // Saving the pick in the shared fields makes the next picker, for either
                        // field, open at this date.
                        checkYear = year;
                        checkMonthOfYear = monthOfYear;
                        checkDayOfMonth = dayOfMonth;

                        // The month is shown one-based and unpadded. For example, year 1980,
                        // monthOfYear 0, day 1 becomes "1980-1-1", and this exact text is later
                        // sent to the server.
                        String birthShow = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                        tv.setText(birthShow);

                        // Only the birth field drives the age tip. A pick in the other date field
                        // stops here.
                        if (tv != et_tr_re_birth) {
                            return;
                        }
                        if (!TravelletUtil.isAdult(tv.getText().toString().trim())){
                            tv_tr_age_tip.setVisibility(View.VISIBLE);
                        }else{
                            tv_tr_age_tip.setVisibility(View.GONE);
                        }
                    }

                }, checkYear, checkMonthOfYear, checkDayOfMonth);
        // Builds the latest allowed birth date as 18 years back, same month, one day earlier. If
        // the current day is 15, DD becomes 14. If the current day is 1, DD is 0, which a lenient
        // Calendar rolls to the last day of the previous month.
        int YY = calendar.get(Calendar.YEAR) - 18;
        int MM = calendar.get(Calendar.MONTH);
        int DD = calendar.get(Calendar.DAY_OF_MONTH)-1;
        // 生日最大可选日期为18年前的前一天，发证日期最大为今天
        if (tv == et_tr_re_birth) {
            // Only the birth field is capped at that date. For the other field the unchanged
            // calendar caps the choice at the current moment.
            calendar.set(YY, MM, DD, 0, 0);
        }
        // setMaxDate must come after the calendar is adjusted, because it reads the calendar's
        // millisecond value at this point.
        mDatePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        mDatePickerDialog.show();
    }

    // 页面返回登陆
	protected void BackLogin() {
		// Dismisses this dialog first, then reuses the live login dialog if one exists, otherwise
		// opens a new one.
		this.dismiss();
		if (TravelletLogin100DDialog.INSTANCE != null) {
			TravelletLogin100DDialog.INSTANCE.show();
		} else {
			new TravelletLogin100DDialog(mContext).show();
		}
	}

	// 获取注册数据，判断，注册
	protected void registerAccount() {
		// Stored in fields rather than locals so that the async success listener and saveUsers see
		// these values after this method returns.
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

		// The checks run in a fixed order: username empty, username format, password empty or
		// shorter than 6, confirm empty or shorter than 6, the two passwords equal, email format,
		// and adult birth date. The first failure shows a toast and returns without sending
		// anything.
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							AQUniR.getStringId("account_login_username_hint")),
					Toast.LENGTH_SHORT).show();
			return;
		}

        if (!TravelletUtil.checkUserName(username)) {
            Toast.makeText(mContext,  mContext.getResources().getString(
                    AQUniR.getStringId("tr_account_register_username_tips")),
                    Toast.LENGTH_SHORT).show();
            return;
        }

		if (TextUtils.isEmpty(password)) {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							AQUniR.getStringId("account_modify_password_empty")),
					Toast.LENGTH_SHORT).show();
			return;
		} else if (password.length() < 6) {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							AQUniR.getStringId("account_modify_password_format_incorrect")),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(confirm_password)) {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							AQUniR.getStringId("tr_account_input_pwd_again")),
					Toast.LENGTH_SHORT).show();
			return;
		} else if (confirm_password.length() < 6) {
			Toast.makeText(
					mContext,
					mContext.getResources().getString(
							AQUniR.getStringId("account_modify_password_format_incorrect")),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Comparison is exact and case sensitive on the trimmed strings.
		if (!password.equals(confirm_password)) {
			String ck_account_same_new_passwords = mContext.getResources()
					.getString(AQUniR.getStringId("account_same_new_passwords"));
			Toast.makeText(mContext, ck_account_same_new_passwords,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (!TravelletUtil.checkEmail(email)) {
			int incorrect = AQUniR.getStringId(mContext,"account_email_incorrect");
			Toast.makeText(mContext, mContext.getString(incorrect),
					Toast.LENGTH_SHORT).show();
			return;
		}

        // An empty birth field reaches isAdult as "", because the picker is the only way to fill
        // it.
        if (!TravelletUtil.isAdult(birth)){
            Toast.makeText(mContext, "Yêu cầu bạn phải trên 18 tuổi để đăng ký",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        String sex = rb_tr_sex_male.isChecked()?"1":"0";




		// data carries the form fields. The outer object carries the target URL, the test flag,
		// the SDK ids under keys "a", "b" and "c", and data. A JSONException only prints a trace,
		// and the partly built object is still sent.
		JSONObject jsonObject = new JSONObject();
		JSONObject data=new JSONObject();
        try {
        	data.put("loginId", username);
			data.put("loginPwd", password);
			data.put("fullName", fullName);
			data.put("telphone", phone);
			data.put("email", email);
			data.put("birth", birth);
			data.put("sex", sex);
			data.put("idcard", idcard);
			data.put("cardOrg", cardOrg);
			data.put("cardRoDate", cardRoDate);
			data.put("address", address);
			data.put("city", city);
			jsonObject.put("url", TrConstants.TR_REGISTER_URL);
			jsonObject.put("isTest", AQSDKParams.isTest());
			jsonObject.put("a", AQSDK.getInstance().getSDKAppID());
			jsonObject.put("b", AQSDK.getInstance().getSubSDKAppId());
			jsonObject.put("c", AQSDK.getInstance().getCurrChannel());
			jsonObject.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

        // The register attempt is recorded before the request is started, so it is logged even
        // when the request later fails.
        SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_TR_REGISTER);

		AQLogUtil.iT(TAG, "register loginId:" + username);

		TRHttpAsyncTask<JSONObject> registerAsy = new TRHttpAsyncTask<JSONObject>(
				mContext);
		registerAsy.execute(jsonObject);
		// Gets the parsed JSON reply. Only resCode equal to TR_SUCCESS continues into the account
		// switch; any other code shows the message that TravelletUtil.getErrorMsg maps from
		// resCode.
		registerAsy.setListener(new IResponseListener<JSONObject>() {
			@Override
			public void success(JSONObject response) {

                String resCode = response.optString("resCode");
                if (TrConstants.TR_SUCCESS.equals(resCode)){

                    //注册成功
                    SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_TR_REGISTER_SUC);
                    // The credentials are written from the fields set at the top of
                    // registerAccount, so they match the request that succeeded.
                    SPVI100DAccountUtils.setTlUsername(mContext,username);
                    SPVI100DAccountUtils.setTlPassword(mContext,password);

                    // The member number from memberInfo is the only value passed on to
                    // switchAccount. The empty strings and the VI100D platform index complete the
                    // call, and the reply arrives in gsonCallback.
                    String memberNo = response.optJSONObject("memberInfo").optString("memberNo");
                    NetApiClient.switchAccount(memberNo, ThirdPlatFromType.VI100D.index,"","",gsonCallback);

                }else{
                    String resMsg = response.optString("resMsg");
                    String errorMsg = TravelletUtil.getErrorMsg(mContext, resCode);
                    // The failure event carries both the server's resCode and its raw resMsg,
                    // while the user sees only the locally mapped text.
                    SubmitEventUtil.submitOrSaveData(null,AccountConstants.TYPE_TR_REGISTER_FAIL,null
                            ,""+resCode,resMsg,null);

                    Toast.makeText(mContext,errorMsg,Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void fail(String error) {
                // A transport failure records the generic failure event without a code and shows
                // the common network error string.
                SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_TR_REGISTER_FAIL);
                Toast.makeText(
                        mContext,
                        mContext.getResources().getString(
                                AQUniR.getStringId("strings_common_network_err")),
                        Toast.LENGTH_SHORT).show();
            }
        });

	}

	/**
	 * 关闭对话框
	 */
	private void closed() {
		// The dismissals are posted to the main looper with a 100 ms delay, so they run on the UI
		// thread even when called from a callback thread. The login dialog instance is closed as
		// well, which leaves neither dialog on screen.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				AQLogUtil.iT(TAG, "dismiss");
				dismiss();
				if (TravelletLogin100DDialog.INSTANCE != null) {
					TravelletLogin100DDialog.INSTANCE.dismiss();
				}
			}
		}, 100);
	}

	/**
	 * Handles the reply from switchAccount. Code 2000 is the only value treated as success; any
	 * other code is logged, reported as TYPE_GAME_LOGIN_FAIL, and shown through
	 * NetApiClient.getErrorMsg.
	 */
	GsonCallback gsonCallback = new GsonCallback() {

		@Override
		public void onResponse(ResponseResult response, int id) {
			int code = response.result.a;
			if (code == 2000) {
				// closed only schedules the dismissal, so all the storage and callback work below
				// finishes before the dialog goes away.
				closed();
                // The First_BindAccount event fires only when the reply value is positive and the
                // stored bind state is still 0. The check must come before setBindState below
                // overwrites that stored state.
                if (response.user.o > 0
                        && SPAccountUtils.getBindState(mContext) == 0) {
                    AQAppEvents.getInstance().setEvent(
                            "First_BindAccount");
                }
				// The stored value under TravelletLoginIdKey is cleared to an empty string on
				// every successful switch.
				SPStoreUtil.setString(mContext, TrConstants.TravelletLoginIdKey,
						"");
				SPAccountUtils.setEmail(mContext, response.user.d);
				SPAccountUtils.setToken(mContext, response.session.a);
				SPAccountUtils.setLoginUid(mContext, response.user.n);
				SPAccountUtils.setLoginToken(mContext, response.session.d);
				SPAccountUtils.setBindState(mContext, response.user.o);
                SPStoreUtil.setLong(mContext, "bindstate", response.user.o);
				AQSDK.getInstance().onBindResult(response.user.o);
                SPStoreUtil.setBoolean(mContext, "isLogoutSucc",false);
                UserResult userResult = new UserResult();
                // Code 0 is what this method passes to senduserCallback as success. The username
                // and token come from the same reply fields that were just stored.
                userResult.code = 0;
                userResult.username = response.user.n;
                userResult.token = response.session.a;

                userResult.number=response.user.q;
                userResult.time=response.user.r;

                AQLogUtil.iT(TAG,
                        "userResult.username:" + userResult.username);
                // register and login are both reported for the same username, since a new account
                // is signed in right away.
                AQAppEvents.getInstance().register(userResult.username);
                AQAppEvents.getInstance().login(userResult.username);

                AQAccountCenter.getInstance().senduserCallback(userResult);

			} else {
				String errorMsg = NetApiClient.getErrorMsg(mContext, code);
				AQLogUtil.iT(TAG, "登陆错误信息：" + errorMsg);
				SubmitEventUtil.submitOrSaveData(null,
						AccountConstants.TYPE_GAME_LOGIN_FAIL, null, code + "",
						errorMsg, null);
				Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			AQLogUtil.iT(TAG, "onError()=" + e.toString());
			SubmitEventUtil.submitOrSaveData(null,
					AccountConstants.TYPE_GAME_LOGIN_FAIL, null, null, "网络异常", null);
			showNetWrokErrToast();
		}

		@Override
		public void onBefore(Request request, int id) {
			super.onBefore(request, id);
			// progressDialog belongs to the base dialog. It is shown before the request and hidden
			// in onAfter, which pairs each show with a dismiss.
			progressDialog.show();
		}

		@Override
		public void onAfter(int id) {
			super.onAfter(id);
			progressDialog.dismiss();
		}
	};

	/**
	 * 读取历史存储的用户名密码
	 */
	private synchronized void initUsers() {
		// The stored list is a JSON array of objects with the name under "a" and the password
		// under "p". If parsing fails partway, the entries read before the error stay in usersMap.
		String users = SPVI100DAccountUtils.getTlUserList(mContext);
		if (!TextUtils.isEmpty(users)) {
			try {
				JSONArray array = new JSONArray(users);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					String userName = object.optString("a");
					String userPwd = object.optString("p");
					usersMap.put(userName, userPwd);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存用户名密码
	 */
	protected void saveUsers() {
		// Locks the same monitor as the synchronized initUsers, so a save and a load never
		// interleave on usersMap.
		synchronized (this) {
			// Adds the current username only when it is non-empty, then rewrites the whole stored
			// list from usersMap. Hashtable iteration order is not insertion order, so the saved
			// array may be reordered on each save.
			if (!TextUtils.isEmpty(username)) {
				usersMap.put(username, password);
			}
			try {
				JSONArray array = new JSONArray();
				Iterator<Map.Entry<String, String>> iterator = usersMap.entrySet()
						.iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, String> next = iterator.next();

					String key = next.getKey();
					String value = next.getValue();

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("a", key);
					jsonObject.put("p", value);
					array.put(jsonObject);
				}
				AQLogUtil.iT(TAG, "array size:" + array.length());
				SPVI100DAccountUtils.setTlUserList(mContext, array
						.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
