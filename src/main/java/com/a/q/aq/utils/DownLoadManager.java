/*
 * Downloads one URL per call into the app's files directory, on an AsyncTask pool thread.
 * startDownLoad picks the target file on the caller's thread from the URL's last path segment.
 * download then streams the response into that file, but only on HTTP 200. Every outcome is
 * logged, and nothing is reported back to the caller.
 */
package com.a.q.aq.utils;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.a.q.aq.utils.files.CloseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file that the game names by URL, off the main thread, into the app's files
 * directory under the URL's last path segment, and logs where it is.
 */
public class DownLoadManager {

    private static final String TAG = DownLoadManager.class.getSimpleName();

    /**
     * Applies to connecting and to each read, not to the whole transfer, so a slow but steady
     * download is not cut off.
     */
    private static final int TIME_OUT = 8000;

    private static DownLoadManager instance;

    public static DownLoadManager getInstance() {
        if (instance == null) {
            instance = new DownLoadManager();
        }
        return instance;
    }

    public void startDownLoad(Activity activity, final String url) {
        String name = Uri.parse(url).getLastPathSegment();
        final File file = new File(activity.getFilesDir(), TextUtils.isEmpty(name) ? "download" : name);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                download(url, file);
            }
        });
    }

    private static void download(String url, File file) {
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            // Only 200 is accepted. Any other status, such as 404 or 206, is logged and no file is
            // created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                AQLogUtil.iT(TAG, "download failed: " + url + " answered " + connection.getResponseCode());
                return;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            // Copies in 8 KB chunks. read returns the number of bytes it filled, so only those n
            // bytes are written each time.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            AQLogUtil.iT(TAG, "downloaded " + url + " to " + file.getAbsolutePath());
        } catch (Exception e) {
            AQLogUtil.iT(TAG, "download failed: " + url + " " + e);
        } finally {
            // The finally block runs on every path, including the early return above, so an opened
            // connection is disconnected in every case.
            CloseUtils.close(in);
            CloseUtils.close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
