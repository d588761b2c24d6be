/*
 * Presenter for phone-based account screens. Each public action forwards to a UserNetData call
 * with an anonymous BaseDataCallback and relays the result to the single ViewCallback given at
 * creation. Success callbacks read their payload from params[1], which is a UserBean for logins,
 * and error callbacks read a message string from params[0]. A successful login also saves the user
 * through UserManager, sets the logged-in flag and starts MainService with a fixed action. A
 * separate countdown, driven by a Handler owned by this object, reports the remaining count once
 * per second until it reaches zero.
 */
package com.tornevik.portal.profile.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.daldenix.utils.Logger;
import com.quanoza.PingApplication;
import com.quanoza.service.MainService;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserLoginClient;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.UserNetData;
import com.tornevik.portal.utils.StringUtils;

/**
 * Implementing Handler.Callback lets the presenter receive its own delayed countdown messages
 * without subclassing Handler.
 */
public class LoginPresenter implements Handler.Callback {
    /**
     * Selectors for submitPwdByType: set, reset and change; any other value is ignored there.
     */
    public static final int TYPE_SET_PWD = 21;
    public static final int TYPE_RESET_PWD = 22;
    public static final int TYPE_CHANGE_PWD = 23;

    /**
     * Message id for countdown ticks; startCount clears pending messages with this id before
     * scheduling a new one.
     */
    private static final int WHAT_COUNT = 11;
    private static final int WHAT_SOPT = 0;
    /**
     * Remaining count, written by startCount and recycle and decremented in handleMessage after
     * each report.
     */
    private int mCountdownTime;

    private final static boolean IS_TEST_VIRIFICATION = false;

    private boolean isHandlerEnable;
    private Handler mHandler;

    public static LoginPresenter create(Context context, ViewCallback callback) {
        return new LoginPresenter(context, callback);
    }

    /**
     * Receives every result of this presenter. One interface serves all screens, so a screen
     * implements the events it does not use as empty methods.
     */
    public interface ViewCallback {
        // 获取验证码成功
        void onVerificationGot();
        // 验证码获取失败
        void onVerificationFailed();
        // 验证码检验失败
        void onVerificationCheckFail(String errorMsg);
        // 验证码校验成功
        void onVerificationCheckPass();
        // 登录成功
        void onLoginSuccess(UserBean userInfo);
        // 登录失败
        void onLoginFailed(String errorMsg);
        // 密码设置成功
        void onPwdSetSuccess();
        // 密码设置失败
        void onPwdSetFailed(String errMsg);
        // 手机号修改成功
        void onPhoneChangeSuccess();
        // 手机号修改失败
        void onPHoneChangeFailed(String errorMsg);
        // 倒计时更新
        void onCountdownUpdate(int countdownTime);
        // 倒计时结束
        void onCountdownEnd();
        // 绑定手机号，可以使用
        void onPhoneCheckPass();
        // 绑定手机号，不能使用
        void onPhoneCheckFail(String errorMsg);

    }

    private ViewCallback mCallback;
    private Context mContext;

    private LoginPresenter(Context context, ViewCallback callback) {
        mContext = context;
        mCallback = callback;
        isHandlerEnable = true;
        // Handler(Callback) binds to the calling thread's Looper, so create must be called on a
        // thread that has one, such as the UI thread, and countdown ticks are delivered on that
        // thread.
        mHandler = new Handler(LoginPresenter.this);
    }

