/*
 * Reads SDK configuration text from an entry under META-INF in the app's own APK or from a file in
 * assets, and builds an IApplicationListener from a class name. Both readers go through readText,
 * which decodes the whole stream as UTF-8 and closes it. Read failures are logged and returned as
 * null instead of being thrown.
 */
package com.a.q.aq.utils;

import android.content.Context;

import com.a.q.aq.interfaces.IApplicationListener;
import com.a.q.aq.utils.files.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKUtils {

    private static final String TAG = SDKUtils.class.getSimpleName();

    /**
     * The trimmed text of the entry META-INF/&lt;name&gt; of the installed APK, or null when the
     * APK has no such entry.
     */
    public static String get_META_INF_Configs(Context context, String name) {
        if (context == null) {
            return null;
        }
        ZipFile zipFile = null;
        try {
            // sourceDir is the path of the installed APK, which is a zip, so its META-INF entries
            // can be read directly.
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            ZipEntry entry = zipFile.getEntry("META-INF/" + name);
            if (entry == null) {
                return null;
            }
            // trim drops surrounding whitespace, so "abc\n" gives "abc".
            return readText(zipFile.getInputStream(entry)).trim();
        } catch (Exception e) {
            AQLogUtil.iT(TAG, "META-INF/" + name + " not read: " + e);
            return null;
        } finally {
            // Runs on every path, including the early null return for a missing entry.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the IApplicationListener that the class name names, or null when it can't be built.
     */
    public static IApplicationListener newApplicationInstance(String className) {
        try {
            // Needs a public no-argument constructor. A missing class, a failing constructor or a
            // class that isn't an IApplicationListener all end in the catch below and give null.
            return (IApplicationListener) Class.forName(className).newInstance();
        } catch (Exception e) {
            AQLogUtil.iT(TAG, "newApplicationInstance " + className + " failed: " + e);
            return null;
        }
    }

    /**
     * The text of the asset file, or null when there is none.
     */
    public static String getAssetConfigs(Context context, String fileName) {
        try {
            // Unlike the META-INF reader, this returns the text untrimmed.
            return readText(context.getAssets().open(fileName));
        } catch (IOException e) {
            AQLogUtil.iT(TAG, "asset " + fileName + " not read: " + e);
            return null;
        }
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Because the stream is closed here, callers never close it themselves, even when a
            // read fails halfway.
            CloseUtils.close(in);
        }
    }
}
