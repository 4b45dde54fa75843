package com.a.q.aq.event;

import android.app.Activity;
import android.os.Handler;

import com.a.q.aq.constants.Constants;
import com.a.q.aq.domain.AQEventBeanDao;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.AQChildThreadAsyncTask;
import com.a.q.aq.utils.net.AQHttpPostUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the stored events (those whose post failed) to the event URL again, a batch at a time, and
 * deletes the batch once the server took it. Runs again every AQSDK.getEventUploadInterval()
 * seconds on its handler.
 */
public class UploadEventRunable implements Runnable {

    private static final String TAG = UploadEventRunable.class.getSimpleName();

    /** Events sent in one post. */
    private static final int BATCH = 20;

    private final Handler handler;

    private final Activity activity;

    public UploadEventRunable(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public void run() {
        new AQChildThreadAsyncTask<Void, Void, Void>(activity) {
            @Override
            protected Void doInBackground(Void... params) {
                AQEventBeanDao dao = AQEventDaoDbImpl.getInstance(context);
                JSONArray events = dao.findEventsByCount(BATCH);
                if (events == null || events.length() == 0) {
                    return null;
                }
                JSONObject result = AQHttpPostUtil.doHttpPostReturnJsonObjects(context, Constants.EventUrl, events.toString());
                // As for a first post, a reply without resultCode counts as taken.
                if (result != null && result.optInt("resultCode") == 0) {
                    dao.delEventByCount(events.length());
                    AQLogUtil.iT(TAG, "sent again and deleted " + events.length() + " stored events");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                handler.postDelayed(UploadEventRunable.this, AQSDK.getInstance().getEventUploadInterval() * 1000L);
            }
        }.execute();
    }
}
