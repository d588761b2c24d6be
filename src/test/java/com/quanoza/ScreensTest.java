/*
 * Starts every listed activity with the extras its callers pass, once in a signed-out table and
 * once in a signed-in one, and reports each screen that crashes or resumes without its layout. For
 * each row, check builds the activity through Robolectric with an intent assembled by intent() and
 * lets pending replies land. It then accepts the screen if it is finishing, or if its content
 * frame has children and the row's view id resolves. After that it tears the activity down and
 * records any failure in one list, so a single assertion names every broken screen. Sign-in state
 * lives in the UserManager singleton, which is why the signed-in test signs out in a finally
 * block.
 */
package com.quanoza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.view.ViewGroup;

import com.quanoza.activity.*;
import com.quanoza.home.AboutTagArticleActivity;
import com.quanoza.home.HomeDetailActivity;
import com.quanoza.home.PicActivity;
import com.quanoza.home.search.HomeSearchActivity;
import com.quanoza.home.sublabel.SubLabelActivity;
import com.quanoza.login.ForgetPassWordActivity;
import com.quanoza.login.ForgetPassWordActivity2;
import com.quanoza.login.SecondBindPhoneActivity;
import com.tornevik.portal.data.LiveAlbumBean;
import com.tornevik.portal.data.LiveBean;
import com.tornevik.portal.data.LiveTypeBean;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.live.*;
import com.tornevik.portal.news.noping.NoPingActivity;
import com.tornevik.portal.news.wires.WiresActivity;
import com.tornevik.portal.profile.Signed;
import com.tornevik.portal.profile.feedback.*;
import com.tornevik.portal.profile.infos.*;
import com.tornevik.portal.profile.report.ReportActivity;
import com.tornevik.portal.profile.setting.*;
import com.tornevik.portal.richmedia.living.LiveListActivity;
import com.tornevik.portal.richmedia.made.SelfMadeActivity;
import com.tornevik.portal.richmedia.play.VideoDetailsActivity;
import com.tornevik.portal.richmedia.tuoshi.TuoshiPartyActivity;
import com.tornevik.portal.upgrade.UpgradeActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Issue 5: every activity of the manifest starts, with the extras its callers give, runs to resumed and shows its layout
 * (content view set, one view its code looks up there), or finishes itself. Each row: class, that view's id, extra keys and
 * values. Not in the tables:
 * - YancyImageSelector: no layout; only open() starts it, with a config.
 * - CommentsActivity: CommentsAdapter.bindCommentItem reads bean.mParent.mId, and the comments served have no parent.
 * - LivingNoticeActivity: asks video_info for id "", the failed status gives onResponse(null), new JSONObject(null) throws.
 * - LiveAlbumDetailsActivity, PwLiveDetailsActivity signed out: their presenter reads getUser().getToken() with no user
 *   (so they are in the signed-in table only).
 */
@RunWith(RobolectricTestRunner.class)
// the player's System.loadLibrary: the .so is on devices only
@Config(instrumentedPackages = "com.tornevik.portal.richmedia.play")
public class ScreensTest {

    /**
     * JUnit builds a new instance for each test, so these shared row values are rebuilt every
     * time. json accepts org.json's lenient syntax, with unquoted keys and single-quoted strings.
     * A malformed literal would throw during construction and fail every test of the class.
     */
    private final PostBean article = new PostBean(json("{id:'1001',type:2}"));
    /**
     * Both the signed-out and signed-in tables use this bean. Its nested video object is part of
     * the JSON handed to LiveBean.
     */
    private final LiveBean live = new LiveBean(json("{id:7001,type:600,title:'从零做一款 App',price:'29.9',"
            + "real_price:'29.9',video:{id:'6001',type:105}}"));
    private final FeedbackBean topic = new FeedbackBean(json("{id:30001,type:2,title:'希望增加夜间模式'}"));

