/*
 * Lets a user sign in with a phone number or email plus a password, then stores the returned user
 * and closes the host activity. initView binds the two inputs and the login button, which starts
 * disabled until a watcher on the password field sees six characters. onClick checks both fields,
 * picks phone or email login through MyUtils, and hands the request to UserNetData with
 * MyToLoginCallBack. On success the callback clears and saves the user, marks the session logged
 * in and, for tag 1 or 2, opens MainActivity before finishing the host.
 */
package com.quanoza.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldenix.listener_simpler.TextWatcherSimpler;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.MainActivity;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.fragment.AppBaseV4Fragment;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.UserNetData;
import com.tornevik.portal.utils.MyUtils;
import com.tornevik.portal.utils.TimeCountUtil;

/**
 * 类描述：账号登录
 *
 */
public class AccountLoginFragment extends AppBaseV4Fragment implements View
    .OnClickListener {


    /**
     * tag = 1:进入的是 MainActivity;
     */
    private int tag;



    private TimeCountUtil mTimeCountUtil;
    private EditText et_phone_number;
    private EditText et_phone_code;
    private TextView tv_fogort_word;

    private TextView tv_btn_login;

    //账号
    private String phoneNumber;

    /**
     * Creates the fragment with flag stored under the "tag" argument key.
     */
    public static AccountLoginFragment newInstance(int flag) {
        AccountLoginFragment accountLoginFragment = new AccountLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", flag);
        accountLoginFragment.setArguments(bundle);
        return accountLoginFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_login;
    }

    @Override
    protected void onVisibilityChange(boolean isVisiable) {

    }

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            tag = savedInstanceState.getInt("tag");
        }

    }

    @Override
    protected void initVar(Context context) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        et_phone_number = (EditText)mView.findViewById(R.id.et_phone_number);
        et_phone_code= (EditText)mView.findViewById(R.id.et_phone_code);
        setListener(et_phone_number);
        setListener(et_phone_code);

        // Masks the password characters as they are typed.
        et_phone_code.setTransformationMethod(PasswordTransformationMethod.getInstance());

        tv_fogort_word= (TextView)mView.findViewById(R.id.tv_fogort_word);
        tv_btn_login = (TextView)mView.findViewById(R.id.tv_btn_login);
        // Login stays off until MyCodeChangerLisner sees at least six characters in the password
        // field.
        setBtnLoginEnable(false);

        initListener();
    }


    private void initListener() {
        et_phone_code.addTextChangedListener(new MyCodeChangerLisner());
        tv_fogort_word.setOnClickListener(this);
        tv_btn_login.setOnClickListener(this);

    }

    /**
     * Keeps the selected and enabled states in step, so both always hold the same value.
     */
    private void setBtnLoginEnable(boolean enable) {
        tv_btn_login.setSelected(enable);
        tv_btn_login.setEnabled(enable);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before any handling.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {

            case R.id.tv_fogort_word:

                jumpAC(ForgetPassWordActivity.class);
                break;

            case R.id.tv_btn_login:

                //1,判断有没有空位
                if (!isPhoneEmpty()) {
                    // isPhoneEmpty returns true only when both trimmed fields hold text, so this
                    // toast fires when either one is blank and no request is sent.
                    ToastUtils.showToast(PingApplication.getInstance(), "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u6216\u8005\u90ae\u7bb1\u8d26\u53f7");
                    return;
                }
                //2,输入的是phone 还是 email
                phoneNumber = VdsAgent.trackEditTextSilent(et_phone_number).toString().trim();
                // The mobile check runs first, so input matching both formats uses phone login;
                // input matching neither gets a format toast and no request.
                if (MyUtils.isMobile(phoneNumber)) {
                    // The password text is trimmed before sending, so leading or trailing spaces
                    // are dropped.
                    UserNetData.loginByPassword(phoneNumber, VdsAgent.trackEditTextSilent(et_phone_code).toString().trim(),
                        new MyToLoginCallBack());
                } else if (MyUtils.isEmail(phoneNumber)) {
                    UserNetData.loginByEmail(phoneNumber, VdsAgent.trackEditTextSilent(et_phone_code).toString().trim(),
                        new MyToLoginCallBack());
                } else {
                    ToastUtils.showToast(PingApplication.getInstance(), "\u624b\u673a\u53f7\u6216\u90ae\u7bb1\u683c\u5f0f\u9519\u8bef");
                }

                break;
        }
    }

    /**
     * Enables login at six or more characters of raw, untrimmed password text, and below that
     * disables it only if it is currently enabled; e.g. "12345" keeps it off, "123456" turns it
     * on, deleting one character turns it off again.
     */
    private class MyCodeChangerLisner extends TextWatcherSimpler {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() >= 6)
                setBtnLoginEnable(true);
            else {
                if (tv_btn_login.isEnabled()) {
                    setBtnLoginEnable(false);
                }
            }
        }
    }

    /**
     * Returns true only when both the account and password fields are non-empty after trimming;
     * onClick depends on that meaning.
     */
    private boolean isPhoneEmpty() {
        return !TextUtils.isEmpty(VdsAgent.trackEditTextSilent(et_phone_number).toString().trim()) &&
            !TextUtils.isEmpty(VdsAgent.trackEditTextSilent(et_phone_code).toString().trim());
    }

    /**
     * Clears any stored user before saving the new one, both through the UserManager obtained with
     * the application context.
     */
    public void saveUserInfo(UserBean userInfo) {
        UserManager.getInstance(PingApplication.getInstance()).clearUser();  //先清再存入
        UserManager.getInstance(PingApplication.getInstance()).saveUser(userInfo);
    }

    /**
     * Called right after saveUserInfo on the success path.
     */
    public void setIsLogin(boolean b) {
        UserManager.getInstance().setIsLogin(b);
    }

    private class MyToLoginCallBack implements BaseDataCallback {

        @Override
        public void onDataSuccess(int type, Object... data) {
            // Expects the login response to carry the UserBean at index 1 of data; another type
            // there throws ClassCastException and fewer than two entries throws
            // ArrayIndexOutOfBoundsException.
            UserBean userBean = (UserBean) data[1];
            saveUserInfo(userBean);
            setIsLogin(true);

            // Only tags 1 and 2 open MainActivity, with extra "flag" false for 1 and true for 2;
            // any other tag, including the default 0, just finishes the host.
            if (tag == 1 || tag == 2) {
                Intent intent = new Intent(mContext, MainActivity.class);
                if (tag == 1) {
                    intent.putExtra("flag", false);
                } else if (tag == 2) {
                    intent.putExtra("flag", true);
                }
                // The result is set before finish so the caller of the host activity receives
                // RESULT_OK.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().startActivity(intent);
            }
            getActivity().finish();
            // Called right after finish so the custom animations replace the default exit
            // transition.
            getActivity().overridePendingTransition(R.anim.sub_anim_in, R.anim.sub_anim_out);
        }

        @Override
        public void onDataError(int type, Object... data) {
            if (data != null && data.length > 0) {
                // data[0] is cast to String and shown; with no data a fixed fallback toast is
                // shown instead.
                ToastUtils.showToast(getActivity(), (String) data[0]);
            } else
                ToastUtils.showToast(getActivity(), "\u672a\u77e5\u9519\u8bef");

        }
    }

    private void setListener(EditText et) {
    }
}
