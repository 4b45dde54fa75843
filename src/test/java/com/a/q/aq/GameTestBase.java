package com.a.q.aq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;

import com.a.q.aq.utils.files.SPStoreUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import standin.Device;
import standin.server.SdkServer;

/**
 * Boots the game with the server stand-in before each test, as a player starts it; a test that must
 * change something first overrides boot() and calls super.boot(). The helpers drive and read the
 * game as the game and a player do. The SDK initialises once a process: a job's related cases run
 * in one test.
 */
public abstract class GameTestBase {
    protected static final String LOGIN_OK = "GameManager.OnQSdkCallback {\"event\":1,\"code\":0,";
    protected Device device;

    @Before
    public void boot() throws Exception {
        unbooted();
        device.boot();
    }

    /** The server up, no message for the game yet, and a device that has not started the game. */
    protected void unbooted() throws Exception {
        SdkServer.get().start();
        UnityPlayer.messages.clear();
        device = new Device();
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

    /** Requests to the path so far (all tests of the class) whose body holds the text. */
    protected static int received(String path, String part) {
        int count = 0;
        for (SdkServer.Request request : SdkServer.get().received(path)) {
            count += request.body.split(Pattern.quote(part), -1).length - 1;
        }
        return count;
    }

    protected static int events(int id) {
        return received("/event", "\"a3\":" + id + ",");
    }

    /** The body of the last request to the path, as JSON. */
    protected static JSONObject last(String path) throws Exception {
        return new JSONObject(lastBody(path));
    }

    /** How many of the tag's log lines hold the text. */
    protected static int logged(String tag, String part) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            count += item.msg.contains(part) ? 1 : 0;
        }
        return count;
    }

    /** Waits (device time standing still) until the stand-in has recorded the line. */
    protected boolean logged(Supplier<List<String>> events, String line) {
        for (int i = 0; i < 30 && !events.get().contains(line); i++) {
            device.settle(100);
        }
        return events.get().contains(line);
    }

    /** The game's purchase call for this product. */
    protected void purchase(String productId) throws Throwable {
        String params = new JSONObject().put("productId", productId).put("price", 120).put("productName", "Gems")
                .put("productDesc", "gems").put("callbackURL", "").put("currency", "JPY").put("ext", "{}").toString();
        String args = new JSONArray().put("GameManager").put(params).toString();
        device.call("purchase", args.substring(1, args.length() - 1));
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
