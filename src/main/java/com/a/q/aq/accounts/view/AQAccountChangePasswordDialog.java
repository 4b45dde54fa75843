/*
 * Lets the user change the password. The confirm button validates three fields, then sends MD5
 * hashes of the old and new passwords with the stored username and token. On success, getUserList
 * parses the saved account list under "ckaccount_user_list" into the parallel lists users and
 * passwords. That list holds entries of the form name:password separated by ';'. saveUser then
 * rebuilds the string with the new password for this username, and adds the entry at the front if
 * the name is not in the list. The stored username and password are also updated before the dialog
 * closes.
 */
package com.a.q.aq.accounts.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.a.q.aq.accounts.base.AccountBaseDialog;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.MD5;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.SubmitEventUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class AQAccountChangePasswordDialog extends AccountBaseDialog {

    private static final String TAG = AQAccountChangePasswordDialog.class.getSimpleName();
    /**
     * Parallel lists: passwords.get(i) belongs to users.get(i); getUserList fills both and
     * saveUser reads them by the same index.
     */
    private List<String> users = new ArrayList<>();
    private List<String> passwords = new ArrayList<>();
    private EditText et_change_account, et_change_old_password;
    private EditText et_change_new_password, et_change_determin_newpassword;
    private Button bt_change_confirm;
    private ImageView ivAccountClose;


    public AQAccountChangePasswordDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return AQUniR.getLayoutId(mContext, "aq_dialog_account_change_password");
    }

    @Override
    protected void initView() {
        et_change_account = rootView.findViewById(AQUniR.getViewID(mContext, "et_change_account"));
        et_change_old_password = rootView.findViewById(AQUniR.getViewID(mContext, "et_change_old_password"));
        et_change_new_password = rootView.findViewById(AQUniR.getViewID(mContext, "et_change_new_password"));
        et_change_determin_newpassword = rootView.findViewById(AQUniR.getViewID(mContext, "et_change_determin_newpassword"));
        bt_change_confirm = rootView.findViewById(AQUniR.getViewID(mContext, "bt_change_confirm"));
        ivAccountClose = rootView.findViewById(AQUniR.getViewID(mContext, "ivAccountClose"));
        // The account field is only prefilled for display; changePassword uses the username stored
        // under the login uid instead.
        et_change_account.setText(SPAccountUtils.getUsername(mContext));

        ivAccountClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bt_change_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPassword = et_change_old_password.getText().toString();
                String newPassword = et_change_new_password.getText().toString();
                String newPasswordT = et_change_determin_newpassword.getText().toString();
                // Checks run in a fixed order and stop at the first failure, so only one toast
                // appears: empty fields, the format of both new entries, old equal to new, then a
                // mismatch between the two new entries.
                if (TextUtils.isEmpty(oldPassword)) {
                    int empty = AQUniR.getStringId(mContext, "account_login_password_hint");
                    Toast.makeText(mContext, mContext.getString(empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(newPassword)) {
                    int empty = AQUniR.getStringId(mContext, "account_modify_password_hint");
                    Toast.makeText(mContext, mContext.getString(empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(newPasswordT)) {
                    int empty = AQUniR.getStringId(mContext, "account_modify_password_again_hint");
                    Toast.makeText(mContext, mContext.getString(empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AQCommonUtils.checkPassword(newPassword)) {
                    int passwordForamtIncorrect = AQUniR.getStringId(mContext, "account_modify_password_format_incorrect");
                    Toast.makeText(mContext, mContext.getString(passwordForamtIncorrect), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AQCommonUtils.checkPassword(newPasswordT)) {
                    int passwordForamtIncorrect = AQUniR.getStringId(mContext, "account_modify_password_format_incorrect");
                    Toast.makeText(mContext, mContext.getString(passwordForamtIncorrect), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The comparison uses the raw text before hashing, so it is exact and
                // case-sensitive.
                if (oldPassword.equals(newPassword)) {
                    int same = AQUniR.getStringId(mContext, "account_modify_password_old_new_same");
                    Toast.makeText(mContext, mContext.getString(same), Toast.LENGTH_SHORT).show();
                    return;
                }
                // For example, "abc123" and "abc124" both pass the format checks but fail here.
                if (!newPassword.equals(newPasswordT)) {
                    String sameNewPasswords = mContext.getString(AQUniR.getStringId(mContext, "account_same_new_passwords"));
                    Toast.makeText(mContext, sameNewPasswords, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (netWrokErrToast())
                    return;

                changePassword();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    private void changePassword() {
        final String username = SPAccountUtils.getString(mContext, SPAccountUtils.getLoginUid(mContext), "");
        // The passwords are read again from the fields; they are the same values the click handler
        // just validated.
        final String oldPassword = et_change_old_password.getText().toString();
        final String newPassword = et_change_new_password.getText().toString();
        String token = SPAccountUtils.getToken(mContext);
        // Only MD5 hashes are sent; the typed newPassword is kept for the local storage below.
        NetApiClient.changePassword(username, MD5.md5(oldPassword), MD5.md5(newPassword), token, new GsonCallback() {
            @Override
            public void onResponse(final ResponseResult response, int id) {
                int code = response.result.a;
                // Only 2000 counts as success; any other value shows the text from
                // response.result.b.
                if (code == 2000) {
                    int success = AQUniR.getStringId(mContext, "account_center_modify_password_title_success");
                    AQLogUtil.iT(TAG, "username:" + username);

                    SubmitEventUtil.submitOrSaveData(2012);
                    Toast.makeText(mContext, mContext.getString(success), Toast.LENGTH_SHORT).show();

                    // getUserList must run before saveUser, because saveUser builds the stored
                    // string only from the lists; with empty lists it would replace the saved list
                    // with this one entry.
                    getUserList();

                    SPAccountUtils.setUsername(mContext, username);
                    SPAccountUtils.setPassword(mContext, newPassword);
                    saveUser(username, newPassword);
                    dismiss();
                } else {
                    String errorMsg = NetApiClient.getErrorMsg(mContext, code);
                    errorMsg = response.result.b;
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure here is only logged and no toast is shown.
                AQLogUtil.iT(TAG, "onError:" + e.toString());
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The progress dialog is shown in onBefore and hidden in onAfter, around the
                // request.
                progressDialog.show();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);

                progressDialog.dismiss();
            }
        });
    }

    private void getUserList() {
        // For example, "alice:pw1;bob:pw2;" splits into "alice:pw1" and "bob:pw2", because split
        // drops trailing empty strings; an empty stored string gives one empty element, which has
        // no ':' and is skipped.
        String spTmp = SPAccountUtils.getString(mContext, "ckaccount_user_list", "");
        String[] usernameAndPasswords = spTmp.split(";");
        int length = usernameAndPasswords.length;
        AQLogUtil.iT(TAG, "length:" + length);
        for (int i = 0; i < length; i++) {
            if (usernameAndPasswords[i].contains(":")) {
                // lastIndexOf keeps a name that contains ':' whole: "a:b:pw" gives name "a:b" and
                // password "pw".
                int lastIndex = usernameAndPasswords[i].lastIndexOf(":");
                String uName = usernameAndPasswords[i].substring(0, lastIndex);
                String pWord = usernameAndPasswords[i].substring(lastIndex + 1, usernameAndPasswords[i].length());
                boolean isSome = false;
                // Duplicates: the first entry for a name wins, and later entries with the same
                // name are dropped together with their passwords.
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

    /**
     * Rebuilds the stored list with password set for username. For example, with users [alice,
     * bob] and passwords [pw1, pw2], saveUser("bob", "new") stores "alice:pw1;bob:new;", and
     * saveUser("carol", "new") stores "carol:new;alice:pw1;bob:pw2;".
     */
    private void saveUser(String username, String password) {
        boolean isUserExist = false;
        StringBuilder sb = new StringBuilder();
        if (!users.isEmpty()) {
            for (int i = 0; i < users.size(); i++) {
                if (users.get(i).equals(username)) {
                    sb.append(users.get(i) + ":" + password + ";");
                    isUserExist = true;
                } else {
                    sb.append(users.get(i) + ":" + passwords.get(i) + ";");
                }
            }
            if (!isUserExist) {
                String spString = username + ":" + password + ";";
                SPAccountUtils.setString(mContext, "ckaccount_user_list", spString + sb.toString());
            } else {
                SPAccountUtils.setString(mContext, "ckaccount_user_list", sb.toString());
            }
        } else {
            // With no parsed accounts, the stored list becomes just this one entry.
            String spString = username + ":" + password + ";";
            SPAccountUtils.setString(mContext, "ckaccount_user_list", spString);
        }
    }
}
