/*
 * Robolectric tests for the app's start and its main screen. They follow the launcher intent
 * through Launch.start to the home feed and check that the bottom tabs keep their fragments,
 * hidden by tag. They check that a splash ad fetched on one start is shown on the next, and that
 * push extras lead to a detail screen. Titles on screen are compared with those in the test
 * resource stubdata.json, which titles() reads. Stand.server() runs once before any test.
 */
package com.quanoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quanoza.activity.LaunchActivity;
import com.quanoza.home.HomeDetailActivity;
import com.quanoza.login.LoginActivity;
import com.quanoza.service.AdBean;
import com.quanoza.service.MainService;
import com.tornevik.portal.live.LiveHomeFragment;
import com.tornevik.portal.live.LiveMsgEvent;
import com.tornevik.portal.live.PwLiveDetailsActivity;
import com.tornevik.portal.utils.DataUtils;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** the start from the launcher to MainActivity, its tabs, and notification extras. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    private static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent a launcher icon sends, resolved from the manifest.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The titles of one kind of record in the server stand-in's data. */
    private static List<String> titles(String kind) throws Exception {
        // Reads the top-level array named kind and collects each element's title. Every element
        // must be an object with a string title, or parsing throws.
        List<String> out = new ArrayList<>();
        try (InputStreamReader in = new InputStreamReader(
                MainActivityTest.class.getClassLoader().getResourceAsStream("stubdata.json"), StandardCharsets.UTF_8)) {
            for (JsonElement e : new JsonParser().parse(in).getAsJsonObject().getAsJsonArray(kind)) {
                out.add(e.getAsJsonObject().get("title").getAsString());
            }
        }
        return out;
    }

    @Test
    public void startRunsFromLauncherToTheHomeFeed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This is checked before any screen opens, so the request comes from the application's own
        // start. peek leaves it queued for Launch.start to run.
        Intent service = shadowOf(app).peekNextStartedService();
        assertEquals(MainService.class.getName(), service.getComponent().getClassName());
        assertEquals(MainService.ACTION_SUBMIT_ERROR_DATA, service.getAction());

        MainActivity main = Launch.start(launcherIntent()).get();
        assertEquals(MainActivity.ACTION_START_NORMAL, main.getIntent().getAction());
        Launch.run(() -> Launch.shown(main, R.id.rv_home_dynamic));
        List<String> shown = Stand.texts(main.getWindow().getDecorView());
        // Keeps only the texts that are article titles in the data. At least two must be visible.
        shown.retainAll(titles("articles"));
        assertTrue(shown.size() >= 2);
        assertEquals("首页", Launch.selectedTab(main));
    }

    @Test
    public void tabsSwitchAndKeepTheirFragments() throws Exception {
        ActivityController<MainActivity> controller = Launch.start(launcherIntent());
        MainActivity main = controller.get();
        FragmentManager fm = main.getSupportFragmentManager();
        Launch.run(() -> Launch.shown(main, R.id.rv_home_dynamic));
        // Tabs are found by their index tag: 0 for home, 1 for live, 2 for profile.
        Fragment home = fm.findFragmentByTag("0");

        main.findViewById(R.id.iv_bottom_image_2).performClick();
        Launch.run(() -> Launch.shown(main, R.id.recycler_live_view));
        List<String> shown = Stand.texts(main.getWindow().getDecorView());
        shown.retainAll(titles("lives"));
        assertFalse(shown.isEmpty());
        Fragment live = fm.findFragmentByTag("1");
        assertTrue(live instanceof LiveHomeFragment);
        // Switching tabs hides the previous fragment instead of removing it.
        assertTrue(home.isHidden());
        // a live bought or claimed free (sticky event 4) reloads the live tab: a new adapter
        RecyclerView.Adapter<?> before = ((RecyclerView) main.findViewById(R.id.recycler_live_view)).getAdapter();
        EventBus.getDefault().postSticky(new LiveMsgEvent("", 4));
        // The wait compares references, so it ends only when the list holds a different adapter
        // object.
        Launch.run(() -> ((RecyclerView) main.findViewById(R.id.recycler_live_view)).getAdapter() != before);

        // logged out, the profile tab asks for a login
        main.findViewById(R.id.iv_bottom_image_3).performClick();
        Launch.run(() -> fm.findFragmentByTag("2") != null);
        // The profile fragment is added, and because no user is signed in, LoginActivity is
        // started too.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("我的", Launch.selectedTab(main));

        main.findViewById(R.id.iv_bottom_image_1).performClick();
        Launch.run(() -> !home.isHidden());
        // assertSame shows that the same fragment instances are reused and not created again.
        assertSame(home, fm.findFragmentByTag("0"));
        assertSame(live, fm.findFragmentByTag("1"));
        assertTrue(live.isHidden() && fm.findFragmentByTag("2").isHidden());
        assertTrue(Launch.shown(main, R.id.rv_home_dynamic));

        // what SettingActivity's log out and the login screens send to the running MainActivity
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("flag", false));
        // newIntent delivers the extra to the running activity. flag false moves to the profile
        // tab and flag true goes back to home.
        Launch.run(() -> home.isHidden());
        assertEquals("我的", Launch.selectedTab(main));
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("flag", true));
        Launch.run(() -> !home.isHidden());
        assertEquals("首页", Launch.selectedTab(main));
    }

    @Test
    public void adFetchedAtTheFirstStartShowsAtTheNextWithSkip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the launch screen is built and not followed on, so this first start shows the logo.
        Activity first = Launch.open(launcherIntent()).get();
        assertTrue(first.findViewById(R.id.iv_splash_logo).isShown());
        // the first start fetches the ad through MainService "action_get_ad" and AdWorker saves its picture
        File image = new File(app.getFilesDir(), "ad_image.jpg");
        // Services run inside the wait because the ad is requested through MainService and its
        // picture is written later. A non-empty file ends the wait.
        Launch.run(() -> {
            Launch.runServices();
            return image.length() > 0;
        });
        // The saved ad is read back so its id can be compared with the live that a tap opens.
        AdBean ad = (AdBean) DataUtils.deserializationWithSP(app, "adBean");

        // the ad picture stands in place of the logo animation, with 跳过
        Activity launch = Launch.open(launcherIntent()).get();
        ViewGroup root = launch.findViewById(R.id.f_layout_root);
        ImageView picture = (ImageView) root.getChildAt(0);
        Stand.until(() -> picture.isShown() && picture.getDrawable() != null);
        TextView skip = launch.findViewById(R.id.tv_jump);
        // With an ad saved, the picture is the root's only child and the skip view is shown.
        assertTrue(root.getChildCount() == 1 && skip.isShown());
        assertEquals("跳过", skip.getText().toString());
        skip.performClick();
        // Idles the main looper so the work the click posted gets to start MainActivity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(MainActivity.ACTION_START_AD, main.getAction());

        // a tap on the picture: MainActivity first, then the ad's live above it (the latest start comes out first)
        ((ViewGroup) Launch.open(launcherIntent()).get().findViewById(R.id.f_layout_root)).getChildAt(0).performClick();
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(PwLiveDetailsActivity.class.getName(), live.getComponent().getClassName());
        // The live screen receives the saved ad's id as its id extra.
        assertEquals(ad.id, live.getStringExtra("id"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationExtrasOpenTheDetailScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle push = new Bundle();
        push.putInt("main_type", 100);
        push.putString("id", "1001");
        push.putInt("type", 1);
        // The type is put as an int, but the detail screen's intent carries it as the string "1".
        LaunchActivity.actionStartFromNotify(app, push);
        // Launch.start consumes each intent up to MainActivity, so the next recorded start is the
        // detail screen.
        Launch.start(shadowOf(app).getNextStartedActivity());

        Intent detail = shadowOf(app).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals(HomeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("id"));
        assertEquals("1", detail.getStringExtra("type"));
    }
}