    /**
     * 验证码获取
     * @param phoneNum
     */
    public void getCode(final String phoneNum) {
        // Neither outcome forwards any payload; the view only learns whether the code request
        // succeeded or failed.
        UserNetData.getVerification(phoneNum, null, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... params) {
                mCallback.onVerificationGot();
            }

            @Override
            public void onDataError(int type, Object... params) {
                mCallback.onVerificationFailed();
            }
        });
    }

    /**
     * 验证码登录
     * @param phoneNum
     * @param verificationCode
     */
    public void loginWithVerification(final String phoneNum, String verificationCode) {
        UserNetData.loginByPhoneCode(phoneNum, verificationCode, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... params) {
                // The data layer delivers the user at index 1. The phone number used to log in is
                // set on it before saving, so the stored record carries that number.
                UserBean userInfo = (UserBean) params[1];
                userInfo.setPhone(phoneNum);
                // The user is saved and the login flag set before the view is told, so a view that
                // reads UserManager inside onLoginSuccess sees the new state.
                saveUserInfo(userInfo);
                setIsLogin(true);
                mCallback.onLoginSuccess(userInfo);
                // After the view is notified, MainService is started with this action string; the
                // intent carries no extras.
                Intent intent = new Intent(mContext,MainService.class);
                intent.setAction("action_check_feedback_data");
                mContext.startService(intent);
            }

            @Override
            public void onDataError(int type, Object... params) {
                mCallback.onLoginFailed((String) params[0]);
            }
        });
    }

    /**
     * 密码登录
     * @param phoneNum
     * @param pwd
     */
    public void loginWithPwd(final String phoneNum, String pwd) {
        UserNetData.loginByPassword(phoneNum, pwd, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... params) {
                // Same success path as loginWithVerification: save, set the flag, notify the view,
                // then start MainService.
                UserBean userInfo = (UserBean) params[1];
                userInfo.setPhone(phoneNum);
                saveUserInfo(userInfo);
                setIsLogin(true);
                mCallback.onLoginSuccess(userInfo);
                Intent intent = new Intent(mContext, MainService.class);
                intent.setAction("action_check_feedback_data");
                mContext.startService(intent);
            }

            @Override
            public void onDataError(int type, Object... params) {
                mCallback.onLoginFailed((String) params[0]);
            }
        });
    }

    /**
     * 检查手机号是否可用（字符串、已注册判定）
     * @param phoneNum
     */
    public void checkPhone(final String phoneNum) {
        UserNetData.checkPhone(phoneNum, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... params) {
                mCallback.onPhoneCheckPass();
            }

            @Override
            public void onDataError(int type, Object... params) {
                mCallback.onPhoneCheckFail((String) params[0]);
            }
        });
    }

    /**
     * Reports through the same pair of view callbacks as checkPhone, so the callback alone does
     * not show which check ran.
     */
    public void checkPhoneForUnused(final String phoneNum) {
        UserNetData.checkPhoneForUnused(phoneNum, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... params) {
                mCallback.onPhoneCheckPass();
            }

            @Override
            public void onDataError(int type, Object... params) {
                mCallback.onPhoneCheckFail((String) params[0]);
            }
        });
    }

    /**
     * 检查验证码是否可用
     * @param phoneNum
     * @param verificationCode
     */
    public void checkVerification(String phoneNum, String verificationCode) {
        UserNetData.checkVerification(phoneNum, verificationCode, null, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... params) {
                mCallback.onVerificationCheckPass();
            }

            @Override
            public void onDataError(int type, Object... params) {
                // The error message is logged and then passed on unchanged.
                Logger.i(1, "验证码验证失败," + (String) params[0]);
                mCallback.onVerificationCheckFail((String) params[0]);
            }
        });
    }

    /**
     * 密码设置
     * @param pwd
     * @param pwdAgain
     */
    public void setPwd(String pwd, String pwdAgain) {
        UserNetData.setPassword(pwd, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... params) {
                // The UserManager copy of the user is updated so its has-password flag is true
                // before the view is notified.
                UserManager.getInstance().update().isHavePwd(true).apply();
                mCallback.onPwdSetSuccess();
            }

            @Override
            public void onDataError(int type, Object... params) {
                mCallback.onPwdSetFailed((String) params[0]);
            }
        });
    }

    /**
     * 密码重设
     * @param phoneNum
     * @param code
     * @param pwd
     */
    public void resetPwd(final String phoneNum, String code, String pwd, String pwdAgain) {

        // 密码的非空校验
        if (TextUtils.isEmpty(pwd)) {
            mCallback.onPwdSetFailed("密码不可为空");
            return;
        }

        // 两次密码校验
        if (!TextUtils.equals(pwd, pwdAgain)) {
            // The format check runs only when the two entries differ; equal entries skip it.
            if(!StringUtils.isPwdEnable(pwd)){
                mCallback.onPwdSetFailed("密码格式不复合规范,请重新输入");
                return;
            }

            mCallback.onPwdSetFailed("两次密码不一致,请重新输入");
            return;
        }

        // Reached only with two equal, non-empty entries; lengths below 6 stop here without a
        // network call.
        if(pwd.length()<6){
            mCallback.onPwdSetFailed("密码长度过短,请重新输入");
            return;
        }

        // The phone number and code identify the account; success marks the cached user as having
        // a password.
        UserNetData.resetPassword(phoneNum, code, pwd, null, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... params) {
                UserManager.getInstance().update().isHavePwd(true).apply();
                mCallback.onPwdSetSuccess();
            }

            @Override
            public void onDataError(int type, Object... params) {
                mCallback.onPwdSetFailed((String) params[0]);
            }
        });
    }

    /**
     * 修改密码时检查密码可用性
     * @param phoneNum
     * @param pwd
     */
    public void checkPwd(final String phoneNum, String pwd) {
        // Logs in with the given password to confirm it. Success follows the loginWithPwd path but
        // does not call saveUserInfo, so only the login flag changes in UserManager. Results
        // arrive through the login callbacks, not the password ones.
        UserNetData.loginByPassword(phoneNum, pwd, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... params) {
                UserBean userInfo = (UserBean) params[1];
                userInfo.setPhone(phoneNum);
                setIsLogin(true);
                mCallback.onLoginSuccess(userInfo);
                Intent intent = new Intent(mContext, MainService.class);
                intent.setAction("action_check_feedback_data");
                mContext.startService(intent);
            }

            @Override
            public void onDataError(int type, Object... params) {
                mCallback.onLoginFailed((String) params[0]);
            }
        });


    }

    /**
     * 密码更改
     * @param oldPwd
     * @param newPwd
     */
    public void changePwd(String oldPwd, String newPwd) {
        UserNetData.changePassword(oldPwd, newPwd, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... params) {
                UserManager.getInstance().update().isHavePwd(true).apply();
                mCallback.onPwdSetSuccess();
            }

            @Override
            public void onDataError(int type, Object... params) {
                // On failure the stored user's has-password field is set to 1 before the error
                // goes to the view.
                UserManager.getInstance(PingApplication.getInstance()).getUser().setIsHasPassword(1);
                mCallback.onPwdSetFailed((String) params[0]);
            }
        });
    }

    /**
     * 提交密码时根据类型区分不同的密码设置
     * @param type
     * @param pwd
     * @param pwdAgain
     */
    public void submitPwdByType(int type, final String phoneNum, String code, String oldPwd, String pwd, String pwdAgain) {
        // phoneNum and code are used only for reset, and oldPwd only for change. An unknown type
        // returns without calling any view callback.
        switch (type) {
            case TYPE_SET_PWD:
                Logger.i(1, "设置密码");
                setPwd(pwd, pwdAgain);
                break;
            case TYPE_RESET_PWD:
                Logger.i(1, "重设密码");
                resetPwd(phoneNum, code, pwd, pwdAgain);
                break;
            case TYPE_CHANGE_PWD:
                changePwd(oldPwd, pwd);
                break;
            default:
                break;
        }

    }

    /**
     * 更改手机号
     * @param token
     */
    public void changePhone(String token, String newPhoneNum) {
        // The token and the new number go to the data layer together; failure is reported through
        // onPHoneChangeFailed.
        UserNetData.changePhone(token, newPhoneNum, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... params) {
                mCallback.onPhoneChangeSuccess();
            }

            @Override
            public void onDataError(int type, Object... params) {
                mCallback.onPHoneChangeFailed((String) params[0]);
            }
        });
    }

    public void saveUserInfo(UserBean userInfo) {
        // Saves through the UserManager instance obtained with the application object.
        UserManager.getInstance(PingApplication.getInstance()).saveUser(userInfo);
    }

    public void setIsLogin(boolean isLoginNow) {
        UserManager.getInstance().setIsLogin(isLoginNow);
    }

    /**
     * 登录环信
     * @param userBean
     */
    public void emLogin(UserBean userBean) {
        // Logs the bean's text form, then hands the login to a newly created UserLoginClient.
        Logger.i(1, "userBean:" + userBean.toString());
        UserLoginClient.create().emLogin();
    }

    /**
     * Restarts the countdown rather than stacking a second one: removing pending ticks stops two
     * chains from each decrementing the counter. The first report comes one second after the call.
     */
    public void startCount(int time) {
        mCountdownTime = time;
        mHandler.removeMessages(WHAT_COUNT);
        mHandler.sendEmptyMessageDelayed(WHAT_COUNT, 1000);
    }

    /**
     * Setting zero makes the next pending tick report 0 and end the countdown instead of
     * rescheduling; the queued message is not removed.
     */
    public void recycle() {
        mCountdownTime = 0;
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;
        // Trace for startCount(3): ticks report 3, 2, 1 and 0 one second apart, and the counter is
        // decremented after each report. At 0 no new tick is queued, and onCountdownEnd follows
        // that final update.
        if (what == WHAT_COUNT) {
            Logger.i(1, "count down:" + mCountdownTime);
            mCallback.onCountdownUpdate(mCountdownTime);
            if (0 < mCountdownTime) {
                mCountdownTime--;
                mHandler.sendEmptyMessageDelayed(WHAT_COUNT, 1000);
            } else {
                mCallback.onCountdownEnd();
            }
        }
        // Returning false lets the Handler's own handleMessage run as well; the Handler here is a
        // plain one, so that adds nothing.
        return false;
    }
}
