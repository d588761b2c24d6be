/*
 * Covers searching from HomeSearchActivity and from the SearchFragment dialog shown over it.
 * Labels are found by their text in a depth-first walk, and the label or its clickable parent is
 * tapped. Tests then wait for the result tabs to show counts per category. History written by a
 * search, or seeded through UserManager's history manager, is read back by a newly built screen or
 * by the dialog's list.
 */
package com.quanoza.home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quanoza.MainActivity;
import com.quanoza.R;
import com.quanoza.Stand;
import com.quanoza.ArticleDetailsActivity;
import com.quanoza.home.HomeDetailActivity;
import com.tornevik.portal.data.PostRecordBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.search.SearchFragment;
import com.tornevik.portal.search.SearchResultFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** search from the home tab (hot words, history, results) and the search dialog (history, recently browsed). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    private static HomeSearchActivity searchScreen() {
        return Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
    }

    /** Taps the label or row under the view that shows this text. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError(text + " not in " + Stand.texts(root));
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            // A matching label with no click listener of its own yields its parent, which then
            // takes the tap.
            return v.hasOnClickListeners() ? v : (View) v.getParent();
        }
        // The walk goes depth-first in child order, so the first match in layout order wins. Views
        // that are not groups end the loop at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static RecyclerView results(HomeSearchActivity a) {
        RecyclerView list = a.findViewById(R.id.recy_search_result);
        // measure(0, 0) gives UNSPECIFIED specs before the fixed layout, so rows are bound and
        // counted as children. It repeats on every call because results keep arriving.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void searchShowsHotWordsResultsAndHistory() throws Exception {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction(MainActivity.ACTION_START_NORMAL);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        main.findViewById(R.id.iv_search).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeSearchActivity.class.getName(), started.getComponent().getClassName());
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class, started).setup().get();
        View hot = search.findViewById(R.id.keyword_fl);
        Stand.until(() -> Stand.texts(hot).contains("芯片"));
        tap(hot, "芯片");
        // 全部(1) and 文章(1) mean one hit overall, and that hit is an article.
        Stand.until(() -> Stand.texts(search.findViewById(R.id.tabLayout)).equals(Arrays.asList("全部(1)", "文章(1)")));
        Stand.until(() -> results(search).getChildCount() == 1);
        assertTrue(Stand.texts(results(search)).contains("人工智能芯片进入新一轮竞赛"));
        results(search).getChildAt(0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(HomeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The result opens the same article, id 1001, as its feed row does.
        assertEquals("1001", detail.getStringExtra("id"));

        HomeSearchActivity again = searchScreen();
        // A search screen built afterwards lists the word just searched in its history.
        assertTrue(Stand.texts(again.findViewById(R.id.history_fl)).contains("芯片"));
    }

    @Test
    public void searchDialogListsHistoryAndRecentAndSearches() throws Exception {
        // One search word and one browsed post are seeded, so the dialog opens with both sections
        // filled.
        UserManager.getInstance().getHistoryManager().saveSearchHistory("芯片");
        UserManager.getInstance().getHistoryManager().saveBrowsHistory(new PostRecordBean("1001", 2, "人工智能芯片进入新一轮竞赛"));
        HomeSearchActivity host = searchScreen();
        SearchFragment dialog = (SearchFragment) SearchFragment.newInstance("");
        dialog.show(host.getSupportFragmentManager(), "search");
        Stand.settle();
        View root = dialog.getView();
        // Headings and entries come in layout order: search history first, then recently browsed.
        assertEquals(Arrays.asList("搜索历史", "芯片", "最近浏览", "人工智能芯片进入新一轮竞赛"), Stand.texts(root.findViewById(R.id.liear_relate)));
        tap(root.findViewById(R.id.liear_relate), "人工智能芯片进入新一轮竞赛");
        Intent recent = shadowOf(host).getNextStartedActivity();
        // A recently browsed entry opens ArticleDetailsActivity, unlike a search result, which
        // opens HomeDetailActivity.
        assertEquals(ArticleDetailsActivity.class.getName(), recent.getComponent().getClassName());

        EditText box = root.findViewById(R.id.edt_search);
        // loads the results page's class first: in the app the reply never comes back before the page is added
        SearchResultFragment.newInstance("");
        box.setText("游戏");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Stand.until(() -> Stand.texts(root.findViewById(R.id.tabLayout)).equals(Arrays.asList("全部(2)", "文章(1)")));
        // The new word comes before the seeded one, so history lists the newest first.
        assertEquals(Arrays.asList("游戏", "芯片"), UserManager.getInstance().getHistoryManager().getSearchHistoryList());
    }

    @Test
    public void blankSearchesAreRefusedAndEmptyResultsSaySo() throws Exception {
        HomeSearchActivity search = searchScreen();
        EditText box = search.findViewById(R.id.et_search);
        box.setText("   ");
        // A query of spaces counts as blank. Only a toast shows and no result tabs are added, so
        // tabLayout is not found.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(search.findViewById(R.id.tabLayout) == null);

        box.setText("没有这个词");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A word with no hits must bring up the empty-results text.
        Stand.until(() -> Stand.texts(search.getWindow().getDecorView()).contains("暂时没有搜索内容"));
        HomeSearchActivity again = searchScreen();
        // A freshly built screen shows the rl_search section, and clear_history hides it at once.
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_search).getVisibility());
        again.findViewById(R.id.clear_history).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.rl_search).getVisibility());

        SearchFragment dialog = (SearchFragment) SearchFragment.newInstance("");
        dialog.show(search.getSupportFragmentManager(), "search");
        Stand.settle();
        EditText edt = dialog.getView().findViewById(R.id.edt_search);
        // The dialog's box is left empty, and searching from it gives the dialog's own toast.
        edt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("没有搜索内容", ShadowToast.getTextOfLatestToast());
    }
}
