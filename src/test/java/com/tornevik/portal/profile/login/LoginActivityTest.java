/*
 * Tests the login screen as the settings screen opens it from its blur window: code login,
 * password login and password recovery, against the server that Stand.server starts.
 * openFromBlurWindow asks the host to show the window, waits, then builds LoginActivity from the
 * intent started for result with request code 0. Each test types into views and taps them by id,
 * calling later after each switch between the screen's modes. SMS codes are read back with
 * StubServer.lastSmsCode for the phone in use.
 */
package com.tornevik.portal.profile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quanoza.R;
import com.quanoza.Stand;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.profile.Signed;
import com.tornevik.portal.profile.setting.SettingActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** the login screen AppBaseActivity.showLoginBlurWindow opens: code login, password login, password recovery. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    /**
     * Waits 750 ms of real time for work off the main thread. It then runs one second of the main
     * looper's virtual time, so posted and delayed main-thread steps, such as a mode switch,
     * complete.
     */
    private static void later() throws InterruptedException {
        Thread.sleep(750);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void type(LoginActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void tap(LoginActivity a, int id) {
        a.findViewById(id).performClick();
    }

    private static LoginActivity openFromBlurWindow() throws Exception {
        SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // later runs before the started intent is read, giving the blur window time to start the
        // login screen.
        host.showLoginBlurWindow(false);
        later();
        IntentForResult start = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(0, start.requestCode);
        return Robolectric.buildActivity(LoginActivity.class, start.intent).setup().get();
    }

    @Test
    public void codeLoginFromTheBlurWindowReportsSuccess() throws Exception {
        LoginActivity a = openFromBlurWindow();
        // A phone that no account has, so code login signs up a new user.
        String phone = Signed.newPhone();
        type(a, R.id.edt_login_1_phone, phone);
        tap(a, R.id.tv_get_code);
        // Waits until the server has recorded a code for this phone, then lets the screen finish
        // reacting before the code is typed.
        Stand.until(() -> StubServer.lastSmsCode(phone) != null);
        later();
        type(a, R.id.edt_login_1_code, StubServer.lastSmsCode(phone));
        tap(a, R.id.btn_submit);
        Stand.until(a::isFinishing);
        // Success finishes the screen with RESULT_OK and leaves the user saved and marked as
        // logged in.
        assertEquals(LoginActivity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals(phone, UserManager.getInstance().getUser().getPhone());
    }

    @Test
    public void passwordLoginAndRecoveryFollowTheServerAndThePasswordRules() throws Exception {
        // Creates a new account, then signs it out locally so the login screen starts from a
        // logged-out state.
        String phone = Signed.fresh().getPhone();
        UserManager.getInstance().clearUser();
        UserManager.getInstance().setIsLogin(false);
        LoginActivity a = openFromBlurWindow();
        tap(a, R.id.tv_login_with_pwd);
        later();
        type(a, R.id.edt_login_pwd_phone, phone);
        type(a, R.id.edt_login_pwd_pwd, "nopass");
        // A wrong password gets the failure toast and leaves the user logged out.
        tap(a, R.id.btn_submit);
        Stand.until(() -> "登录失败,账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().isLogin());

        tap(a, R.id.tv_find_back);
        later();
        type(a, R.id.edt_back_pwd_phone, phone);
        // The code that fresh used is remembered, so the wait ends only when a new code has been
        // sent for recovery.
        String first = StubServer.lastSmsCode(phone);
        tap(a, R.id.tv_get_code);
        Stand.until(() -> !first.equals(StubServer.lastSmsCode(phone)));
        type(a, R.id.edt_back_pwd_code, StubServer.lastSmsCode(phone));
        tap(a, R.id.btn_submit);
        // A correct code moves the screen on to setting a new password.
        Stand.until(() -> a.findViewById(R.id.edt_pwd_set) != null);
        later();
        // An empty password is refused, and so is the four-character ab12. abc123 is accepted and
        // returns the screen to password login.
        tap(a, R.id.btn_submit);
        assertEquals("设置密码失败,密码不可为空", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edt_pwd_set, "ab12");
        type(a, R.id.edt_back_pwd_confirm, "ab12");
        tap(a, R.id.btn_submit);
        assertEquals("设置密码失败,密码长度过短,请重新输入", ShadowToast.getTextOfLatestToast());
        type(a, R.id.edt_pwd_set, "abc123");
        type(a, R.id.edt_back_pwd_confirm, "abc123");
        tap(a, R.id.btn_submit);
        Stand.until(() -> a.findViewById(R.id.edt_login_pwd_pwd) != null);
        later();

        // The new password now signs in, finishing with RESULT_OK for the same phone.
        type(a, R.id.edt_login_pwd_phone, phone);
        type(a, R.id.edt_login_pwd_pwd, "abc123");
        tap(a, R.id.btn_submit);
        Stand.until(a::isFinishing);
        assertEquals(LoginActivity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(phone, UserManager.getInstance().getUser().getPhone());
    }
}
