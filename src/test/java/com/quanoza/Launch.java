package com.quanoza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The program's start with Robolectric as the host (`mvn -q test -Dtest=Launch`): the server stand-in on a free port of
 * 127.0.0.1, then the manifest's launcher intent, followed from screen to screen until MainActivity; prints what the
 * screen shows once the home feed is in.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
        run(() -> shown(main, R.id.rv_home_dynamic));
        System.out.println("Screen: " + main.getClass().getName());
        print(main.getWindow().getDecorView());
        System.out.println("Tab selected: " + selectedTab(main));
    }

    /**
     * Does what the system does for an intent: opens the activity it names, runs the services asked for (Robolectric
     * only records those requests) and opens each activity started next, until MainActivity is up.
     */
    static ActivityController<MainActivity> start(Intent intent) throws Exception {
        ActivityController<? extends Activity> screen = open(intent);
        while (!(screen.get() instanceof MainActivity)) {
            Intent next = null;
            for (int i = 0; next == null && i < 100; i++) {
                runServices();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next == null) {
                throw new AssertionError(screen.get() + " started nothing");
            }
            screen = open(next);
        }
        runServices();
        @SuppressWarnings("unchecked")
        ActivityController<MainActivity> main = (ActivityController<MainActivity>) screen;
        return main;
    }

    static ActivityController<? extends Activity> open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void runServices() throws Exception {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<? extends Service> type = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, i).create().startCommand(0, 1);
        }
    }

    /** Runs the main looper with its clock going (frames, animations, delays) until the condition holds; 10 s at most. */
    static void run(Callable<Boolean> condition) throws Exception {
        for (int i = 0; !condition.call(); i++) {
            if (i == 200) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Prints the texts inside the window's bounds (not those of pages scrolled aside) in tree order. */
    private static void print(View view) {
        if (view instanceof TextView && ((TextView) view).length() > 0 && view.isShown()
                && view.getGlobalVisibleRect(new Rect())) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }

    /** Whether the list with this id is on the screen with rows in it. */
    static boolean shown(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list != null && list.isShown() && list.getChildCount() > 0;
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
