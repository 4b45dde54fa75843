package com.a.q.aq.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a.q.aq.domain.AQEventBeanDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Device;
import standin.server.SdkServer;

/** Issue 3, events: a post that fails is stored, then sent again by UploadEventRunable and deleted. */
@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {

    @AfterClass
    public static void stopServer() {
        SdkServer.get().stop();
    }

    @Test
    public void failedPostIsStoredThenSentAgainAndDeleted() throws Exception {
        SdkServer.get().stop();
        Device device = new Device();
        // the host check fails, init goes on, and the init event's post fails
        device.boot();
        AQEventBeanDao dao = AQEventDaoDbImpl.getInstance(device.app);
        JSONObject init = null;
        JSONArray stored = dao.findAllEvents();
        for (int i = 0; i < stored.length(); i++) {
            JSONObject event = new JSONObject(stored.getString(i));
            if (event.getInt("a3") == 1) {
                init = event;
            }
        }
        assertTrue(stored.toString(), init != null);

        SdkServer.get().start();
        for (int i = 0; i < 20 && dao.findAllEvents().length() > 0; i++) {
            device.advance(500);
        }
        assertEquals(0, dao.findAllEvents().length());
        boolean sentAgain = false;
        for (SdkServer.Request request : SdkServer.get().received("/event")) {
            JSONArray events = request.array();
            for (int i = 0; i < events.length(); i++) {
                sentAgain |= events.getJSONObject(i).toString().equals(init.toString());
            }
        }
        assertTrue(sentAgain);
    }
}
