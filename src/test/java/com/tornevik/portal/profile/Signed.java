package com.tornevik.portal.profile;

import static org.junit.Assert.assertTrue;

import com.quanoza.Stand;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.UserNetData;

import java.util.Random;
import java.util.function.Consumer;

import stubserver.StubServer;

/** For the profile tests: signs in through the app's own user calls, as its login screens do. */
public final class Signed {

    private Signed() {
    }

    /** A phone number that no account has yet. */
    public static String newPhone() {
        return "1390" + (1000000 + new Random().nextInt(9000000));
    }

    /** Runs a UserNetData call and answers its success arguments; fails on onDataError. */
    public static Object[] call(Consumer<BaseDataCallback> request) throws Exception {
        final Object[][] got = new Object[1][];
        final boolean[] ok = new boolean[1];
        request.accept(new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... args) {
                ok[0] = true;
                got[0] = args;
            }

            @Override
            public void onDataError(int type, Object... args) {
                got[0] = args;
            }
        });
        Stand.until(() -> got[0] != null);
        assertTrue(String.valueOf(got[0].length > 0 ? got[0][0] : ""), ok[0]);
        return got[0];
    }

    /** Signs in with a password and keeps the user as LoginPresenter does. */
    public static UserBean in(String phone, String pass) throws Exception {
        return keep((UserBean) call(cb -> UserNetData.loginByPassword(phone, pass, cb))[1]);
    }

    /** Signs in a new account (the server makes it on an SMS-code sign-in) and answers it. */
    public static UserBean fresh() throws Exception {
        String phone = newPhone();
        call(cb -> UserNetData.getVerification(phone, null, cb));
        return keep((UserBean) call(cb -> UserNetData.loginByPhoneCode(phone, StubServer.lastSmsCode(phone), cb))[1]);
    }

    private static UserBean keep(UserBean user) {
        UserManager.getInstance().saveUser(user);
        UserManager.getInstance().setIsLogin(true);
        return user;
    }
}
