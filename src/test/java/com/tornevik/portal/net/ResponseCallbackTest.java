/*
 * Drives ResponseCallback and IResponseCallback through real OkHttp requests to a JDK HttpServer
 * that replies with whatever the body query parameter holds, so each test chooses the exact reply.
 * exchange sends the request and idles the Robolectric main looper until the result list has two
 * entries or five seconds pass. Slot 0 holds the status given to onDataFail, and later entries
 * hold what onResponse received. The last test instead opens a details screen from a notification
 * against the app's Stand server and checks that the screen stays up.
 */
package com.tornevik.portal.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.daldenix.okhttp.OkHttpUtils;
import com.daldenix.okhttp.callback.Callback;
import com.quanoza.PingApplication;
import com.quanoza.Stand;
import com.sun.net.httpserver.HttpServer;
import com.tornevik.portal.richmedia.play.VideoDetailsActivity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.Call;

/** The envelope rules of ResponseCallback and IResponseCallback over a real HTTP exchange. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseCallbackTest {

    /**
     * The server is started once before all tests and stopped after them, so every test in the
     * class shares one port.
     */
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // this exchange is with its own server, not the app's stand-in
        System.clearProperty("portal.server");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // getQuery returns the decoded query, so everything after "body=" is the reply
            // verbatim; the URLEncoder in exchange lets JSON with quotes and braces survive the
            // trip.
            String body = exchange.getRequestURI().getQuery().substring("body=".length());
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // For HttpServer, a length of -1 means no body follows, whereas 0 would mean a chunked
            // body of any length, so the empty reply must use -1.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /** Sends a request whose reply is {@code body}; returns [onResponse's value, failed status]. */
    private List<Object> exchange(String body, Callback<String> callback, List<Object> result) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/?body="
                + java.net.URLEncoder.encode(body, "UTF-8");
        OkHttpUtils.get().url(url).build().execute(callback);
        // Robolectric's main looper runs posted work only when idled, so it is idled every 10 ms.
        // The loop ends once onResponse has appended its entry (size 2), and a reply that never
        // reaches onResponse waits the full five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (result.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result;
    }

    private List<Object> viaResponseCallback(String body) throws Exception {
        final List<Object> result = new ArrayList<>();
        // Slot 0 stays null unless onDataFail runs, and onResponse then appends at index 1.
        result.add(null);
        return exchange(body, new ResponseCallback() {
            @Override
            protected void onDataFail(Exception exception, int status) {
                result.set(0, status);
            }

            @Override
            public void onResponse(String response, int id) {
                result.add(response);
            }
        }, result);
    }

    @Test
    public void successHandsOnDataAndOtherStatusesFail() throws Exception {
        List<Object> ok = viaResponseCallback("{\"status\":2000,\"data\":{\"id\":7}}");
        // Status 2000 counts as success: no failure is reported, and onResponse gets only the data
        // member as a string.
        assertNull(ok.get(0));
        assertEquals("{\"id\":7}", ok.get(1));

        // A non-success status such as 4003 is passed to onDataFail, and onResponse is still
        // called, with null.
        List<Object> wrong = viaResponseCallback("{\"status\":4003,\"data\":\"x\"}");
        assertEquals(4003, wrong.get(0));
        assertNull(wrong.get(1));

        // A body without a status member, and an empty body, each fail with their own constant.
        List<Object> noStatus = viaResponseCallback("{\"data\":1}");
        assertEquals(ResponseCallback.STATUS_NO_STATUS, noStatus.get(0));

        List<Object> empty = viaResponseCallback("");
        assertEquals(ResponseCallback.STATUS_DATA_EMPTY, empty.get(0));
    }

    @Test
    public void iResponseCallbackHandsOnTheWholeBody() throws Exception {
        final List<Object> result = new ArrayList<>();
        result.add(null);
        String body = "{\"status\":2000,\"data\":[1,2]}";
        // On success, IResponseCallback passes the whole body, status included, rather than only
        // data.
        exchange(body, new IResponseCallback() {
            @Override
            protected void onDataFail(Exception exception, int status) {
                result.set(0, status);
            }

            @Override
            public void onResponse(String response, int id) {
                result.add(response);
            }
        }, result);
        assertNull(result.get(0));
        assertEquals(body, result.get(1));
    }

    /** The null that follows a failed status (a notification naming an unknown video) leaves the screen up. */
    @Test
    @Config(application = PingApplication.class)
    public void screenSurvivesAFailedStatus() throws Exception {
        Stand.server();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Starting from the notification only queues an intent, which is read back from the
            // shadow application and built with setup() so the activity's lifecycle runs.
            VideoDetailsActivity.actionStartFromNotify(app, "999999", 202);
            VideoDetailsActivity a = Robolectric.buildActivity(VideoDetailsActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            Stand.settle();
            assertFalse(a.isFinishing());
        } finally {
            // Cleared however the test ends, just as startServer clears it before using its own
            // server.
            System.clearProperty("portal.server");
        }
    }
}
