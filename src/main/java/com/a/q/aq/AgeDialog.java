/*
 * Collects a birth date from the player before a purchase and checks it with the server. The date
 * picker stores the chosen date in the check fields, so the picker reopens on that date, and in
 * birthParam as a yyyyMMdd string. The confirm button posts birthParam with the app id, role id
 * and user id. A resultCode of 2000 closes the dialog and starts GooglePlaySDK.pay with the params
 * given to the constructor. Any other result shows a toast. Cancelling closes the dialog and
 * reports the payment as failed.
 */
package com.a.q.aq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.AQHttpAsyncTask;
import com.a.q.aq.view.AQProgressDialog;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class AgeDialog extends BaseAgeDialog {
    private static final String TAG = AgeDialog.class.getSimpleName();
    /**
     * Last date picked, with a zero-based month. checkYear stays 0 until the first pick, and
     * showDatePickerDialog treats that as "no date yet".
     */
    private int checkYear;
    private int checkMonthOfYear;
    private int checkDayOfMonth;
    AQPayParams param;
    /**
     * Stays null until onDateSet runs, so the confirm button can tell that no date has been
     * chosen.
     */
    String birthParam;

    public AgeDialog(Activity context, AQPayParams param) {
        super(context);
        this.param = param;
    }

    private TextView tvBirthday;
    private Button btnCheck;
    private Button btnAgeCancle;
    private Button btnAgeAck;
    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "dialog_age_main");
    }

    @Override
    protected void initView() {
        progressDialog = new AQProgressDialog(mContext, AQUniR.getStyleId("AQProgressDialog"));
        tvBirthday = (TextView) rootView.findViewById(AQUniR.getViewID(mContext, "tvBirthdayTime"));
        btnCheck = (Button) rootView.findViewById(AQUniR.getViewID(mContext, "btnCheckBirthday"));
        btnAgeCancle = (Button) rootView.findViewById(AQUniR.getViewID(mContext, "btnAgeCancle"));
        btnAgeAck = (Button) rootView.findViewById(AQUniR.getViewID(mContext, "btnAgeAck"));

        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current moment becomes the picker's maximum date, so future birth dates
                // cannot be selected.
                showDatePickerDialog(mContext, AlertDialog.THEME_HOLO_LIGHT, Calendar.getInstance(Locale.CHINA));
            }
        });
        btnAgeCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, then the pending purchase is reported to GooglePlaySDK
                // as failed.
                cancel();
                GooglePlaySDK.getInstance().onGooglePayFail("cancel input birthday");
            }
        });
        btnAgeAck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is sent only after a date has been picked. An empty or null birthParam
                // shows a toast and nothing else.
                if (TextUtils.isEmpty(birthParam)) {
                    Toast.makeText(mContext, "生年月日を選んでください！", Toast.LENGTH_SHORT).show();
                } else {
                    ReloInfoData extraData=AQClient.getInstance().getExtraData();
                    // When no extra role data exists, the role id is sent as an empty string
                    // rather than skipped.
                    String roleid="";
                    if (extraData!=null)
                        roleid=extraData.getRoleID();
                    AQRequestBean requestBean = new AQRequestBean();
                    requestBean.addParam("a", AQSDK.getInstance().getSDKAppID());
                    requestBean.addParam("c", roleid);
                    requestBean.addParam("b", AQClient.getUserId());
                    requestBean.addParam("d", birthParam);

                    String url = AQSDK.getInstance().getOLHost() + "/z/s/1";
                    requestBean.setApiUrl(url);
                    new AQHttpAsyncTask<JSONObject>(mContext, true, true) {
                        @Override
                        protected void onPostExecute(JSONObject result) {
                            super.onPostExecute(result);

                            if (result != null) {
                                // A missing resultCode reads as -1 and falls through to the
                                // generic error toast.
                                int resultCode = result.optInt("resultCode", -1);
                                // Only 2000 counts as success. The dialog closes before pay
                                // starts, using the params captured in the constructor.
                                if (resultCode == 2000) {
                                    AgeDialog.this.cancel();
                                    GooglePlaySDK.getInstance().pay(param);
                                } else {
                                    String tipStr = "";
                                    // 2050 and 2052 get their own messages, and every other code
                                    // gets the generic message.
                                    if (resultCode == 2050) {
                                        tipStr = "年齢様式エラー";
                                    } else if (resultCode == 2052) {
                                        tipStr = "パラメータ欠損";
                                    } else {
                                        tipStr = "内部エラー、問い合わせに連絡してください";
                                    }
                                    Toast.makeText(mContext, tipStr, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // A null result means no usable response, so a communication error
                                // toast is shown instead.
                                Toast.makeText(mContext, "通信エラー", Toast.LENGTH_LONG).show();
                            }
                        }
                    }.execute(requestBean);
                }
            }
        });
    }

    public void showDatePickerDialog(Activity activity, int themeResId, final Calendar calendar) {
        // On the first open the picker starts at 1980-01-01 (month 0 is January in DatePicker).
        // Later opens start at the last date picked.
        if (checkYear<=0) {
            checkYear = 1980;
            checkMonthOfYear = 0;
            checkDayOfMonth = 1;
        }
        DatePickerDialog mDatePickerDialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                AQLogUtil.iT(TAG, "您选择了：" + year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
                checkYear = year;
                checkMonthOfYear = monthOfYear;
                checkDayOfMonth = dayOfMonth;
                // DatePicker months are zero-based, so 1 is added for both the stored string and
                // the display text.
                int months = monthOfYear + 1;
                // The month and day are zero-padded to build yyyyMMdd. For example, year 1990,
                // monthOfYear 2 and day 5 give months 3 and "19900305".
                birthParam = year+"";
                if (months < 10) {
                    birthParam = birthParam + "0" + months;
                } else {
                    birthParam = birthParam + months;
                }
                if (dayOfMonth < 10) {
                    birthParam = birthParam + "0" + dayOfMonth;
                } else {
                    birthParam = birthParam + dayOfMonth;
                }
                AQLogUtil.iT(TAG, "birthParam=" + birthParam);
                // The display text has no padding, so the same pick shows as 1990年3月5日.
                String birthShow = year + "年" + months + "月" + dayOfMonth + "日";
                tvBirthday.setText(birthShow);
            }
        }, checkYear, checkMonthOfYear, checkDayOfMonth);
        // 设置可以选择的最大日期
        mDatePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        mDatePickerDialog.show();
    }
}
