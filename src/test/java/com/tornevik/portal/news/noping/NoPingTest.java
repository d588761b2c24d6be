/*
 * Opens the no-ping feed the way the article tab does, with a null argument from a blank host
 * activity, and checks the rows it fills from the Stand server. Because Robolectric does not lay
 * out views by itself, the list is measured and laid out by hand before its children are read. A
 * load-more pull at the end must show the no-more-data toast.
 */
package com.tornevik.portal.news.noping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.R;
import com.quanoza.Stand;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** the no-ping feed, as the article tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class NoPingTest {

    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    @Test
    public void feed() throws Exception {
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        NoPingActivity.startActivity(tab, null);
        // The feed activity is built from the intent that startActivity queued on the host, so it
        // gets the same extras as a real launch.
        NoPingActivity a = Robolectric.buildActivity(NoPingActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        RecyclerView rows = a.findViewById(R.id.noping_recycler_view);
        Stand.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // An exact 1080x4000 size is tall enough for all three rows to become children, so
        // getChildAt(0) and getChildAt(1) are not null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        assertEquals(3, rows.getAdapter().getItemCount());
        String first = Stand.texts(rows.getChildAt(0)).toString();
        assertTrue(first, first.contains("消费电子的小众市场") && first.contains("它只能听收音机。"));
        assertTrue(Stand.texts(rows.getChildAt(1)).contains("一支好用的笔"));

        ((TwinklingRefreshLayout) a.findViewById(R.id.refreshLayout)).startLoadMore();
        Stand.until(() -> a.getString(R.string.toast_mo_more_data).equals(ShadowToast.getTextOfLatestToast()));
    }
}
