/*
 * Tests how events are stored and sent again. Boot runs with the server stopped, so the init
 * event's post fails and the event is kept in the event DAO. The test then starts the server,
 * advances the clock until the DAO is empty, and requires that some /event batch carries exactly
 * the stored init event.
 */
package com.a.q.aq.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.q.aq.GameTestBase;
import com.a.q.aq.domain.AQEventBeanDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;
import standin.server.SdkServer;

/** Issue 3, events: a post that fails is stored, then sent again by UploadEventRunable and deleted. */
@RunWith(RobolectricTestRunner.class)
public class EventStoreTest extends GameTestBase {
    /** Boots with the server down: the host check fails, init goes on, and the init event's post fails. */
    @Override
    @Before
    public void boot() {
        // The server is stopped before the Device is created, so the first host check and the
        // first event post both fail.
        SdkServer.get().stop();
        device = new Device();
        device.boot();
    }

    @Test
    public void failedPostIsStoredThenSentAgainAndDeleted() throws Exception {
        AQEventBeanDao dao = AQEventDaoDbImpl.getInstance(device.app);
        JSONObject init = null;
        JSONArray stored = dao.findAllEvents();
        for (int i = 0; i < stored.length(); i++) {
            JSONObject event = new JSONObject(stored.getString(i));
            // Stored rows are JSON strings. The one whose a3 is 1 is taken as the init event, the
            // same check ServerCallsTest uses on sent batches.
            if (event.getInt("a3") == 1) {
                init = event;
            }
        }
        assertTrue(stored.toString(), init != null);

        SdkServer.get().start();
        // Polls up to 20 times at 500 ms each, ten simulated seconds in all, and stops early once
        // the store is empty.
        for (int i = 0; i < 20 && dao.findAllEvents().length() > 0; i++) {
            device.advance(500);
        }
        assertEquals(0, dao.findAllEvents().length());
        boolean sentAgain = false;
        for (SdkServer.Request request : SdkServer.get().received("/event")) {
            JSONArray events = request.array();
            for (int i = 0; i < events.length(); i++) {
                // The comparison is on whole JSON strings, so the sent event must match the stored
                // one in every field and in key order.
                sentAgain |= events.getJSONObject(i).toString().equals(init.toString());
            }
        }
        assertTrue(sentAgain);
    }
}
