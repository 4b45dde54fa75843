package com.a.q.aq.interfaces;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * The game activity's lifecycle, forwarded by AQSDK to the plugins that registered through
 * AQSDK.setActivityCallback.
 */
public interface IActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onCreate();

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onRestart();

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
