/*
 * Sends broadcasts shaped like those of the JPush SDK to the app's own package and checks what the
 * app's receiver does with them. A received notice is stored, makes the profile tab's dot visible
 * and is listed among the personal messages. An opened notice starts the activity chosen by its
 * JSON "type", carrying its ids or URL as extras. deliver is public because WidgetTest uses it to
 * hand on its broadcasts too.
 */
package com.quanoza.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.daldenix.base.DifDefine;
import com.quanoza.MainActivity;
import com.quanoza.R;
import com.quanoza.Stand;
import com.quanoza.activity.WebViewActivity;
import com.quanoza.handler.TestHelper;
import com.quanoza.home.HomeDetailActivity;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.live.LiveAlbumDetailsActivity;
import com.tornevik.portal.live.PwLiveDetailsActivity;
import com.tornevik.portal.profile.Signed;
import com.tornevik.portal.profile.infos.PersonalMsgActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** JPush notices through JPushReceiver (stored, listed, the profile tab's dot; opened, the screen they name). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void server() throws Exception {
        // Starts the server once for the class; the sign-in and the message list below load from
        // it.
        Stand.server();
    }

    /** Lets the broadcasts the app has sent reach the receivers its manifest declares. */
    public static void deliver() throws Exception {
        // Broadcasts are dispatched through the paused main looper, so no receiver runs until its
        // pending tasks are idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the JPush SDK broadcasts for a notice with this payload. */
    private static void push(String action, String extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage keeps the broadcast inside this app; the notice's payload travels as a JSON
        // string under EXTRA_EXTRA.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extras));
        deliver();
    }

    @Test
    public void systemNoticeIsKeptListedAndDotted() throws Exception {
        // The debug flag makes Logger write to the log, so the alias set after sign-in can be
        // checked; it is turned off again right after.
        DifDefine.mIsDebug = true;
        UserBean me = Signed.fresh();
        // Lets the broadcasts sent during sign-in reach their receivers, so the alias is set
        // before the log is read.
        deliver();
        DifDefine.mIsDebug = false;
        assertTrue(ShadowLog.getLogsForTag("Logger").stream().anyMatch(l -> l.msg.contains("Alias = " + me.getUserId())));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_bottom_image_3).performClick();
        // The profile tab's views exist only after the click has created its fragment.
        Stand.until(() -> main.findViewById(R.id.view_msg_nitice) != null);
        View dot = main.findViewById(R.id.view_msg_nitice);
        // No notice has been received yet, so the dot starts hidden.
        assertEquals(View.GONE, dot.getVisibility());

        // The time is in seconds, sent as a string.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"content\":\"服务升级通知\",\"time\":\"1700000000\"}");
        // The same dot view turns visible, so the receiver updates the screen already shown rather
        // than a later one.
        assertEquals(View.VISIBLE, dot.getVisibility());

        main.findViewById(R.id.rela_system_notice).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalMsgActivity.class.getName(), open.getComponent().getClassName());
        PersonalMsgActivity msg = Robolectric.buildActivity(PersonalMsgActivity.class, open).setup().get();
        ((ViewPager) msg.findViewById(R.id.vp_personal_msg)).setCurrentItem(2);
        Stand.settle();
        assertTrue(Stand.texts(msg.findViewById(R.id.vp_personal_msg)).contains("服务升级通知"));
    }

    @Test
    public void openedNoticeOpensTheScreenItNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // TestHelper's local notification, through the JPush stand-in, then tapped
        new TestHelper().createFakeNotify();
        // The last broadcast sent is the one createFakeNotify just made; its payload is reused as
        // the opened notice's extras.
        Intent local = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        deliver();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, local.getStringExtra(JPushInterface.EXTRA_EXTRA));
        Intent post = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("21761", post.getStringExtra("id"));
        // A post notice hands its id and type on as string extras.
        assertEquals("3", post.getStringExtra("type"));

        // Each row pairs a payload with the activity it must open: 800 opens a live, 810 an album
        // and 700 a web page.
        Object[][] cases = {
                {new JSONObject().put("type", 800).put("object_id", "3001"), PwLiveDetailsActivity.class},
                {new JSONObject().put("type", 810).put("object_id", "4001"), LiveAlbumDetailsActivity.class},
                {new JSONObject().put("type", 700).put("web_url", "https://www.portal.example/event"), WebViewActivity.class}};
        for (Object[] c : cases) {
            push(JPushInterface.ACTION_NOTIFICATION_OPENED, c[0].toString());
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) c[1]).getName(), opened.getComponent().getClassName());
            JSONObject extras = (JSONObject) c[0];
            // optString with a null default expects a missing key to give a missing extra; for
            // example the 700 row has no object_id, so "id" must be null and "url" must hold its
            // web_url.
            assertEquals(extras.optString("object_id", null), opened.getExtras().getString("id"));
            assertEquals(extras.optString("web_url", null), opened.getStringExtra("url"));
        }
        // a main type no jump knows opens nothing
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":300,\"object_id\":\"1\"}");
        // The loop took every started intent in turn, so null here means type 300 started nothing
        // at all.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
