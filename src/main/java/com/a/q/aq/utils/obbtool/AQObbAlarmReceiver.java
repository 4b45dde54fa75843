package com.a.q.aq.utils.obbtool;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Started by the download service's alarm when it stopped before the OBB was complete: starts the
 * download again.
 */
public class AQObbAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            PendingIntent pendingIntent = intent.getParcelableExtra(DownloaderService.EXTRA_PENDING_INTENT);
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, pendingIntent, AQObbDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
