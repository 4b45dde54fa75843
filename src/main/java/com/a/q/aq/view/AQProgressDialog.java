/*
 * A dialog whose only content is a ProgressBar. The one-argument constructor uses the theme AQUniR
 * gives for "AQProgressDialog", and the two-argument one takes any theme id.
 */
package com.a.q.aq.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.a.q.aq.utils.AQUniR;

/**
 * A spinner shown while a request runs.
 */
public class AQProgressDialog extends Dialog {

    public AQProgressDialog(Context context) {
        this(context, AQUniR.getStyleId(context, "AQProgressDialog"));
    }

    public AQProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
    }
}
