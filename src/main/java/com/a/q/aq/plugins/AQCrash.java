/*
 * Writes crash reports as UTF-8 text files under files/aq_crash, one file per report, each named
 * by a prefix and the current millisecond. init puts an uncaught-exception handler in front of
 * whatever handler was already installed, and cpSaveCrashInfo lets the game store its own JSON
 * through the same save path. This class only writes reports; it never reads or removes them.
 */
package com.a.q.aq.plugins;

import android.app.Activity;
import android.content.Context;

import com.a.q.aq.utils.AQLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

/**
 * Keeps crash information in the app's files (files/aq_crash/): the uncaught exceptions, which
 * then go on to the handler that was there before, and the info the game saves itself.
 */
public class AQCrash {
    private static final String TAG = AQCrash.class.getSimpleName();
    private static final String CRASH_DIR = "aq_crash";
    private static AQCrash instance;
    private Thread.UncaughtExceptionHandler previousHandler;
    private boolean installed = false;

    private AQCrash() {
    }

    public static AQCrash getInstance() {
        if (instance == null) {
            instance = new AQCrash();
        }
        return instance;
    }

    /**
     * Installs the handler once per process.
     */
    public void init() {
        // Without this guard a second call would capture this class's own handler as
        // previousHandler, so the handler would keep calling itself on a crash.
        if (installed) {
            return;
        }
        installed = true;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                StringWriter writer = new StringWriter();
                throwable.printStackTrace(new PrintWriter(writer));
                // The application context is used because a crash can come when no activity
                // exists. The file is written before delegating, since the platform's default
                // handler ends the process.
                save(AQSDK.getInstance().getApplication(), "crash_", "thread=" + thread.getName() + "\n" + writer);
                // With no previous handler, the thread just ends after the report is saved.
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /**
     * A null crashInfo is saved as the text null in a cp_ file.
     */
    public void cpSaveCrashInfo(Activity activity, JSONObject crashInfo) {
        save(activity, "cp_", String.valueOf(crashInfo));
    }

    private void save(Context context, String prefix, String text) {
        if (context == null) {
            AQLogUtil.iT(TAG, "no context, not saved: " + text);
            return;
        }
        // The result of mkdirs is ignored; if the directory can't be made, the FileOutputStream
        // below throws and the IOException is only printed.
        File dir = new File(context.getFilesDir(), CRASH_DIR);
        dir.mkdirs();
        // Example: a crash at millisecond 1700000000123 gives crash_1700000000123.txt. Two reports
        // with the same prefix in the same millisecond share a name, and the later one overwrites
        // the first.
        File file = new File(dir, prefix + System.currentTimeMillis() + ".txt");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
            AQLogUtil.iT(TAG, "saved " + file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
