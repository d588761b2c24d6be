/*
 * Places app widgets on Robolectric's home screen, runs the WidgetIntentService each one asks for,
 * and delivers the broadcast that service sends so the provider fills the widget. Reading the
 * widget's texts and clicking its views shows which post it holds and what it opens. Opening a
 * post is checked to update the read count and the read state stored in SharedPreferences. The
 * Launcher shadow lets updates made per provider reach the widget views.
 */
package com.quanoza.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.quanoza.ArticleDetailsActivity;
import com.quanoza.R;
import com.quanoza.Stand;
import com.quanoza.activity.BlackDetailsActivity;
import com.quanoza.receiver.PushTest;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.news.noping.NoPingActivity;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** the widgets, filled by WidgetIntentService from /post_list, counting read posts, opening the post. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.Launcher.class)
public class WidgetTest {

    /** The home screen: an update for a provider reaches each of its widgets (Robolectric's lacks this call). */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        /**
         * Robolectric's shadow lacks the per-provider overload, so it is mapped onto the one that
         * takes ids, for every widget of that provider.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        // Starts the server once for the class; the widgets' posts are loaded from it.
        Stand.server();
    }

    /** Adds a widget to the home screen, runs the service it asks for and hands its broadcast on; answers its id. */
    private static int add(Class<? extends AppWidgetProvider> provider, int layout) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears earlier broadcasts so the wait below can only end on the service's own one.
        shadowOf(app).clearBroadcastIntents();
        // Creating the widget runs the provider's update, which starts WidgetIntentService.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(provider, layout);
        Intent load;
        // Skips any other started services until the WidgetIntentService intent comes up.
        do {
            load = shadowOf(app).getNextStartedService();
        } while (!load.getComponent().getClassName().equals(WidgetIntentService.class.getName()));
        Robolectric.buildService(WidgetIntentService.class, load).create().startCommand(0, 1);
        // The service loads asynchronously and broadcasts when done; deliver then lets the
        // provider apply the views.
        Stand.until(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        PushTest.deliver();
        return id;
    }

    private static View widget(int id) {
        // The view Robolectric inflated from the RemoteViews last applied to this widget.
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).getViewFor(id);
    }

    /** The widget's "read/total" tip. */
    private static String[] counts(int id) {
        // Splits on "/": for example "0/12" gives ["0", "12"], read count first and total second.
        return ((TextView) widget(id).findViewById(R.id.progress_tip)).getText().toString().split("/");
    }

    @Test
    public void widgetShowsTodaysPostCountsWhatIsReadAndOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int id = add(PwWidgetProvider.class, R.layout.widget);
        String[] before = counts(id);
        assertEquals("0", before[0]);
        // Nothing has been read yet and the total is above zero.
        assertTrue(Integer.parseInt(before[1]) > 0);

        widget(id).findViewById(R.id.post).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        // The post opens one of two detail screens, depending on the post.
        assertTrue(Arrays.asList(ArticleDetailsActivity.class.getName(), BlackDetailsActivity.class.getName())
                .contains(open.getComponent().getClassName()));
        PostBean post = open.getParcelableExtra("PostBean");
        shadowOf(app).clearBroadcastIntents(); // the wait below is for the page's own broadcast
        // Building the detail screen lets it mark the post read and broadcast, which the wait
        // below relies on.
        Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup();
        Stand.until(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        PushTest.deliver();
        // After one post is read the tip shows 1 while the total stays the same.
        assertEquals(Arrays.asList("1", before[1]), Arrays.asList(counts(id)));
        // The SharedPreferences entry keyed by the post's id must hold JSON with is_read true.
        assertTrue(app.getSharedPreferences(WidgetIntentService.SP_WIDGET_NAME, 0).getString(post.getId(), "").contains("\"is_read\":true"));
    }

    @Test
    public void noPingWidgetShowsANoPingPostAndOpensTheFeed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        View widget = widget(add(PwWidgetNoPingProvider.class, R.layout.widget_noping));
        String title = ((TextView) widget.findViewById(R.id.title)).getText().toString();
        // The no-ping widget shows one of the two titles this test accepts.
        assertTrue(title, title.equals("消费电子的小众市场") || title.equals("一支好用的笔"));
        widget.findViewById(R.id.content).performClick();
        // Clicking the content opens the no-ping feed, not the post itself.
        assertEquals(NoPingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
