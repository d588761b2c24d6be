/*
 * Exercises the profile screens under Robolectric, against the server that Stand.server starts. It
 * covers editing the avatar, nickname and signature, refusing a taken nickname, an author's page
 * with follow, the user's own following list, collections, an author's works and the message tabs.
 * Each screen is built as a live activity by open, from the intent its caller started, and results
 * go back through answer, which reads the callee's result code and data. Most tests start from a
 * new account made by Signed.fresh so that lists hold only what the test adds; the message test
 * signs in an existing account instead.
 */
package com.tornevik.portal.profile.infos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quanoza.R;
import com.quanoza.Stand;
import com.tornevik.portal.HomeData;
import com.tornevik.portal.data.PushSystemBean;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.profile.Signed;
import com.tornevik.portal.profile.report.ReportActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** editing the profile, an author's page and the following list, collections, messages. */
@RunWith(RobolectricTestRunner.class)
public class ProfileInfosTest {

    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    /**
     * Advances the main looper by one second of virtual time, running posted and delayed work such
     * as a tab's load after a page change.
     */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** Hands a screen started for a result its answer, as Android does when that screen finishes. */
    private static void answer(Activity caller, Activity callee) {
        // Consumes the caller's next started-for-result intent, so each answer pairs with one
        // earlier start. The screens opened below use peek, so that intent is still there when
        // answer runs.
        IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(started.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Lays the list out in a fixed box so that findViewHolderForAdapterPosition has a holder for
     * the row to return.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void editInfoChangesAvatarNicknameAndSignature() throws Exception {
        UserBean me = Signed.fresh();
        // The edit screen takes its starting avatar and nickname from intent extras, and must show
        // the nickname it was given.
        EditPersonalInfoActivity edit = open(EditPersonalInfoActivity.class, intent(EditPersonalInfoActivity.class)
                .putExtra("photo", me.getPhoto()).putExtra("userName", me.getNickname()));
        assertEquals(me.getNickname(), text(edit, R.id.tv_nickname));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The avatar row opens a dialog, whose picture button starts the picker with request code
        // 11.
        edit.findViewById(R.id.rela_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_picture).performClick();
        IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(11, pick.requestCode);
        // The picked image is an empty file; only its path goes back in select_result.
        File picked = new File(edit.getCacheDir(), "head.jpg");
        new FileOutputStream(picked).close();
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(picked.getPath()))));
        // The new avatar URL is a fixed prefix followed by the user id and the file name, so id 42
        // gives a URL ending in 42head.jpg. The wait ends once the saved user carries that URL.
        // The uploaded copy must also sit under filesDir/qiniu with the same name.
        String photo = "http://cdn.avatars.example/" + me.getId() + "head.jpg";
        Stand.until(() -> photo.equals(UserManager.getInstance().getUser().getPhoto()));
        assertTrue(new File(edit.getFilesDir(), "qiniu/" + me.getId() + "head.jpg").exists());

        edit.findViewById(R.id.rela_nickname).performClick();
        // peek leaves the started intent in place, so answer can take it after the nickname screen
        // finishes.
        ModifyNickNameActivity nick = open(ModifyNickNameActivity.class, shadowOf(edit).peekNextStartedActivityForResult().intent);
        String name = "新名" + me.getId();
        ((TextView) nick.findViewById(R.id.et_nickname)).setText(name);
        // Settling after typing lets any work started by the text change finish before the save
        // tap.
        Stand.settle();
        nick.findViewById(R.id.tv_right).performClick();
        Stand.until(nick::isFinishing);
        answer(edit, nick);
        assertEquals(name, text(edit, R.id.tv_nickname));

