package com.quanoza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanoza.view.ClickChecker;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.junit.Assert;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** What the tests share: the server stand-in and the setting that points the app at it, and waiting for replies. */
public final class Stand {

    private Stand() {
    }

    /** Starts the server stand-in (once), points the app's requests at it and clears what earlier test classes left. */
    public static void server() throws Exception {
        System.setProperty("portal.server", StubServer.start());
        clean();
    }

    /**
     * Clears the app's statics, which outlive each test: ClickChecker's last tap (on the real clock, it swallows a
     * tap within 700 ms of an earlier test's), and the default EventBus with earlier screens' subscribers and sticky
     * events.
     */
    public static void clean() throws Exception {
        set(ClickChecker.class, "sLastClickMill", 0L);
        set(EventBus.class, "defaultInstance", null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper until the condition holds (replies arrive on OkHttp's threads); fails after 10 s. A condition
     * that throws (a view not filled yet) counts as not holding; the last such exception is the failure's cause.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        RuntimeException last = null;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
                last = null;
            } catch (RuntimeException e) {
                last = e;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting", last);
            }
            Thread.sleep(20);
        }
    }

    /** Steps of a test, for {@link #offline}. */
    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps with the app's requests pointed at a port where nothing listens, then points them back. */
    public static void offline(Steps steps) throws Exception {
        String up = System.getProperty("portal.server");
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("portal.server", up.replaceAll(":\\d+$", ":" + s.getLocalPort()));
        }
        try {
            steps.run();
        } finally {
            System.setProperty("portal.server", up);
        }
    }

    /** Starts the screen the last tap asked for (with or without a result: Robolectric lists both there). */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        until(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        Assert.assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** Hands the caller the result of the screen it started for one. */
    public static void answer(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** Lets replies in flight arrive, for checks that something did not happen. */
    public static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The texts of the visible TextViews under a view, in tree order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
