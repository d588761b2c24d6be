/*
 * Runs the settings screens, logout and the phone and password flows end to end under Robolectric,
 * against the stub server Stand starts once for the class. Screens are opened by clicking the rows
 * that launch them and picked up with Stand's next. Multi-screen flows are closed again with
 * answer, applied from the innermost screen outward. The phone and password tests read the SMS
 * codes the stub server issued.
 */
package com.tornevik.portal.profile.setting;

import static com.quanoza.Stand.answer;
import static com.quanoza.Stand.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanoza.MainActivity;
import com.quanoza.R;
import com.quanoza.Stand;
import com.tornevik.portal.data.FontSizeManager;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.UserNetData;
import com.tornevik.portal.data.UserSettingManager;
import com.tornevik.portal.profile.Signed;
import com.tornevik.portal.profile.infos.EditPersonalInfoActivity;
import com.tornevik.portal.profile.infos.PhoneResetActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;

/** the settings screens, logging out, and the phone and password screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** A tap on a PushSlideSwitchView, which listens to touches only. */
    private static void touch(View v) {
        // Down and up at the same point (1, 1), both at time 0, make a tap with no movement, which
        // the switch is expected to take as a toggle.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Opens the personal info screen with the given user's photo and nickname as extras; both the
     * phone and password flows start here.
     */
    private static EditPersonalInfoActivity editInfo(UserBean me) {
        return Robolectric.buildActivity(EditPersonalInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EditPersonalInfoActivity.class).putExtra("photo", me.getPhoto()).putExtra("userName", me.getNickname()))
                .setup().get();
    }

    @Test
    public void settingsScreensApplyTheirChoicesAndClearTheCache() throws Exception {
        // 2048 zero bytes in the cache directory give the cache label a known size: 2048 / 1024 =
        // 2.0KB.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk");
        FileOutputStream out = new FileOutputStream(junk);
        out.write(new byte[2048]);
        out.close();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("login", true)).setup().get();
        assertEquals("2.0KB", ((TextView) s.findViewById(R.id.tv_cache_num)).getText().toString());

        s.findViewById(R.id.rela_display).performClick();
        SettingDisplayActivity display = next(s, SettingDisplayActivity.class);
        SeekBar seek = (SeekBar) display.findViewById(R.id.seek_font_size);
        // onStopTrackingTouch is called by hand because setProgress does not fire it; the listener
        // is expected to move 800 to 1000 and store font size setting 2.
        seek.setProgress(800);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals(1000, seek.getProgress());
        assertEquals(2, FontSizeManager.getInstance().getSizeSetting());
        // The switch is compared with its value before the touch, so the check holds whichever way
        // it started.
        boolean hidden = UserSettingManager.getInstance().getSetting().isHideStatusBar;
        touch(display.findViewById(R.id.hite_bar));
        assertEquals(!hidden, UserSettingManager.getInstance().getSetting().isHideStatusBar);

        s.findViewById(R.id.rela_push).performClick();
        PushActivity push = next(s, PushActivity.class);
        // The push switch must likewise flip the push service's stopped state.
        boolean stopped = JPushInterface.isPushStopped(RuntimeEnvironment.getApplication());
        touch(push.findViewById(R.id.ps_artical));
        assertEquals(!stopped, JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));

        s.findViewById(R.id.rela_user_agreement).performClick();
        WebView web = (WebView) next(s, AgreementActivity.class).findViewById(R.id.wv_user_agreement);
        assertEquals("file:///android_asset/user.html", shadowOf(web).getLastLoadedUrl());
        s.findViewById(R.id.rela_about_pingwan).performClick();
        // The about screen must show the version label followed by the installed package's
        // versionName.
        assertTrue(Stand.texts(next(s, AboutActivity.class).getWindow().getDecorView()).contains("版本 "
                + s.getPackageManager().getPackageInfo(s.getPackageName(), 0).versionName));

        s.findViewById(R.id.rela_clear_cache).performClick();
        // Clearing finishes after the click returns, so the main looper is advanced 5 seconds
        // before the label and the file are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("0.0B", ((TextView) s.findViewById(R.id.tv_cache_num)).getText().toString());
        assertFalse(junk.exists());
    }

    @Test
    public void logoutClearsTheUserAndItsTokenGoesOutOfLaterRequests() throws Exception {
        // The same token request is made while signed in here and again after logout, where it
        // must fail.
        Signed.fresh();
        Signed.call(cb -> UserNetData.qiniuToken("a.jpg", cb));
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("login", true)).setup().get();
        s.findViewById(R.id.tv_logout).performClick();
        Stand.until(() -> !UserManager.getInstance().isLogin());
        UserBean left = UserManager.getInstance().getUser();
        // Either no user is kept or the kept one has no token.
        assertTrue(left == null || left.getToken() == null);
        Intent main = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("flag", false));
        // A one-element array lets the anonymous callback store its outcome; success stores a
        // marker string, so a wrong success also ends the wait and fails the assertion.
        final Object[] failed = new Object[1];
        UserNetData.qiniuToken("a.jpg", new com.tornevik.portal.common.base.BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... args) {
                failed[0] = "signed in";
            }

            @Override
            public void onDataError(int type, Object... args) {
                failed[0] = args[0];
            }
        });
        Stand.until(() -> failed[0] != null);
        assertEquals("token错误", failed[0]);
    }

    @Test
    public void phoneIsChangedWithACodeSentToTheNewNumber() throws Exception {
        UserBean me = Signed.fresh();
        // The phone flow goes info screen, phone screen, old-number check, then the reset screen.
        EditPersonalInfoActivity edit = editInfo(me);
        edit.findViewById(R.id.rela_edit_phone).performClick();
        SettingPhoneActivity phone = next(edit, SettingPhoneActivity.class);
        phone.findViewById(R.id.tv_update_phone).performClick();
        ChangeHasPhoneNumActivity check = next(phone, ChangeHasPhoneNumActivity.class);
        type(check, R.id.et_old_phone, me.getPhone());
        check.findViewById(R.id.tv_old_phone).performClick();
        PhoneResetActivity reset = next(check, PhoneResetActivity.class);

        // A seven-digit number is refused with the format error toast when a code is requested.
        type(reset, R.id.edt_phone, "1380000");
        reset.findViewById(R.id.tv_get_code).performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        String newPhone = Signed.newPhone();
        type(reset, R.id.edt_phone, newPhone);
        reset.findViewById(R.id.tv_get_code).performClick();
        // Polls the stub server until it has issued a code for the new number, then types that
        // code in.
        Stand.until(() -> StubServer.lastSmsCode(newPhone) != null);
        type(reset, R.id.edt_code, StubServer.lastSmsCode(newPhone));
        reset.findViewById(R.id.tv_setP_save).performClick();
        Stand.until(reset::isFinishing);
        assertEquals("更换手机号成功", ShadowToast.getTextOfLatestToast());
        // The stored phone is masked: first three digits, four stars, then the rest from index 7;
        // an 11-digit 13800000001 would be kept as 138****0001.
        assertEquals(newPhone.substring(0, 3) + "****" + newPhone.substring(7), UserManager.getInstance().getUser().getPhone());
        // The phone screen finishing shows the outcome reached the top of the flow.
        answer(check, reset);
        answer(phone, check);
        assertTrue(phone.isFinishing());
    }

    @Test
    public void passwordIsSetWithACodeThenChangedWithTheOldOne() throws Exception {
        UserBean me = Signed.fresh();
        EditPersonalInfoActivity edit = editInfo(me);
        edit.findViewById(R.id.rela_edit_pwd).performClick();
        SettingPwdActivity set = next(edit, SettingPwdActivity.class);
        set.findViewById(R.id.tv_update_phone).performClick();
        CheckPhoneForPwdActivity check = next(set, CheckPhoneForPwdActivity.class);
        type(check, R.id.edt_check_phone_phone, me.getPhone());
        // The last code is read before asking for another, so the wait below is for a newly sent
        // code rather than an earlier one.
        String first = StubServer.lastSmsCode(me.getPhone());
        check.findViewById(R.id.tv_get_code).performClick();
        Stand.until(() -> !first.equals(StubServer.lastSmsCode(me.getPhone())));
        type(check, R.id.edt_check_phone_code, StubServer.lastSmsCode(me.getPhone()));
        check.findViewById(R.id.tv_setw_next).performClick();
        PwdSubmitActivity submit = next(check, PwdSubmitActivity.class);
        type(submit, R.id.edt_pwd, "abc123");
        type(submit, R.id.edt_pwd_confirm, "abc124");
        submit.findViewById(R.id.tv_setw_save).performClick();
        assertEquals("密码设置失败:两次密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
        type(submit, R.id.edt_pwd_confirm, "abc123");
        submit.findViewById(R.id.tv_setw_save).performClick();
        Stand.until(submit::isFinishing);
        answer(check, submit);
        answer(set, check);
        assertTrue(set.isFinishing());
        // With a password now set, the same row leads to the old-password check instead.
        assertTrue(UserManager.getInstance().getUser().getIsHasPassword());

        edit.findViewById(R.id.rela_edit_pwd).performClick();
        SettingPwdActivity change = next(edit, SettingPwdActivity.class);
        change.findViewById(R.id.tv_update_phone).performClick();
        SettingCheckPwdActivity old = next(change, SettingCheckPwdActivity.class);
        // A wrong old password is only refused on save, so both passes reach the new-password
        // screen; the first pass ends with the wrong-password toast, checked at the start of the
        // second.
        for (String oldPwd : new String[]{"wrong1", "abc123"}) {
            if (oldPwd.equals("abc123")) {
                assertEquals("密码设置失败:旧密码输入错误", ShadowToast.getTextOfLatestToast());
            }
            type(old, R.id.edt_old_pwd, oldPwd);
            old.findViewById(R.id.tv_setold_next).performClick();
            PwdSubmitActivity newPwd = next(old, PwdSubmitActivity.class);
            type(newPwd, R.id.edt_pwd, "xyz789");
            type(newPwd, R.id.edt_pwd_confirm, "xyz789");
            // Clearing the toast first makes the wait stop on the toast this save produces.
            ShadowToast.reset();
            newPwd.findViewById(R.id.tv_setw_save).performClick();
            Stand.until(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // Signing in with the new password must work and return the same phone.
        assertEquals(me.getPhone(), Signed.in(me.getPhone(), "xyz789").getPhone());
    }
}
