/*
 * Drives showAd for the shipped rewarded-ad config. A show before anything has loaded fails at
 * once. After five seconds of loading, a show gives the shown, rewarded and closed callbacks in
 * order and logs impression and click events to Firebase Analytics. The next show fails until five
 * more seconds have passed, and then it plays through a different network's ad screen.
 */
package com.hl.game.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.q.aq.GameTestBase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Issue 10 jobs 1, 2 and 5: the rewarded ad of the shipped config loads, plays, rewards and rotates. */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdTest extends GameTestBase {
    /**
     * Event-14 messages carry the ad state as text: 0 shown, 1 rewarded, 2 closed; the closed
     * message has code -1.
     */
    private static final String SHOWN = "GameManager.OnQSdkCallback {\"event\":14,\"code\":0,\"message\":\"0\"}";
    private static final String REWARDED = "GameManager.OnQSdkCallback {\"event\":14,\"code\":0,\"message\":\"1\"}";
    private static final String CLOSED = "GameManager.OnQSdkCallback {\"event\":14,\"code\":-1,\"message\":\"2\"}";

    private String screenOfLastShow() {
        return lastStarted().getComponent().getClassName();
    }

    @Test
    public void adLoadsPlaysRewardsAndRotates() throws Throwable {
        device.call("showAd", "1, \"1\"");
        // With nothing loaded, the show fails at once with code -1 and message 0.
        assertEquals("GameManager.OnQSdkCallback {\"event\":14,\"code\":-1,\"message\":\"0\"}",
                UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));

        device.advance(5000);
        assertEquals(true, device.call("isSupportAd", ""));
        UnityPlayer.messages.clear();
        // Makes the rewarded video report a click while it is shown, and the custz_ad_click check
        // below depends on that.
        MoPubRewardedVideos.clickOnShow = true;
        device.call("showAd", "1, \"1\"");
        assertEquals(Arrays.asList(SHOWN, REWARDED, CLOSED), UnityPlayer.messages);
        assertEquals("com.mopub.mobileads.RewardedAdActivity", screenOfLastShow());
        String events = FirebaseAnalytics.getLoggedEvents().toString();
        assertTrue(events, events.contains("custz_ad_impression {") && events.contains("custz_ad_click {"));

        // shown, and the next entry is not loaded yet
        device.call("showAd", "1, \"1\"");
        assertEquals("GameManager.OnQSdkCallback {\"event\":14,\"code\":-1,\"message\":\"1\"}",
                UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
        device.advance(5000);
        device.call("showAd", "1, \"1\"");
        // After the second load the ad screen belongs to another network, so showing moved on to
        // the config's next entry.
        assertEquals("com.ironsource.mediationsdk.RewardedAdActivity", screenOfLastShow());
    }
}
