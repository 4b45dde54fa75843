// Stand-in for the APK expansion downloader library's service marshaller: the client's proxy that sends
// pause, continue and client-update requests to the download service's messenger.
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {
    public static final int MSG_PAUSE = 1;
    public static final int MSG_CONTINUE = 2;
    public static final int MSG_CLIENT_UPDATED = 3;

    public static IDownloaderService CreateProxy(final Messenger service) {
        return new IDownloaderService() {
            @Override
            public void requestPauseDownload() {
                send(MSG_PAUSE, null);
            }

            @Override
            public void requestContinueDownload() {
                send(MSG_CONTINUE, null);
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                // Here the client's messenger rides as replyTo, where the library puts it in the
                // message's data bundle.
                send(MSG_CLIENT_UPDATED, clientMessenger);
            }

            private void send(int what, Messenger replyTo) {
                Message msg = Message.obtain(null, what);
                msg.replyTo = replyTo;
                try {
                    service.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