        // Changing the signature must leave the nickname set above untouched, both on the screen
        // and in the saved user.
        edit.findViewById(R.id.rela_sgin).performClick();
        ModifySignActivity sign = open(ModifySignActivity.class, shadowOf(edit).peekNextStartedActivityForResult().intent);
        ((TextView) sign.findViewById(R.id.et_sign)).setText("每天读一点");
        sign.findViewById(R.id.tv_right).performClick();
        Stand.until(sign::isFinishing);
        answer(edit, sign);
        assertEquals(name, text(edit, R.id.tv_nickname));
        assertEquals(name, UserManager.getInstance().getUser().getNickname());
    }

    @Test
    public void aTakenNicknameIsRefused() throws Exception {
        Signed.fresh();
        // A free name is typed first and then the taken one, each followed by settle, so the later
        // text decides. Saving is refused with the nickname_take_up toast, and the screen stays
        // open.
        ModifyNickNameActivity nick = open(ModifyNickNameActivity.class, intent(ModifyNickNameActivity.class));
        ((TextView) nick.findViewById(R.id.et_nickname)).setText("没人用的名字");
        Stand.settle();
        ((TextView) nick.findViewById(R.id.et_nickname)).setText("李华");
        Stand.settle();
        nick.findViewById(R.id.tv_right).performClick();
        assertEquals(nick.getString(R.string.nickname_take_up), ShadowToast.getTextOfLatestToast());
        assertTrue(!nick.isFinishing());
    }

    @Test
    public void followingListOpensAnAuthorToFollowAndUnfollowsOnMyList() throws Exception {
        Signed.fresh();
        // This is another user's following list, for id 10, which holds one author.
        FollowedListActivity his = open(FollowedListActivity.class, intent(FollowedListActivity.class)
                .putExtra("id", "10").putExtra("isMine", false));
        RecyclerView hrv = (RecyclerView) his.findViewById(R.id.recy_collec);
        Stand.until(() -> hrv.getAdapter() != null && hrv.getAdapter().getItemCount() == 1);
        // Tapping the row starts the author's page. Following changes the follow button's text
        // once the server has accepted.
        row(hrv, 0).performClick();
        PersonInfoActivity author = open(PersonInfoActivity.class, shadowOf(his).getNextStartedActivity());
        Stand.until(() -> "商业周刊编辑部".equals(text(author, R.id.tv_user_nick_name)));
        author.findViewById(R.id.tv_follow).performClick();
        Stand.until(() -> "已关注".equals(text(author, R.id.tv_follow)));

        // The user's own list, opened with an empty id and isMine true, holds exactly the author
        // followed above, because the account is new.
        FollowedListActivity mine = open(FollowedListActivity.class, intent(FollowedListActivity.class)
                .putExtra("id", "").putExtra("isMine", true));
        RecyclerView rv = (RecyclerView) mine.findViewById(R.id.recy_collec);
        Stand.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        View first = row(rv, 0);
        assertEquals("商业周刊编辑部", ((TextView) first.findViewById(R.id.tv_follow_name)).getText().toString());
        // Unfollowing asks for confirmation in a dialog. After confirming, the row leaves the list
        // and a toast reports it.
        first.findViewById(R.id.tv_si_follow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_follow_cancel).performClick();
        Stand.until(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectionsDeleteBySwipeAndAnAuthorsWorksList() throws Exception {
        Signed.fresh();
        // Collects item 1001 through the app's own call; Signed.call fails the test if the server
        // reports an error.
        Signed.call(cb -> HomeData.collect("1001", "1", null, cb));
        // With login false, the screen lists the new account's collections, which hold only the
        // item collected above.
        CollectionActivity kept = open(CollectionActivity.class, intent(CollectionActivity.class).putExtra("login", false));
        RecyclerView rv = (RecyclerView) kept.findViewById(R.id.recy_collec);
        Stand.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        // The row's delete button removes the item, emptying the list.
        row(rv, 0).findViewById(R.id.btnDelete).performClick();
        Stand.until(() -> rv.getAdapter().getItemCount() == 0);

        // startAction with author id 10 and the value 100 starts another CollectionActivity,
        // listing that author's works.
        CollectionActivity.startAction(kept, "10", 100);
        CollectionActivity works = open(CollectionActivity.class, shadowOf(kept).getNextStartedActivity());
        RecyclerView wrv = (RecyclerView) works.findViewById(R.id.recy_collec);
        Stand.until(() -> wrv.getAdapter() != null && wrv.getAdapter().getItemCount() > 0);
        // Lays the list out first so its rows exist when texts are read. The list must hold one
        // known title and not another.
        row(wrv, 0);
        assertTrue(Stand.texts(wrv).contains("人工智能芯片进入新一轮竞赛"));
        assertFalse(Stand.texts(wrv).contains("一家小店的十年"));
    }

    @Test
    public void messagesShowRepliesAndNoticesAndLeadToTheReport() throws Exception {
        // Signs in an existing account whose comments already have replies in the server's data.
        Signed.in("13800000001", "123456");
        // Saves a system notice with its unread state on. Opening the notices tab must show the
        // notice and clear that state.
        UserManager.getInstance().saveNotifySystemBean(new PushSystemBean(new JSONObject()
                .put("content", "系统维护通知").put("time", "1700000000")));
        UserManager.getInstance().saveNotifySystemState(true);
        PersonalMsgActivity msg = open(PersonalMsgActivity.class, intent(PersonalMsgActivity.class).putExtra("login", false));
        RecyclerView replies = (RecyclerView) msg.findViewById(R.id.rv_simple);
        Stand.until(() -> replies.getAdapter().getItemCount() > 0);
        // newest first: replies other tests gave user 1's comments come before the one in the stand-in's data
        int seeded = replies.getAdapter().getItemCount() - 1;
        // The reply from the server's data sits in the last position.
        assertTrue(Stand.texts(row(replies, seeded)).contains("同意，明年会更热"));

        // Tapping a reply opens a popup. Its report action must start ReportActivity with postId
        // and id extras for that reply.
        row(replies, seeded).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_cmd_report).performClick();
        Intent report = shadowOf(msg).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("1001", report.getStringExtra("postId"));
        assertEquals("20002", report.getStringExtra("id"));

        RecyclerView[] likes = new RecyclerView[1];
        // The liked tab's list is found among the activity's fragments. The one-element array lets
        // the wait below read it from inside a lambda.
        for (Fragment page : msg.getSupportFragmentManager().getFragments()) {
            if (page instanceof MsgBeLikedFragment) {
                likes[0] = (RecyclerView) page.getView().findViewById(R.id.rv_simple);
            }
        }
        Stand.until(() -> likes[0].getAdapter().getItemCount() > 0);
        ((ViewPager) msg.findViewById(R.id.vp_personal_msg)).setCurrentItem(2);
        later();
        assertTrue(Stand.texts(msg.findViewById(R.id.vp_personal_msg)).contains("系统维护通知"));
        assertTrue(!UserManager.getInstance().isNotifySystemState());
    }
}
