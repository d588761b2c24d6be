// Stands in for the app's server (api.portal.example, api.newsapp.example, api.news.example and the other placeholder
// hosts the code names): a small HTTP server on 127.0.0.1 that the app reaches through -Dportal.server=URL.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Routing, the {"status":..,"data":..} envelope, the auth signature, tokens and the API for tests. Every request is
 * dispatched on its path (and on the original host where two hosts give one path different meanings).
 */
public class StubServer {

    /** A handler answers the data of the envelope, or a Body when the whole response is its own. */
    interface Route {
        Object handle(Req r) throws Exception;
    }

    /** An error status for the envelope. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status) {
            super("status " + status);
            this.status = status;
        }
    }

    /** A whole response body (envelope fields beside data, or a bare value). */
    static class Body {
        final Map<String, Object> map;

        Body(Object data, Object... extra) {
            map = Db.m("status", 2000, "data", data);
            map.putAll(Db.m(extra));
        }
    }

    private static StubServer sInstance;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** A 160x120 PNG (one the app's blurs can shrink eightfold) for every picture or media file the app downloads. */
    private static final byte[] MEDIA = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAKAAAAB4CAIAAAD6wG44AAAAzklEQVR42u3RAQ0AAAjDsMvHAhZQiY+nyRSsmT0VFwsAC7AAC7AAC7AA"
            + "AxZgARZgARZgAQYswAIswAIswAIswIAFWIAFWIAFWIABC7AAC7AAC7AAAxZgARZgARZgARZgwAIswAIswAIswIAFWIAFWIAFWIABuwBY"
            + "gAVYgAVYgAUYsAALsAALsAALMGABFmABFmABFmABBizAAizAAizAAgxYgAVYgAVYgAUYsAALsAALsAALsAADFmABFmABFmABBizAAizA"
            + "AizAAgzYheYePliA22xWVM0AAAAASUVORK5CYII=");

    final Db db;
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    private final HttpServer mHttp;

    private StubServer() throws IOException {
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream("stubdata.json")) {
            db = Db.load(new String(readAll(in), StandardCharsets.UTF_8));
        }
        new AccountApi(this).register();
        new NewsApi(this).register();
        new MediaApi(this).register();
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mHttp.createContext("/", this::serve);
        mHttp.start();
    }

    /** Starts the server with fresh data on a free port of 127.0.0.1 and answers its base url. */
    public static synchronized String start() throws IOException {
        if (sInstance == null) {
            sInstance = new StubServer();
        }
        return url();
    }

    public static synchronized String url() {
        return "http://127.0.0.1:" + sInstance.mHttp.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (sInstance != null) {
            sInstance.mHttp.stop(0);
            sInstance = null;
        }
    }

    /** The last code sms/get_code made for a phone (or e-mail address), or null. */
    public static synchronized String lastSmsCode(String phone) {
        synchronized (sInstance) {
            return sInstance.smsCodes.get(phone);
        }
    }

    /** What the payment provider tells the server when a charge is paid: the order becomes "paid". */
    public static synchronized void chargeSucceeded(String orderId) {
        synchronized (sInstance) {
            Db.Order o = sInstance.db.order(orderId);
            if (o == null) {
                throw new IllegalArgumentException("no order " + orderId);
            }
            sInstance.db.pay(o);
        }
    }

    /** The order the last charge request made, for a test that pays it. */
    public static synchronized String lastOrderId() {
        synchronized (sInstance) {
            return sInstance.db.orders.isEmpty() ? null : sInstance.db.orders.get(sInstance.db.orders.size() - 1).order_id;
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start());
    }

    void on(String key, Route route) {
        routes.put(key, route);
    }

    /** The request: method, path, original host, parameters and the user its token names (or null). */
    class Req {
        final String method, path, host;
        final Map<String, String> params;
        final Db.User user;

        Req(String method, String path, String host, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.host = host;
            this.params = params;
            Integer id = tokens.get(params.get("token"));
            user = id == null ? null : db.user(id);
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int i(String key) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean has(String key) {
            return !p(key).isEmpty();
        }

        /** The signed-in user; a call that needs one without a valid token answers 4003. */
        Db.User me() {
            if (user == null) {
                throw new Fail(4003);
            }
            return user;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("X-Original-Host");
        host = host == null ? "" : host;
        if (path.matches(".*\\.(jpg|jpeg|png|gif|webp|mp4|m3u8)$")) {
            reply(ex, "image/png", MEDIA);
            return;
        }
        Map<String, String> params = new TreeMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        byte[] in = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json") && in.length > 0) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(new String(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().entrySet()) {
                params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            parse(new String(in, StandardCharsets.UTF_8), params);
        }
        Object body;
        synchronized (this) {
            body = dispatch(ex.getRequestMethod(), path, host, params);
        }
        reply(ex, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Object dispatch(String method, String path, String host, Map<String, String> params) {
        Route route = routes.get(host + path);
        route = route != null ? route : routes.get(method + " " + path);
        route = route != null ? route : routes.get(path);
        try {
            if (route == null) {
                throw new Fail(4006);
            }
            if (!signed(params)) {
                throw new Fail(4002);
            }
            Object data = route.handle(new Req(method, path, host, params));
            return data instanceof Body ? ((Body) data).map : Db.m("status", 2000, "data", data == null ? "" : data);
        } catch (Fail f) {
            return Db.m("status", f.status, "msg", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return Db.m("status", 4000, "msg", e.toString());
        }
    }

    /** The auth the app's HttpHandler adds: SHA-256 (hex) of all other values in natural key order. */
    static boolean signed(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!"auth".equals(e.getKey())) {
                sb.append(e.getValue());
            }
        }
        return params.containsKey("auth") && sha256(sb.toString()).equalsIgnoreCase(params.get("auth"));
    }

    static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A new token for the user, as sign-in answers it. */
    String tokenFor(Db.User u) {
        String token = sha256(u.id + ":" + System.nanoTime()).substring(0, 32);
        tokens.put(token, u.id);
        return token;
    }
}
