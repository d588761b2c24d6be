/*
 * Checks the main screen's profile tab against the server that Stand.server starts. In the first
 * test a user is signed in and makes one follow and one collection through the app's own request
 * calls. The tab must then show that user's nickname and the server's counts, and each of its rows
 * must open the matching screen with the expected extras. In the second test nobody is signed in,
 * and opening the tab must start the login screen for a result. Both tests need the class setup to
 * have pointed requests at the server before any activity is built.
 */
package com.quanoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quanoza.activity.MyCommentActivity;
import com.quanoza.login.LoginActivity;
import com.tornevik.portal.HomeData;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserNetData;
import com.tornevik.portal.live.ChargeActivity;
import com.tornevik.portal.live.ClassTabActivity;
import com.tornevik.portal.live.CouponListActivity;
import com.tornevik.portal.profile.Signed;
import com.tornevik.portal.profile.feedback.FeedBackHistoryRecordActivity;
import com.tornevik.portal.profile.infos.CollectionActivity;
import com.tornevik.portal.profile.infos.EditPersonalInfoActivity;
import com.tornevik.portal.profile.infos.FollowedListActivity;
import com.tornevik.portal.profile.infos.PersonalMsgActivity;
import com.tornevik.portal.profile.setting.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** the profile tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PersonFragment2Test {

    /**
     * Runs once for the class, before any test builds MainActivity. It sets the property the app
     * reads for its server address and clears ClickChecker's last tap and the default EventBus
     * that earlier classes in the same JVM left behind.
     */
    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    /**
     * Reads a view's text as a String. An id that is missing gives null from findViewById, so
     * getText throws NullPointerException, and Stand.until treats that as "not yet".
     */
    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileTabShowsTheUserFromTheServerAndOpensEachOfItsScreens() throws Exception {
        // The UserBean returned here is what both the shown nickname and the edit screen's
        // "userName" extra are compared against.
        UserBean me = Signed.fresh();
        // Both requests go out before the activity exists, so the counts the tab loads afterwards
        // should read "1". No comment is made, which is why the comment count is expected to stay
        // "0".
        Signed.call(cb -> UserNetData.followUser("10", "1", cb));
        Signed.call(cb -> HomeData.collect("1001", "1", null, cb));
        // setup() runs the activity through create, start and resume, and the click on the third
        // bottom icon switches to the profile tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_bottom_image_3).performClick();
        // The counts arrive asynchronously, so the test polls: Stand.until idles the main looper
        // every 20 ms, up to 10 s. The nickname and comment count are checked only after both
        // counts have shown up.
        Stand.until(() -> "1".equals(text(main, R.id.tv_follow_num)) && "1".equals(text(main, R.id.tv_collection_num)));
        assertEquals(me.getNickname(), text(main, R.id.iv_person_name));
        assertEquals("0", text(main, R.id.tv_comment_num));

        // taps and screens are parallel arrays of 10 entries, indexed together by i, so taps[i]
        // must open screens[i]. A new row needs an entry at the same index in both.
        int[] taps = {R.id.ll_follow, R.id.ll_comment, R.id.ll_collect, R.id.iv_login_person_icon, R.id.rela_class,
                R.id.rela_charge_list, R.id.rela_coupon, R.id.rela_setting, R.id.rela_system_notice, R.id.rela_feedback};
        Class<?>[] screens = {FollowedListActivity.class, MyCommentActivity.class, CollectionActivity.class,
                EditPersonalInfoActivity.class, ClassTabActivity.class, ChargeActivity.class, CouponListActivity.class,
                SettingActivity.class, PersonalMsgActivity.class, FeedBackHistoryRecordActivity.class};
        for (int i = 0; i < taps.length; i++) {
            main.findViewById(taps[i]).performClick();
            // getNextStartedActivity removes the intent from Robolectric's queue, so each pass
            // sees only the intent its own tap started. A tap that starts nothing gives null, and
            // the next line then fails.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Only two screens have their extras checked. The default of false in getBooleanExtra
            // makes a missing "login" extra fail the assertion.
            if (screens[i] == EditPersonalInfoActivity.class) {
                assertEquals(me.getNickname(), started.getStringExtra("userName"));
            } else if (screens[i] == SettingActivity.class) {
                assertTrue(started.getBooleanExtra("login", false));
            }
        }
    }

    @Test
    public void aLoggedOutProfileTabAsksForLogin() throws Exception {
        // Nobody is signed in here, so the tab asks for login with startActivityForResult, and the
        // intent is read from Robolectric's for-result queue.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_bottom_image_3).performClick();
        // settle idles the looper 25 times with 20 ms sleeps, about half a second, so any reply in
        // flight arrives before the queue is read.
        Stand.settle();
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default of 0 means a missing "tag" extra fails rather than passing by chance.
        assertEquals(1, login.getIntExtra("tag", 0));
    }
}
