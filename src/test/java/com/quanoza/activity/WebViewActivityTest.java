/*
 * Follows an article's web link into WebViewActivity. A plain host activity calls
 * actionStartFromNotify, and the intent it started is used to build the browser. The shadowed
 * WebView then stands in for the engine: the test feeds it page loads and history entries. It then
 * checks that the toolbar calls back and forward, that share shows a popup and that the back
 * button finishes the screen.
 */
package com.quanoza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quanoza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** the in-app browser as an article's web link opens it: links, back, forward, share. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void browse() throws Exception {
        Activity article = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.actionStartFromNotify(article, "http://www.example.com/a");
        // The browser is built from the exact intent the helper started, so its extras reach
        // onCreate as they would in the app.
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, shadowOf(article).getNextStartedActivity()).setup().get();
        // The WebView is reached as the first child of rela_web_box rather than by its own id.
        WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.rela_web_box)).getChildAt(0);
        assertEquals("http://www.example.com/a", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("http://www.example.com/a"); // what the engine does on each page load

        // a link in the page opens in the same view; back and forward walk the history
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/b");
        // Asking the client whether to override a link must load that link into the same view, so
        // the last loaded url becomes the second page.
        assertEquals("http://www.example.com/b", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory("http://www.example.com/b");
        assertTrue(a.findViewById(R.id.iv_web_pre).isEnabled());
        a.findViewById(R.id.iv_web_pre).performClick();
        // Only the number of goBack and goForward calls is checked, not where the history ends up.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(a.findViewById(R.id.iv_web_next).isEnabled());
        a.findViewById(R.id.iv_web_next).performClick();
        assertEquals(1, shadowOf(web).getGoForwardInvocations());

        a.findViewById(R.id.iv_web_share).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        a.findViewById(R.id.iv_web_back).performClick();
        assertTrue(a.isFinishing());
    }
}
