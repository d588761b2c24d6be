/*
 * Exercises the wires screens against the app's Stand server: the day pager opened from a blank
 * host activity, a wire's details page with its two web boxes, the swipe up that brings the next
 * wire, and the share card. loaded reads the HTML last handed to a box's first child web view
 * through its Robolectric shadow, so the tests wait for content rather than for views. Each screen
 * is built from the intent the one before it started, and time is moved on by idling the main
 * looper.
 */
package com.tornevik.portal.news.wires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.daldenix.utils.DifWindowUtils;
import com.quanoza.R;
import com.quanoza.Stand;
import com.quanoza.activity.WebViewActivity;
import com.quanoza.activity.WiresDetailsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;

/** the wires of a day, a wire's page, the next wire by swiping up, the share card. */
@RunWith(RobolectricTestRunner.class)
public class WiresTest {

    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    /** What the box's web view was last given to show ("" before anything). */
    static String loaded(View box) {
        ShadowWebView.LoadDataWithBaseURL last = shadowOf((WebView) ((ViewGroup) box).getChildAt(0)).getLastLoadDataWithBaseURL();
        // An empty string when nothing was loaded lets contains checks stay false while a page is
        // still being fetched.
        return last == null ? "" : last.data;
    }

    @Test
    public void dayToWireToNext() throws Exception {
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        // With a start date three days back, the pager holds today as page 0 and yesterday as page
        // 1, as the index choice below assumes.
        WiresActivity.startActivity(tab, new ArrayList<>(), day.format(new Date(now - 3 * 86400000L)), null);
        WiresActivity wires = Robolectric.buildActivity(WiresActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        // the newest wire is half an hour old: today's page, or yesterday's just after midnight
        String wireDay = day.format(new Date(now - 1800000L));
        ((ViewPager) wires.findViewById(R.id.container)).setCurrentItem(wireDay.equals(day.format(new Date(now))) ? 0 : 1);
        Stand.settle();
        RecyclerView list = null;
        // The day's fragment is found by its date argument rather than by position, because the
        // fragment manager can also hold neighbouring days.
        for (Fragment f : wires.getSupportFragmentManager().getFragments()) {
            if (wireDay.equals(f.getArguments().getString("date"))) {
                list = f.getView().findViewById(R.id.recycler_view);
            }
        }
        RecyclerView rows = list;
        Stand.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        // Robolectric does not lay out views by itself; an exact 1080x1920 size gives the
        // RecyclerView children that getChildAt can return.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        View first = rows.getChildAt(0);
        assertEquals("某芯片厂商发布新一代处理器", ((TextView) first.findViewById(R.id.title)).getText().toString());

        // Clicking details starts WiresDetailsActivity, where box1 shows the clicked wire and box2
        // the one after it, whose title sits in main_box_2.
        first.findViewById(R.id.details).performClick();
        WiresDetailsActivity page = Robolectric.buildActivity(WiresDetailsActivity.class, shadowOf(wires).getNextStartedActivity()).setup().get();
        View box1 = page.findViewById(R.id.f_layout_web_box), box2 = page.findViewById(R.id.f_web_box2);
        Stand.until(() -> loaded(box1).contains("新处理器能效提升三成") && loaded(box2).contains("合并后门店超过两千家"));
        assertEquals("两家连锁咖啡品牌宣布合并", ((TextView) page.findViewById(R.id.main_box_2).findViewById(R.id.tv_black_title)).getText().toString());

        // a web link in the wire opens the browser (the page's own view has the client with the link listener)
        WebView web1 = (WebView) ((ViewGroup) box1).getChildAt(0);
        // Calling the client's shouldOverrideUrlLoading directly stands for a tap on a link, and
        // the effect shows up as a started WebViewActivity.
        shadowOf(web1).getWebViewClient().shouldOverrideUrlLoading(web1, "http://www.example.com/x");
        assertEquals(WebViewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // swipe up past the end of the page: the second page comes up and the first is refilled with the wire after it
        View behaviorBox = page.findViewById(R.id.view_behavior_box);
        // The behavior is driven by hand with the scroll view as its target: a 400 px upward
        // pre-scroll, a stop, then one second of looper time for the movement to finish.
        CoordinatorLayout root = (CoordinatorLayout) behaviorBox.getParent();
        CoordinatorLayout.Behavior swipe = ((CoordinatorLayout.LayoutParams) behaviorBox.getLayoutParams()).getBehavior();
        View sc1 = page.findViewById(R.id.sc_test);
        swipe.onNestedPreScroll(root, behaviorBox, sc1, 0, 400, new int[2]);
        swipe.onStopNestedScroll(root, behaviorBox, sc1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A translation of 0 on sc_2 means the second page is fully up, while box1 has been
        // reloaded with the following wire.
        assertEquals(0f, page.findViewById(R.id.sc_2).getTranslationY(), 0f);
        assertTrue(loaded(box1).contains("同比增长四成"));

        // the page's card button shows the share card
        Object bridge = shadowOf((WebView) ((ViewGroup) box2).getChildAt(0)).getJavascriptInterface("jsCallback");
        // The bridge object registered as jsCallback is called by reflection, the way page
        // JavaScript would reach onCardClick.
        java.lang.reflect.Method card = bridge.getClass().getMethod("onCardClick");
        card.setAccessible(true);
        card.invoke(bridge);
        Stand.settle();
        // The share card counts as shown once a fragment with that tag exists in the platform
        // fragment manager.
        assertNotNull(page.getFragmentManager().findFragmentByTag("fdfdfff"));
    }

    @Test
    public void theDayStripStaysInStepWithThePager() throws Exception {
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        WiresActivity.startActivity(tab, new ArrayList<>(), new SimpleDateFormat("yyyy-MM-dd")
                .format(new Date(System.currentTimeMillis() - 10 * 86400000L)), null);
        WiresActivity wires = Robolectric.buildActivity(WiresActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        RecyclerView strip = wires.findViewById(R.id.tab_view);
        ViewPager pager = wires.findViewById(R.id.container);
        // Half the screen width is taken as one day's width in the strip, so the expected scroll
        // offsets are whole multiples of it.
        int page = DifWindowUtils.getScreenWidth(wires) / 2;
        // the strip dragged by one day and let go: the pager follows
        long t = SystemClock.uptimeMillis();
        // A drag that goes down at x=page, then moves to page-20 and to -20, and lifts at -20
        // pulls the strip left by page+20 px, a little over one day; the events are spread 500 ms
        // apart.
        int[] xs = {page, page - 20, -20, -20};
        for (int i = 0; i < xs.length; i++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xs[i], 40, 0));
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, -20, 40, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // On release the strip snaps to exactly one day (offset = page), and the pager follows to
        // item 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(page, strip.computeHorizontalScrollOffset());
        // then the pager swiped on by one day: the strip moves by one day too
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2 * page, strip.computeHorizontalScrollOffset());
    }

    @Test
    public void theOldestWireHasNoNextToSwipeTo() throws Exception {
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        // Wire 1013 is opened directly from a notification; being the oldest, it has no later wire
        // to bring up.
        WiresDetailsActivity.actionStartFromNotify(tab, "1013", 1);
        WiresDetailsActivity page = Robolectric.buildActivity(WiresDetailsActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        View box1 = page.findViewById(R.id.f_layout_web_box);
        Stand.until(() -> loaded(box1).contains("降幅最高五百元"));
        Stand.settle(); // the wires after it: none

        // a swipe up as the page's scroll view makes it: nothing comes up, and the page stays
        View sc1 = page.findViewById(R.id.sc_test);
        CoordinatorLayout root = (CoordinatorLayout) page.findViewById(R.id.view_behavior_box).getParent();
        // Here the nested scroll goes through the CoordinatorLayout, started with
        // onStartNestedScroll first, in the order a real scroll view dispatches it.
        root.onStartNestedScroll(sc1, sc1, View.SCROLL_AXIS_VERTICAL);
        root.onNestedPreScroll(sc1, 0, 400, new int[2]);
        root.onStopNestedScroll(sc1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // sc_2 stays away from translation 0, so no second page came up, and box1 still shows the
        // same wire.
        assertNotEquals(0f, page.findViewById(R.id.sc_2).getTranslationY(), 0f);
        assertTrue(loaded(box1).contains("降幅最高五百元"));
    }
}
