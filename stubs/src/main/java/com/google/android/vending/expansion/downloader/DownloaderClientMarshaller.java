// Stand-in for the APK expansion downloader library's client marshaller: starts the download service when
// the main expansion file is missing, and builds the client's stub, which hands the service's state,
// progress and messenger to the client on the main looper.
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class DownloaderClientMarshaller {
    public static final int MSG_STATE = 10;
    public static final int MSG_PROGRESS = 11;
    public static final int MSG_CONNECTED = 12;
    public static final String PARAM_TOTAL = "total";
    public static final String PARAM_PROGRESS = "progress";

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    public static IStub CreateStub(final IDownloaderClient client, final Class<?> downloaderService) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_STATE:
                        client.onDownloadStateChanged(msg.arg1);
                        break;
                    case MSG_PROGRESS:
                        Bundle data = msg.getData();
                        client.onDownloadProgress(new DownloadProgressInfo(data.getLong(PARAM_TOTAL), data.getLong(PARAM_PROGRESS)));
                        break;
                    case MSG_CONNECTED:
                        client.onServiceConnected(msg.replyTo);
                        break;
                }
            }
        });
        return new IStub() {
            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context c) {
                // The client attaches in-process and c is ignored, where the library's stub binds
                // to the download service through the context.
                DownloaderService.attachClient(downloaderService, messenger);
            }

            @Override
            public void disconnect(Context c) {
                // The client detaches in-process here, where the library's stub unbinds from the
                // service.
                DownloaderService.detachClient(messenger);
            }
        };
    }

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
                                                     Class<?> serviceClass) throws NameNotFoundException {
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        String fileName = Helpers.getExpansionAPKFileName(context, true, versionCode);
        // Only the main file's presence and size decide this here, unlike the library, which also
        // consults its download records.
        if (Helpers.doesFileExist(context, fileName, DownloaderService.sFileSize, false)) {
            return NO_DOWNLOAD_REQUIRED;
        }
        context.startService(new Intent(context, serviceClass)
                .putExtra(DownloaderService.EXTRA_PENDING_INTENT, notificationClient));
        return DOWNLOAD_REQUIRED;
    }
}
