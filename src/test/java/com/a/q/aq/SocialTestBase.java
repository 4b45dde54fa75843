package com.a.q.aq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.a.q.aq.utils.files.SPStoreUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.Device;
import standin.server.SdkServer;

/**
 * Boots the app with the server stand-in for the sign-in, invite and share tests. The SDK
 * initialises once a process, so each class boots once: a job's related cases run in one test.
 */
public abstract class SocialTestBase {
    protected Device device;

    @Before
    public void boot() throws Exception {
        SdkServer.get().start();
        UnityPlayer.messages.clear();
        device = new Device();
        device.boot();
    }

    @AfterClass
    public static void stopServer() {
        SdkServer.get().stop();
    }

    /** The login chooser, as doLogin shows it after a logout; AQClient ignores a login within 1 s. */
    protected void chooser() throws Throwable {
        device.advance(1000);
        SPStoreUtil.setBoolean(device.app, "isLogoutSucc", true);
        device.call("doLogin", "");
    }

    /** Answers the last outside screen, which must have been started with that request code. */
    protected Intent answer(int requestCode, boolean ok) {
        Device.Started screen = device.started.get(device.started.size() - 1);
        assertEquals(requestCode, screen.requestCode);
        device.result(ok);
        return screen.intent;
    }

    /** Settles until the condition holds (10 s at most): the server answers on other threads. */
    protected void until(BooleanSupplier condition) {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            device.settle(500);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Whether the game got this message on its callback target ("GameManager.OnQSdkCallback ..."). */
    protected static boolean got(String message) {
        return UnityPlayer.messages.stream().anyMatch(m -> m.startsWith(message));
    }

    protected static String lastBody(String path) {
        List<SdkServer.Request> received = SdkServer.get().received(path);
        return received.isEmpty() ? "" : received.get(received.size() - 1).body;
    }

    protected static long events(int event) {
        return SdkServer.get().received("/event").stream().filter(r -> r.body.contains("\"a3\":" + event + ",")).count();
    }

    /** A picture in the app's files, as the game passes one to share. */
    protected String image() throws IOException {
        File file = new File(device.app.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The game's share call (shareType is required but not used). */
    protected void share(String image, String url) throws Throwable {
        String params = new JSONObject().put("title", "Share").put("content", "Play with me").put("imageUrl", image)
                .put("url", url).put("shareType", 0).toString();
        device.call("share", JSONObject.quote(params) + ", \"GameManager\", \"OnShare\"");
    }

    /** How many share results with this code the game got. */
    protected static long shares(int code) {
        return UnityPlayer.messages.stream().filter(m -> m.equals("GameManager.OnShare {\"event\":8,\"code\":" + code + ",\"message\":\"\"}")).count();
    }

    protected Intent lastStarted() {
        return device.started.get(device.started.size() - 1).intent;
    }

    protected String window() {
        return device.screen().get(0);
    }
}
