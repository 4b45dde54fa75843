/*
 * Sends a JSON object as a UTF-8 POST body over HttpURLConnection and reads the reply back as
 * UTF-8 text. Failures are logged through AQLogUtil and returned as null, so callers only need to
 * check for null.
 */
package com.a.q.aq.utils.net;

import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.files.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * POSTs a JSON body and returns the raw reply, which may be any JSON (e.g. an array).
 */
public class PostHttp {

    private static final String TAG = PostHttp.class.getSimpleName();

    /**
     * In milliseconds, and used for both the connect and the read timeout, so a stalled server
     * ends the call after about 8 seconds in either phase.
     */
    private static final int TIME_OUT = 8000;

    /**
     * The reply body of an HTTP 200, or null for any other reply or a failed request.
     */
    public static String sendPost(String url, JSONObject body) {
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            out = connection.getOutputStream();
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
            // getResponseCode sends the request and waits for the status. Any status other than
            // 200, even another 2xx such as 201, gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                AQLogUtil.iT(TAG, url + " answered " + connection.getResponseCode());
                return null;
            }
            in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                reply.write(buffer, 0, n);
            }
            return new String(reply.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            AQLogUtil.iT(TAG, url + " failed: " + e);
            return null;
        } finally {
            // The streams close first, then disconnect releases the connection. All three run
            // whether the call returned a reply, returned null or threw.
            CloseUtils.close(out);
            CloseUtils.close(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
