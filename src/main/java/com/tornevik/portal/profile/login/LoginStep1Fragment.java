/*
 * Drives the first screen of phone-and-code login: the user types a phone number, taps to request
 * a verification code, then types the code and submits. Text and click listeners feed a
 * LoginPresenter, and its ViewCallbackImp answers move the screen between the phone-entry box and
 * the code-entry box, run a 60-second resend countdown and finish through the hosting
 * OnLoginFragmentCallback. The presenter is created in initVar and is recycled and nulled in
 * onDetach, so delayed work checks for null. The get-code button's color and enabled state both go
 * through setTextBtnEnable, which acts only while the fragment is visible.
 */
package com.tornevik.portal.profile.login;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldenix.listener_simpler.TextWatcherSimpler;
import com.daldenix.utils.Logger;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.fragment.AppBaseFragment;
import com.quanoza.view.ClickChecker;
import com.quanoza.view.PwLoginTitleBar;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.richmedia.play.OnLoginFragmentCallback;

public class LoginStep1Fragment extends AppBaseFragment {

    public static final String TAG = "fragment_login1";
    private View mIvEditPhone;
    private View mSubBox;
    private View mSubBox2;
    private EditText mEdtPhone;
    private EditText mEdtCode;
    private View mTvGetCode;
    private View mTvLoginWithPwd;
    private View mTvLoginPwd;
    private View mBtnSubmit;
    private TextView mTvCodeTip;
    private LoginPresenter mPresenterLogin;
    private OnLoginFragmentCallback mListener;
    /**
     * Phone number captured when get-code is tapped; submit logs in with this value rather than
     * the current field text, and submit is blocked while it is null.
     */
    private String mPhoneNumTemp;
    /**
     * Mirrors onVisibilityChange; setTextBtnEnable ignores every call while this is false.
     */
    private boolean isVisible;

    public static Fragment newInstance(String arg) {
        LoginStep1Fragment fragment = new LoginStep1Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_1;
    }


