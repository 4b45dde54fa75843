/*
 * Lifecycle hooks a listener implements, with the same signatures as Android's Activity callbacks:
 * start through destroy, new intents, activity results, configuration changes and window focus
 * changes.
 */
package com.hl.game.lifecallback;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * Told of HyMainActivity's lifecycle events (registered with HyMainActivity.setListener).
 */
public interface SDKLifeCallback {

    void onStart();

    void onResume();

    void onPause();

    void onRestart();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(boolean hasFocus);
}
