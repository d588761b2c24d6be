/*
 * Walks one article from MainActivity's home feed into HomeDetailActivity, starting from the
 * intent that tapping its row starts. Like, collect and follow taps must show on screen and again
 * when the same intent is opened a second time. The page's JavaScript bridge is driven by
 * reflection, and links caught by the WebView client must start the browser or the picture
 * gallery. A bare url extra loads straight into the page.
 */
package com.quanoza.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quanoza.MainActivity;
import com.quanoza.R;
import com.quanoza.Stand;
import com.quanoza.activity.CommentsActivity;
import com.quanoza.activity.WebViewActivity;
import com.tornevik.portal.profile.Signed;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** an article opened from the home feed; like, collect, follow, comments, links, pictures. */
@RunWith(RobolectricTestRunner.class)
public class HomeDetailTest {

    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    /** Taps the feed row that shows the text and answers the screen it starts. */
    static Intent tapFeedRow(RecyclerView feed, String text) throws Exception {
        // A 1080-wide, eight-screen-tall exact size lets the RecyclerView bind rows far below the
        // first screen, so they exist as children to search and click.
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920 * 8, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 1920 * 8);
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (Stand.texts(feed.getChildAt(i)).contains(text)) {
                feed.getChildAt(i).performClick();
                // The started intent is read from the application's shadow, and the caller builds
                // the detail screen from it itself.
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static HomeDetailActivity open(Intent intent) throws Exception {
        HomeDetailActivity a = Robolectric.buildActivity(HomeDetailActivity.class, intent).setup().get();
        TextView comments = a.findViewById(R.id.tv_commont);
        // The comment count stays empty until the article's data is shown, so waiting on it keeps
        // later reads off placeholders.
        Stand.until(() -> comments.getText().length() > 0);
        return a;
    }

    private static WebView web(Activity a) {
        return (WebView) ((android.view.ViewGroup) a.findViewById(R.id.web_parent)).getChildAt(0);
    }

    @Test
    public void articleFromHomeFeed() throws Exception {
        // HomeTest shows that without Signed.fresh() a follow tap starts LoginActivity instead.
        Signed.fresh();
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction(MainActivity.ACTION_START_NORMAL);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        RecyclerView feed = home.findViewById(R.id.rv_home_dynamic);
        Stand.until(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        Intent detail = tapFeedRow(feed, "人工智能芯片进入新一轮竞赛");
        assertEquals("1001", detail.getStringExtra("id"));

        HomeDetailActivity a = open(detail);
        assertEquals("科技观察", ((TextView) a.findViewById(R.id.tv_author_name)).getText().toString());
        assertEquals("http://www.newsapp.example/?p=1001", shadowOf(web(a)).getLastLoadedUrl());
        TextView likes = a.findViewById(R.id.tv_dianzan), keeps = a.findViewById(R.id.tv_collect), follow = a.findViewById(R.id.tv_follow);
        // The counts are read as first shown, so the later checks expect each to rise by exactly
        // one, whatever numbers the article started with.
        int liked = Integer.parseInt(likes.getText().toString()), kept = Integer.parseInt(keeps.getText().toString());
        a.findViewById(R.id.ll_dianzan).performClick();
        a.findViewById(R.id.ll_start).performClick();
        follow.performClick();
        // All three writes are awaited together; the label 已关注 marks the author as followed.
        Stand.until(() -> likes.getText().toString().equals("" + (liked + 1)) && keeps.getText().toString().equals("" + (kept + 1))
                && follow.getText().toString().equals("已关注"));

        // the next read shows the writes
        HomeDetailActivity again = open(detail);
        // A second screen built from the same intent reads the article again. Its selected states
        // and counts must therefore reflect the stored writes, not the first screen's views.
        assertTrue(again.findViewById(R.id.ll_dianzan).isSelected() && again.findViewById(R.id.ll_start).isSelected());
        assertEquals("" + (liked + 1), ((TextView) again.findViewById(R.id.tv_dianzan)).getText().toString());
        assertEquals("已关注", ((TextView) again.findViewById(R.id.tv_follow)).getText().toString());

        // the page's bridge: hiding the author bar on scroll, and unfollowing from the page
        Object bridge = shadowOf(web(again)).getJavascriptInterface("PWJSBridge");
        // The bridge's class isn't visible here, so its methods are looked up by name.
        // onScrollArticle with 2 must hide the author bar.
        bridge.getClass().getMethod("onScrollArticle", int.class).invoke(bridge, 2);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.ll_title_icons).getVisibility());
        // setIsFollow with 2 must turn the follow label back to 关注.
        bridge.getClass().getMethod("setIsFollow", int.class).invoke(bridge, 2);
        TextView follow2 = again.findViewById(R.id.tv_follow);
        Stand.until(() -> follow2.getText().toString().equals("关注"));

        again.findViewById(R.id.ll_share).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        again.findViewById(R.id.l_layout_comments).performClick();
        assertEquals(CommentsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // links in the page: a picture opens the gallery, which saves it; a web link opens the browser
        WebView page = web(again);
        // A plain web link caught by the client starts WebViewActivity instead of loading inside
        // the article.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.example.com/a");
        assertEquals(WebViewActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // A select_picture link names the tapped picture. The gallery it starts opens on that
        // picture, which here is the second of two.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "pw://select_picture/https://images.portal.example/a/1001-2.jpg");
        Intent pics = shadowOf(again).getNextStartedActivity();
        // Storage permissions are granted before the gallery is built, so its download button can
        // save the picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PicActivity gallery = Robolectric.buildActivity(PicActivity.class, pics).setup().get();
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.tv_number)).getText().toString());
        ((ViewPager) gallery.findViewById(R.id.guidePages)).setCurrentItem(0);
        assertEquals("1/2", ((TextView) gallery.findViewById(R.id.tv_number)).getText().toString());
        gallery.findViewById(R.id.iv_down).performClick();
        // String.valueOf keeps the comparison from failing on a null toast text while the save is
        // still running.
        Stand.until(() -> "图片已保存".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // a bare url (an ad's link) goes straight into the page, without the article's bar
        Intent ad = new Intent(RuntimeEnvironment.getApplication(), HomeDetailActivity.class).putExtra("url", "http://www.example.com/ad");
        // Only a url extra is given, with no id, and the page loads that url directly.
        HomeDetailActivity bare = Robolectric.buildActivity(HomeDetailActivity.class, ad).setup().get();
        assertEquals("http://www.example.com/ad", shadowOf(web(bare)).getLastLoadedUrl());
    }
}
