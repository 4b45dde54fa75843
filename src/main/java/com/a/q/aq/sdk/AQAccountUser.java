/*
 * A client adapter that forwards login, logout, account center, binding, bind-tips and extra-data
 * calls to the AQAccountSDK singleton. Its constructor first initializes that singleton with the
 * activity and the AQSDK parameters. The forum is opened through NaverCafeSDK, and each isSupport
 * check returns true.
 */
package com.a.q.aq.sdk;

import android.app.Activity;

import com.a.q.aq.NaverCafeSDK;
import com.a.q.aq.adapter.AQClientAdapter;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;

public class AQAccountUser extends AQClientAdapter {
    private static final String TAG = AQAccountUser.class.getSimpleName();
    private Activity context;

    /**
     * Construction runs initSDK, which the forwarded calls depend on for the stored activity; each
     * new instance re-runs initSDK on the same singleton.
     */
    public AQAccountUser(final Activity activity){
        AQLogUtil.iT(TAG,"构造方法被执行");
        //初始化SDK
        this.context =activity;
        AQAccountSDK.getInstance().initSDK(this.context, AQSDK.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        AQLogUtil.iT(TAG,"login");
        AQAccountSDK.getInstance().login();
    }
    @Override
    public void submitExtraData(ReloInfoData reloInfoData) {
        AQAccountSDK.getInstance().submitExtendData(reloInfoData);
    }

    @Override
    public boolean showAccountCenter() {
        // Returns true once the request is posted to the UI thread, without knowing whether the
        // account center opened.
        AQAccountSDK.getInstance().showAccountCenter();

        return true;
    }

    @Override
    public boolean isSupportAccountCenter() {
        return true;
    }

    @Override
    public boolean isSupportForum() {
        return true;
    }

    @Override
    public void showForum() {
        AQLogUtil.iT(TAG,"showForum");
        // Each showForum call runs NaverCafeSDK init with the activity given at construction.
        NaverCafeSDK.getInstance().init(context);
    }

    @Override
    public boolean isSupportLogout() {
        return true;
    }

    @Override
    public void logout() {
        AQAccountSDK.getInstance().logout();
    }
    @Override
    public void bindAccount(Activity pAct) {
        AQAccountSDK.getInstance().bindAccount(pAct);
    }
    @Override
    public void showBindAccountTips() {
        AQAccountSDK.getInstance().showBindAccountTips();
    }
    @Override
    public boolean isAccountBound(Activity pAct) {
        return AQAccountSDK.getInstance().isAccountBound(pAct);
    }

}
