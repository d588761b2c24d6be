package com.tornevik.portal.richmedia.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.pili.pldroid.player.PlayerState;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.quanoza.R;
import com.quanoza.Stand;
import com.quanoza.login.LoginActivity;
import com.quanoza.view.LiveUpUserCardDialog;
import com.quanoza.view.MediaController;
import com.tornevik.portal.data.PostRecordBean;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserHistoryManager;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.profile.Signed;
import com.tornevik.portal.richmedia.living.LiveListPresenter;
import com.tornevik.portal.richmedia.living.LiveListViewCallBack;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** VideoDetailsActivity with its player, comments, live chat room and replay page. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
// The player's System.loadLibrary is a no-op once its package is instrumented (the SDK's .so is on devices only); a tall
// screen shows the comment rows below the video.
@Config(instrumentedPackages = "com.tornevik.portal.richmedia.play", qualifiers = "h1600dp")
public class VideoPlayTest {

    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    @After
    public void logOut() {
        UserManager.getInstance().clearUser();
        UserManager.getInstance().setIsLogin(false);
    }

    /** info and related videos; the saved position is resumed at the first frame; pause; history and use report on stop. */
    @Test
    public void videoDetailsPlayResumeAndHistory() throws Exception {
        Signed.fresh();
        UserHistoryManager history = UserManager.getInstance().getHistoryManager();
        history.saveVideoHistory("5003", 30000);
        ActivityController<VideoDetailsActivity> c = Robolectric.buildActivity(VideoDetailsActivity.class,
                details(video("5003", 201))).setup();
        VideoDetailsActivity a = c.get();
        Stand.until(() -> has(a, "托式派对 第2期") && Stand.texts(a.getWindow().getDecorView()).stream().anyMatch(t -> t.endsWith("次观看")));
        PLVideoTextureView player = a.findViewById(R.id.video_view);
        tap(a, "继续播放"); // the test device is on mobile data, where the video waits for the user
        Stand.until(() -> player.getPlayerState() == PlayerState.COMPLETED);
        assertEquals(30000, player.getCurrentPosition());
        assertEquals(0, history.getVideoPosition("5003"));
        MediaController controls = a.findViewById(R.id.mc_video);
        controls.doPauseResume();
        assertTrue(player.isPlaying());
        controls.doPauseResume();
        assertEquals(PlayerState.PAUSED, player.getPlayerState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        c.pause().stop();
        PostRecordBean seen = history.getBrowsHistoryList().get(0);
        assertEquals("5003 托式派对 第1期", seen.id + " " + seen.title);
    }

    /** VideoCommentsFragment lists the video's comments; a like and a new comment reach the server (seen on reload). */
    @Test
    public void videoCommentsPostAndLike() throws Exception {
        Signed.fresh();
        VideoDetailsActivity a = Robolectric.buildActivity(VideoDetailsActivity.class, details(video("5001", 202))).setup().get();
        Stand.until(() -> has(a, "视频拍得不错"));
        View row = row(a, "视频拍得不错");
        int likes = Integer.parseInt(((TextView) row.findViewById(R.id.tv_like_count)).getText().toString());
        row.findViewById(R.id.l_layout_comments_like).performClick();
        ((TextView) a.findViewById(R.id.edt_comment)).setText("第一次看到芯片实验室");
        a.findViewById(R.id.tv_submit).performClick();
        Stand.until(() -> "发表评论成功".equals(ShadowToast.getTextOfLatestToast()) && has(a, "第一次看到芯片实验室"));
        assertEquals(String.valueOf(likes + 1), ((TextView) row(a, "视频拍得不错").findViewById(R.id.tv_like_count)).getText());
    }

    /** pulling up past the last comment ends with "没有更多评论了"; the footer closes and the comments stay. */
    @Test
    public void videoCommentsLoadMoreEnds() throws Exception {
        VideoDetailsActivity a = Robolectric.buildActivity(VideoDetailsActivity.class, details(video("5001", 202))).setup().get();
        Stand.until(() -> has(a, "视频拍得不错"));
        ((TwinklingRefreshLayout) a.findViewById(R.id.swipeRefreshLayout)).startLoadMore();
        Stand.until(() -> "没有更多评论了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, a.findViewById(R.id.rv_with_refresh).getTranslationY(), 0); // moved up while the footer shows
        assertTrue(has(a, "视频拍得不错"));
    }

    /** a video opened from a notification and left before its info arrives; back on it, the video shows; closed, nothing is filled. */
    @Test
    public void notifyLaunchLeftBeforeInfo() throws Exception {
        VideoDetailsActivity.actionStartFromNotify(RuntimeEnvironment.getApplication(), "5001", 202);
        Intent notify = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() without its visible(), whose run of the main thread could let the info in before the leave
        ActivityController<VideoDetailsActivity> c = Robolectric.buildActivity(VideoDetailsActivity.class, notify)
                .create().start().postCreate(null).resume().pause().stop();
        Stand.settle(); // the info arrives while the screen is away
        c.restart().resume().visible();
        Stand.until(() -> has(c.get(), "实验室探访") && has(c.get(), "视频拍得不错"));
        c.pause().stop().destroy();
        // closed for good before the info: the reply finds no screen to fill
        VideoDetailsActivity.actionStartFromNotify(RuntimeEnvironment.getApplication(), "5001", 202);
        ActivityController<VideoDetailsActivity> gone = Robolectric.buildActivity(VideoDetailsActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create().start().postCreate(null).resume();
        gone.get().onBackPressed();
        gone.pause().stop().destroy();
        Stand.settle();
    }

    /** LiveDetailsFragment (live, type 103) loads the live's own bullets, joins the video's own room, lists one's own
     * line once under one's name and another member's line; host card; the followed host shows as followed on the
     * next visit. */
    @Test
    public void liveChatJoinSendReceive() throws Exception {
        UserBean me = Signed.fresh();
        VideoBean live = video("5006", 103);
        ActivityController<VideoDetailsActivity> c = Robolectric.buildActivity(VideoDetailsActivity.class, details(live))
                .create().start().postCreate(null).resume(); // setup() up to visible()
        VideoDetailsActivity a = c.get();
        RecyclerView chat = a.findViewById(R.id.rv_with_refresh);
        // the chat is loaded twice, each load with a new adapter and a cleared list: on start, and once signed in to the
        // chat service, which is posted to the chat's view and so waits for the window (visible()). Chat after the second.
        Stand.until(() -> chat.getAdapter() != null);
        Object first = chat.getAdapter();
        c.visible().topActivityResumed(true);
        Stand.until(() -> has(a, "科技观察") && chat.getAdapter() != first);
        ((TextView) a.findViewById(R.id.edt_comment)).setText("大家好");
        a.findViewById(R.id.tv_submit).performClick();

        EMMessage other = EMMessage.createSendMessage(EMMessage.Type.TXT);
        other.addBody(new EMTextMessageBody(LiveChatHelper.contentToJsonStr(5, "主播讲得好", live, "99", "观众乙", "", other.getMsgId())));
        other.setTo("room-5006");
        other.setChatType(EMMessage.ChatType.ChatRoom);
        EMClient.getInstance().chatManager().sendAs("99", other);
        Stand.until(() -> Stand.texts(chat).containsAll(Arrays.asList("主播晚上好", me.getNickname(), "大家好", "观众乙", "主播讲得好")));
        assertEquals(1, Collections.frequency(Stand.texts(chat), "大家好"));

        a.findViewById(R.id.iv_up_user).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LiveUpUserCardDialog);
        a.findViewById(R.id.iv_live_back_follow).performClick();
        Stand.settle(); // the follow reaches the server
        c.pause().stop().destroy();
        ImageView follow = Robolectric.buildActivity(VideoDetailsActivity.class, details(live)).setup().get()
                .findViewById(R.id.iv_live_back_follow);
        Stand.until(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.button_following);
    }

    /** LiveBackCommentsFragment (replay, type 104) shows the host and the replay's comments; following asks for a login. */
    @Test
    public void liveReplayFollowAsksForLogin() throws Exception {
        VideoDetailsActivity a = Robolectric.buildActivity(VideoDetailsActivity.class, details(video("5007", 104))).setup().get();
        Stand.until(() -> has(a, "商业周刊编辑部") && has(a, "圆桌聊得很实在") && has(a, "第二位嘉宾说得好"));
        a.findViewById(R.id.iv_live_back_follow).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the clickable view around the TextView that shows the text. */
    private static void tap(VideoDetailsActivity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static boolean has(VideoDetailsActivity a, String text) {
        return Stand.texts(a.getWindow().getDecorView()).contains(text);
    }

    /** The comment row (a child of the list) that shows the text. */
    private static View row(VideoDetailsActivity a, String text) {
        RecyclerView list = a.findViewById(R.id.rv_with_refresh);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Stand.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The intent VideoDetailsActivity.actionStart makes. */
    private static Intent details(VideoBean bean) {
        return new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class).putExtra("videobean", bean);
    }

    /** A video as the lists hand it on (LiveListPresenter's video_list of one type). */
    private static VideoBean video(String id, int type) throws Exception {
        final List<VideoBean> got = new ArrayList<>();
        LiveListPresenter.create((LiveListViewCallBack) Proxy.newProxyInstance(LiveListViewCallBack.class.getClassLoader(),
                new Class<?>[]{LiveListViewCallBack.class}, (proxy, m, args) -> {
                    if (m.getName().equals("onLivingListData")) {
                        got.addAll((List<VideoBean>) args[0]);
                    }
                    return null;
                })).getLiveListData(type, "");
        Stand.until(() -> !got.isEmpty());
        return got.stream().filter(v -> id.equals(v.getId())).findFirst().get();
    }
}
