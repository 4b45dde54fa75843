/*
 * Base class for the age dialogs. The constructor applies AgeDialogStyle and keeps the activity.
 * onCreate inflates the layout from getLayoutId, sets up a title-less, undimmed, fullscreen window
 * that cannot be cancelled, and then calls initView. So subclasses can rely on rootView and
 * mContext already being set when initView runs.
 */
package com.a.q.aq;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.view.AQProgressDialog;

abstract class BaseAgeDialog extends Dialog {
    protected AQProgressDialog progressDialog;
    protected View rootView;
    protected Activity mContext;

    public BaseAgeDialog(Activity context) {
        super(context, AQUniR.getStyleId(context,"AgeDialogStyle"));
        this.mContext=context;
    }

    protected abstract int getLayoutId();


    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    private  void init(){
        Window window=getWindow();
        // requestFeature must run before setContentView, otherwise Android throws an exception.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        rootView= LayoutInflater.from(mContext).inflate(getLayoutId(),null);
        setContentView(rootView);
        // The dim behind the dialog is removed and the window is made fullscreen.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Back presses and outside touches do not close the dialog, so only the subclass buttons
        // can close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        initView();
    }

}
