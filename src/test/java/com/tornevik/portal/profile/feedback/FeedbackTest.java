/*
 * Drives the feedback screens end to end under Robolectric, against the server that Stand.server
 * starts once for the class. Most tests sign up a new account with Signed.fresh, so the history
 * holds only what the test itself sends. They then walk the history, write, thread and reply
 * screens, taking each opened screen with next and passing results back with answer. Pictures go
 * through pick, which answers the picker with a file path and waits for the uploaded copy to
 * appear. The logged-out test reads back the feedback list kept on the device, and the shake test
 * feeds accelerometer events to the settings screen.
 */
package com.tornevik.portal.profile.feedback;

import static com.quanoza.Stand.answer;
import static com.quanoza.Stand.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.Stand;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.profile.Signed;
import com.tornevik.portal.utils.DataUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** feedback history, writing with a picture, the thread and a reply; offline saving; the shake switch and dialog. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    /**
     * Measures the list and lays it out in a fixed 1080 by 1920 box so that its view holders
     * exist. findViewHolderForAdapterPosition returns null for a position that is not laid out, so
     * asking for a row outside the box would throw here.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Returns -1 while the list has no adapter yet. Waits such as count(...) == 1 therefore keep
     * waiting, rather than throwing, until the screen has loaded its data.
     */
    private static int count(Activity a, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(id)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /** Taps a picture button, answers the picker with a file of that name and waits for its upload. */
    private static void pick(Activity screen, View button, String name) throws Exception {
        // The picked file is empty; only its path and name matter, because the uploaded copy is
        // named from them.
        File file = new File(screen.getCacheDir(), name);
        new FileOutputStream(file).close();
        // The uploaded copy lands under filesDir/qiniu, named as the user id followed by the file
        // name. Deleting it first means the wait below ends only on this pick's upload, which
        // matters when the same name is picked twice.
        File uploaded = new File(screen.getFilesDir(), "qiniu/" + UserManager.getInstance().getUser().getUserId() + name);
        uploaded.delete();
        button.performClick();
        // Answers the picker that the button just started with RESULT_OK and a select_result list
        // holding one path, as the picture picker does.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(file.getPath()))));
        Stand.until(uploaded::exists);
        Stand.settle();
    }

    /** Sends the written feedback, opens its thread (the history's one row) and waits for the thread's first message. */
    private static FeedBackDetailsActivity sendAndOpen(Activity history, Activity write) throws Exception {
        // Committing finishes the write screen. Its result is then handed back to the history,
        // which must show the new feedback as its only row.
        write.findViewById(R.id.tv_commit).performClick();
        Stand.until(write::isFinishing);
        answer(history, write);
        Stand.until(() -> count(history, R.id.recy_collec) == 1);
        row((RecyclerView) history.findViewById(R.id.recy_collec), 0).performClick();
        // Tapping the row starts the thread screen, which is taken here as a live activity. The
        // wait that follows needs the thread's first message to be loaded.
        FeedBackDetailsActivity thread = next(history, FeedBackDetailsActivity.class);
        Stand.until(() -> count(thread, R.id.recy_fb_details) == 1);
        return thread;
    }

    @Test
    public void feedbackWithAPictureIsAnsweredInItsThread() throws Exception {
        // A new account, so the history's single row and the thread's single message are the ones
        // this test sends.
        Signed.fresh();
        FeedBackHistoryRecordActivity history = Robolectric.buildActivity(FeedBackHistoryRecordActivity.class).setup().get();
        history.findViewById(R.id.tv_idea_commit).performClick();
        FeedBackSpecificContentActivity write = next(history, FeedBackSpecificContentActivity.class);
        // Choosing the suggestion type must make its marker's colour differ from the advisory
        // marker's. The colours are compared through the current state of each background
        // drawable.
        write.findViewById(R.id.ll_suggest).performClick();
        assertNotEquals(((GradientDrawable) write.findViewById(R.id.iv_suggest).getBackground().getCurrent()).getColor().getDefaultColor(),
                ((GradientDrawable) write.findViewById(R.id.iv_advisory).getBackground().getCurrent()).getColor().getDefaultColor());
        ((TextView) write.findViewById(R.id.et_new_feedback)).setText("夜间模式太暗");
        // Granted before picking, so the tap in pick starts the picker directly and
        // getNextStartedActivityForResult finds it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // While no picture has been chosen, row 0 of the picture list holds the add button.
        pick(write, row((RecyclerView) write.findViewById(R.id.recy_pic), 0).findViewById(R.id.iv_add_camera), "shot.jpg");
        FeedBackDetailsActivity thread = sendAndOpen(history, write);

        // The thread's first message must carry the written text and show its picture area, so the
        // uploaded picture went with the feedback.
        View first = row((RecyclerView) thread.findViewById(R.id.recy_fb_details), 0);
        assertTrue(Stand.texts(first).contains("夜间模式太暗"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.linear_pic).getVisibility());

        // Tapping the question field opens a separate reply screen rather than letting the user
        // type in place.
        thread.findViewById(R.id.et_fb_question).performClick();
        FeedBackReplyActivity reply = next(thread, FeedBackReplyActivity.class);
        ((TextView) reply.findViewById(R.id.et_fb_reply)).setText("补充");
        // sent while the server can't be reached: the screen says so and stays
        Stand.offline(() -> {
            reply.findViewById(R.id.tv_right).performClick();
            Stand.until(() -> "回复失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        // After the failure the reply screen stays open, so the text can be edited and sent again.
        assertTrue(!reply.isFinishing());
        ((TextView) reply.findViewById(R.id.et_fb_reply)).setText("补充：在文章页");
        reply.findViewById(R.id.tv_right).performClick();
        Stand.until(reply::isFinishing);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // Once the reply's result is handed back, the thread must reload to two messages: the
        // feedback and the reply.
        answer(thread, reply);
        Stand.until(() -> count(thread, R.id.recy_fb_details) == 2);
    }

    @Test
    public void picturesRemovedBeforeSendingAreNotSent() throws Exception {
        Signed.fresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FeedBackHistoryRecordActivity history = Robolectric.buildActivity(FeedBackHistoryRecordActivity.class).setup().get();
        history.findViewById(R.id.tv_idea_commit).performClick();
        FeedBackSpecificContentActivity write = next(history, FeedBackSpecificContentActivity.class);
        ((TextView) write.findViewById(R.id.et_new_feedback)).setText("同一张图选了两次");
        RecyclerView pics = (RecyclerView) write.findViewById(R.id.recy_pic);
        // The same file name is picked into slot 0 and then slot 1. pick deletes the earlier
        // uploaded copy each time, so the second wait sees a fresh upload.
        pick(write, row(pics, 0).findViewById(R.id.iv_add_camera), "twice.jpg");
        pick(write, row(pics, 1).findViewById(R.id.iv_add_camera), "twice.jpg");
        // Closing slot 0 drops one of the two pictures. The thread's first message must then show
        // its picture area with only one picture, leaving the second image invisible.
        row(pics, 0).findViewById(R.id.iv_fb_close1).performClick();
        FeedBackDetailsActivity thread = sendAndOpen(history, write);
        View first = row((RecyclerView) thread.findViewById(R.id.recy_fb_details), 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.linear_pic).getVisibility());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.iv_fb_details_pic2).getVisibility());

        // A picture picked in the thread opens the reply in slot 1; that slot closed and filled again.
        pick(thread, thread.findViewById(R.id.tv_take_photo), "first.jpg");
        FeedBackReplyActivity reply = next(thread, FeedBackReplyActivity.class);
        // Closes the picture that the thread handed over in slot 1, then fills the same slot with
        // a new pick, which must show again.
        reply.findViewById(R.id.iv_fb_close1).performClick();
        pick(reply, reply.findViewById(R.id.tv_take_photo), "again.jpg");
        assertEquals(View.VISIBLE, reply.findViewById(R.id.iv_fb_pic1).getVisibility());
        reply.findViewById(R.id.tv_right).performClick();
        Stand.until(reply::isFinishing);
        // A new thread screen built from the same intent loads the thread again. The reply is
        // therefore checked as the server returns it, not as the old screen shows it.
        FeedBackDetailsActivity again = Robolectric.buildActivity(FeedBackDetailsActivity.class, thread.getIntent()).setup().get();
        Stand.until(() -> count(again, R.id.recy_fb_details) == 2);
        // Row 1 is the reply, which must carry exactly one picture.
        View answer = row((RecyclerView) again.findViewById(R.id.recy_fb_details), 1);
        assertEquals(View.VISIBLE, answer.findViewById(R.id.linear_pic).getVisibility());
        assertEquals(View.INVISIBLE, answer.findViewById(R.id.iv_fb_details_pic2).getVisibility());
    }

    @Test
    public void feedbackWrittenWhileLoggedOutIsKeptForLater() throws Exception {
        // There is no Signed call in this test, and page -1 is passed in the extra. The written
        // feedback is expected to be kept on the device rather than sent.
        FeedBackSpecificContentActivity write = Robolectric.buildActivity(FeedBackSpecificContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedBackSpecificContentActivity.class).putExtra("page", -1))
                .setup().get();
        // An empty commit is refused with a toast asking for content.
        write.findViewById(R.id.tv_commit).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        ((TextView) write.findViewById(R.id.et_new_feedback)).setText("登录前写的反馈");
        ((TextView) write.findViewById(R.id.et_fb_phone)).setText("13911112222");
        // With content and a contact phone filled in, the screen finishes and reports success at
        // once.
        write.findViewById(R.id.tv_commit).performClick();
        assertTrue(write.isFinishing());
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // The kept feedback is read back from shared preferences under FB_UNLOGIN, as a list whose
        // first entry holds the content and the contact phone.
        List<FeedbackBean> kept = (List<FeedbackBean>) DataUtils.deserializationWithSP(write, "FB_UNLOGIN");
        assertEquals("登录前写的反馈", kept.get(0).mContent);
        assertEquals("13911112222", kept.get(0).mUser.mPhone);
    }

    @Test
    public void theShakeSwitchOpensTheShakeDialogWhichCanTurnItOff() throws Exception {
        // The activity is only created at first. The accelerometer is added between create and
        // start, so it exists before the screen goes through start and resume.
        ActivityController<FeedBackActivity> c = Robolectric.buildActivity(FeedBackActivity.class).create();
        SensorManager sensors = (SensorManager) c.get().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        FeedBackActivity settings = c.start().resume().visible().get();
        // The shake setting starts off.
        assertFalse(PingApplication.getInstance().isSensorEnabled());
        View sw = settings.findViewById(R.id.ps_feedback);
        // A touch down and up at (1, 1) toggles the switch, which must turn the application's
        // sensor setting on.
        sw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        sw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(PingApplication.getInstance().isSensorEnabled());

        // A reading of 25 on x with 9.8 on z must bring up FeedBackDialog.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{25, 0, 9.8f}).build());
        assertTrue(ShadowDialog.getLatestDialog() instanceof FeedBackDialog);
        // The dialog's feedback button must start the write screen with page 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_feedback).performClick();
        Intent write = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedBackSpecificContentActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(1, write.getIntExtra("page", -1));
        shadowOf(Looper.getMainLooper()).idle(); // the dialog's dismiss listener
        // A second identical reading after the dismiss must show the dialog again. Its close
        // button then turns the sensor setting off.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{25, 0, 9.8f}).build());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close_yaoyiyao).performClick();
        assertFalse(PingApplication.getInstance().isSensorEnabled());
    }
}
