package com.a.q.aq.accounts;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;

/**
 * The floating button over the game (layout aq_float_view). It is created hidden, shown after
 * login, and a tap opens the account center.
 */
public class FloatPresentImpl {
    private static final String TAG = FloatPresentImpl.class.getSimpleName();
    private static FloatPresentImpl instance;
    private View floatView;

    private FloatPresentImpl() {
    }

    public static FloatPresentImpl getInstance() {
        if (instance == null) {
            instance = new FloatPresentImpl();
        }
        return instance;
    }

    public void CreateFloat(Activity activity) {
        destoryFloat();
        floatView = LayoutInflater.from(activity).inflate(AQUniR.getLayoutId(activity, "aq_float_view"), null);
        floatView.setVisibility(View.GONE);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AQAccountCenter.getInstance().showAccountCenter();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView, params);
        AQLogUtil.iT(TAG, "CreateFloat");
    }

    public boolean isCreateFloat() {
        return floatView != null;
    }

    public void showFloat() {
        floatView.setVisibility(View.VISIBLE);
        floatView.bringToFront();
    }

    public void hideFloat(Activity activity) {
        floatView.setVisibility(View.GONE);
    }

    public void destoryFloat() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
