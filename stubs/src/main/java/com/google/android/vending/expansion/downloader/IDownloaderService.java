// Stand-in for the APK expansion downloader library's service interface, as the client's proxy sees it.
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    void requestPauseDownload();

    void requestContinueDownload();

    void onClientUpdated(Messenger clientMessenger);
}
