/*
 * Drives the login screens through Robolectric against the stub server and checks each outcome by
 * its toast, result code, started intent or UserManager state. The cases are sign-in with an SMS
 * code, the local and server-side checks on both login pages, WeChat sign-in followed by binding a
 * phone, and resetting a forgotten password in two steps. Activities are never launched for the
 * test: each test builds the next screen itself from the intent the previous one started. SMS
 * codes are read from StubServer rather than typed by hand.
 */
package com.quanoza.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quanoza.MainActivity;
import com.quanoza.R;
import com.quanoza.Stand;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.profile.Signed;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import stubserver.StubServer;

/** com.quanoza.login.LoginActivity with its phone and account pages, third-party sign-in and forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Runs once before any test of the class; the SMS codes, tokens and accounts the tests read
     * all come from the server it brings up.
     */
    @BeforeClass
    public static void server() throws Exception {
        Stand.server();
    }

    @Before
    public void clean() throws Exception {
        // Runs before every test, so each test starts from the state Stand.clean leaves rather
        // than from what the previous test signed in.
        Stand.clean();
    }

    /**
     * The "tag" extra chooses how a successful login ends: with 1 the activity starts MainActivity
     * (flag false) before finishing, with 0 it only finishes and starts nothing, as the first two
     * tests assert.
     */
    private static LoginActivity open(int tag) {
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("tag", tag)).setup().get();
    }

    /** The view of a page of the login pager (0 phone, 1 account). */
    private static View page(LoginActivity a, int i) {
        ViewPager vp = (ViewPager) a.findViewById(R.id.id_vp);
        // Page 1 already has a view after setup because ViewPager keeps one neighbouring page
        // alive by default; getView is null for a page whose fragment has no view yet.
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
    }

    /** Lets ClickChecker's double-click window (700 ms of real time) and the screens' short delays pass. */
    private static void later() throws InterruptedException {
        // The double-click window is measured in wall-clock time, so only a real sleep clears it;
        // 750 ms leaves 50 ms over the 700 ms window.
        Thread.sleep(750);
        // The main looper is paused under Robolectric, so delayed tasks the screens posted run
        // only when its clock is advanced here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Sets the text directly, with no key events, so only text-change listeners see it.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static String toast() {
        // Only the latest toast is kept, so each check must come right after the click that raises
        // it and before any other toast.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void phoneCodeSignInKeepsTheUserAcrossARestart() throws Exception {
        LoginActivity a = open(1);
        View p = page(a, 0);
        String phone = Signed.newPhone();
        type(p, R.id.et_phone_number, phone);
        p.findViewById(R.id.tv_btn_get_code).performClick();
        // The code request is asynchronous; the wait ends once the stub server has recorded a code
        // for this phone.
        Stand.until(() -> StubServer.lastSmsCode(phone) != null);
        // Without this pause the login click would fall inside the double-click window opened by
        // the get-code click and be ignored.
        later();
        type(p, R.id.et_phone_code, StubServer.lastSmsCode(phone));
        p.findViewById(R.id.tv_btn_login).performClick();
        // Finishing is the only sign that the server accepted the code and the user was stored.
        Stand.until(a::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(main.getBooleanExtra("flag", true));
        // Clearing the private static singleton makes getInstance build a new manager, as after a
        // process restart, so the user below must come back from persisted storage.
        Field instance = UserManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // A null target is allowed because the field is static.
        instance.set(null, null);
        UserManager restarted = UserManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(restarted.isLogin());
        assertEquals(phone, restarted.getUser().getPhone());
        // A valid session holds a token of exactly 32 characters.
        assertEquals(32, restarted.getUser().getToken().length());
    }

    @Test
    public void signInChecksPhoneCodeAndPasswordAtTheServer() throws Exception {
        LoginActivity a = open(0);
        View p = page(a, 0);
        p.findViewById(R.id.tv_btn_get_code).performClick();
        // The empty-phone check runs before any request, so the toast is already there when the
        // click returns.
        assertEquals("手机号不能为空", toast());
        // Ten digits, one short of a phone number, fails the local format check.
        type(p, R.id.et_phone_number, "1380000000");
        // Each repeat click on the same button needs the double-click window to pass first.
        later();
        p.findViewById(R.id.tv_btn_get_code).performClick();
        assertEquals("手机号输入有误", toast());
        type(p, R.id.et_phone_number, "13800000002");
        later();
        p.findViewById(R.id.tv_btn_get_code).performClick();
        Stand.until(() -> StubServer.lastSmsCode("13800000002") != null);
        // Picks a code that surely differs from the one sent: if the real code is 000000 it uses
        // 111111, otherwise 000000.
        String wrong = StubServer.lastSmsCode("13800000002").equals("000000") ? "111111" : "000000";
        type(p, R.id.et_phone_code, wrong);
        later();
        p.findViewById(R.id.tv_btn_login).performClick();
        // The wrong code is rejected by the server, so the toast arrives asynchronously and is
        // waited for.
        Stand.until(() -> "验证码错误".equals(toast()));

        View acc = page(a, 1);
        // The account page reuses the phone and code ids for account and password; "abc" is
        // neither a phone nor an email, so it is refused locally.
        type(acc, R.id.et_phone_number, "abc");
        type(acc, R.id.et_phone_code, "123456");
        acc.findViewById(R.id.tv_btn_login).performClick();
        assertEquals("手机号或邮箱格式错误", toast());
        // 654321 is the wrong password for this account and 123456 the right one, giving one
        // server refusal and then a success.
        type(acc, R.id.et_phone_number, "xiaoming@example.com");
        type(acc, R.id.et_phone_code, "654321");
        acc.findViewById(R.id.tv_btn_login).performClick();
        Stand.until(() -> "账号或密码错误".equals(toast()));
        // The refused attempt must leave the user logged out.
        assertFalse(UserManager.getInstance().isLogin());
        type(acc, R.id.et_phone_code, "123456");
        acc.findViewById(R.id.tv_btn_login).performClick();
        Stand.until(a::isFinishing);
        assertEquals("张小明", UserManager.getInstance().getUser().getNickname());
        // Opened with tag 0, a successful login finishes without starting MainActivity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void weChatSignInBindsAPhone() throws Exception {
        LoginActivity a = open(0);
        HashMap<String, String> user = new HashMap<>();
        // nanoTime gives a new third-party user id each run, so the server treats it as a new
        // account that must bind a phone.
        user.put("userID", "wx-" + System.nanoTime());
        user.put("nickname", "微信用户");
        // testUser is static, so it is cleared in the finally block to keep later tests from
        // signing in as this user.
        Platform.testUser = user;
        try {
            a.findViewById(R.id.iv_weixin_login).performClick();
            // The bind screen is started for a result, which is the sign that the WeChat step is
            // done.
            Stand.until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        } finally {
            Platform.testUser = null;
        }
        Intent bind = shadowOf(a).getNextStartedActivityForResult().intent;
        // The bind screen receives type "1".
        assertEquals("1", bind.getStringExtra("type"));
        // Robolectric does not launch started activities, so the bind screen is built from the
        // captured intent.
        SecondBindPhoneActivity b = Robolectric.buildActivity(SecondBindPhoneActivity.class, bind).setup().get();
        String phone = Signed.newPhone();
        ((TextView) b.findViewById(R.id.et_phone_number)).setText(phone);
        later();
        b.findViewById(R.id.tv_btn_get_code).performClick();
        Stand.until(() -> StubServer.lastSmsCode(phone) != null);
        ((TextView) b.findViewById(R.id.et_phone_code)).setText(StubServer.lastSmsCode(phone));
        later();
        b.findViewById(R.id.tv_btn_login).performClick();
        Stand.until(b::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        // After binding, the nickname still comes from the WeChat profile while the phone is the
        // newly bound one.
        assertEquals("微信用户", UserManager.getInstance().getUser().getNickname());
        assertEquals(phone, UserManager.getInstance().getUser().getPhone());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        // Signed.fresh gives a registered user whose phone the reset is run for.
        String phone = Signed.fresh().getPhone();
        ForgetPassWordActivity f = Robolectric.buildActivity(ForgetPassWordActivity.class).setup().get();
        ((TextView) f.findViewById(R.id.et_phone_number)).setText(phone);
        // The wait below compares against this value, so it ends only when a new code has been
        // sent for this reset.
        String first = StubServer.lastSmsCode(phone);
        later();
        f.findViewById(R.id.tv_btn_get_code).performClick();
        Stand.until(() -> !first.equals(StubServer.lastSmsCode(phone)));
        ((TextView) f.findViewById(R.id.et_phone_code)).setText(StubServer.lastSmsCode(phone));
        // The next step is started for a result; its intent carries what the second screen needs.
        f.findViewById(R.id.tv_next).performClick();
        Intent next = shadowOf(f).getNextStartedActivityForResult().intent;
        ForgetPassWordActivity2 f2 = Robolectric.buildActivity(ForgetPassWordActivity2.class, next).setup().get();
        ((TextView) f2.findViewById(R.id.et_password)).setText("newpass1");
        ((TextView) f2.findViewById(R.id.et_password2)).setText("newpass2");
        f2.findViewById(R.id.tv_sure).performClick();
        assertEquals("两次密码不一致", toast());
        ((TextView) f2.findViewById(R.id.et_password2)).setText("newpass1");
        f2.findViewById(R.id.tv_sure).performClick();
        Stand.until(f2::isFinishing);
        assertEquals("找回密码成功", toast());
        // Signing in with the new password proves the server stored the reset.
        assertEquals(phone, Signed.in(phone, "newpass1").getPhone());
    }
}
