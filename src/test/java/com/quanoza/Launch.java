package com.quanoza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The program's start, with Robolectric as the host: `mvn -q test -Dtest=Launch`. The server stand-in runs on a free port
 * of 127.0.0.1; the launcher intent of the manifest starts LaunchActivity, which runs on to MainActivity; the screen's
 * texts and selected tab are printed once the home feed is in.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    @Test
    public void launch() throws Exception {
        MainActivity main = start();
        Stand.until(() -> feedShown(main));
        System.out.println("Screen: " + main.getClass().getName());
        for (String text : Stand.texts(main.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        System.out.println("Tab selected: " + selectedTab(main));
    }

    /** Starts the launcher activity as Android does and follows the screens it starts until MainActivity is up. */
    static MainActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (!(activity instanceof MainActivity)) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            for (int i = 0; next == null && i < 100; i++) {
                runServices(app);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                throw new AssertionError(activity + " started nothing");
            }
            activity = open(next);
        }
        runServices(app);
        return (MainActivity) activity;
    }

    /** Creates and starts the activity an intent names, as the system would. */
    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the services the app has asked to start (Robolectric only records the requests). */
    static void runServices(Application app) throws Exception {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, i).create().startCommand(0, 1);
        }
    }

    static boolean feedShown(MainActivity main) {
        android.support.v7.widget.RecyclerView feed = main.findViewById(R.id.rv_home_dynamic);
        return feed != null && feed.getChildCount() > 0;
    }

    static String selectedTab(MainActivity main) {
        for (int id : new int[]{R.id.iv_bottom_image_1, R.id.iv_bottom_image_2, R.id.iv_bottom_image_3}) {
            TextView tab = main.findViewById(id);
            if (tab.isSelected()) {
                return tab.getText().toString();
            }
        }
        return "none";
    }
}
