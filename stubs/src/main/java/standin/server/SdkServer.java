// Stand-in for the SDK's own platform server (accounts, orders, events, activity lists, ad config,
// integration checks). It is a sign-in and billing service, so it is not rebuilt: this small JDK
// HTTP server on 127.0.0.1 answers the calls that the SDK makes, from each request and from what it
// holds in memory. Every request is printed as `server <METHOD> <path> <body>` and kept, so that a
// console session or a test can see what the SDK sent. Each area adds its endpoints in its own
// <Area>Endpoints class, registered below with one line.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SdkServer {
    public static final String HOST = "127.0.0.1";
    /** The port that the shipped developer config's OL_HOST names. */
    public static final int PORT = 18765;

    /** One request as the stand-in received it. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        /** The Host header the client sent, e.g. "127.0.0.1:18765". */
        public final String host;
        /** The client's address. */
        public final String remote;

        Request(String method, String path, String query, String body, String host, String remote) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.host = host;
            this.remote = remote;
        }

        public JSONObject json() throws JSONException {
            return new JSONObject(body);
        }

        public JSONArray array() throws JSONException {
            return new JSONArray(body);
        }

        /** The part of the path after a route's prefix (for routes ending with "*"). */
        public String tail(String prefix) {
            return path.substring(prefix.length());
        }

        /** "http://" + the host the client called, for URLs in answers. */
        public String base() {
            return "http://" + (host != null ? host : HOST + ":" + PORT);
        }
    }

    public static class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object json) {
            return new Reply(200, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static SdkServer instance;

    /** Routes by "METHOD path"; a path ending with "*" matches every path with that prefix. */
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final List<Request> received = new ArrayList<>();
    private HttpServer server;

    private SdkServer() {
        CoreEndpoints.register(this);
        PayEndpoints.register(this);
        AccountsEndpoints.register(this);
    }

    public static synchronized SdkServer get() {
        if (instance == null) {
            instance = new SdkServer();
        }
        return instance;
    }

    /** Adds an endpoint; method is "GET", "POST" or "*" for any. */
    public void on(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String url() {
        return "http://" + HOST + ":" + PORT;
    }

    /** The requests received so far on this exact path, oldest first. */
    public List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        synchronized (received) {
            for (Request request : received) {
                if (request.path.equals(path)) {
                    list.add(request);
                }
            }
        }
        return list;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), read(exchange.getRequestBody()),
                exchange.getRequestHeaders().getFirst("Host"),
                exchange.getRemoteAddress().getAddress().getHostAddress());
        synchronized (received) {
            received.add(request);
        }
        System.out.println("server " + request.method + " " + request.path
                + (request.query != null ? "?" + request.query : "") + " " + request.body);
        Reply reply;
        Handler handler = find(request.method, request.path);
        try {
            reply = handler != null ? handler.handle(request) : Reply.text(404, "no endpoint " + request.path);
        } catch (Exception e) {
            System.out.println("server error " + request.path + " " + e);
            reply = Reply.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Handler find(String method, String path) {
        Handler best = null;
        int bestLength = -1;
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String key = route.getKey();
            int space = key.indexOf(' ');
            String routeMethod = key.substring(0, space);
            String routePath = key.substring(space + 1);
            if (!routeMethod.equals("*") && !routeMethod.equals(method)) {
                continue;
            }
            if (routePath.equals(path)) {
                return route.getValue();
            }
            if (routePath.endsWith("*") && path.startsWith(routePath.substring(0, routePath.length() - 1))
                    && routePath.length() > bestLength) {
                best = route.getValue();
                bestLength = routePath.length();
            }
        }
        return best;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
