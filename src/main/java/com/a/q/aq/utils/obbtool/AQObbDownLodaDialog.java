package com.a.q.aq.utils.obbtool;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.a.q.aq.utils.AQUniR;

/**
 * Base of the OBB download dialog. When first shown it inflates getLayoutId() into contentView and
 * then lets the subclass wire its views in initView(). Back and outside taps do not close it.
 */
public abstract class AQObbDownLodaDialog extends Dialog {
    protected View contentView;

    public AQObbDownLodaDialog(Activity context) {
        super(context, AQUniR.getStyleId(context, "Theme_Dialog_Custom"));
    }

    protected abstract void initView();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(contentView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }
}
