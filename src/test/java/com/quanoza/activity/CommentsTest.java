/*
 * Drives an article's comments screen and the user's own comment lists against the server. It
 * covers loading and paging, posting, liking, replying through a comment's popup window, the reply
 * and report editor, and empty input. Helpers open the comments screen the way an article page
 * does, lay a list out tall enough that all loaded rows become child views, and wait past the
 * click guard. Posts and likes are stored by the server, so a later call to comments() sees them,
 * and several tests check persistence that way.
 */
package com.quanoza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.CommentActivity;
import com.quanoza.R;
import com.quanoza.Stand;
import com.quanoza.home.HomeDetailActivity;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.profile.Signed;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** an article's comments (list, paging, post, like, the comment's window), my comments, reply and report. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    /**
     * Must run before any screen is built, so the lists load from the server.
     */
    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    /**
     * Resets ClickChecker's last tap and the default EventBus before each test. This keeps a tap
     * made soon after the previous test's from being swallowed, and keeps subscribers of earlier
     * screens from receiving this test's events.
     */
    @Before
    public void clean() throws Exception {
        Stand.clean();
    }

    /** The comments of article 1001 as its page opens them (the page's post, type as the home feed gives it). */
    static CommentsActivity comments() throws Exception {
        // A bare Activity acts as the article page. startActivity only records the intent in
        // Robolectric's queue, and CommentsActivity is then built from that intent, so it gets
        // exactly the extras startActivity puts in.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PostBean post = new PostBean();
        post.setId("1001");
        post.setType(1);
        CommentsActivity.startActivity(page, post);
        CommentsActivity a = Robolectric.buildActivity(CommentsActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        RecyclerView list = a.findViewById(R.id.rv_with_refresh);
        // The screen is returned only after the adapter holds more than one item, once the
        // server's first page has been bound.
        Stand.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return a;
    }

    /** The rows' texts, laid out as on a tall screen. */
    static List<List<String>> rows(RecyclerView list) {
        // RecyclerView makes child views only for rows that fit. Measuring exactly 1080 by 20000
        // pixels and laying out from 0 turns every loaded row into a child, so entry i of the
        // result is the i-th row from the top.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(Stand.texts(list.getChildAt(i)));
        }
        return rows;
    }

    static void pause() throws InterruptedException {
        Thread.sleep(750); // past ClickChecker's double-tap guard, which reads the real clock
    }

    static boolean toasted(String text) {
        // String.valueOf turns a missing toast (null text) into "null", so the result is false
        // instead of a NullPointerException.
        return text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void articleComments() throws Exception {
        Signed.fresh();
        CommentsActivity a = comments();
        RecyclerView list = a.findViewById(R.id.rv_with_refresh);
        // The first page shows 11 items. The load-more below must grow that count, and the new
        // last row must hold a comment from the next page.
        assertEquals(11, list.getAdapter().getItemCount());
        ((TwinklingRefreshLayout) a.findViewById(R.id.twink_comment)).startLoadMore();
        Stand.until(() -> list.getAdapter().getItemCount() > 11);
        List<List<String>> all = rows(list);
        assertTrue(all.get(all.size() - 1).contains("芯片这块竞争太激烈了"));

        a.findViewById(R.id.edt_comment).performClick();
        ((EditText) a.findViewById(R.id.edt_comment)).setText("写得好");
        a.findViewById(R.id.tv_submit).performClick();
        // After the post the count is back to 11 with the new text in row 1, so posting is
        // expected to reload the first page.
        Stand.until(() -> list.getAdapter().getItemCount() == 11 && rows(list).get(1).contains("写得好"));

        // Re-lays the list so that getChildAt(2) is the current third row after the reload, not a
        // stale view.
        rows(list);
        list.getChildAt(2).findViewById(R.id.l_layout_comments_like).performClick();
        String liked = rows(list).get(2).toString();
        Stand.settle();
        // Checks the like on the server. After settling, a newly opened comments screen must draw
        // row 2 exactly as the liked row looked on the first screen.
        List<List<String>> again = rows(comments().findViewById(R.id.rv_with_refresh));
        assertEquals(liked, again.get(2).toString());

        // The like tap was less than 700 ms ago, so the test waits before tapping a row, or
        // ClickChecker would drop the tap.
        pause();
        list.getChildAt(1).performClick();
        // Tapping a comment opens a PopupWindow. The application shadow returns the latest one,
        // whose content view holds the reply, send and report controls.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View cmd = window.getContentView();
        cmd.findViewById(R.id.tv_cmd_reply).performClick();
        ((EditText) cmd.findViewById(R.id.edt_cmd_reply)).setText("谢谢");
        cmd.findViewById(R.id.tv_cmd_send).performClick();
        // Passes when the window has closed and row 1 shows the reply text.
        Stand.until(() -> !window.isShowing() && rows(list).get(1).toString().contains("谢谢"));
    }

    @Test
    public void emptyCommentsAreNotSent() throws Exception {
        Signed.fresh();
        CommentsActivity a = comments();
        RecyclerView list = a.findViewById(R.id.rv_with_refresh);
        EditText edit = a.findViewById(R.id.edt_comment);
        View submit = a.findViewById(R.id.tv_submit);
        edit.performClick();
        // Typing and then clearing moves the text back to empty through a real change, after which
        // the submit button must be disabled.
        edit.setText("x");
        edit.setText("");
        assertFalse(submit.isEnabled());
        // blanks pass the button but not the server, and the text stays for another try
        edit.setText("   ");
        submit.performClick();
        Stand.until(() -> toasted("发表评论失败"));
        // The text is kept and the count stays at 11, so the failed post added nothing to the
        // list.
        assertEquals("   ", edit.getText().toString());
        assertEquals(11, list.getAdapter().getItemCount());

        pause();
        rows(list);
        list.getChildAt(1).performClick();
        View cmd = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        cmd.findViewById(R.id.tv_cmd_reply).performClick();
        cmd.findViewById(R.id.tv_cmd_send).performClick();
        // The empty-reply toast is checked without waiting, so it must appear synchronously on
        // send.
        assertTrue(toasted("请输入回复内容"));
    }

    @Test
    public void myComments() throws Exception {
        // Signs in as a second account whose list is expected to contain the comment searched for
        // below. Both screens are checked against the same account.
        Signed.in("13800000002", "abc123");
        for (Class<? extends Activity> screen : new Class[]{MyCommentActivity.class, CommentActivity.class}) {
            Activity a = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
            RecyclerView list = a.findViewById(R.id.recy_collec);
            Stand.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
            List<List<String>> rows = rows(list);
            int row = 0;
            // Scans for the row holding that comment. If it is absent, row runs past the end and
            // get throws, which fails the test.
            while (!rows.get(row).contains("价格会降吗")) {
                row++;
            }
            assertTrue(rows.get(row).contains("人工智能芯片进入新一轮竞赛"));
            // Tapping the article part of the row must start HomeDetailActivity with the article
            // id 1001.
            list.getChildAt(row).findViewById(R.id.ll_article_content).performClick();
            Intent article = shadowOf(a).getNextStartedActivity();
            assertEquals(HomeDetailActivity.class.getName(), article.getComponent().getClassName());
            assertEquals("1001", article.getStringExtra("id"));
        }
    }

    @Test
    public void replyAndReport() throws Exception {
        Signed.fresh();
        CommentsActivity a = comments();
        MsgEditActivity.actionStart(a, 1, "张小明", "1", "1001", "1", "20001");
        // The editor is built from the intent that actionStart queued on the comments screen.
        MsgEditActivity reply = Robolectric.buildActivity(MsgEditActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) reply.findViewById(R.id.edt_comment)).setText("说得对");
        reply.findViewById(R.id.tv_submit).performClick();
        Stand.until(reply::isFinishing);
        // After a successful submit the editor finishes with result code 122, and a newly opened
        // comments screen must show the reply in row 1.
        assertEquals(122, shadowOf(reply).getResultCode());
        assertTrue(rows(comments().findViewById(R.id.rv_with_refresh)).get(1).toString().contains("说得对"));

        // report a comment from its window
        RecyclerView list = a.findViewById(R.id.rv_with_refresh);
        // Waits out the click guard before tapping row 1 of the first screen to open its window.
        pause();
        rows(list);
        list.getChildAt(1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cmd_report).performClick();
        MsgEditActivity report = Robolectric.buildActivity(MsgEditActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) report.findViewById(R.id.edt_comment)).setText("广告");
        report.findViewById(R.id.tv_submit).performClick();
        // The report passes when the editor finishes and the success toast is the latest one.
        Stand.until(() -> report.isFinishing() && toasted("举报成功"));
    }

    @Test
    public void commentLikedTwiceBeforeTheListRedraws() throws Exception {
        Signed.fresh();
        RecyclerView list = comments().findViewById(R.id.rv_with_refresh);
        // Captures row 2 before any like, to prove below that the double tap changed it.
        String before = rows(list).get(2).toString();
        View like = list.getChildAt(2).findViewById(R.id.l_layout_comments_like);
        like.performClick();
        like.performClick(); // the first redraws the whole list, so the row has no position until the next layout
        String liked = rows(list).get(2).toString();
        // The double tap must leave the row changed. After settling, a new screen must draw row 2
        // the same way, so the server ends in the state that was shown.
        assertNotEquals(before, liked);
        Stand.settle();
        assertEquals(liked, rows(comments().findViewById(R.id.rv_with_refresh)).get(2).toString());
    }
}
