package com.a.q.aq.utils.obbtool;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The OBB download service that AQObbDownLoad starts and connects to; the downloader library does the
 * work, and restarts an unfinished download through AQObbAlarmReceiver.
 */
public class AQObbDownloaderService extends DownloaderService {

    @Override
    public String getAlarmReceiverClassName() {
        return AQObbAlarmReceiver.class.getName();
    }
}
