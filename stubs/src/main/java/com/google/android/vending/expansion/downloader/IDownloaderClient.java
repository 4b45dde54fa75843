// Stand-in for the APK expansion downloader library's client callbacks (implemented by the app's download screen).
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
    // The states the stand-in service reports, by the numbers the app's screen handles.
    int STATE_STARTING = 1;
    int STATE_DOWNLOADING = 4;
    int STATE_COMPLETED = 5;
    int STATE_PAUSED_BY_REQUEST = 7;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
