/*
 * Opens the black-mirror list with a bare intent and waits for the server's two rows, checking the
 * first row's title. It then taps that row and builds the details screen from the intent the tap
 * started. On that screen it waits for the comment count, checks the title and author, and waits
 * for the related list to fill.
 */
package com.quanoza.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quanoza.R;
import com.quanoza.Stand;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** the black-mirror list, started by intent (nothing in the code starts it), opens an article. */
@RunWith(RobolectricTestRunner.class)
public class BlackMirrorTest {

    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    @Test
    public void listToDetails() throws Exception {
        BlackMirrorActivity list = Robolectric.buildActivity(BlackMirrorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BlackMirrorActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.black_mirror_recycler_view);
        // Rows appear only after the server reply is bound, so the test polls instead of asserting
        // right after setup.
        Stand.until(() -> rows.getChildCount() > 0);
        assertEquals("当屏幕熄灭之后", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_heijing_list_title)).getText().toString());
        assertEquals(2, rows.getAdapter().getItemCount());

        rows.getChildAt(0).performClick();
        // idleFor advances the main looper's clock by 2 s, so any delayed work the click posts
        // runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent open = shadowOf(list).getNextStartedActivity();
        // The details screen is built from the exact intent the row tap queued, so it gets the
        // extras the list passes.
        BlackDetailsActivity details = Robolectric.buildActivity(BlackDetailsActivity.class, open).setup().get();
        TextView comments = details.findViewById(R.id.tv_article_comments_count);
        // Waits until the comment count has text before asserting the title and author below.
        Stand.until(() -> comments.getText().length() > 0);
        assertEquals("当屏幕熄灭之后", ((TextView) details.findViewById(R.id.tv_black_title)).getText().toString());
        assertEquals("科技观察", ((TextView) details.findViewById(R.id.tv_article_author)).getText().toString());
        RecyclerView related = details.findViewById(R.id.rv_about);
        // The related list's adapter may not exist yet, so null is checked before its item count.
        Stand.until(() -> related.getAdapter() != null && related.getAdapter().getItemCount() > 0);
    }
}
