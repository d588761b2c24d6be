/*
 * Exercises MainActivity's home tab, whose ViewPager holds the feed, the followed-authors list and
 * the subscribed-tags list. It also covers the tag articles screen and the subscription editor.
 * Each list is measured and laid out at a fixed size before rows are read, so adapter positions
 * map to bound child views. Pull-to-refresh is triggered on the TwinklingRefreshLayout found above
 * each list. Tests wait on counts or label texts, and use Stand.settle where a step must change
 * nothing.
 */
package com.quanoza.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.MainActivity;
import com.quanoza.R;
import com.quanoza.Stand;
import com.quanoza.home.sublabel.ChannelEntity;
import com.quanoza.home.sublabel.ItemDragHelperCallback;
import com.quanoza.home.sublabel.SubLabelActivity;
import com.quanoza.login.LoginActivity;
import com.tornevik.portal.HomeData;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.profile.Signed;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** the home tab's three pages, a tag's articles, editing the subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    /** MainActivity as LaunchActivity starts it: its home tab is shown first. */
    private static MainActivity main() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction(MainActivity.ACTION_START_NORMAL);
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails at once if the intent targets a different screen, before anything is built from
        // it.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void layout(View list) {
        // An exact 1080 by 8000 size makes the RecyclerView lay out enough rows for the positions
        // and texts looked up. Without a layout, the lookups would find no children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
    }

    private static View row(RecyclerView list, int position) {
        layout(list);
        // A position that was not laid out has no holder, so asking for one past the list's end
        // fails with a NullPointerException here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row (or chip) whose texts hold the given text. */
    private static View row(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Stand.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The message lists every text in the list, showing what was there instead.
        throw new AssertionError(text + " not in " + Stand.texts(list));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The pull-to-refresh layout around a list. */
    private static TwinklingRefreshLayout refresher(View list) {
        View v = list;
        // Climbs parents until it reaches the refresh layout. The list must sit inside one, or the
        // climb runs past the views and the cast fails.
        while (!(v instanceof TwinklingRefreshLayout)) {
            v = (View) v.getParent();
        }
        return (TwinklingRefreshLayout) v;
    }

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so waits on counts can begin before data
        // arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void homeTabShowsFeedFollowsAndSubscriptions() throws Exception {
        Signed.fresh();
        MainActivity main = main();
        RecyclerView feed = main.findViewById(R.id.rv_home_dynamic);
        RecyclerView follow = main.findViewById(R.id.rv_home_follow);
        // The feed's first page must hold exactly eleven items, and the follow list at least one.
        Stand.until(() -> count(feed) == 11 && count(follow) > 0);
        row(feed, "人工智能芯片进入新一轮竞赛").performClick();
        assertEquals(HomeDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Feed item 3 carries its own list of authors; the first of them is followed from here.
        RecyclerView authors = row(feed, 3).findViewById(R.id.rv_author);
        String name = text(row(authors, 0), R.id.tv_author_name);
        row(authors, 0).findViewById(R.id.tv_follow).performClick();
        Stand.until(() -> "已关注".equals(text(row(authors, 0), R.id.tv_follow)));

        ((ViewPager) main.findViewById(R.id.vp_home)).setCurrentItem(1);
        // The follow page still shows 关注 for that author after the feed's follow. Only a refresh
        // brings 已关注, so this page does not update itself from the feed.
        assertEquals("关注", text(row(follow, name), R.id.tv_is_follow));
        refresher(follow).startRefresh();
        Stand.until(() -> "已关注".equals(text(row(follow, name), R.id.tv_is_follow)));

        ((ViewPager) main.findViewById(R.id.vp_home)).setCurrentItem(2);
        // The subscription page is the parent of the refresh layout around rv_home_sub, and it
        // also holds the 随便逛逛 button.
        View subscribe = (View) refresher(main.findViewById(R.id.rv_home_sub)).getParent();
        Stand.until(() -> Stand.texts(subscribe).contains("随便逛逛"));
        subscribe.findViewById(R.id.tv_walk_around).performClick();
        assertEquals(SubLabelActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tagArticlesPageAndFollowTheirAuthor() throws Exception {
        Signed.fresh();
        MainActivity main = main();
        RecyclerView feed = main.findViewById(R.id.rv_home_dynamic);
        Stand.until(() -> count(feed) > 0);
        row(feed, "三分钟看完本周新游").findViewById(R.id.ll_tag).performClick();
        AboutTagArticleActivity tag = open(AboutTagArticleActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = tag.findViewById(R.id.rv_home_sub);
        Stand.until(() -> count(list) > 0);
        int shown = count(list);
        assertTrue(Stand.texts(tag.getWindow().getDecorView()).contains("游戏"));
        View video = row(list, "三分钟看完本周新游");
        assertEquals("关注", text(video, R.id.tv_is_follow));
        video.findViewById(R.id.tv_is_follow).performClick();
        // The row is looked up again by text on each check, so a row rebound after the follow is
        // still found.
        Stand.until(() -> "已关注".equals(text(row(list, "三分钟看完本周新游"), R.id.tv_is_follow)));
        refresher(list).startRefresh();
        // settle is used where nothing new is awaited. The follow must survive a refresh, and load
        // more must leave the count unchanged.
        Stand.settle();
        assertEquals("已关注", text(row(list, "三分钟看完本周新游"), R.id.tv_is_follow));
        refresher(list).startLoadMore();
        Stand.settle();
        assertEquals(shown, count(list));
    }

    @Test
    public void subscriptionsAreChosenOrderedAndSaved() throws Exception {
        Signed.fresh();
        MainActivity main = main();
        ((ViewPager) main.findViewById(R.id.vp_home)).setCurrentItem(2);
        RecyclerView articles = main.findViewById(R.id.rv_home_sub);
        View subscribe = (View) refresher(articles).getParent();
        Stand.until(() -> Stand.texts(subscribe).contains("随便逛逛"));
        subscribe.findViewById(R.id.tv_walk_around).performClick();
        SubLabelActivity label = open(SubLabelActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView grid = label.findViewById(R.id.recy);
        Stand.until(() -> count(grid) > 2);
        // Chips are tapped in this order, so 游戏 is expected first and 科技 second among the user's
        // subscriptions.
        row(grid, "游戏").findViewById(R.id.tv).performClick();
        row(grid, "科技").findViewById(R.id.tv).performClick();
        assertEquals(Arrays.asList("游戏", "科技"), mine(grid));
        layout(grid);
        // Positions 1 and 2 hold the two chips. onMove from 2 to 1 swaps them without a real drag,
        // giving 科技 then 游戏.
        new ItemDragHelperCallback().onMove(grid, grid.findViewHolderForAdapterPosition(2), grid.findViewHolderForAdapterPosition(1));
        assertEquals(Arrays.asList("科技", "游戏"), mine(grid));
        // After the editor finishes, the subscription list back on the home tab must refill.
        label.findViewById(R.id.tv_btn_finished).performClick();
        Stand.until(label::isFinishing);
        Stand.until(() -> count(articles) > 0);

        // A new editor built without an intent must show the saved order, not the finished
        // editor's grid.
        SubLabelActivity again = Robolectric.buildActivity(SubLabelActivity.class).setup().get();
        RecyclerView grid2 = again.findViewById(R.id.recy);
        Stand.until(() -> count(grid2) > 2);
        assertEquals(Arrays.asList("科技", "游戏"), mine(grid2));
    }

    /** The chips of the "我的订阅" section, in order. */
    private static List<String> mine(RecyclerView grid) {
        layout(grid);
        List<String> out = new ArrayList<>();
        // Reading starts at position 1 and stops at the first position whose view type is not 1.
        // The result is that run of chips, and it is empty if position 1 is another type.
        for (int i = 1; grid.getAdapter().getItemViewType(i) == 1; i++) {
            out.add(text(grid.findViewHolderForAdapterPosition(i).itemView, R.id.tv));
        }
        return out;
    }

    @Test
    public void feedAndAuthorsPageByPageAndSubscriptionsByLastId() throws Exception {
        Signed.fresh();
        // Seven channels with ids 1 to 7 are saved through HomeData.setSub before the home screen
        // opens. onDataError records nothing, so a failed save leaves the wait below running.
        List<ChannelEntity> all = new ArrayList<>();
        for (int id = 1; id <= 7; id++) {
            all.add(new ChannelEntity(new JSONObject().put("id", id)));
        }
        List<Object> saved = new ArrayList<>();
        HomeData.setSub(all, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... args) {
                saved.add(type);
            }

            @Override
            public void onDataError(int type, Object... args) {
            }
        });
        Stand.until(() -> !saved.isEmpty());
        MainActivity main = main();
        RecyclerView feed = main.findViewById(R.id.rv_home_dynamic);
        // The feed gives eleven items first; one load more must add items, and a second must add
        // none.
        Stand.until(() -> count(feed) == 11);
        refresher(feed).startLoadMore();
        Stand.until(() -> count(feed) > 11);
        int pages = count(feed);
        refresher(feed).startLoadMore();
        Stand.settle();
        assertEquals(pages, count(feed));

        RecyclerView follow = main.findViewById(R.id.rv_home_follow);
        Stand.until(() -> count(follow) > 0);
        int authors = count(follow);
        refresher(follow).startLoadMore();
        Stand.settle();
        assertEquals(authors, count(follow));

        RecyclerView sub = main.findViewById(R.id.rv_home_sub);
        // The subscription list starts at ten and one load more adds items. The next load more
        // adds none, and a refresh returns to exactly ten.
        Stand.until(() -> count(sub) == 10);
        refresher(sub).startLoadMore();
        Stand.until(() -> count(sub) > 10);
        int subscribed = count(sub);
        refresher(sub).startLoadMore();
        Stand.settle();
        assertEquals(subscribed, count(sub));
        refresher(sub).startRefresh();
        Stand.settle();
        assertEquals(10, count(sub));
    }

    @Test
    public void loggedOutFollowAsksForLogin() throws Exception {
        // No Signed.fresh() here, so the follow below runs logged out.
        MainActivity main = main();
        RecyclerView feed = main.findViewById(R.id.rv_home_dynamic);
        Stand.until(() -> count(feed) == 11);
        RecyclerView authors = row(feed, 3).findViewById(R.id.rv_author);
        row(authors, 0).findViewById(R.id.tv_follow).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Stand.settle();
        // After everything settles, the author's label must still read 关注: the refused follow
        // changed nothing.
        assertEquals("关注", text(row(authors, 0), R.id.tv_follow));
    }
}
