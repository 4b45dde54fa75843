// Stand-in for the APK expansion downloader library's service base class. Google Play's expansion-file
// delivery can't be had: this service "downloads" the main expansion file of the app's version code by
// writing it, sFileSize bytes, at Helpers.generateSaveFileName, in STEPS steps STEP_MS apart, reports its
// state and progress to the connected clients, and honours pause and continue requests. Clients connect
// in-process through their stub, so a host only has to start the service. When it is stopped before the
// file is complete (and not paused), it sets an alarm for the subclass's alarm receiver to start it again.
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public abstract class DownloaderService extends Service {
    public static final String EXTRA_PENDING_INTENT = "pending_intent";
    /** Stand-in setting: the size of the main expansion file that Play delivers for this app. */
    public static long sFileSize = 196101467L;
    public static final int STEPS = 10;
    public static final long STEP_MS = 1000;

    // Connected client stubs and the service class each connected to.
    private static final Map<Messenger, Class<?>> sStubs = new LinkedHashMap<>();
    private static DownloaderService sRunning;

    private final Set<Messenger> mClients = new LinkedHashSet<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_PAUSE:
                    if (mState == IDownloaderClient.STATE_STARTING || mState == IDownloaderClient.STATE_DOWNLOADING) {
                        removeCallbacks(mStep);
                        setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
                    }
                    break;
                case DownloaderServiceMarshaller.MSG_CONTINUE:
                    if (mState == IDownloaderClient.STATE_PAUSED_BY_REQUEST) {
                        setState(IDownloaderClient.STATE_DOWNLOADING);
                        postDelayed(mStep, STEP_MS);
                    }
                    break;
                case DownloaderServiceMarshaller.MSG_CLIENT_UPDATED:
                    mClients.add(msg.replyTo);
                    send(msg.replyTo, stateMessage());
                    send(msg.replyTo, progressMessage());
                    break;
            }
        }
    };
    private final Messenger mMessenger = new Messenger(mHandler);
    private PendingIntent mPendingIntent;
    private File mFile;
    private long mProgress;
    private int mState = IDownloaderClient.STATE_STARTING;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            if (mState != IDownloaderClient.STATE_DOWNLOADING) {
                setState(IDownloaderClient.STATE_DOWNLOADING);
            }
            // No bytes are fetched: each step only lengthens the file with setLength, where the
            // library downloads it from Google Play's servers.
            mProgress = Math.min(sFileSize, mProgress + (sFileSize + STEPS - 1) / STEPS);
            try {
                RandomAccessFile out = new RandomAccessFile(mFile, "rw");
                out.setLength(mProgress);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                stopSelf();
                return;
            }
            for (Messenger client : mClients) {
                send(client, progressMessage());
            }
            if (mProgress < sFileSize) {
                mHandler.postDelayed(this, STEP_MS);
            } else {
                setState(IDownloaderClient.STATE_COMPLETED);
                stopSelf();
            }
        }
    };

    /**
     * This is the only abstract method here, while the library's service also requires its
     * subclass to give a public key and a salt for its licence check.
     */
    public abstract String getAlarmReceiverClassName();

    /**
     * The library has no such hook, because its clients bind to the service, while here the stub's
     * connect calls this directly.
     */
    public static void attachClient(Class<?> serviceClass, Messenger client) {
        sStubs.put(client, serviceClass);
        if (sRunning != null && sRunning.getClass() == serviceClass) {
            sRunning.sendConnected(client);
        }
    }

    public static void detachClient(Messenger client) {
        sStubs.remove(client);
        if (sRunning != null) {
            sRunning.mClients.remove(client);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sRunning = this;
        for (Map.Entry<Messenger, Class<?>> stub : sStubs.entrySet()) {
            if (stub.getValue() == getClass()) {
                sendConnected(stub.getKey());
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_PENDING_INTENT)) {
            mPendingIntent = intent.getParcelableExtra(EXTRA_PENDING_INTENT);
        }
        if (mFile == null) {
            try {
                int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                mFile = new File(Helpers.generateSaveFileName(this, Helpers.getExpansionAPKFileName(this, true, versionCode)));
            } catch (NameNotFoundException e) {
                e.printStackTrace();
                stopSelf();
                return START_NOT_STICKY;
            }
            mFile.getParentFile().mkdirs();
            // A shorter file left by an earlier run is continued; anything else starts over.
            mProgress = mFile.length() < sFileSize ? mFile.length() : 0;
            setState(IDownloaderClient.STATE_STARTING);
            mHandler.postDelayed(mStep, STEP_MS);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mStep);
        if (sRunning == this) {
            sRunning = null;
        }
        if (mState == IDownloaderClient.STATE_STARTING || mState == IDownloaderClient.STATE_DOWNLOADING) {
            Intent alarm = new Intent().setClassName(this, getAlarmReceiverClassName())
                    .putExtra(EXTRA_PENDING_INTENT, mPendingIntent);
            PendingIntent restart = PendingIntent.getBroadcast(this, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT);
            ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + STEP_MS, restart);
        }
        super.onDestroy();
    }

    private void setState(int state) {
        mState = state;
        for (Messenger client : mClients) {
            send(client, stateMessage());
        }
    }

    private Message stateMessage() {
        return Message.obtain(null, DownloaderClientMarshaller.MSG_STATE, mState, 0);
    }

    private Message progressMessage() {
        Message msg = Message.obtain(null, DownloaderClientMarshaller.MSG_PROGRESS);
        Bundle data = new Bundle();
        data.putLong(DownloaderClientMarshaller.PARAM_TOTAL, sFileSize);
        data.putLong(DownloaderClientMarshaller.PARAM_PROGRESS, mProgress);
        msg.setData(data);
        return msg;
    }

    private void sendConnected(Messenger client) {
        Message msg = Message.obtain(null, DownloaderClientMarshaller.MSG_CONNECTED);
        msg.replyTo = mMessenger;
        send(client, msg);
    }

    private static void send(Messenger to, Message msg) {
        try {
            to.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