    /**
     * Must run before any activity is built, so that the requests made during setup and settle
     * reach the server.
     */
    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    @Test
    public void screensInflateSignedOut() throws Exception {
        // Clears the user and the login flag first, so the signed-out table runs without a user
        // whatever test ran earlier in the same JVM.
        signOut();
        // A one-element ArrayList holding today's date as yyyy-MM-dd. It has to be an
        // ArrayList<String> because intent() passes only that type to putStringArrayListExtra.
        ArrayList<String> days = new ArrayList<>(Arrays.asList(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        // Also an ArrayList<String>, for PicActivity's "piclist", with "page" 0 passed next to it.
        ArrayList<String> pics = new ArrayList<>(Arrays.asList("https://images.portal.example/a/1001-1.jpg"));
        // Each row holds the activity class, the id of a view the screen looks up, and then
        // key/value pairs for extras. Values must be String, Integer, Boolean, Parcelable or
        // ArrayList<String>. intent() casts anything else to ArrayList<String>, which throws
        // inside check's try, so the row is reported as a failure.
        check(new Object[][]{
                {LaunchActivity.class, R.id.f_layout_root},
                {MainActivity.class, R.id.vp_main},
                {ArticleDetailsActivity.class, R.id.sc_main, "PostBean", article},
                {CommentActivity.class, R.id.recy_collec},
                {BlackDetailsActivity.class, R.id.rv_comment, "PostBean", new PostBean(json("{id:'1004',type:3}"))},
                {BlackMirrorActivity.class, R.id.black_mirror_recycler_view},
                {MsgEditActivity.class, R.id.edt_comment, "user_id", "2", "action", 2, "nickName", "李华", "post_id", "1001",
                        "post_type", "2", "comments_id", "20001"},
                {MyCommentActivity.class, R.id.recy_collec, "login", false},
                {OurActivityActivity.class, R.id.web_plain, "url", "https://www.portal.example/activity"},
                {PwInfoActivity.class, R.id.web_plain, "url", "https://www.portal.example/console"},
                {WebViewActivity.class, R.id.rela_web_box, "url", "https://www.portal.example/"},
                {WiresDetailsActivity.class, R.id.main_box_1, "PostBean", new PostBean(json("{id:'1008',type:1}"))},
                {AboutTagArticleActivity.class, R.id.rv_home_sub, "id", "1", "name", "科技"},
                {HomeDetailActivity.class, R.id.web_parent, "id", "1001", "type", "2", "url", ""},
                {PicActivity.class, R.id.coorr_share_root, "piclist", pics, "page", 0},
                {HomeSearchActivity.class, R.id.et_search},
                {SubLabelActivity.class, R.id.recy},
                {com.quanoza.login.LoginActivity.class, R.id.id_vp, "tag", 1},
                {ForgetPassWordActivity.class, R.id.et_phone_number},
                {ForgetPassWordActivity2.class, R.id.et_password, "phone", "13800000001", "code", "123456"},
                {SecondBindPhoneActivity.class, R.id.et_phone_number, "type", "1", "union_id", "u1", "third_id", "o1",
                        "nick", "微信用户", "icon", ""},
                {AlbumListActivity.class, R.id.recy_album},
                {BuyClassActivity.class, R.id.tv_class_title, "liveBean", live},
                {ClassTabActivity.class, R.id.viewpager, "tabInfo", R.string.live_charge},
                {CommonProblemActivity.class, R.id.wv_common_problem},
                {LivePlayerActivity.class, R.id.fl_live_player, "liveBean", live},
                {ManyClassTypeActivity.class, R.id.fl_many_class_type, "type", new LiveTypeBean(json("{id:1,name:'产品'}"))},
                {NoPingActivity.class, R.id.noping_recycler_view, "post", article},
                {WiresActivity.class, R.id.container, "wireDateList", days},
                {FeedBackActivity.class, R.id.ps_feedback},
                {FeedBackActivity2.class, R.id.ps_feedback},
                {FeedBackContentActivity.class, R.id.et_feedback},
                {FeedBackReplyActivity.class, R.id.et_fb_reply, "TopicBean", topic},
                {FeedBackSpecificContentActivity.class, R.id.et_new_feedback, "page", -1},
                {CollectionActivity.class, R.id.recy_collec, "userID", "10", "flag", 100},
                {EditPersonalInfoActivity.class, R.id.iv_user_icon, "photo", "", "userName", "张小明"},
                {FollowedListActivity.class, R.id.recy_collec, "id", "", "isMine", true},
                {ModifyNickNameActivity.class, R.id.et_nickname, "nickname", "张小明"},
                {PersonInfoActivity.class, R.id.sv_person_info, "id", "10"},
                {PhoneResetActivity.class, R.id.edt_phone, "type", 1},
                {com.tornevik.portal.profile.login.LoginActivity.class, R.id.layout_root_box, "isBg", true},
                {ReportActivity.class, R.id.iv_Illegal, "postId", "1001", "postType", "2", "id", "20001"},
                {AboutActivity.class, R.id.tv_about_version, "login", false},
                {AgreementActivity.class, R.id.wv_user_agreement, "login", false},
                {CheckPhoneForPwdActivity.class, R.id.edt_check_phone_phone},
                {PushActivity.class, R.id.ps_live, "login", false},
                {PwdSubmitActivity.class, R.id.edt_pwd, "phoneNum", "13800000001", "code", "123456",
                        "type", PwdSubmitActivity.TYPE_RESET_PWD},
                {SettingActivity.class, R.id.tv_logout, "login", true},
                {SettingCheckPwdActivity.class, R.id.edt_old_pwd},
                {SettingDisplayActivity.class, R.id.hite_bar, "login", false},
                {SettingPwdActivity.class, R.id.tv_phone_caption, "type", SettingPwdActivity.TYPE_NOT_SETTLE,
                        "phoneNum", "13800000001"},
                {LiveListActivity.class, R.id.recy_video_live},
                {SelfMadeActivity.class, R.id.recy_video_live},
                {VideoDetailsActivity.class, R.id.video_box, "videobean", new VideoBean(json("{id:'5001',type:202}"))},
                {TuoshiPartyActivity.class, R.id.recy_tuoshi_party},
                {UpgradeActivity.class, R.id.tv_upgrade_title},
        });
    }

    /** Screens that the app opens only for a signed-in user (from the profile tab, or after its login check). */
    @Test
    public void screensInflateSignedIn() throws Exception {
        // Signs in before the table. The try/finally makes signOut run even when check's assertion
        // fails, so later tests in the same JVM do not start signed in.
        Signed.in("13800000001", "123456");
        try {
            check(new Object[][]{
                    {ChargeActivity.class, R.id.recy_collec, "login", false},
                    {CouponListActivity.class, R.id.viewpager, "login", false},
                    {DiscountGiftListActivity.class, R.id.recy_collec, "album", 0, "goodsId", 7001},
                    {LivePayConfirmationActivity.class, R.id.tv_class_title, "liveBean", live},
                    {LiveAlbumDetailsActivity.class, R.id.sc_main, "liveAlbumBean", new LiveAlbumBean(json("{id:8001,type:700,"
                            + "title:'产品与增长',price:'39.9',real_price:'39.9',total_price:'59.8'}"))},
                    {PwLiveDetailsActivity.class, R.id.sc_main, "liveBean", live},
                    {FeedBackHistoryRecordActivity.class, R.id.recy_collec, "login", false},
                    {FeedBackDetailsActivity.class, R.id.recy_fb_details, "TopicBean", topic},
                    {ModifySignActivity.class, R.id.et_sign},
                    {PersonalMsgActivity.class, R.id.vp_personal_msg, "login", false},
                    {ChangeHasPhoneNumActivity.class, R.id.et_old_phone},
                    {SettingPhoneActivity.class, R.id.tv_phone_caption},
            });
        } finally {
            signOut();
        }
    }

    /** Starts each row's screen and lists those that crash or lack their layout. */
    private static void check(Object[][] screens) throws Exception {
        // failed gets one message per bad row, and the loop never stops early. Comparing it to an
        // empty list at the end makes the JUnit message list every failing screen at once.
        List<String> failed = new ArrayList<>();
        for (Object[] row : screens) {
            // This cast sits outside the try, so a first cell that is not an Activity class aborts
            // the whole check instead of being listed.
            Class<? extends Activity> type = ((Class<?>) row[0]).asSubclass(Activity.class);
            try {
                // Building from intent(type, row) gives the activity the same extras a caller
                // would pass. setup() drives it to resumed, and an exception in any lifecycle step
                // lands in the catch.
                ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent(type, row)).setup();
                // Idles the main looper for about half a second so that network replies and posted
                // work run before the layout is inspected. A crash in a reply handler surfaces
                // here and is listed.
                Stand.settle();
                Activity activity = screen.get();
                // android.R.id.content is the frame that setContentView fills, so zero children
                // there means no layout was set.
                ViewGroup content = activity.findViewById(android.R.id.content);
                // Both parts must hold: the content frame has a child, and the row's id is found
                // somewhere in the window.
                boolean shown = content.getChildCount() > 0 && activity.findViewById((Integer) row[1]) != null;
                // A screen that finishes itself passes even without a layout. Only a screen that
                // is still running but lacks its view is counted as failed.
                if (!activity.isFinishing() && !shown) {
                    failed.add(type.getSimpleName() + ": layout or its main view missing");
                }
                // Each activity is torn down and the looper idled before the next row, so its
                // callbacks do not run into the next screen. An exception during teardown is
                // caught and listed as well.
                screen.pause().stop().destroy();
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable t) {
                // The full stack goes to the console, while the collected message keeps only
                // t.toString() so the final list stays short.
                t.printStackTrace();
                failed.add(type.getSimpleName() + ": " + t);
            }
        }
        // Comparing with an empty ArrayList makes the assertion message print every entry of
        // failed.
        assertEquals(new ArrayList<String>(), failed);
    }

    /**
     * Resets both the stored user and the login flag on the UserManager singleton, which keeps its
     * state from one test to the next.
     */
    private static void signOut() {
        UserManager.getInstance().clearUser();
        UserManager.getInstance().setIsLogin(false);
    }

    /**
     * Wraps the checked exception so that field initialisers can call this. A parse failure
     * becomes an IllegalArgumentException.
     */
    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The intent a caller builds: row[2..] are extra keys and values. */
    @SuppressWarnings("unchecked")
    private static Intent intent(Class<?> type, Object[] row) {
        // An explicit component intent naming the class, which is what buildActivity runs.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Key/value pairs are read from index 2 in steps of 2. For example, {FollowedListActivity,
        // id, "id", "", "isMine", true} puts the String extra "id" = "" and the boolean extra
        // "isMine" = true. An odd number of trailing cells makes row[i + 1] throw.
        for (int i = 2; i < row.length; i += 2) {
            String key = (String) row[i];
            Object value = row[i + 1];
            if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Integer) {
                // Unboxing to int and boolean selects the primitive overloads of putExtra,
                // matching readers that use getIntExtra or getBooleanExtra.
                intent.putExtra(key, (int) (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, (boolean) (Boolean) value);
            } else if (value instanceof Parcelable) {
                // Beans such as PostBean, LiveBean and FeedbackBean go in as Parcelable. Anything
                // that is none of the listed types falls to the unchecked ArrayList<String> cast
                // below.
                intent.putExtra(key, (Parcelable) value);
            } else {
                intent.putStringArrayListExtra(key, (ArrayList<String>) value);
            }
        }
        return intent;
    }
}
