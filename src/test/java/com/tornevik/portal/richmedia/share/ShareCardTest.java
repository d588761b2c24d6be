/*
 * Tests the article share card under Robolectric. card() fetches a post through HttpHandler and
 * hosts it in a ShareFragment on a bare Activity; each test then clicks the save or share controls
 * and reads the latest toast. Platform.testUser is static and decides the share outcome when the
 * share is made: a user there completes it, and null cancels it.
 */
package com.tornevik.portal.richmedia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.widget.PopupWindow;

import com.quanoza.R;
import com.quanoza.Stand;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import okhttp3.Call;

/** the share card (saved as a picture, shared through BlurShareWindow, SharePresenter and ShareSDK). */
@RunWith(RobolectricTestRunner.class)
public class ShareCardTest {

    /**
     * Runs once before either test, ahead of any fetch made by card().
     */
    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    @After
    public void noUser() {
        // testUser is static and every Platform reads it, so a user left here would make the next
        // test's share complete instead of cancel.
        Platform.testUser = null;
    }

    /** An article as the detail screens get it, hosted in the card page the way they add it. */
    private static Activity card() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("post_id", "1001");
        // A one-element array because the anonymous callback can only capture effectively final
        // locals, yet it must hand the parsed post back.
        PostBean[] post = new PostBean[1];
        HttpHandler.getInstance().get("https://api.newsapp.example/article/post", params, new ResponseCallback() {
            @Override
            public void onResponse(String data, int id) {
                try {
                    post[0] = new PostBean(new JSONObject(data));
                } catch (Exception e) {
                    // A parse failure becomes an AssertionError rather than silently leaving
                    // post[0] null.
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }
        });
        // Waits for the callback to store the post, because ShareFragment.newInstance below takes
        // post[0].
        Stand.until(() -> post[0] != null);
        // setup() takes the Activity through create, start and resume, so its content view exists
        // to add the fragment to.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, ShareFragment.newInstance(post[0]), "fdfdfff").commit();
        // commit() only schedules the transaction, so the fragment's views can be found only after
        // pending work has run.
        Stand.settle();
        return host;
    }

    private static PopupWindow shareWindow(Activity host) {
        host.findViewById(R.id.tv_share_click_share).performClick();
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirms that the click really opened a window, not that the latest window is an older
        // one.
        assertTrue(window.isShowing());
        return window;
    }

    @Test
    public void cardIsSavedAndSharedToWechat() throws Exception {
        Activity host = card();
        assertTrue(Stand.texts(host.findViewById(R.id.rela_drawable)).contains("人工智能芯片进入新一轮竞赛"));
        host.findViewById(R.id.tv_share_click_save).performClick();
        assertEquals("已经保存到相册", ShadowToast.getTextOfLatestToast());
        // File.length() is 0 for a missing file, so the next check fails both when nothing was
        // written and when the file is empty.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "abc.jpg");
        assertTrue(saved.length() > 0);

        // With a user set, the share below completes, which is what leads to the success toast.
        Platform.testUser = Collections.singletonMap("userID", "wx-1");
        PopupWindow window = shareWindow(host);
        window.getContentView().findViewById(R.id.iv_share_window_wechat).performClick();
        // The window closes on the click itself, before any share result has arrived.
        assertFalse(window.isShowing());
        // The share result is posted to the main looper, so the toast exists only after settling.
        Stand.settle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelledShareSaysSoAndTheCardHasNoLinkToCopy() throws Exception {
        Activity host = card();
        PopupWindow window = shareWindow(host);
        assertEquals(android.view.View.GONE, window.getContentView().findViewById(R.id.iv_share_window_link).getVisibility());
        // testUser is null here, so the share reports onCancel.
        window.getContentView().findViewById(R.id.iv_share_window_weibo).performClick();
        Stand.settle();
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
    }
}
