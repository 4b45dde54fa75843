/*
 * Checks crash handling. CrashReport must carry the activity's app id. Game info saved through
 * cpSaveCrashInfo and an uncaught exception must both end up in files under files/aq_crash. The
 * exception must also be passed on to the handler that was installed before the app. The
 * @BeforeClass method installs that earlier handler, which records what it receives in a static
 * list.
 */
package com.a.q.aq.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.GameTestBase;
import com.hl.game.hy.HyMainActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 5, job 4: crash info is kept in the app's files and an uncaught exception goes on to the handler before. */
@RunWith(RobolectricTestRunner.class)
public class AQCrashTest extends GameTestBase {
    /**
     * Static because the handler lambda is installed from a static method and outlives each test
     * instance. The last element is the most recent exception passed on.
     */
    private static final List<Throwable> handedOn = new ArrayList<>();

    /** Runs before the app is created, so this is the handler that AQCrash finds. */
    @BeforeClass
    public static void handlerBefore() {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
    }

    @Test
    public void gameInfoAndUncaughtExceptionsAreKept() throws Throwable {
        assertEquals(HyMainActivity.ANDROID_APPID, CrashReport.appId);

        GameClientApi.getInstance().cpSaveCrashInfo(device.game(), new JSONObject().put("scene", "battle"));
        IllegalStateException boom = new IllegalStateException("boom in battle");
        // The current default handler is called directly instead of throwing, so the test thread
        // keeps running. assertSame shows the handler passed on the same exception object, not a
        // copy.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        assertSame(boom, handedOn.get(handedOn.size() - 1));

        StringBuilder kept = new StringBuilder();
        // All files in the directory are joined, so the check does not depend on how the info is
        // split across files. If the directory were absent, listFiles would return null and the
        // loop would throw.
        for (File file : new File(device.app.getFilesDir(), "aq_crash").listFiles()) {
            kept.append(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        }
        // The saved JSON is expected in its compact form, {"scene":"battle"}.
        assertTrue(kept.toString(), kept.indexOf("{\"scene\":\"battle\"}") >= 0);
        assertTrue(kept.toString(), kept.indexOf("boom in battle") >= 0);
    }
}
