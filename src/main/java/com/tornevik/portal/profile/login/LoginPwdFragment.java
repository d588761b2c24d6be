/*
 * Password-login screen with a phone field, a password field, a submit button and links that ask
 * the host to switch to other login fragments. initVar requires the host to implement
 * OnLoginFragmentCallback and builds a LoginPresenter whose results go to ViewCallbackImp, and
 * initView wires the views. Submitting passes the raw field text to loginWithPwd. Of the
 * presenter's callbacks, only login success and login failure act on this screen: one closes the
 * flow with a result code, the other shows a toast.
 */
package com.tornevik.portal.profile.login;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.daldenix.utils.ToastUtils;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.fragment.AppBaseFragment;
import com.quanoza.view.PwLoginTitleBar;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.richmedia.play.OnLoginFragmentCallback;

public class LoginPwdFragment extends AppBaseFragment {
    public static final String TAG = "fragment_login_pwd";

    private OnLoginFragmentCallback mListener;
    private LoginPresenter mPresenter;

    private EditText mEdtPhone;
    private EditText mEdtPwd;
    private View mBtnSubmit;

    public LoginPwdFragment() {

    }

    public static Fragment newInstance(String param1) {
        LoginPwdFragment fragment = new LoginPwdFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_pwd;
    }

    @Override
    protected void onVisibilityChange(boolean isShown) {

    }

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVar(Context context) {
        // The host context must implement OnLoginFragmentCallback; any other host fails here with
        // a RuntimeException before the presenter is built.
        if (context instanceof OnLoginFragmentCallback) {
            mListener = (OnLoginFragmentCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Created after mListener is set, because presenter results lead to calls on mListener.
        mPresenter = LoginPresenter.create(mContext, new ViewCallbackImp());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        PwLoginTitleBar titleBar = (PwLoginTitleBar) mView.findViewById(R.id.titleBar);
        titleBar.setOnNavigationBtnClickListener(new PwLoginTitleBar.onNavigationBtnClickListener() {
            @Override
            public void onClick(View view) {
                // The title bar's back button closes the flow through the host without a result
                // code, unlike the 101 sent after a successful login.
                mListener.onShouldFinish();
            }
        });

        mView.findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the fragment tagged fragment_login1. The second argument is false
                // here but true for the forgot-password link below; its meaning is up to the host.
                mListener.onShouldTrans("fragment_login1", false, null);
            }
        });

        // 忘记密码跳转
        mView.findViewById(R.id.tv_find_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onShouldTrans("fragment_back_pwd1", true, null);
            }
        });

        mEdtPhone = (EditText) mView.findViewById(R.id.edt_login_pwd_phone);
        mEdtPwd = (EditText) mView.findViewById(R.id.edt_login_pwd_pwd);
        mBtnSubmit = mView.findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(new ClickSubmit());
    }

    @Override
    protected void loadData() {

    }

    /**
     * Only onLoginSuccess and onLoginFailed have bodies, because this screen calls nothing on the
     * presenter except loginWithPwd and recycle.
     */
    private class ViewCallbackImp implements LoginPresenter.ViewCallback {

        @Override
        public void onVerificationGot() {

        }

        @Override
        public void onVerificationFailed() {

        }

        @Override
        public void onVerificationCheckFail(String errorMsg) {

        }

        @Override
        public void onVerificationCheckPass() {

        }

        @Override
        public void onLoginSuccess(UserBean userInfo) {
            ToastUtils.showToast(PingApplication.getInstance(), "登录成功");
            // recycle zeroes the presenter's countdown before the screen closes; the null check
            // covers a presenter that initVar has not yet created.
            if (mPresenter != null) {
                mPresenter.recycle();
            }
            // Asks the host to finish, passing 101 as the code for a successful login.
            mListener.onShouldFinish(101);
        }

        @Override
        public void onLoginFailed(String errorMsg) {
            // The message from the data layer is appended to a fixed prefix; a null message
            // appears as the text null in the toast.
            ToastUtils.showToast(PingApplication.getInstance(), "登录失败," + errorMsg);
        }

        @Override
        public void onPwdSetSuccess() {

        }

        @Override
        public void onPwdSetFailed(String errMsg) {

        }

        @Override
        public void onPhoneChangeSuccess() {

        }

        @Override
        public void onPHoneChangeFailed(String errorMsg) {

        }

        @Override
        public void onCountdownUpdate(int countdownTime) {

        }

        @Override
        public void onCountdownEnd() {

        }

        @Override
        public void onPhoneCheckPass() {

        }

        @Override
        public void onPhoneCheckFail(String errorMsg) {

        }
    }


    private class ClickSubmit implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // No local checks: empty fields are sent as empty strings, and any validation comes
            // back as the data layer's error message.
            String phone = mEdtPhone.getText().toString();
            String pwd = mEdtPwd.getText().toString();
            mPresenter.loginWithPwd(phone, pwd);
        }
    }
}
