/*
 * Shows a full-screen splash image, then starts the activity whose class is named in activityName
 * and finishes itself. The image is the drawable resource game_splash, looked up by name. If it
 * exists, it is stretched over the screen for 2000 ms; otherwise no content is set and the next
 * activity starts as soon as the posted runnable runs. Back presses are ignored while the splash
 * is shown.
 */
package com.a.q.aq.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class SplashActivity extends Activity {

    private String activityName;
    Runnable runnable = new Runnable() {
        @Override
        public void run () {
            startNextActivity();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before any content view is set, which
        // appendAnimation does next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        appendAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void appendAnimation() {
        ImageView image = new ImageView(this);
        Handler handler = new Handler(getMainLooper());
        // getIdentifier returns 0 when no drawable of that name exists, and that 0 selects the
        // immediate start below.
        int idSplash = getResources().getIdentifier("game_splash", "drawable", getPackageName());
        setContentView(image, idSplash);
        activityName = "com.hl.game.hy.HyMainActivity";
        if (idSplash == 0) {
            handler.post(runnable);
        } else {
            handler.postDelayed(runnable, 2000);
        }
    }

    private void setContentView(ImageView image, int idSplash) {
        if (idSplash != 0) {
            Drawable d = getResources().getDrawable(idSplash);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageDrawable(d);
            setContentView(image);
        }
    }

    private void startNextActivity() {
        try {
            // The target class is loaded by name through reflection, so this class needs no
            // compile-time reference to it.
            Class<?> mainClass = Class.forName(activityName);
            Intent intent = new Intent(this, mainClass);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // 阻止启动闪屏退出程序
    }

}
