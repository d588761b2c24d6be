/*
 * Checks the query that HttpHandler.get sends by pointing it at a throwaway JDK HttpServer on a
 * free loopback port, which records each decoded query pair. send builds and starts that server,
 * fires the request with callbacks that do nothing, and hands back the filled map for the tests to
 * read. The user singleton's login flag and saved user carry over between tests, so tearDown
 * resets both after each one and stops the server.
 */
package com.tornevik.portal.net;

import static org.junit.Assert.assertEquals;

import com.daldenix.okhttp.callback.StringCallback;
import com.quanoza.Stand;
import com.sun.net.httpserver.HttpServer;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserManager;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Call;

/** HttpHandler adds the common fields and the token, and signs the values in the order of their sorted keys. */
@RunWith(RobolectricTestRunner.class)
public class HttpHandlerTest {

    private HttpServer server;
    /**
     * A TreeMap iterates in sorted key order, which the signature check below relies on to rebuild
     * the signed string.
     */
    private final Map<String, String> received = new TreeMap<>();

    @After
    public void tearDown() {
        server.stop(0);
        UserManager.getInstance().setIsLogin(false);
        UserManager.getInstance().clearUser();
    }

    private Map<String, String> send(Map<String, String> params) throws Exception {
        System.clearProperty("portal.server");
        // Port 0 lets the OS pick any free port; the real one is read back from getAddress when
        // the URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                // A limit of 2 keeps any later '=' inside the value, and a pair with no '=' is
                // stored with an empty value, e.g. "flag" gives flag -> "".
                String[] kv = pair.split("=", 2);
                received.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            byte[] ok = "{\"status\":2000}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, ok.length);
            exchange.getResponseBody().write(ok);
            exchange.close();
        });
        server.start();
        HttpHandler.getInstance().get("http://127.0.0.1:" + server.getAddress().getPort() + "/x", params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
        // The request completes asynchronously, so this waits on Stand.until until the handler has
        // stored at least one pair.
        Stand.until(() -> !received.isEmpty());
        return received;
    }

    /**
     * Lowercase hex SHA-256 of the UTF-8 bytes; %02x pads each byte to two digits (0x0a gives
     * "0a"), so the result is always 64 characters.
     */
    private static String sha256(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void signsSortedValuesWithTheLoggedInUsersToken() throws Exception {
        UserManager.getInstance().saveUser(new UserBean(new JSONObject("{\"id\":\"5\",\"token\":\"tok-5\"}")));
        UserManager.getInstance().setIsLogin(true);
        Map<String, String> params = new HashMap<>();
        // zeta is put before alpha, so a matching signature can't come from insertion order.
        params.put("zeta", "2");
        params.put("alpha", "1");
        Map<String, String> got = send(params);

        assertEquals("tok-5", got.get("token"));
        assertEquals("android", got.get("platform"));
        StringBuilder values = new StringBuilder();
        // Concatenates every value except auth in sorted key order: "1" from alpha comes first and
        // "2" from zeta last, with platform, token and any other added fields in between.
        for (Map.Entry<String, String> e : got.entrySet()) {
            if (!e.getKey().equals("auth")) {
                values.append(e.getValue());
            }
        }
        assertEquals(sha256(values.toString()), got.get("auth"));
    }

    @Test
    public void aCallersOwnTokenIsKeptAndNoneIsAddedWhenLoggedOut() throws Exception {
        // The user is logged out and the caller supplies a token, so the sent token must stay
        // "given".
        UserManager.getInstance().setIsLogin(false);
        Map<String, String> params = new HashMap<>();
        params.put("token", "given");
        assertEquals("given", send(params).get("token"));
    }
}
