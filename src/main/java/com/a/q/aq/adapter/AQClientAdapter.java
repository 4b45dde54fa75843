/*
 * Default client adapter in which every account, store, forum, real-name, anti-addiction and
 * binding hook does nothing, and every support or status query returns false, so callers see those
 * features as unavailable. Only exit does any work: it passes control straight to the given
 * listener's showExit.
 */
package com.a.q.aq.adapter;

import android.app.Activity;

import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.interfaces.IAQClient;
import com.a.q.aq.interfaces.IExitListener;

public class AQClientAdapter implements IAQClient {


    @Override
    public void login() {

    }

    @Override
    public boolean isSupportLogout() {
        // False here means callers should treat logout as unsupported.
        return false;
    }

    @Override
    public void logout() {

    }

    @Override
    public void submitExtraData(ReloInfoData extraData) {

    }

    @Override
    public void realNameRegister() {

    }

    @Override
    public void queryAntiAddiction() {

    }

    @Override
    public void exit(IExitListener exitIAPListener) {
        // The listener must not be null, because it is dereferenced without a check and a null one
        // throws NullPointerException.
        exitIAPListener.showExit();
    }

    @Override
    public void toStore() {

    }

    @Override
    public void exitStore() {

    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public boolean isSupportAccountCenter() {
        return false;
    }

    @Override
    public boolean isSupportForum() {
        return false;
    }

    @Override
    public void showForum() {

    }

    @Override
    public void bindAccount(Activity context) {
    }

    @Override
    public void showBindAccountTips() {

    }

    @Override
    public boolean isAccountBound(Activity context) {
        // Always reports the account as unbound, whatever activity is passed.
        return false;
    }
}
