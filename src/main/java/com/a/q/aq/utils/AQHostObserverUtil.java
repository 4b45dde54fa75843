/*
 * Probes the SDK host on a pool thread, then notifies every registered observer on the main thread
 * with the host string. The outcome of the probe is only logged. Observers are told in the same
 * way whether the host answered or not, so they receive the host that was checked, not a verdict.
 */
package com.a.q.aq.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.a.q.aq.plugins.AQSDK;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks that the SDK host (OL_HOST) answers, then tells the observers on the main thread, whether
 * it answered or not. The observers get the host that was checked.
 */
public class AQHostObserverUtil {

    private static final String TAG = AQHostObserverUtil.class.getSimpleName();

    /**
     * Used for both the connect and the read, so a silent host can hold the pool thread for up to
     * about 16 seconds before observers are told.
     */
    private static final int TIME_OUT = 8000;

    private static AQHostObserverUtil instance;

    private final AQHostOvservalble<String> myHostOvservalble = new AQHostOvservalble<>();

    public static AQHostObserverUtil getInstance() {
        if (instance == null) {
            instance = new AQHostObserverUtil();
        }
        return instance;
    }

    public AQHostOvservalble<String> getMyHostOvservalble() {
        return myHostOvservalble;
    }

    public void checkHostEffective(Activity activity) {
        // Read once, on the caller's thread, so observers get the host as it was when the check
        // began, even if it changes in the meantime.
        final String host = AQSDK.getInstance().getOLHost();
        // Created here for the main looper, so the notification lands on the UI thread whichever
        // thread called this method.
        final Handler handler = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AQLogUtil.iT(TAG, "host " + host + " answers: " + answers(host));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        myHostOvservalble.notifyObservers(host);
                    }
                });
            }
        });
    }

    private static boolean answers(String host) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(host).openConnection();
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            // Any HTTP status counts as an answer, so 200, 404 and 500 all return true. Only -1,
            // for a reply that is not valid HTTP, or an exception returns false.
            int code = connection.getResponseCode();
            connection.disconnect();
            return code > 0;
        } catch (Exception e) {
            AQLogUtil.iT(TAG, "host check failed: " + e);
            return false;
        }
    }
}
