/*
 * Robolectric tests that open an article screen the way a list row does. They check the title and
 * author, the related list, the like, collect and follow toggles, and the comments and share
 * actions. They also check the history entry and usage report written on leaving. A second test
 * checks that a like made offline is queued through MainService and sent by a later submit. Both
 * tests share open(), tap() and selected(), and Stand.server() runs once before them.
 */
package com.quanoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daldenix.base.DifDefine;
import com.quanoza.activity.CommentsActivity;
import com.quanoza.service.MainService;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.profile.Signed;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** an article (type 2) from a list; and the retry queue that keeps a failed like, follow or collect. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailsTest {

    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    /** Opens the article as a list item does (PostGoHandler with the list's bean) and waits for its details. */
    static ActivityController<ArticleDetailsActivity> open(String id) throws Exception {
        // A bare Activity acts as the launching list so that PostGoHandler has a context. The
        // intent it starts is read back to build the details screen.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        com.quanoza.handler.PostGoHandler.activityGo(list, new PostBean(new JSONObject()
                .put("id", id).put("type", 2).put("title", "…").put("time", "1500000000")));
        ActivityController<ArticleDetailsActivity> c = Robolectric.buildActivity(ArticleDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        TextView comments = c.get().findViewById(R.id.tv_article_comments_count);
        // Non-empty comment-count text is the signal that the article details have loaded.
        Stand.until(() -> comments.getText().length() > 0);
        return c;
    }

    /** A finger's tap on a LikeLayout, which acts 100 ms after the finger lifts. */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The UP event is stamped 50 ms after DOWN, so the gesture counts as a tap. Idling the
        // main looper for 200 ms then covers the action that runs 100 ms after the finger lifts.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    static boolean selected(ArticleDetailsActivity a, int likeLayout) {
        // The selected state sits on the layout's iv_star child, not on the layout itself.
        return a.findViewById(likeLayout).findViewById(R.id.iv_star).isSelected();
    }

    @Test
    public void article() throws Exception {
        Signed.fresh();
        ActivityController<ArticleDetailsActivity> c = open("1002");
        ArticleDetailsActivity a = c.get();
        long opened = System.currentTimeMillis(); // the screen counts its time from its start, before this
        assertEquals("一家小店的十年", ((TextView) a.findViewById(R.id.tv_article_title)).getText().toString());
        assertEquals("商业周刊编辑部", ((TextView) a.findViewById(R.id.tv_article_author)).getText().toString());
        RecyclerView related = a.findViewById(R.id.rv_about);
        Stand.until(() -> related.getAdapter() != null && related.getAdapter().getItemCount() > 0);

        tap(a.findViewById(R.id.l_layout_like));
        tap(a.findViewById(R.id.l_layout_add_fav));
        a.findViewById(R.id.iv_follow).performClick();
        // All three toggles are checked as soon as they are tapped. Stand.settle() then lets the
        // requests they started finish.
        assertTrue(selected(a, R.id.l_layout_like) && selected(a, R.id.l_layout_add_fav) && a.findViewById(R.id.iv_follow).isSelected());
        Stand.settle();

        Thread.sleep(750); // past the double-tap guard (real time)
        a.findViewById(R.id.l_layout_comments).performClick();
        assertEquals(CommentsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.f_layout_share).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // leaving after a while: browse history and a usage report
        DifDefine.mIsDebug = true;
        // Sleeps only for what is left of 5.1 s since opening. For example, if 1.2 s have passed,
        // it waits 3.9 s. Math.max keeps the wait from going negative when more than 5.1 s have
        // passed.
        Thread.sleep(Math.max(0, 5100 - (System.currentTimeMillis() - opened)));
        c.pause().stop();
        assertEquals("1002", UserManager.getInstance().getHistoryManager().getBrowsHistoryList().get(0).id);
        // The success line is looked for under the Logger tag while debug is on. Debug is turned
        // off again right after.
        Stand.until(() -> ShadowLog.getLogsForTag("Logger").stream().anyMatch(l -> l.msg.contains("使用信息上传成功")));
        DifDefine.mIsDebug = false;

        // the next read shows the like, the collect and the follow
        ArticleDetailsActivity again = open("1002").get();
        // A new screen for the same id reads the state back, so this checks that the toggles were
        // stored and not just drawn.
        assertTrue(selected(again, R.id.l_layout_like) && selected(again, R.id.l_layout_add_fav) && again.findViewById(R.id.iv_follow).isSelected());
    }

    @Test
    public void failedLikeIsKeptAndSentLater() throws Exception {
        Signed.fresh();
        ArticleDetailsActivity a = open("1016").get();
        Application app = RuntimeEnvironment.getApplication();
        // Drains the service starts queued by opening the screen, so the next one seen comes from
        // the like.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        // Inside this block the like request fails. The wait ends when a service start has been
        // recorded.
        Stand.offline(() -> {
            tap(a.findViewById(R.id.l_layout_like));
            Stand.until(() -> shadowOf(app).peekNextStartedService() != null);
        });
        Intent save = shadowOf(app).getNextStartedService();
        assertEquals(MainService.ACTION_SAVE_ERROR_DATA, save.getAction());
        // Robolectric only records service starts, so MainService is created and run here to store
        // the failed request.
        Robolectric.buildService(MainService.class, save).create().startCommand(0, 1);
        assertTrue(selected(a, R.id.l_layout_like));
        // The first screen keeps the like it drew, while a fresh read of the article finds none.
        assertTrue(!selected(open("1016").get(), R.id.l_layout_like));

        // the next start of the app sends it again
        Robolectric.buildService(MainService.class, new Intent(app, MainService.class)
                .setAction(MainService.ACTION_SUBMIT_ERROR_DATA)).create().startCommand(0, 2);
        // The stored queue under retry_error_data reads as null once the resend has finished, and
        // the next line confirms the like arrived.
        Stand.until(() -> com.tornevik.portal.utils.DataUtils.deserializationWithSP(app, "retry_error_data") == null);
        assertTrue(selected(open("1016").get(), R.id.l_layout_like));
    }
}
