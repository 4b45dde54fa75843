/*
 * Tests the rewarded-video rotation with ad configs that the SDK server's /z/16 handler returns
 * from the static config array. boot() registers that handler and sets LoadLocalAcdConfig before
 * the base boot. load(...) swaps in a new config, calls initAD with 2 and advances five seconds.
 * state() reads today's stored rotation data for place "1". The tests compare it with log counts,
 * started activities and the values saved in preferences.
 */
package com.a.q.aq.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.GameTestBase;
import com.a.q.aq.domain.ACDBean;
import com.a.q.aq.plugins.AQACD;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.files.SPStoreUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.Device;
import standin.server.SdkServer;

/** Issue 10: the rotation's rules, with ad configs that the SDK server's /z/16 serves. */
@RunWith(RobolectricTestRunner.class)
public class AdRotationTest extends GameTestBase {
    /**
     * Volatile so that each new array is visible to the /z/16 handler on whichever thread runs it.
     */
    private static volatile JSONArray config = new JSONArray();

    @Override
    @Before
    public void boot() throws Exception {
        // Reset before each test so a config left by an earlier test is never served.
        config = new JSONArray();
        SdkServer.get().on("POST", "/z/16", r -> SdkServer.Reply.json(new JSONObject().put("resultCode", 0).put("result", config)));
        // Set before super.boot() so the setting is already in place when the SDK starts.
        AQSDK.getInstance().getSDKParams().put("LoadLocalAcdConfig", "0");
        super.boot();
    }

    /**
     * The rewarded unit id is the name plus "-unit"; time is how many shows the entry gets before
     * the rotation moves on.
     */
    private static String entry(String name, String appId, int priority, int time) {
        return "{\"name\":\"" + name + "\",\"appId\":\"" + appId + "\",\"appKey\":\"key\",\"priority\":" + priority
                + ",\"time\":" + time + ",\"rewardedVideoPlaceId1\":\"" + name + "-unit\"}";
    }

    private void load(String... entries) throws Exception {
        config = new JSONArray("[" + String.join(",", entries) + "]");
        GameClientApi.getInstance().initAD(device.game(), 2, AQACD.getInstance().getaCdSDKListener());
        // Five simulated seconds let the config fetch and the ad loads finish before any assertion
        // runs.
        device.advance(5000);
    }

    private AdLocal state() {
        return AdUtils.getADShowData(device.app, "videoShowedData_rv", "1");
    }

    @Test
    public void failingNetworkMovesOnAndTheFifthFailureInARowReachesTheGame() throws Exception {
        // topon has no adapter in this SDK, so it never loads
        load(entry("topon", "t", 1, 1), entry("mopub", "m", 2, 1));
        // The first entry never loads, so the rotation moves to the priority-2 entry, which loads.
        assertEquals("mopub", state().getAdName());
        assertTrue(state().isIsloadSuccess());

        // An empty appId makes the second entry fail as well.
        load(entry("topon", "t", 1, 1), entry("mopub", "", 2, 1));
        assertEquals(6, logged("AdReward", "预加载失败  placeId"));
        assertEquals(1, logged("HyMainActivity", "errMeg: 平台异常信息为空"));
        // The fail counter is back at 0 after the error has been passed to the game.
        assertEquals(0, state().getLoadFailCount());
        // the new config made no adapter for the place
        assertFalse(GameClientApi.getInstance().isADReady(device.game(), 2));
    }

    @Test
    public void entriesAreOrderedByPriority() throws Exception {
        JSONArray entries = new JSONArray("[" + entry("ironsource", "i", 2, 1) + "," + entry("mopub", "m", 1, 1) + "]");
        List<String> names = new ArrayList<>();
        // getADData groups the entries by place id and sorts each list by priority, lowest first.
        for (ACDBean bean : AdUtils.getADData(entries, 2, Collections.singletonList("1")).get("1")) {
            names.add(bean.getName());
        }
        // mopub has priority 1 and ironsource 2, so mopub comes first despite being listed second.
        assertEquals("[mopub, ironsource]", names.toString());
    }

    @Test
    public void entryIsShownItsTimeBeforeTheNextOne() throws Exception {
        // The first entry has time 2 and the second time 1, so three shows give first, first,
        // second.
        load(entry("mopub", "m", 1, 2), entry("ironsource", "i", 2, 1));
        for (int i = 0; i < 3; i++) {
            GameClientApi.getInstance().showAD(device.game());
            device.advance(5000);
        }
        List<String> screens = new ArrayList<>();
        for (Device.Started started : device.started) {
            // Activities from other packages are recorded as empty strings.
            screens.add(started.intent.getComponent().getPackageName().equals(device.app.getPackageName())
                    ? started.intent.getComponent().getClassName() : "");
        }
        assertEquals("[com.mopub.mobileads.RewardedAdActivity, com.mopub.mobileads.RewardedAdActivity, "
                + "com.ironsource.mediationsdk.RewardedAdActivity]", screens.toString());
    }

    @Test
    public void todaysRotationStateIsReadBackUnlessTheConfigChanged() throws Exception {
        String saved = "[" + entry("topon", "t", 1, 1) + "," + entry("mopub", "m", 2, 1) + "]";
        // Saves the same config that is about to be served, so the stored state counts as current.
        SPStoreUtil.setString(device.app, "configDataKey", new JSONArray(saved).toString());
        // Stores index 1 for place "1" under today's key, which points at the second entry.
        SPStoreUtil.setString(device.app, "videoShowedData_rv", new JSONObject().put(AdUtils.getTodayKey(),
                new JSONObject().put("1", new JSONObject().put("index", 1))).toString());
        load(entry("topon", "t", 1, 1), entry("mopub", "m", 2, 1));
        // With the saved index the first entry is skipped, so its failing preload never runs.
        assertEquals(0, logged("AdReward", "预加载失败  placeId"));
        assertEquals("mopub", state().getAdName());

        // another config: the saved index is dropped and the rotation starts again at topon
        SPStoreUtil.setString(device.app, "videoShowedData_rv", new JSONObject().put(AdUtils.getTodayKey(),
                new JSONObject().put("1", new JSONObject().put("index", 1))).toString());
        // Only the second entry's priority differs, and that alone counts as a changed config.
        load(entry("topon", "t", 1, 1), entry("mopub", "m", 3, 1));
        // Starting over at the first entry brings back its one preload failure.
        assertEquals(1, logged("AdReward", "预加载失败  placeId"));
    }
}
