/*
 * Checks the device-facing features of HyMainActivity: deeplink intents become event-15 callbacks,
 * the store rating flow, the order in which lifecycle calls reach registered listeners and the
 * SDK's activity callback, the clipboard, battery, share and install helpers, the store and
 * restart calls that end the process, and the splash screen's timing. Each test boots the game
 * itself or builds its own activity. Results are read from UnityPlayer.messages, Robolectric
 * shadows (logs, killed processes, alarms, started activities) and the device helper's list of
 * intents sent to other apps.
 */
package com.hl.game.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.GameTestBase;
import com.a.q.aq.interfaces.IActivityCallback;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.view.SplashActivity;
import com.hl.game.lifecallback.SDKLifeCallback;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import standin.Device;

/** Issue 5, jobs 2 and 5 to 8: deeplinks, store rating, lifecycle forwarding, device helpers, splash. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest extends GameTestBase {
    /** Each test boots itself, or starts an activity of its own. */
    @Override
    @Before
    public void boot() throws Exception {
        // Skips the shared boot so no test starts with a running game; a test that needs one calls
        // device.boot().
        unbooted();
    }

    private static String deeplink(String segment) {
        return "GameManager.OnQSdkCallback {\"event\":15,\"code\":0,\"message\":\"" + segment + "\"}";
    }

    private static long deeplinks() {
        // Counts every event-15 message, whatever its code or text, so the test can show that a
        // link without a segment adds none.
        return UnityPlayer.messages.stream().filter(m -> m.contains("\"event\":15")).count();
    }

    /** The last intent sent to another app, as the console's `started` shows it. */
    private String lastStartedLine() {
        return Device.describe(lastStarted());
    }

    @Test
    public void deeplinksReachTheGame() throws Throwable {
        device.boot();
        device.intent("aqgame://open/event/summer7");
        assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.contains(deeplink("summer7")));
        device.intent("aqgame://open/");
        assertEquals(1, deeplinks());
    }

    @Test
    public void launchIntentWithDataIsADeeplink() {
        // Here the link is the data of the launch intent rather than a later intent, and
        // settle(300) gives the activity time to pass it on.
        Robolectric.buildActivity(HyMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("aqgame://open/gift9"))).setup();
        device.settle(300);
        assertTrue(UnityPlayer.messages.toString(), UnityPlayer.messages.contains(deeplink("gift9")));
    }

    @Test
    public void storeRating() throws Throwable {
        device.boot();
        device.call("goToAppMarket", "");
        // goToAppMarket is checked only through the SDKCommonUtil log line that reports
        // launchReviewFlow:true.
        assertTrue(ShadowLog.getLogsForTag("SDKCommonUtil").stream().anyMatch(l -> l.msg.equals("launchReviewFlow:true")));

        GameClientApi.getInstance().showStoreScoreUI(device.game());
        device.settle(300);
        device.click("google_score_confirm");
        // The confirm path counts as done once an event-504 callback appears; after that, the last
        // outgoing intent must be a store view of this package.
        until(() -> events(504) > 0);
        assertEquals("action=android.intent.action.VIEW package=com.android.vending data=market://details?id=com.hl.game.main",
                lastStartedLine());

        GameClientApi.getInstance().showStoreScoreUI(device.game());
        device.settle(300);
        device.click("google_score_cancel");
        // Cancel sends event 505, leaves the game activity on top, and starts nothing: the single
        // started intent is still the one from confirm.
        until(() -> events(505) > 0);
        assertEquals("window activity HyMainActivity", window());
        assertEquals(1, device.started.size());
    }

    /** A listener that notes each call it gets (an Object method answers as for the proxy itself). */
    private static Object record(List<String> seen, String who, Object proxy, Method method, Object[] args) {
        // Object methods get identity answers and are not recorded, so only calls of the listener
        // interface land in seen; toString answers with the listener's name.
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == args[0]
                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : who;
        }
        // Each entry reads like "a onPause": the listener's name, then the method.
        seen.add(who + " " + method.getName());
        return null;
    }

    @Test
    public void lifecycleReachesTheListenersInOrderThenTheSdk() throws Throwable {
        device.boot();
        HyMainActivity game = (HyMainActivity) device.game();
        List<String> seen = new ArrayList<>();
        for (String name : new String[] {"a", "b"}) {
            // Listeners a and b are registered in that order, and the expected list shows every
            // call reaching them in that order before the SDK callback.
            game.setListener((SDKLifeCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {SDKLifeCallback.class}, (proxy, method, args) -> record(seen, name, proxy, method, args)));
        }
        AQSDK.getInstance().setActivityCallback((IActivityCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IActivityCallback.class}, (proxy, method, args) -> record(seen, "sdk", proxy, method, args)));

        // Focus changes reach the listeners only; the expected list has no sdk entry for them.
        game.onWindowFocusChanged(true);
        assertTrue(HyMainActivity.isActivityVisible());
        device.lifecycle("pause");
        assertFalse(HyMainActivity.isActivityVisible());
        device.lifecycle("stop");
        // In the expected list, restart is followed by onStart entries, so this one call produces
        // both onRestart and onStart for every receiver.
        device.lifecycle("restart");
        device.intent("aqgame://open/x");
        game.startActivityForResult(new Intent("pick"), 7);
        device.settle(300);
        device.result(false);
        game.onConfigurationChanged(new Configuration());
        device.lifecycle("destroy");
        assertEquals(Arrays.asList("a onWindowFocusChanged", "b onWindowFocusChanged",
                "a onPause", "b onPause", "sdk onPause", "a onStop", "b onStop", "sdk onStop",
                "a onRestart", "b onRestart", "sdk onRestart", "a onStart", "b onStart", "sdk onStart",
                "a onNewIntent", "b onNewIntent", "sdk onNewIntent",
                "a onActivityResult", "b onActivityResult", "sdk onActivityResult",
                "a onConfigurationChanged", "b onConfigurationChanged", "sdk onConfigurationChanged",
                "a onDestroy", "b onDestroy", "sdk onDestroy"), seen);
    }

    @Test
    public void deviceHelpers() throws Throwable {
        device.boot();
        // The battery helpers answer floats: 80 of a maximum of 100 in this environment.
        assertEquals(80f, device.call("getBatteryCapacity", ""));
        assertEquals(100f, device.call("getBatteryCapacityMax", ""));
        // The argument arrives quoted, and only the text inside the quotes reaches the clipboard.
        device.call("CopyTextToClipboard", "\"guild-42\"");
        ClipboardManager clipboard = (ClipboardManager) device.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("guild-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With neither package installed, code 1 answers false; once both are installed, codes 1
        // and 2 answer true.
        assertEquals(false, device.call("IsAppInstalled", "1"));
        String shot = "\"" + image() + "\", ";
        // as on a device, an activity of an app that is not installed is refused
        shadowOf(device.app).checkActivities(true);
        device.call("localShare", shot + "1, \"GameManager\", \"OnShare\"");
        shadowOf(device.app).checkActivities(false);
        // With activity checks on, the share to an app that is not installed starts nothing.
        assertTrue(device.started.isEmpty());
        device.install("com.tencent.mm");
        device.install("com.tencent.mobileqq");
        assertEquals(true, device.call("IsAppInstalled", "1"));
        assertEquals(true, device.call("IsAppInstalled", "2"));

        device.call("localShare", shot + "2, \"GameManager\", \"OnShare\"");
        assertTrue(lastStartedLine(), lastStartedLine().contains("component=com.tencent.mm/.ui.tools.ShareToTimeLineUI"));
        // The image leaves as a content Uri from the share file provider under share_files, not as
        // a file path.
        assertEquals("content://com.hl.game.main.shareFileProvider/share_files/shot.png",
                String.valueOf(lastStarted().getParcelableExtra(Intent.EXTRA_STREAM)));
        // The first share was started for a result with request code 10001.
        assertEquals(10001, device.started.get(0).requestCode);
        device.call("localShare", shot + "3, \"GameManager\", \"OnShare\"");
        assertTrue(lastStartedLine(), lastStartedLine().contains("component=com.tencent.mobileqq/.activity.JumpActivity"));
        device.call("localShare", shot + "4, \"GameManager\", \"OnShare\"");
        // Share type 4 starts nothing new, so the count stays at the two shares of types 2 and 3.
        assertEquals(2, device.started.size());
    }

    @Test
    public void storePageAndRestartEndTheProcess() throws Throwable {
        device.boot();
        device.call("LaunchAppDetail", "");
        assertEquals("action=android.intent.action.VIEW package=com.android.vending data=market://details?id=com.hl.game.main",
                lastStartedLine());

        // Opening the store page also kills the process, which the shadow records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // A package is installed to stand behind the web-link view before the URL call.
        device.install("com.example.browser");
        device.call("LaunchAppDetailByUrl", "\"https://example.org/game\"");
        assertEquals("action=android.intent.action.VIEW data=https://example.org/game", lastStartedLine());

        // The kill record is cleared so that the later check proves restartGame killed the process
        // too.
        ShadowProcess.clearKilledProcesses();
        device.call("restartGame", "");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) device.app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // restartGame schedules an RTC alarm whose pending intent opens SplashActivity, then kills
        // the process.
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void splashShowsItsImageForTwoSecondsThenStartsTheGame() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView image = (ImageView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(image.getDrawable());
        // After 1900 ms nothing has started; 100 ms more reaches 2000 ms, when the game activity
        // starts and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(HyMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
