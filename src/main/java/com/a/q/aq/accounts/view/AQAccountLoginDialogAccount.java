/*
 * Shows a modal dialog for logging in with a game account name and password. It checks the typed
 * fields, keeps the plain password in static fields and sends an MD5 of it through
 * NetApiClient.switchAccount. On a 2000 result it saves user and session data to preferences and
 * hands a UserResult to AQAccountCenter. A drop-down popup lists accounts saved under the
 * "ckaccount_user_list" preference: tapping a row fills the fields, and deleting a row sets a flag
 * so saveUsers rewrites the preference when the popup closes. Closing the dialog or pressing back
 * returns to LoginAccountDialog.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.constants.AccountConstants;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.AQAccountUtils;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.MD5;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class AQAccountLoginDialogAccount extends AccountBaseDialog implements View.OnClickListener {

    /**
     * Set by the constructor and reset to null in dismiss, so it refers to this dialog only while
     * it is open.
     */
    public static AQAccountLoginDialogAccount INSTANCE = null;
    private ImageView iv_login_close;
    private ImageView iv_login_account;
    private EditText et_login_account;
    private EditText et_login_password;
    private Button bt_login_account;
    private Button bt_login_register;
    private TextView tv_forget_password;
    /**
     * Set by login only after every check passes, and read by the success callback to save the
     * account. Because it is static, it is shared by all instances.
     */
    public static String currentPassword;
    public static String currentUsername;
    private static final String TAG = AQAccountLoginDialogAccount.class.getSimpleName();
    private PopupWindow mSelectWindow;
    /**
     * Parallel lists in which the same index pairs a name with its password. getUserList rebuilds
     * both on each show, and the adapter removes from both at one index to keep them aligned.
     */
    private List<String> users;
    private List<String> passwords;
    private boolean isFirstShow;
    private Activity mActivity;
    private RelativeLayout rl_login_accounts;
    public boolean isShowBindFBDialog = false;
    /**
     * One callback object is reused for every login request. onBefore shows the progress dialog
     * and onAfter hides it, around either onResponse or onError.
     */
    GsonCallback gsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            int code = response.result.a;
            // 2000 is the only code handled as success; every other code goes to the failure
            // branch.
            if (code == 2000) {
                SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_GAME_LOGIN_SUC);
                AQAccountLoginDialogAccount.this.dismiss();
                // This check must run before setBindState below, because it compares against the
                // bind state stored before this login. If the order were reversed, the stored
                // value would already hold the new one and the check would change.
                if (response.user.o > 0 && SPAccountUtils.getBindState((mContext)) == 0) {
                    AQAppEvents.getInstance().setEvent("First_BindAccount");
                }

                // Saves the typed plain password with the name, so show can fill both fields in
                // again on the next open.
                AQAccountUtils.saveUsers(mContext, currentUsername, currentPassword);
                // The username is stored under a key equal to the value that is also saved as the
                // login uid and sent as userResult.username.
                SPAccountUtils.setString(mContext, response.user.n, currentUsername);
                SPAccountUtils.setUsername(mContext, currentUsername);
                SPAccountUtils.setEmail(mContext, response.user.d);
                SPAccountUtils.setToken(mContext, response.session.a);
                SPAccountUtils.setPassword(mContext, currentPassword);
                SPAccountUtils.setLoginUid(mActivity, response.user.n);
                SPAccountUtils.setLoginToken(mActivity, response.session.d);
                SPAccountUtils.setBindState(mActivity, response.user.o);
                SPStoreUtil.setLong(mActivity,"bindstate", response.user.o);
                AQSDK.getInstance().onBindResult(response.user.o);
                SPStoreUtil.setBoolean(mActivity,"isLogoutSucc",false);
                // A code of 0 tells the account center that the login succeeded.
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
                // errMsg is only logged; the toast shows the message text carried in the response
                // instead.
                String errMsg = NetApiClient.getErrorMsg(mContext, code);
                AQLogUtil.iT(TAG, "登陆错误信息：" + errMsg);
                String msg = response.result.b;
                // The failure event reports the numeric code as a string together with the server
                // message.
                SubmitEventUtil.submitOrSaveData(null, AccountConstants.TYPE_GAME_LOGIN_FAIL, null, code + "", msg, null);
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            AQLogUtil.iT(TAG, "onError()=" + e.toString());
            // A network failure is reported with a fixed message and no code.
            SubmitEventUtil.submitOrSaveData(null, AccountConstants.TYPE_GAME_LOGIN_FAIL, null, null, "网络异常", null);
            showNetWrokErrToast();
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
    };

    @Override
    protected int getLayoutId() {
        // The layout is looked up by name at run time, so a resource with this exact name must
        // exist.
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_login_ayxaccount");
    }

    public AQAccountLoginDialogAccount(Activity context) {
        super(context);
        // Registering here lets other dialogs reach this one while it is open.
        INSTANCE = this;
        mActivity = context;
    }

    @Override
    protected void initView() {
        AQLogUtil.iT(TAG, "users:" + users);
        isFirstShow = true;
        // Views are found by name through AQUniR rather than through generated R ids.
        et_login_account = rootView.findViewById(AQUniR.getViewID(mContext, "et_login_account"));
        et_login_password = rootView.findViewById(AQUniR.getViewID(mContext, "et_login_password"));
        iv_login_close = rootView.findViewById(AQUniR.getViewID(mContext, "iv_login_close"));
        bt_login_account = rootView.findViewById(AQUniR.getViewID(mContext, "bt_login_account"));
        bt_login_register = rootView.findViewById(AQUniR.getViewID(mContext, "bt_login_register"));
        iv_login_account = rootView.findViewById(AQUniR.getViewID(mContext, "iv_login_account"));
        tv_forget_password = rootView.findViewById(AQUniR.getViewID(mContext, "tv_forget_password"));
        // This layout is both the anchor of the account popup and the source of its width.
        rl_login_accounts = rootView.findViewById(AQUniR.getViewID(mActivity, "rl_login_accounts"));

        et_login_password.setTypeface(Typeface.SANS_SERIF);
        iv_login_close.setOnClickListener(this);
        bt_login_account.setOnClickListener(this);
        iv_login_account.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);
        bt_login_register.setOnClickListener(this);
        initRegisterView();
    }

    private void initRegisterView() {
        InitParam initParam = AQAccountCenter.getInstance().getInitParam();
        // The register button shows only when openGameAccount is 1 and closeRegisterOwnAccount is
        // not 1. For example, 1 and 0 give VISIBLE, while 1 and 1 give GONE.
        int visibility = initParam.openGameAccount == 1 && initParam.closeRegisterOwnAccount != 1 ? View.VISIBLE : View.GONE;
        bt_login_register.setVisibility(visibility);
    }

    /**
     * Runs the checks in order, and the first one that fails shows a toast and returns without
     * sending anything. When both fields are empty, one combined message is shown instead of the
     * username message.
     */
    private void login() {
        String usernameTmp = et_login_account.getText().toString().trim();
        String passwordTmp = et_login_password.getText().toString().trim();
        if (TextUtils.isEmpty(usernameTmp) && TextUtils.isEmpty(passwordTmp)) {
            int incorrect = AQUniR.getStringId(mContext, "account_username_password_all_empty");
            Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(usernameTmp)) {
            int incorrect = AQUniR.getStringId(mContext, "account_login_username_hint");
            Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkUserNameOrToast(usernameTmp)) {
            return;
        }
        if (TextUtils.isEmpty(passwordTmp)) {
            int incorrect = AQUniR.getStringId(mContext, "account_login_password_hint");
            Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isPassword = AQCommonUtils.checkPassword(passwordTmp);
        if (!isPassword) {
            int incorrect = AQUniR.getStringId(mContext, "account_modify_password_format_incorrect");
            Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
            return;
        }
        // The statics are written just before the request is sent, so the callback sees the
        // credentials that were actually submitted.
        currentUsername = usernameTmp;
        currentPassword = passwordTmp;
        // Only the hash goes over the network; the plain text stays in currentPassword for saving
        // after success.
        passwordTmp = MD5.md5(passwordTmp);
        SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_GAME_LOGIN);
        AQLogUtil.iT(TAG, "登陆");
        NetApiClient.switchAccount(usernameTmp, ThirdPlatFromType.GAME.index, "", passwordTmp, gsonCallback);
    }

    /**
     * Returns false after showing the register-hint toast, so callers can simply return when the
     * name is rejected.
     */
    private boolean checkUserNameOrToast(String userName) {
        boolean isUserName = AQCommonUtils.checkUserName(userName);
        if (!isUserName) {
            int account = AQUniR.getStringId(mContext, "account_register_username_hint");
            Toast.makeText(mContext, mContext.getString(account), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reuses an open LoginAccountDialog when there is one; otherwise it creates a new one.
        dismiss();
        if (LoginAccountDialog.INSTANCE != null)
            LoginAccountDialog.INSTANCE.show();
        else
            new LoginAccountDialog(mActivity).show();
    }

    /**
     * Reads the outer users and passwords lists directly, so changes to them show up after
     * notifyDataSetChanged.
     */
    class AccountListAdapter extends BaseAdapter {

        /**
         * getView reassigns this field for each row, so the listeners capture the local copy
         * holder made for their own row.
         */
        viewHolder viewHolder = null;

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read their data from users by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                viewHolder = new viewHolder();
                convertView = View.inflate(mActivity, AQUniR.getLayoutId(mActivity, "aq_adapter_account_list"), null);
                viewHolder.textView = convertView.findViewById(AQUniR.getViewID(mActivity, "tv_account_list_username"));
                viewHolder.imageView = convertView.findViewById(AQUniR.getViewID(mActivity, "iv_account_list_delete"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (viewHolder) convertView.getTag();
            }
            // A recycled row may have been disabled by an earlier tap, so each bind turns its
            // views back on.
            viewHolder.textView.setEnabled(true);
            viewHolder.textView.setClickable(true);
            viewHolder.imageView.setEnabled(true);
            viewHolder.imageView.setClickable(true);
            viewHolder.textView.setText(users.get(position));
            final viewHolder holder = viewHolder;
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the name stops a tap from selecting the entry that is being
                    // removed.
                    holder.textView.setEnabled(false);
                    holder.textView.setClickable(false);
                    AQLogUtil.iT(TAG, "position:" + position);
                    AQLogUtil.iT(TAG, "username:" + users.get(position));
                    AQLogUtil.iT(TAG, "etUsrname.getText().toString().trim():" + et_login_account.getText().toString().trim());
                    String username = users.get(position);
                    // Marks the list as changed so that the next saveUsers call writes it.
                    isRemove = true;
                    users.remove(position);
                    passwords.remove(position);
                    // If the removed account is the one shown in the field, the fields and the
                    // stored username and password are cleared too.
                    if (username.equals(et_login_account.getText().toString().trim())) {
                        AQLogUtil.iT(TAG, "删除当前帐号:" + username);
                        et_login_account.setText("");
                        et_login_password.setText("");
                        SPAccountUtils.setUsername(mContext, "");
                        SPAccountUtils.setPassword(mActivity, "");
                    }
                    // When the last account is removed, the empty list is saved at once and the
                    // popup closes. The save resets isRemove, so the dismiss listener's second
                    // call to saveUsers returns without writing.
                    if (users.size() == 0) {
                        et_login_account.setText("");
                        et_login_password.setText("");
                        saveUsers(users, passwords);
                        mSelectWindow.dismiss();
                    }
                    notifyDataSetChanged();
                }
            });
            viewHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the delete icon stops a removal from firing for a row that has
                    // just been chosen.
                    holder.imageView.setEnabled(false);
                    holder.imageView.setClickable(false);
                    et_login_account.setText(users.get(position));
                    et_login_password.setText(passwords.get(position));
                    // Writes any deletions made before the choice, then closes the popup.
                    saveUsers(users, passwords);
                    mSelectWindow.dismiss();
                }
            });
            return convertView;
        }

        class viewHolder {
            TextView textView;
            ImageView imageView;
        }
    }

    /**
     * Shows nothing when there are no saved accounts; otherwise it builds a new popup and adapter
     * on each call.
     */
    private void acountSelect() {
        AQLogUtil.iT(TAG, "users:" + users);
        if (users.isEmpty()) {
            return;
        }

        View contentView = View.inflate(mActivity, AQUniR.getLayoutId(mActivity, "aq_dialog_account_list"), null);
        ListView lvAccounts = contentView.findViewById(AQUniR.getViewID(mActivity, "lv_account_list"));
        LinearLayout ll_account_list = contentView.findViewById(AQUniR.getViewID(mActivity, "ll_account_list"));
        lvAccounts.setAdapter(new AccountListAdapter());
        // Opening the popup alone must not rewrite the preference, so the flag starts false.
        isRemove = false;
        mSelectWindow = new PopupWindow(ll_account_list, rl_login_accounts.getMeasuredWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mSelectWindow.setOutsideTouchable(true);
        // A background lets outside touches close the popup together with setOutsideTouchable.
        mSelectWindow.setBackgroundDrawable(new BitmapDrawable());
        mSelectWindow.setFocusable(true);
        // Every way of closing the popup goes through saveUsers, so deletions are kept even when
        // no row is chosen.
        mSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AQLogUtil.iT(TAG, "关闭popuWindow");
                saveUsers(users, passwords);
            }
        });
        mSelectWindow.showAsDropDown(rl_login_accounts, 0, 0);
    }

    /**
     * Set by a row deletion and cleared by saveUsers, so the preference is written only after a
     * removal.
     */
    boolean isRemove = false;

    /**
     * Resets the flag before writing. For example, users [bob, amy] with passwords [x1, y2] are
     * written as "bob:x1;amy:y2;", and an empty list stores "".
     */
    private void saveUsers(List<String> users, List<String> passwords) {
        if (!isRemove) {
            AQLogUtil.i(TAG, "没有删除帐号");
            return;
        }
        isRemove = false;
        if (users.size() == 0) {
            AQLogUtil.iT(TAG, "帐号密码已经删除完");
            SPAccountUtils.setString(mActivity, "ckaccount_user_list", "");
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < users.size(); i++) {
            sb.append(users.get(i) + ":" + passwords.get(i) + ";");
        }
        SPAccountUtils.setString(mContext, "ckaccount_user_list", sb.toString());
    }

    @Override
    public void show() {
        // The list and the fields are reloaded on every show, so changes saved while the dialog
        // was hidden appear.
        super.show();
        AQLogUtil.iT(TAG, "show");
        getUserList();
        et_login_account.setText(SPAccountUtils.getUsername(mContext));
        // The password is looked up for the last stored username, not taken from the parsed list.
        et_login_password.setText(AQAccountUtils.getPassWord(mContext, SPAccountUtils.getUsername(mContext)));
        AQGameState.gameLastState = "login";
    }

    // Stored list format: "user:password;user:password;"
    private void getUserList() {
        users = new ArrayList<>();
        passwords = new ArrayList<>();
        String spTmp = SPAccountUtils.getString(mContext, "ckaccount_user_list", "");
        // For example, "bob:x1;amy:y2;" splits into ["bob:x1", "amy:y2"]. An empty preference
        // gives [""], which the ':' check below skips.
        String[] usernameAndPasswords = spTmp.split(";");
        int length = usernameAndPasswords.length;
        AQLogUtil.iT(TAG, "length:" + length);
        for (int i = 0; i < length; i++) {
            if (usernameAndPasswords[i].contains(":")) {
                // Splits at the last ':', so a name such as "a:b" in "a:b:p" stays whole and the
                // password becomes "p".
                int lastIndex = usernameAndPasswords[i].lastIndexOf(":");
                String uName = usernameAndPasswords[i].substring(0, lastIndex);
                String pWord = usernameAndPasswords[i].substring(lastIndex + 1, usernameAndPasswords[i].length());
                boolean isSome = false;
                // If a name appears more than once, only the first entry and its password are
                // kept.
                for (int j = 0; j < users.size(); j++) {
                    if (uName.equals(users.get(j))) {
                        isSome = true;
                        break;
                    }
                }
                if (!isSome) {
                    users.add(uName);
                    passwords.add(pWord);
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        // Each branch resolves the view id by name at click time and compares it with the id of
        // the clicked view.
        int id = v.getId();
        if (id == AQUniR.getViewID(mContext, "iv_login_close")) {
            dismiss();
            // The cancel event is sent after this dialog closes and before LoginAccountDialog is
            // shown again.
            SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_GAME_LOGIN_CANCEL);
            if (LoginAccountDialog.INSTANCE != null)
                LoginAccountDialog.INSTANCE.show();
            else
                new LoginAccountDialog(mActivity).show();

        } else if (id == AQUniR.getViewID(mContext, "iv_login_account")) {
            acountSelect();

        } else if (id == AQUniR.getViewID(mContext, "bt_login_account")) {
            login();

        } else if (id == AQUniR.getViewID(mContext, "tv_forget_password")) {
            // The typed name goes through a static field, which must be set before the
            // forgot-password dialog is built.
            AQAccountForgetPasswordDialog.username = et_login_account.getText().toString();
            AQAccountForgetPasswordDialog forgetPasswordDialog = new AQAccountForgetPasswordDialog(mContext);
            forgetPasswordDialog.show();
            // hide, unlike dismiss, leaves INSTANCE set, so this dialog can be shown again later.
            hide();

        } else if (id == AQUniR.getViewID(mContext, "bt_login_register")) {
            RegisterAQAccountDialog registerDialog = new RegisterAQAccountDialog(mContext);
            registerDialog.show();
            SubmitEventUtil.submitOrSaveData(AccountConstants.TYPE_SHOW_GAME_REGISTER);
            // The register dialog opens first, and only then does this one close and clear
            // INSTANCE.
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the static reference stops a closed dialog from being reused. This also happens
        // when a successful login dismisses the dialog.
        INSTANCE = null;
    }
}
