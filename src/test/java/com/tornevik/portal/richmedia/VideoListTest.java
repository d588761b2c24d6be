/*
 * Walks the video tab and the party, live and self-made lists under Robolectric against the stub
 * server, checking that a tap on an item starts the details screen with the right video id. Lists
 * are read through Stand's texts, taps go through tap, and each started intent is taken with next
 * and, where that screen is needed, built from it with start. A second test pulls the party list
 * to refresh and checks that its first page is still shown.
 */
package com.tornevik.portal.richmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.MainActivity;
import com.quanoza.R;
import com.quanoza.Stand;
import com.quanoza.VideoFragment;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.richmedia.living.LiveListActivity;
import com.tornevik.portal.richmedia.made.SelfMadeActivity;
import com.tornevik.portal.richmedia.play.VideoDetailsActivity;
import com.tornevik.portal.richmedia.tuoshi.TuoshiPartyActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** the video list (VideoHomeAdapter in VideoFragment), the party list, and the live and self-made lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen shows the self-made rows below the banner and the party strip
public class VideoListTest {

    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    @Test
    public void videoListPartyLiveAndSelfMade() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment videos = VideoFragment.newInstance(true);
        // commitNow adds the fragment synchronously, so its view can be looked up on the next
        // line.
        main.getSupportFragmentManager().beginTransaction().add(R.id.vp_main, videos).commitNow();
        RecyclerView list = videos.getView().findViewById(R.id.recycler_video_view);
        Stand.until(() -> Stand.texts(list).contains("实验室探访"));
        assertEquals(5, list.getAdapter().getItemCount()); // banner, party strip, the two self-made videos, footer
        ((TwinklingRefreshLayout) videos.getView().findViewById(R.id.refreshLayout)).startLoadMore();
        Stand.until(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        tap(list, "实验室探访");
        assertEquals("5001", ((VideoBean) next(main, VideoDetailsActivity.class).getParcelableExtra("videobean")).getId());
        // The party entry starts the party list; that started intent is reused below to build the
        // screen.
        tap(list, "PingTalk");

        TuoshiPartyActivity party = start(TuoshiPartyActivity.class, next(main, TuoshiPartyActivity.class));
        Stand.until(() -> has(party, "托式派对 第2期") && has(party, "托式派对 第1期"));
        tap(party.getWindow().getDecorView(), "托式派对 第1期");
        assertEquals("5003", ((VideoBean) next(party, VideoDetailsActivity.class).getParcelableExtra("videobean")).getId());

        LiveListActivity lives = start(LiveListActivity.class, new Intent());
        Stand.until(() -> has(lives, "正在直播：拆机现场"));
        RecyclerView grid = lives.findViewById(R.id.recy_video_live);
        // Only laid-out children are searched; the background image of the row showing the live's
        // title is what gets clicked.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Stand.texts(grid.getChildAt(i)).contains("正在直播：拆机现场")) {
                grid.getChildAt(i).findViewById(R.id.iv_live_bg).performClick();
            }
        }
        assertEquals("5006", ((VideoBean) next(lives, VideoDetailsActivity.class).getParcelableExtra("videobean")).getId());
        SelfMadeActivity made = start(SelfMadeActivity.class, new Intent());
        // The self-made screen must show its heading and a video from the list.
        Stand.until(() -> has(made, "所有自制视频") && has(made, "实验室探访"));
    }

    /** a pull on the party list loads its first page again. */
    @Test
    public void partyPullKeepsFirstPage() throws Exception {
        TuoshiPartyActivity party = start(TuoshiPartyActivity.class, new Intent());
        Stand.until(() -> has(party, "托式派对 第2期") && has(party, "托式派对 第1期"));
        // Records the full-change notification the refresh is expected to send when the reload
        // arrives.
        boolean[] reloaded = {false};
        ((RecyclerView) party.findViewById(R.id.recy_tuoshi_party)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        reloaded[0] = true;
                    }
                });
        ((TwinklingRefreshLayout) party.findViewById(R.id.swipe_party_refresh_layout)).startRefresh();
        Stand.until(() -> reloaded[0]);
        shadowOf(Looper.getMainLooper()).idle(); // the list is laid out anew
        assertTrue(has(party, "托式派对 第2期") && has(party, "托式派对 第1期"));
    }

    private static boolean has(Activity a, String text) {
        return Stand.texts(a.getWindow().getDecorView()).contains(text);
    }

    /** Taps the first clickable view (inside root) around a view that shows the text, after ClickChecker's window. */
    private static void tap(View root, String text) throws InterruptedException {
        Thread.sleep(750); // ClickChecker reads the real clock
        // The main looper is then advanced a second so posted work has run before the search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // Walks from each match up to root, root excluded, and clicks the first view with a
            // click listener; the first match that has one wins.
            for (View p = v; p != root; p = (View) p.getParent()) {
                if (p.hasOnClickListeners()) {
                    p.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("nothing to tap: " + text);
    }

    private static Intent next(Activity from, Class<? extends Activity> type) {
        // Each call consumes the next intent started by from and asserts its target class.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass replaces any component, so both an intent taken from next and an empty one can
        // be used.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }
}
