// The host stand-in's console: it plays the part of Unity, the engine that launches this game and
// calls HyMainActivity's public methods from its scripts, on an Android device played by
// Robolectric. It starts the SDK server stand-in, boots the app as a device does (the manifest's
// Application, then its launcher activity) and reads one command a line from standard input.
// While it waits for a command, the device's clock runs on with real time (wait does the same
// inside a piped session, where the next command is already there).
// Lines it prints: `return ...`, `toast ...`, `unity ...` (UnityPlayer), `server ...` (SdkServer),
// and `listener <method>` for each call to the SDKLifeCallback that it registers, as the game's
// scripts do, through HyMainActivity.setListener.
// Start option --check-file places the integration check's switch file before the app starts.
package standin;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.a.q.aq.AQApplication;
import com.a.q.aq.factory.SDKPluginFactory;
import com.a.q.aq.plugins.AQSDK;
import com.facebook.applinks.AppLinkData;
import com.hl.game.hy.HyMainActivity;
import com.hl.game.lifecallback.SDKLifeCallback;
import com.ironsource.mediationsdk.IronSource;
import com.mopub.mobileads.MoPubRewardedVideos;

import standin.server.AccountsEndpoints;
import standin.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {FrameQueueImageReader.class, GrantStatePackageManager.class}, application = Console.StartApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Console {
    private static final String HELP = "commands: call <method> <json args>, screen, type <id> <text>, click <id>, back,"
            + " install <package>, started, result ok|cancel, permit allow|deny|never, intent <uri>, log on|off,"
            + " lifecycle pause|resume|stop|restart|destroy|focus|unfocus|config, wait <seconds>, config <key> <value>,"
            + " cafe close|screenshot, api <method> <json args>, date <yyyy-MM-dd>, quit";

    /**
     * Start options: --check-file, --log (log on from the start), --config key=value, --ad-config file,
     * --without-plugin type and --plugin type=class (repeatable), --ad-fail <unit id or app key>
     * (repeatable), --ad-click, --deferred-link uri, --server-min-version n, --forced-bind.
     */
    public static void main(String[] args) {
        // the test runs in Robolectric's own class loader: options go through system properties
        System.setProperty("standin.startArgs", String.join("\n", args));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("standin.checkFile", String.valueOf(Arrays.asList(args).contains("--check-file")));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("process exit")));
        Result result = new JUnitCore().run(Console.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("console failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The manifest's Application, with the --config values put into the SDK's params as soon as it
     * has read them (before its onCreate starts the plugins that read them).
     */
    public static class StartApplication extends AQApplication {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            String[] startArgs = System.getProperty("standin.startArgs", "").split("\n");
            for (int i = 0; i + 1 < startArgs.length; i++) {
                if (startArgs[i].equals("--config")) {
                    String[] entry = startArgs[i + 1].split("=", 2);
                    AQSDK.getInstance().getSDKParams().put(entry[0], entry.length > 1 ? entry[1] : "");
                }
            }
        }
    }

    @Test
    public void run() throws Exception {
        SdkServer.get().start();
        if (Boolean.getBoolean("standin.checkFile")) {
            Device.placeCheckFile();
        }
        String[] startArgs = System.getProperty("standin.startArgs", "").split("\n");
        if (Arrays.asList(startArgs).contains("--log")) {
            ShadowLog.stream = System.out;
        }
        MoPubRewardedVideos.clickOnShow = IronSource.clickOnShow = Arrays.asList(startArgs).contains("--ad-click");
        AccountsEndpoints.forcedBind = Arrays.asList(startArgs).contains("--forced-bind");
        for (int i = 0; i + 1 < startArgs.length; i++) {
            if (startArgs[i].equals("--ad-config")) {
                // a file with the ad config that the server's /z/16 serves (read with LoadLocalAcdConfig=0)
                System.setProperty("standin.adConfig", startArgs[i + 1]);
            } else if (startArgs[i].equals("--without-plugin")) {
                // a build whose plugin table leaves that type out (type 1 out: the "white package")
                Map<Integer, String> table = ReflectionHelpers.getField(SDKPluginFactory.getInstance(), "supportedPlugins");
                table.remove(Integer.parseInt(startArgs[i + 1]));
            } else if (startArgs[i].equals("--plugin")) {
                // a class in the plugin table, e.g. 1=com.a.q.aq.GooglePlayUser (the Google-only user plugin)
                String[] entry = startArgs[i + 1].split("=", 2);
                Map<Integer, String> table = ReflectionHelpers.getField(SDKPluginFactory.getInstance(), "supportedPlugins");
                table.put(Integer.parseInt(entry[0]), entry[1]);
            } else if (startArgs[i].equals("--ad-fail")) {
                // the ad networks' stand-ins fail the loads of that MoPub ad unit id or IronSource app key
                MoPubRewardedVideos.failingAdUnitIds.add(startArgs[i + 1]);
                IronSource.failingAppKeys.add(startArgs[i + 1]);
            } else if (startArgs[i].equals("--deferred-link")) {
                // as if the game had been installed through a Facebook app link
                AppLinkData.setDeferredAppLink(Uri.parse(startArgs[i + 1]));
            } else if (startArgs[i].equals("--server-min-version")) {
                // versions below it get a forced update
                AccountsEndpoints.oldestAllowedVersion = Integer.parseInt(startArgs[i + 1]);
            }
        }
        // a reader thread takes the lines as they come; the end of the input reads as quit
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                String read;
                while ((read = in.readLine()) != null) {
                    lines.add(read);
                }
            } catch (IOException e) {
                System.out.println("error " + e);
            }
            lines.add("quit");
        });
        reader.setDaemon(true);
        reader.start();
        Device device = new Device();
        device.boot();
        ((HyMainActivity) device.game()).setListener((SDKLifeCallback) Proxy.newProxyInstance(
                SDKLifeCallback.class.getClassLoader(), new Class<?>[] {SDKLifeCallback.class}, (proxy, method, callArgs) -> {
                    System.out.println("listener " + method.getName());
                    return null;
                }));
        System.out.println("ready; " + HELP);
        long ended = System.nanoTime();
        while (true) {
            String line = lines.poll();
            while (line == null) {
                // no command waiting (typed one by one): the device's clock runs on with real time, as in wait
                line = lines.poll(200, TimeUnit.MILLISECONDS);
                long now = System.nanoTime();
                device.advance((now - ended) / 1000000);
                ended = now;
            }
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            try {
                run(device, line);
            } catch (Throwable e) {
                System.out.println("error " + e);
                device.settle(300);
            }
            ended = System.nanoTime();
        }
        SdkServer.get().stop();
    }

    private static void run(Device device, String line) throws Throwable {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "call":
            case "api":
                // api: a public method of GameClientApi that the game calls directly
                String[] call = rest.split("\\s+", 2);
                Object value = words[0].equals("call") ? device.call(call[0], call.length > 1 ? call[1] : "")
                        : device.api(call[0], call.length > 1 ? call[1] : "");
                if (value != Void.TYPE) {
                    System.out.println("return " + value);
                }
                break;
            case "date":
                // the date of the date picker in the front window
                device.date(rest);
                break;
            case "screen":
                device.settle(300);
                for (String view : device.screen()) {
                    System.out.println(view);
                }
                break;
            case "type":
                String[] typed = rest.split("\\s+", 2);
                device.type(typed[0], typed.length > 1 ? typed[1] : "");
                break;
            case "click":
                device.click(rest);
                break;
            case "back":
                device.back();
                break;
            case "install":
                device.install(rest);
                System.out.println("installed " + rest);
                break;
            case "started":
                for (int i = 0; i < device.started.size(); i++) {
                    Device.Started started = device.started.get(i);
                    System.out.println("started " + (i + 1) + " " + Device.describe(started.intent)
                            + (started.requestCode >= 0 ? " request=" + started.requestCode : ""));
                }
                break;
            case "result":
                device.result(word(rest, "ok", "cancel"));
                break;
            case "permit":
                device.permit(rest);
                break;
            case "intent":
                device.intent(rest);
                break;
            case "log":
                ShadowLog.stream = word(rest, "on", "off") ? System.out : null;
                break;
            case "lifecycle":
                device.lifecycle(rest);
                break;
            case "wait":
                device.advance((long) (Double.parseDouble(rest) * 1000));
                break;
            case "cafe":
                // the Naver cafe stand-in's own controls: close its screen, or tap its widget's screenshot button
                if (word(rest, "close", "screenshot")) {
                    com.naver.glink.android.sdk.Glink.closeCafe();
                } else {
                    com.naver.glink.android.sdk.Glink.pressScreenshot();
                }
                device.settle(300);
                break;
            case "config":
                // a developer-config value, switched through the SDK's params object as a tester does
                String[] entry = rest.split("\\s+", 2);
                AQSDK.getInstance().getSDKParams().put(entry[0], entry.length > 1 ? entry[1] : "");
                break;
            default:
                System.out.println("unknown command; " + HELP);
        }
    }

    private static boolean word(String text, String yes, String no) {
        if (!text.equals(yes) && !text.equals(no)) {
            throw new IllegalArgumentException("expected " + yes + " or " + no);
        }
        return text.equals(yes);
    }
}
