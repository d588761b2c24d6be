/*
 * First step of password recovery. It collects a phone number, requests a verification code for
 * it, and checks the code before handing both to the second step. A tap on the get-code text
 * starts a chain through LoginPresenter: checkPhone, then getCode on a pass, then a toast and the
 * button countdown once the code is sent. Submitting runs checkVerification, and on a pass the
 * phone and code go in an Intent through the host's onShouldTrans to GetBackPwd2Fragment. Two
 * fields that hold the phone and code are shared between the click handlers and the presenter
 * callbacks, and the host must implement OnLoginFragmentCallback.
 */
package com.tornevik.portal.profile.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldenix.listener_simpler.TextWatcherSimpler;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.fragment.AppBaseFragment;
import com.quanoza.view.PwSecondaryTitleBar;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.profile.setting.VerificationBtnHandler;
import com.tornevik.portal.richmedia.play.OnLoginFragmentCallback;

/**
 * 找回密码Fragment
 */

public class GetBackPwdFragment extends AppBaseFragment {
    public GetBackPwdFragment() {
        // Required empty public constructor
    }

    public static GetBackPwdFragment newInstance() {
        GetBackPwdFragment fragment = new GetBackPwdFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * LoginActivity.transFragment matches this as a case to build this fragment.
     */
    public static final String TAG = "fragment_back_pwd1";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_get_back_pwd_1;
    }

    @Override
    protected void onVisibilityChange(boolean isShown) {

    }

    /**
     * It is created only once per fragment instance in initView, and both the text watcher and
     * onVerificationGot rely on it already existing.
     */
    private VerificationBtnHandler mBtnHandler;

    private OnLoginFragmentCallback mListener;
    private EditText mEdtPhone;
    private EditText mEdtCode;

    private TextView mTvGetCode;
    private LoginPresenter mPresenterLogin;

    /**
     * It is set on submit and read back when the code check passes, so the Intent carries exactly
     * the code that was checked.
     */
    private String mVerificationTemp;
    /**
     * The get-code tap sets it first, and submit fills it from the field only while it is still
     * null, so after a code request the number captured at that tap is the one checked, even if
     * the field was edited since.
     */
    private String mPhoneNumTemp;



    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initVar(Context context) {
        // The host receives every navigation request from this screen, so any other context fails
        // here at once.
        if (context instanceof OnLoginFragmentCallback) {
            mListener = (OnLoginFragmentCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // ViewCallbackImp receives the results of checkPhone, getCode and checkVerification.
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

        mView.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mListener.onShouldTrans(GetBackPwd2Fragment.TAG,true,null);
            }
        });


        mTvGetCode = (TextView) mView.findViewById(R.id.tv_get_code);
        if(mBtnHandler==null) mBtnHandler = VerificationBtnHandler.create(mTvGetCode);
        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The number is captured before the check so that onPhoneCheckPass requests the
                // code for this same number.
                mPhoneNumTemp = VdsAgent.trackEditTextSilent(mEdtPhone).toString();
                mPresenterLogin.checkPhone(mPhoneNumTemp);
            }
        });

        mEdtPhone = (EditText) mView.findViewById(R.id.edt_back_pwd_phone);
        mEdtPhone.addTextChangedListener(new TextWatcherImp());

        mView.findViewById(R.id.btn_submit).setOnClickListener(new ClickSubmit());
        mEdtCode = (EditText) mView.findViewById(R.id.edt_back_pwd_code);
    }

    @Override
    protected void loadData() {

    }

    /**
     * It enables the get-code button only at 11 or more characters and never while a countdown
     * runs. For example, 10 digits disable it, and the 11th digit enables it unless the button is
     * counting.
     */
    private class TextWatcherImp extends TextWatcherSimpler{

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(s.toString().length()>=11){
                if(!mBtnHandler.isCounting()){
                    mBtnHandler.setEnable(true);
                }
            }else{
                mBtnHandler.setEnable(false);
            }
        }
    }


    private class ClickSubmit implements View.OnClickListener{

        @Instrumented
        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // An empty code stops here with a toast, and nothing is sent to the presenter.
            if(VdsAgent.trackEditTextSilent(mEdtCode).toString().length()<=0){
                ToastUtils.showToast(getActivity(),"请输入验证码");
                return;
            }

            if(mPhoneNumTemp==null){
                mPhoneNumTemp = VdsAgent.trackEditTextSilent(mEdtPhone).toString();
            }

            // Stored before the check so that onVerificationCheckPass can forward it.
            mVerificationTemp = VdsAgent.trackEditTextSilent(mEdtCode).toString();
            mPresenterLogin.checkVerification(mPhoneNumTemp,mVerificationTemp);
        }
    }

    private class ViewCallbackImp implements LoginPresenter.ViewCallback{

        @Override
        public void onVerificationGot() {
            ToastUtils.showToast(PingApplication.getInstance(),"验证码已发送");
            // The countdown starts only after the code was reported sent, not at the tap itself.
            mBtnHandler.startCountdown();
        }

        @Override
        public void onVerificationFailed() {
            ToastUtils.showToast(PingApplication.getInstance(),"获取验证码失败");
        }

        @Override
        public void onVerificationCheckFail(String msg) {
            ToastUtils.showToast(PingApplication.getInstance(),"验证失败,"+msg);
        }

        @Override
        public void onVerificationCheckPass() {
            // LoginActivity.transFragment reads the keys "phoneNum" and "verification" to build
            // GetBackPwd2Fragment, and true adds the step to the back stack so back returns here.
            Intent intent = new Intent();
            intent.putExtra("phoneNum",mPhoneNumTemp);
            intent.putExtra("verification",mVerificationTemp);
            mListener.onShouldTrans(GetBackPwd2Fragment.TAG,true,intent);
        }

        @Override
        public void onLoginSuccess(UserBean userInfo) {

        }

        @Override
        public void onLoginFailed(String msg) {

        }

        @Override
        public void onPwdSetSuccess() {

        }

        @Override
        public void onPwdSetFailed(String msg) {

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
            // This is the second link of the get-code chain and uses the number captured at tap
            // time.
            mPresenterLogin.getCode(mPhoneNumTemp);
        }

        @Override
        public void onPhoneCheckFail(String msg) {
            // The presenter's reason is shown unchanged, and no code is requested.
            ToastUtils.showToast(PingApplication.getInstance(),msg);
        }
    }
}
