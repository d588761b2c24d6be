/*
 * Drives LivingNoticeActivity under Robolectric for a live that has not begun and for one that is
 * on air. open() builds the screen from an intent carrying the video id and waits until the title
 * is filled. Every assertion after it therefore reads loaded data rather than layout defaults.
 */
package com.quanoza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanoza.R;
import com.quanoza.Stand;
import com.tornevik.portal.richmedia.play.VideoDetailsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** a live's notice, started by intent with the video's id (nothing in the code starts it). */
@RunWith(RobolectricTestRunner.class)
public class LivingNoticeTest {

    /**
     * Runs once for the class, before any screen in any test is built.
     */
    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    static LivingNoticeActivity open(String id) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LivingNoticeActivity.class).putExtra("id", id);
        LivingNoticeActivity a = Robolectric.buildActivity(LivingNoticeActivity.class, i).setup().get();
        TextView title = a.findViewById(R.id.tv_live_pre_title);
        // An empty title means the notice has not yet been filled; reading views before then would
        // see placeholders.
        Stand.until(() -> title.getText().length() > 0);
        return a;
    }

    @Test
    public void noticeToVideo() throws Exception {
        LivingNoticeActivity coming = open("5005");
        TextView state = coming.findViewById(R.id.tv_type);
        assertEquals("直播未开始", state.getText().toString());
        assertEquals(View.VISIBLE, coming.findViewById(R.id.iv_pre_follow).getVisibility());
        // Tapping the status of a live that has not begun only shows a toast, and no screen is
        // started.
        state.performClick();
        assertEquals("直播还没开始", ShadowToast.getTextOfLatestToast());

        LivingNoticeActivity live = open("5006");
        assertEquals("正在直播中，点击前往", ((TextView) live.findViewById(R.id.tv_type)).getText().toString());
        live.findViewById(R.id.tv_type).performClick();
        // getNextStartedActivity hands back the intent the tap started. That intent must target
        // the player and carry the video as a parcelable.
        Intent video = shadowOf(live).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), video.getComponent().getClassName());
        assertNotNull(video.getExtras().getParcelable("videobean"));
    }
}
