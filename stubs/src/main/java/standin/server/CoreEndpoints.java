// Part of the SDK server stand-in (see SdkServer): the endpoints of the start-up calls, events,
// web activities, popup, downloads, role data, ad config and the integration check. It holds the
// server's side of these calls in memory: the activity list, the popup on offer and the files.
package standin.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CoreEndpoints {
    /** The operating activities on offer: {activityId, activityUrl path, activityName, styleId}. */
    public static final List<JSONObject> activities = new ArrayList<>();
    /** The popup on offer (WebPopupDialog); null when there is none. */
    public static JSONObject popup;
    /** Files served under /download/<name>. */
    public static final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The report types that CheckIClient sends to CHECK_URL + type. */
    private static final List<String> CHECK_TYPES = List.of("interface", "payparam", "event", "parter");

    static {
        try {
            activities.add(activity("1001", "Daily sign-in", 1));
            activities.add(activity("1002", "Weekend event", 2));
            popup = new JSONObject().put("popupId", 1).put("title", "Notice");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        byte[] patch = new byte[4096];
        for (int i = 0; i < patch.length; i++) {
            patch[i] = (byte) i;
        }
        files.put("patch.bin", patch);
    }

    private static JSONObject activity(String id, String name, int styleId) throws JSONException {
        return new JSONObject().put("activityId", id).put("activityUrl", "/act/" + id)
                .put("activityName", name).put("styleId", styleId);
    }

    static void register(SdkServer server) {
        server.on("*", "/", r -> SdkServer.Reply.json(new JSONObject().put("resultCode", 0)));
        server.on("POST", "/event", CoreEndpoints::event);
        server.on("POST", "/check/*", CoreEndpoints::check);
        server.on("POST", "/z/13", CoreEndpoints::activityList);
        server.on("GET", "/act/*", CoreEndpoints::activityPage);
        server.on("POST", "/popup/getZ", CoreEndpoints::popup);
        server.on("GET", "/popup/index.html", CoreEndpoints::popupPage);
        server.on("GET", "/download/*", CoreEndpoints::download);
        server.on("POST", "/z/0", CoreEndpoints::roleData);
        server.on("POST", "/z/16", CoreEndpoints::adConfig);
    }

    private static JSONObject result(int code, String errMsg) throws JSONException {
        JSONObject answer = new JSONObject().put("resultCode", code);
        return errMsg == null ? answer : answer.put("errMsg", errMsg);
    }

    /** Tracking events: a JSON array of event objects, each with its event id in a3. */
    private static SdkServer.Reply event(SdkServer.Request r) throws JSONException {
        JSONArray events = r.array();
        for (int i = 0; i < events.length(); i++) {
            if (!events.getJSONObject(i).has("a3")) {
                return SdkServer.Reply.json(result(1, "event " + i + " has no a3"));
            }
        }
        return SdkServer.Reply.json(result(events.length() > 0 ? 0 : 1, events.length() > 0 ? null : "no events"));
    }

    /** Integration check reports, POST /check/<type> with one report object. */
    private static SdkServer.Reply check(SdkServer.Request r) throws JSONException {
        String type = r.tail("/check/");
        if (!CHECK_TYPES.contains(type)) {
            return SdkServer.Reply.json(result(1, "unknown report type " + type));
        }
        r.json();
        return SdkServer.Reply.json(result(0, null));
    }

    /**
     * The activity list for the app in "a": every activity when no id is asked ("e" empty), else only
     * the one with that id (an empty array for an unknown id). URLs point at this server.
     */
    private static SdkServer.Reply activityList(SdkServer.Request r) throws JSONException {
        JSONObject body = r.json();
        if (body.optString("a").isEmpty()) {
            return SdkServer.Reply.json(new JSONArray());
        }
        String id = body.optString("activityId", body.optString("e"));
        JSONArray list = new JSONArray();
        synchronized (activities) {
            for (JSONObject activity : activities) {
                if (id.isEmpty() || id.equals(activity.getString("activityId"))) {
                    list.put(new JSONObject(activity.toString())
                            .put("activityUrl", r.base() + activity.getString("activityUrl")));
                }
            }
        }
        return SdkServer.Reply.json(list);
    }

    /** The page of an activity, as the web activity dialog loads it. */
    private static SdkServer.Reply activityPage(SdkServer.Request r) throws JSONException {
        String id = r.tail("/act/");
        synchronized (activities) {
            for (JSONObject activity : activities) {
                if (id.equals(activity.getString("activityId"))) {
                    return page(activity.getString("activityName"), r);
                }
            }
        }
        return SdkServer.Reply.text(404, "no activity " + id);
    }

    /** The popup on offer for the app in "a": code 0 with its data, or code 1 when there is none. */
    private static SdkServer.Reply popup(SdkServer.Request r) throws JSONException {
        JSONObject body = r.json();
        JSONObject offer = popup;
        if (offer == null || body.optString("a").isEmpty()) {
            return SdkServer.Reply.json(new JSONObject().put("code", 1).put("msg", "no popup"));
        }
        return SdkServer.Reply.json(new JSONObject().put("code", 0).put("data", offer));
    }

    /** The page that WebPopupDialog loads. */
    private static SdkServer.Reply popupPage(SdkServer.Request r) {
        JSONObject offer = popup;
        return offer == null ? SdkServer.Reply.text(404, "no popup") : page(offer.optString("title"), r);
    }

    /** A plain page with a title and the query that it was called with. */
    private static SdkServer.Reply page(String title, SdkServer.Request r) {
        String page = "<html><body><h1>" + title + "</h1><p>" + (r.query != null ? r.query : "") + "</p></body></html>";
        return new SdkServer.Reply(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static SdkServer.Reply download(SdkServer.Request r) {
        byte[] file = files.get(r.tail("/download/"));
        if (file == null) {
            return SdkServer.Reply.text(404, "no file " + r.tail("/download/"));
        }
        return new SdkServer.Reply(200, "application/octet-stream", file);
    }

    /** Role data: {v, version, role:{a appId, ..., m eventType}}. */
    private static SdkServer.Reply roleData(SdkServer.Request r) throws JSONException {
        JSONObject role = r.json().optJSONObject("role");
        if (role == null || !role.has("a")) {
            return SdkServer.Reply.json(result(1, "no role"));
        }
        return SdkServer.Reply.json(result(0, null));
    }

    /** Ad config for the app in "a": the shipped androidad.json entries (or --ad-config's), and the caller's ip. */
    private static SdkServer.Reply adConfig(SdkServer.Request r) throws Exception {
        if (r.json().optString("a").isEmpty()) {
            return SdkServer.Reply.json(result(1, "no app id"));
        }
        // the shipped config, or the file of the console's start option --ad-config
        File shipped = new File(System.getProperty("standin.adConfig", "src/main/assets/androidad.json"));
        JSONArray entries = shipped.exists()
                ? new JSONArray(new String(Files.readAllBytes(shipped.toPath()), StandardCharsets.UTF_8))
                : new JSONArray();
        return SdkServer.Reply.json(result(0, null).put("result", entries).put("ip", r.remote));
    }
}