    @Override
    protected void onVisibilityChange(boolean isShown) {
        isVisible = isShown;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.i(1, "detach!L1");
        // Releases the presenter and drops the reference, so the delayed transition in goStep2
        // sees null and does nothing after detach.
        if (mPresenterLogin != null) {
            mPresenterLogin.recycle();
            mPresenterLogin = null;
        }
    }

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initVar(Context context) {
        // The host context must implement OnLoginFragmentCallback; any other host fails at once
        // with a RuntimeException, before a presenter is created.
        if (context instanceof OnLoginFragmentCallback) {
            mListener = (OnLoginFragmentCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        // ViewCallbackImp receives every presenter result; this must run before initView's click
        // handlers can fire, because they call the presenter without a null check.
        mPresenterLogin = LoginPresenter.create(mContext, new ViewCallbackImp());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        PwLoginTitleBar titleBar = (PwLoginTitleBar) mView.findViewById(R.id.titleBar);
        titleBar.setOnNavigationBtnClickListener(new PwLoginTitleBar.onNavigationBtnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                mListener.onShouldFinish();
            }
        });
        mTvGetCode = mView.findViewById(R.id.tv_get_code);
        // disabled as default
        mTvGetCode.setEnabled(false);
        setTextBtnEnable(false);
        mTvLoginWithPwd = mView.findViewById(R.id.tv_login_with_pwd);
        mSubBox = mView.findViewById(R.id.layout_sub_box);
        mSubBox2 = mView.findViewById(R.id.layout_sub_box2);
        mTvLoginWithPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Asks the host to switch to the password-login fragment.
                mListener.onShouldTrans("fragment_login_pwd", false, null);
            }
        });
        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Double taps inside ClickChecker's window are dropped, so one tap requests at
                // most one code.
                if (!ClickChecker.isDoubleClick()) {
                    // The number is stored before the request, so a later submit logs in with the
                    // same number the code was sent to, even if the field is edited afterwards.
                    mPhoneNumTemp = VdsAgent.trackEditTextSilent(mEdtPhone).toString();
                    mPresenterLogin.getCode(mPhoneNumTemp);
                }
            }
        });
        mEdtPhone = (EditText) mView.findViewById(R.id.edt_login_1_phone);
        mEdtPhone.addTextChangedListener(new TextWatcherImp());
        mEdtCode = (EditText) mView.findViewById(R.id.edt_login_1_code);
        mBtnSubmit = mView.findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(new ClickSubmit());
        mTvCodeTip = (TextView) mView.findViewById(R.id.tv_code_resend_tip);
        mIvEditPhone = mView.findViewById(R.id.iv_edit_phone);
        // The edit-phone icon leads from code entry back to phone entry.
        mIvEditPhone.setOnClickListener(new ClickGoStep());
    }

    /**
     * Submits only when the code field has text and a code was requested; an empty code field, or
     * no earlier get-code tap, makes the tap do nothing.
     */
    private class ClickSubmit implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            if (VdsAgent.trackEditTextSilent(mEdtCode).toString().length() > 0 && mPhoneNumTemp != null) {
                mPresenterLogin.loginWithVerification(mPhoneNumTemp, VdsAgent.trackEditTextSilent(mEdtCode).toString());
            }
        }
    }

    private class ClickGoStep implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Reverses goStep2: the code box and the edit icon hide at once, while the phone box
            // reappears and get-code is re-enabled 300 ms later, matching goStep2's delay.
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSubBox2.setVisibility(View.VISIBLE);
                    setTextBtnEnable(true);
                }
            }, 300L);
            mSubBox.setVisibility(View.GONE);
            mTvGetCode.setVisibility(View.VISIBLE);
            mIvEditPhone.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadData() {
    }

    /**
     * Switches from phone entry to code entry once a code was sent; the visible changes happen now
     * and the countdown starts 300 ms later.
     */
    private void goStep2() {
        // set transition
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment can detach during the 300 ms delay and null the presenter, so the
                // step is skipped rather than touching a detached screen.
                if (mPresenterLogin == null || getActivity() == null) {
                    return;
                }
                mSubBox2.setVisibility(View.GONE);
                // The count starts at 60; the tip shows 60 at once and onCountdownUpdate rewrites
                // it on each later tick.
                mPresenterLogin.startCount(60);
                String tip = getActivity().getString(R.string.code_has_send, 60);
                mTvCodeTip.setText(tip);
                // Get-code stays disabled until onCountdownEnd or the edit-phone icon re-enables
                // it, so no new code can be requested mid-countdown.
                setTextBtnEnable(false);
            }
        }, 300L);
        mSubBox.setVisibility(View.VISIBLE);
        mTvGetCode.setVisibility(View.GONE);
        mIvEditPhone.setVisibility(View.VISIBLE);
    }

    /**
     * Enabled uses the accent color and disabled the caption color, so color and clickability
     * change together; while the fragment is hidden the call is a no-op.
     */
    private void setTextBtnEnable(boolean isEnable) {
        if (isVisible) {
            if (isEnable) {
                Logger.i(1, "isE");
                int color = ContextCompat.getColor(getActivity(), R.color.colorAccent);
                ((TextView) mTvGetCode).setTextColor(color);
                mTvGetCode.setEnabled(true);
            } else {
                Logger.i(1, "isE2");
                int color = ContextCompat.getColor(getActivity(), R.color.text_caption2);
                ((TextView) mTvGetCode).setTextColor(color);
                mTvGetCode.setEnabled(false);
            }
        }
    }

    private class TextWatcherImp extends TextWatcherSimpler {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Eleven or more characters enable get-code: ten digits keep it disabled and the
            // eleventh enables it. Dropping below eleven disables it only if it is currently
            // enabled.
            if (s.toString().length() >= 11) {
                setTextBtnEnable(true);
            } else {
                if (mTvGetCode.isEnabled()) {
                    setTextBtnEnable(false);
                }
            }
        }
    }


    private class ViewCallbackImp implements LoginPresenter.ViewCallback {

        @Override
        public void onVerificationGot() {
            // go to next step
            goStep2();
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
            ToastUtils.showToast(PingApplication.getInstance(), "登录成功");
            // A successful login shows a toast and finishes the host with LoginActivity.RESULT_OK.
            mListener.onShouldFinish(LoginActivity.RESULT_OK);
        }

        @Override
        public void onLoginFailed(String msg) {
            // The presenter's message is appended to the failure toast; the screen stays, so the
            // user can submit again.
            ToastUtils.showToast(PingApplication.getInstance(), "登录失败," + msg);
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
        public void onCountdownUpdate(int count) {
            // Each tick rewrites the tip with the remaining count, using the same string resource
            // goStep2 filled with 60.
            String tip = PingApplication.getInstance().getString(R.string.code_has_send, count);
            mTvCodeTip.setText(tip);
        }

        @Override
        public void onCountdownEnd() {
            // Re-enables get-code when the countdown finishes, allowing a new code request.
            setTextBtnEnable(true);
        }

        @Override
        public void onPhoneCheckPass() {

        }

        @Override
        public void onPhoneCheckFail(String msg) {

        }
    }
}
