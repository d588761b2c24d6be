/*
 * Robolectric tests that host the article, video and profile fragments inside a MainActivity,
 * added to R.id.vp_main under tag 3. They check that the lists load and page, and that
 * ArticleFragment reaches its host's search callback. They check the profile tab's login prompt
 * and signed-in view, and what the article tab shows when loads fail offline. host() and count()
 * are shared, and Stand.server() runs once before any test.
 */
package com.quanoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.profile.Signed;
import com.tornevik.portal.profile.infos.CollectionActivity;
import com.tornevik.portal.profile.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** the older tabs, each hosted as its code expects: in MainActivity (which ArticleFragment also asks to answer its search). */
@RunWith(RobolectricTestRunner.class)
public class OldTabsTest {

    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    /** MainActivity with the ArticleFragmentCallback that ArticleFragment demands of its host. */
    public static class Host extends MainActivity implements ArticleFragment.ArticleFragmentCallback {
        /**
         * Set by onShouldSearch, so a test can see that ArticleFragment called its host.
         */
        boolean searched;

        @Override
        public void onShouldSearch() {
            searched = true;
        }
    }

    private static <T extends MainActivity> T host(Class<T> cls, Fragment tab) throws Exception {
        // Uses the normal start action so MainActivity starts the same way it does after the
        // launch screen.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).setAction(MainActivity.ACTION_START_NORMAL);
        T main = Robolectric.buildActivity(cls, i).setup().get();
        // Tag 3 avoids the 0 to 2 that MainActivity's own tabs use. Stand.settle() lets the commit
        // and the fragment's first work run before the activity is returned.
        main.getSupportFragmentManager().beginTransaction().add(R.id.vp_main, tab, "3").commit();
        Stand.settle();
        return main;
    }

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so the waits can start polling before the
        // list is set up.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void articleTabShowsTheStartsMainPageAndPages() throws Exception {
        Fragment articles = ArticleFragment.newInstance(true);
        Host main = host(Host.class, articles);
        // what LaunchActivity asks for: the main page, fetched by MainPageDataService
        PingApplication.getInstance().loadMainPageData();
        // Robolectric only records service requests, so each one, including the main page fetch,
        // is created and run here.
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            Class<? extends Service> service = Class.forName(s.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(service, s).create().startCommand(0, 1);
        }
        RecyclerView feed = main.findViewById(R.id.recycler_view);
        Stand.until(() -> count(feed) > 0);
        int shown = count(feed);
        feed.measure(0, 0);
        // The feed is measured and laid out at 1080 by 8000 so enough rows are bound for the title
        // text to be found. The list of texts is the failure message.
        feed.layout(0, 0, 1080, 8000);
        assertTrue(Stand.texts(feed).toString(), Stand.texts(feed).contains("人工智能芯片进入新一轮竞赛"));
        articles.getView().findViewById(R.id.iv_search).performClick();
        assertTrue(main.searched);
        ((TwinklingRefreshLayout) feed.getParent()).startLoadMore();
        Stand.until(() -> count(feed) > shown);
    }

    @Test
    public void videoTabShowsItsList() throws Exception {
        MainActivity main = host(MainActivity.class, VideoFragment.newInstance(true));
        RecyclerView list = main.findViewById(R.id.recycler_video_view);
        Stand.until(() -> count(list) > 0);
    }

    @Test
    public void personTabAsksForLoginThenShowsTheUser() throws Exception {
        MainActivity main = host(MainActivity.class, PersonFragment.newInstance());
        // Before sign-in, the not-logged-in layout is visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_not_login).getVisibility());
        main.findViewById(R.id.tv_profile_login).performClick();
        // Two seconds of looper time let a delayed start of the login screen be recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        UserBean me = Signed.fresh();
        // Signing in switches the open fragment to the logged-in layout without a new host. A new
        // host then shows the user's nickname.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_login).getVisibility());
        MainActivity again = host(MainActivity.class, PersonFragment.newInstance());
        assertTrue(Stand.texts(again.findViewById(R.id.layout_login)).contains(me.getNickname()));
        again.findViewById(R.id.rela_collection).performClick();
        assertEquals(CollectionActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void articleTabLoadsThatFailSaySo() throws Exception {
        Fragment articles = ArticleFragment.newInstance(true);
        // Built through a controller so the lifecycle can be driven again later.
        ActivityController<Host> c = Robolectric.buildActivity(Host.class, new Intent(RuntimeEnvironment.getApplication(), Host.class)
                .setAction(MainActivity.ACTION_START_NORMAL)).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(R.id.vp_main, articles, "3").commit();
        Stand.settle();
        RecyclerView feed = articles.getView().findViewById(R.id.recycler_view);
        TwinklingRefreshLayout refresh = (TwinklingRefreshLayout) feed.getParent();
        // Loads the first page and then one more, so the later restart is a return after a
        // load-more.
        refresh.startRefresh();
        Stand.until(() -> count(feed) > 0);
        int shown = count(feed);
        refresh.startLoadMore();
        Stand.until(() -> count(feed) > shown);

        // Everything in this block runs with requests failing.
        Stand.offline(() -> {
            // back to the app after a load-more: the page is fetched again, and its failure shows the error page
            c.pause().stop().restart().start().resume();
            Stand.until(() -> articles.getView().findViewById(R.id.view_page_state_error).getVisibility() == View.VISIBLE);
            // a pull to refresh that fails says so (the header shows its message while it closes)
            List<String> said = new ArrayList<>();
            ((TextView) refresh.findViewById(R.id.tv_refresh_msg)).addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence t, int a, int b, int n) {
                }

                public void onTextChanged(CharSequence t, int a, int b, int n) {
                    said.add(t.toString());
                }

                public void afterTextChanged(Editable e) {
                }
            });
            refresh.startRefresh();
            Stand.until(() -> !said.isEmpty());
            assertEquals("数据加载失败", said.get(0));
        });
    }
}
