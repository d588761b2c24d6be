/*
 * Lets a user who signed in through a third-party account attach a phone number, or skip that
 * step, and then finishes the login. initView reads the third-party type, ids, nickname and icon
 * from the launching intent and finds the views. initListener uses those views, so it must run
 * after initView. Requesting a code checks the number and, once the server accepts it, starts a
 * 60-second countdown on the code button. The close and login buttons both call secondLogin with
 * the stored third-party values and share MyBack, which saves the returned user, marks the session
 * logged in, returns RESULT_OK and finishes.
 */
package com.quanoza.login;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.listener_simpler.TextWatcherSimpler;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.ClickChecker;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.UserNetData;
import com.tornevik.portal.utils.MyUtils;
import com.tornevik.portal.utils.TimeCountUtil;

public class SecondBindPhoneActivity extends AppBaseActivity implements View.OnClickListener {
    private TextView tv_btn_login;
    private TextView tv_btn_get_code;
    private EditText et_phone_number, et_phone_code;
    private ImageView iv_close;
    private TimeCountUtil mTimeCountUtil;
    /**
     * These empty defaults are replaced in initView by intent extras, which are null when the
     * launching intent lacks that key.
     */
    private String login_type = "";
    private String union_id = "";
    private String third_id = "";
    private String nickName = "";
    private String userIcon = "";
    /**
     * Overwritten on every get-code or login click with the field's current text.
     */
    private String phoneNumber;

    @Override
    protected void initVar() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_second_bind_phone);
        login_type = getIntent().getStringExtra("type");
        union_id = getIntent().getStringExtra("union_id");
        third_id = getIntent().getStringExtra("third_id");
        nickName = getIntent().getStringExtra("nick");
        userIcon = getIntent().getStringExtra("icon");
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);

        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        et_phone_code = (EditText) findViewById(R.id.et_phone_code);
        tv_btn_get_code = (TextView) findViewById(R.id.tv_btn_get_code);
        tv_btn_login = (TextView) findViewById(R.id.tv_btn_login);
    }

    @Override
    protected void initListener() {
        // The countdown runs 60 * 1000 ms in total and ticks every 1000 ms on the get-code button;
        // only MyGetCodeCallBack's success path starts it.
        mTimeCountUtil = new TimeCountUtil(tv_btn_get_code, 60 * 1000, 1000);
        // The screen starts with the code button usable and login disabled until the code watcher
        // sees enough characters.
        setTextBtnEnable(true);
        setBtnLoginEnable(false);
        et_phone_code.addTextChangedListener(new MyCodeChangerLisner());
        tv_btn_get_code.setOnClickListener(this);
        tv_btn_login.setOnClickListener(this);
    }

    /**
     * Selected and enabled are set together so the button's drawn state matches whether it accepts
     * clicks.
     */
    private void setTextBtnEnable(boolean isEnable) {
        tv_btn_get_code.setSelected(isEnable);
        tv_btn_get_code.setEnabled(isEnable);
    }

    private void setBtnLoginEnable(boolean isEnable) {
        tv_btn_login.setSelected(isEnable);
        tv_btn_login.setEnabled(isEnable);
    }

    @Override
    protected void onDestroy() {
        // mTimeCountUtil is null if initListener never ran; cancelling stops the countdown from
        // ticking on after the screen is gone.
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_btn_get_code:
                phoneNumber = VdsAgent.trackEditTextSilent(et_phone_number).toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showToast(PingApplication.getInstance(), "手机号不能为空");
                } else {// 手机号合法性验证
                    if (MyUtils.isMobile(phoneNumber)) {
                        // A rapid repeat tap sends no second verification request.
                        if (!ClickChecker.isDoubleClick()) {
                            UserNetData.getVerification(phoneNumber, null, new MyGetCodeCallBack());
                        }
                    } else {
                        ToastUtils.showToast(PingApplication.getInstance(), "手机号输入有误");
                    }
                }
                break;
            case R.id.iv_close:
                // Closing skips the phone binding: it passes empty phone and code but uses the
                // same MyBack, so a success still logs the user in. Concatenating with "" turns a
                // missing type extra into the text "null".
                UserNetData.secondLogin("" + login_type, union_id,
                        third_id, userIcon, nickName, "", "", new MyBack());
                break;
            case R.id.tv_btn_login:
                phoneNumber = VdsAgent.trackEditTextSilent(et_phone_number).toString();
                // Both fields are required. Only the code is trimmed, so a phone of spaces passes
                // this check and is left to isMobile.
                if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(VdsAgent.trackEditTextSilent(et_phone_code).toString().trim())) {
                    ToastUtils.showToast(PingApplication.getInstance(), "手机号和验证码不能为空");
                } else {
                    if (MyUtils.isMobile(phoneNumber)) {
                        if (!ClickChecker.isDoubleClick()) {
                            UserNetData.secondLogin("" + login_type, union_id,
                                    third_id, userIcon, nickName, phoneNumber,
                                    VdsAgent.trackEditTextSilent(et_phone_code).toString().trim(),
                                    new MyBack());
                        }
                    } else {
                        ToastUtils.showToast(PingApplication.getInstance(), "手机号输入有误");
                    }
                }
                break;
        }
    }

    /**
     * MyBack calls this on success, and the existing record is cleared before the new user is
     * saved.
     */
    public void saveUserInfo(UserBean userInfo) {
        UserManager.getInstance(PingApplication.getInstance()).clearUser();
        UserManager.getInstance(PingApplication.getInstance()).saveUser(userInfo);
    }

    /**
     * MyBack calls this right after saveUserInfo, which has already fetched the manager with the
     * application context.
     */
    public void setIsLogin(boolean isLoginNow) {
        UserManager.getInstance().setIsLogin(isLoginNow);
    }

    private class MyCodeChangerLisner extends TextWatcherSimpler {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the code's length is checked: typing "123" leaves login disabled and "1234"
            // enables it. The phone field is not watched.
            if (s.toString().length() >= 4) {
                setBtnLoginEnable(true);
            } else {
                if (tv_btn_login.isEnabled()) {
                    setBtnLoginEnable(false);
                }
            }
        }
    }

    private class MyGetCodeCallBack implements BaseDataCallback {

        @Override
        public void onDataError(int i, Object... objects) {
            // The first extra is shown as the error message, and a generic message is used when
            // there is none.
            if (objects != null && objects.length > 0) {
                ToastUtils.showToast(mContext, (String) objects[0]);
            } else {
                ToastUtils.showToast(mContext, "未知错误");
            }
        }

        @Override
        public void onDataSuccess(int i, Object... objects) {
            // The countdown starts only after the server accepts the request, so a failed request
            // leaves the button ready for another try.
            mTimeCountUtil.start();
        }
    }

    private class MyBack implements BaseDataCallback {

        @Override
        public void onDataSuccess(int status, Object... objects) {
            // On success the first extra must be the UserBean for the logged-in account.
            UserBean userBean = (UserBean) objects[0];
            saveUserInfo(userBean);
            setIsLogin(true);
            // RESULT_OK tells the launching screen that login finished, whether the phone was
            // bound or skipped.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onDataError(int status, Object... objects) {
            // With no message nothing is shown, and the user stays on this screen.
            if (objects != null && objects.length > 0) {
                ToastUtils.showToast(mContext, (String) objects[0]);
            }
        }

    }
}
