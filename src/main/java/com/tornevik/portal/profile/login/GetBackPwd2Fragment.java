/*
 * Second step of password recovery. It takes the phone number and verification code passed in its
 * arguments, lets the user type a new password twice, and asks LoginPresenter to reset the
 * password. The host context must implement OnLoginFragmentCallback, which handles both back
 * navigation and moving on after a successful reset. A submit sends the stored phone and code
 * together with the text of both fields. Only the login-failure, reset-success and reset-failure
 * callbacks act here, and the others are left empty.
 */
package com.tornevik.portal.profile.login;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.daldenix.utils.Logger;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.fragment.AppBaseFragment;
import com.quanoza.view.PwSecondaryTitleBar;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.richmedia.play.OnLoginFragmentCallback;

/**
 * 找回密码密码设置Fragment
 */

public class GetBackPwd2Fragment extends AppBaseFragment {
    public GetBackPwd2Fragment() {
        // Required empty public constructor
    }

    /**
     * No keys are put in, so initArguments later reads null for both the phone and the code.
     */
    public static GetBackPwd2Fragment newInstance() {
        GetBackPwd2Fragment fragment = new GetBackPwd2Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The phone goes under "phoneNum" and the code under "code", and initArguments reads back
     * exactly these keys, so the two places must change together.
     */
    public static GetBackPwd2Fragment newInstance(String phone, String code){
        GetBackPwd2Fragment fragment = new GetBackPwd2Fragment();
        Bundle args = new Bundle();
        args.putString("phoneNum",phone);
        args.putString("code",code);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * LoginActivity.transFragment uses this both as the fragment tag and as the switch case that
     * builds this fragment.
     */
    public static final String TAG = "fragment_get_pwd_2";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_get_back_pwd_2;
    }

    @Override
    protected void onVisibilityChange(boolean isShown) {

    }

    private OnLoginFragmentCallback mListener;
    private EditText mEdtPhoneSet;
    private EditText mEdtPwdConfirm;

    private LoginPresenter mPresenterLogin;
    private String mPhone;
    private String mVerification;

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        mPhone = bundle.getString("phoneNum");
        mVerification = bundle.getString("code");

        Logger.i(1,"phoneNum:"+mPhone);
    }

    @Override
    protected void initVar(Context context) {
        // The hosting context is the target for back and success navigation, so a host without the
        // callback fails at once instead of later on a null listener.
        if (context instanceof OnLoginFragmentCallback) {
            mListener = (OnLoginFragmentCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // The presenter reports results through ViewCallbackImp, so the callbacks below are the
        // only way this screen learns how resetPwd ended.
        mPresenterLogin = LoginPresenter.create(mContext,new ViewCallbackImp());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        PwSecondaryTitleBar titleBar = (PwSecondaryTitleBar) mView.findViewById(R.id.titleBar);
        titleBar.disableBottomLine();
        titleBar.setTitle("找回密码");
        titleBar.setOnNavigationBtnClickListener(new PwSecondaryTitleBar.OnNavigationBtnClickListener() {
            @Override
            public void onNavigationClick(View v) {
                mListener.onShouldFinish();
            }
        });

        mView.findViewById(R.id.btn_submit).setOnClickListener(new ClickSubmit());


        // mEdtPhoneSet holds the new password (edt_pwd_set), not a phone number, and is sent as
        // the third resetPwd argument.
        mEdtPhoneSet = (EditText) mView.findViewById(R.id.edt_pwd_set);
        mEdtPwdConfirm = (EditText) mView.findViewById(R.id.edt_back_pwd_confirm);
    }

    @Override
    protected void loadData() {

    }


    private class ClickSubmit implements View.OnClickListener{

        @Instrumented
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The arguments, in order, are the stored phone, the stored code, the new password and
            // its confirmation, and both fields are read at click time.
            mPresenterLogin.resetPwd(mPhone,mVerification,VdsAgent.trackEditTextSilent(mEdtPhoneSet).toString(),VdsAgent.trackEditTextSilent(mEdtPwdConfirm).toString());
        }
    }

    private class ViewCallbackImp implements LoginPresenter.ViewCallback{

        @Override
        public void onVerificationGot() {

        }

        @Override
        public void onVerificationFailed() {

        }

        @Override
        public void onVerificationCheckFail(String msg) {

        }

        @Override
        public void onVerificationCheckPass() {

        }

        @Override
        public void onLoginSuccess(UserBean userInfo) {

        }

        @Override
        public void onLoginFailed(String msg) {
            // The presenter's message is shown unchanged.
            ToastUtils.showToast(getActivity(),msg);
        }

        @Override
        public void onPwdSetSuccess() {
            // Passing false makes LoginActivity pop its whole back stack before showing password
            // login, so back from there does not return to the recovery steps.
            mListener.onShouldTrans("fragment_login_pwd",false,null);
        }

        @Override
        public void onPwdSetFailed(String msg) {
            // The application context keeps this toast independent of whether the fragment is
            // still attached to an activity.
            ToastUtils.showToast(PingApplication.getInstance(),"设置密码失败,"+msg);
        }

        @Override
        public void onPhoneChangeSuccess() {

        }

        @Override
        public void onPHoneChangeFailed(String msg) {

        }

        @Override
        public void onCountdownUpdate(int seconds) {

        }

        @Override
        public void onCountdownEnd() {

        }

        @Override
        public void onPhoneCheckPass() {

        }

        @Override
        public void onPhoneCheckFail(String msg) {

        }
    }
}
