/*
 * Verifies a phone number with an SMS code before a password is set. Tapping the get-code view
 * stores the typed phone in mTempPhone and asks LoginPresenter for a code. ViewCallbackImp reports
 * the result and starts the VerificationBtnHandler countdown on success. Tapping next passes the
 * stored phone and the entered code to PwdSubmitActivity for a result, without checking the code
 * here. Length-based text watchers enable both buttons, and a RESULT_OK from the next screen is
 * passed on to this screen's caller.
 */
package com.tornevik.portal.profile.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldenix.listener_simpler.TextWatcherSimpler;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.PwSecondaryTitleBar;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.profile.login.LoginPresenter;

/**
 * 验证手机号
 */

public class CheckPhoneForPwdActivity extends AppBaseActivity implements View.OnClickListener {
    private TextView mTvGetCode;
    /**
     * Owns the enabled state and the countdown of mTvGetCode once it is created in initView.
     */
    private VerificationBtnHandler mBtnHandler;
    private EditText mEdtPhone;
    private LoginPresenter mPresenter;
    /**
     * Captured when a code is requested, not when next is tapped. Editing the phone field
     * afterwards does not change the number sent to PwdSubmitActivity.
     */
    private String mTempPhone;
    private EditText mEdtCode;
    private TextView tv_setw_next;

    @Override
    protected void initVar() {
        // Created in initVar, before initView attaches the click listener that calls getCode.
        mPresenter = LoginPresenter.create(mContext, new ViewCallbackImp());
    }

    private PwSecondaryTitleBar mTitleBar;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_check_phone_for_pwd);
        mTitleBar = setSecondaryTitleBar("设置密码");
        mTvGetCode = (TextView) findViewById(R.id.tv_get_code);
        mTvGetCode.setOnClickListener(new ClickGetCode());
        tv_setw_next = (TextView) findViewById(R.id.tv_setw_next);
        tv_setw_next.setOnClickListener(this);
        mBtnHandler = VerificationBtnHandler.create(mTvGetCode);
        mEdtPhone = (EditText) findViewById(R.id.edt_check_phone_phone);
        TextWatcherImp textWacher = new TextWatcherImp();
        mEdtPhone.addTextChangedListener(textWacher);
        mEdtCode = (EditText) findViewById(R.id.edt_check_phone_code);
        mEdtCode.addTextChangedListener(new TextWatcherImpCode());
        // Next stays disabled until the code field holds at least 3 characters.
        tv_setw_next.setEnabled(false);
        tv_setw_next.setSelected(false);
    }

    @Override
    protected void initListener() {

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
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_setw_next:
                // The empty branch makes the tap do nothing when no code has been requested yet
                // (mTempPhone is null) or when the trimmed code is empty, for example "   ".
                if(TextUtils.isEmpty(mTempPhone)||TextUtils.isEmpty(VdsAgent.trackEditTextSilent(mEdtCode).toString().trim())){
                }else{
                    PwdSubmitActivity.actionStart(CheckPhoneForPwdActivity.this,mTempPhone,VdsAgent.trackEditTextSilent(mEdtCode).toString().trim());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PwdSubmitActivity's reset-password actionStart launches with request code 1. A
        // successful password set therefore closes this screen too.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private class ViewCallbackImp implements LoginPresenter.ViewCallback {

        @Override
        public void onVerificationGot() {
            toastGo("验证码已发送");
            // The countdown starts only after the presenter confirms the code was sent. A failure
            // leaves the button usable for a retry.
            mBtnHandler.startCountdown();
        }

        @Override
        public void onVerificationFailed() {
            toastGo("验证码获取失败");
        }

        @Override
        public void onVerificationCheckFail(String desc) {
            // The text of desc is not shown; every check failure gives the same fixed message.
            toastGo("验证码填写错误");
        }

        @Override
        public void onVerificationCheckPass() {

        }

        @Override
        public void onLoginSuccess(UserBean user) {

        }

        @Override
        public void onLoginFailed(String desc) {

        }

        @Override
        public void onPwdSetSuccess() {

        }

        @Override
        public void onPwdSetFailed(String desc) {

        }

        @Override
        public void onPhoneChangeSuccess() {

        }

        @Override
        public void onPHoneChangeFailed(String desc) {

        }

        @Override
        public void onCountdownUpdate(int time) {

        }

        @Override
        public void onCountdownEnd() {

        }

        @Override
        public void onPhoneCheckPass() {

        }

        @Override
        public void onPhoneCheckFail(String desc) {

        }
    }

    private class ClickGetCode implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Unlike the code field, the phone is sent untrimmed.
            mTempPhone = VdsAgent.trackEditTextSilent(mEdtPhone).toString();
            mPresenter.getCode(mTempPhone);
        }
    }

    private class TextWatcherImp extends TextWatcherSimpler {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() >= 11) {
                // Reaching 11 characters during a countdown does not re-enable the button early.
                // Dropping below 11 still disables it, even mid-countdown.
                if (!mBtnHandler.isCounting()) {
                    mBtnHandler.setEnable(true);
                }
            } else {
                mBtnHandler.setEnable(false);
            }
        }
    }

    private class TextWatcherImpCode extends TextWatcherSimpler {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Three characters is the threshold: "12" keeps next off, "123" turns it on.
            if (s.toString().length()>=3) {
                tv_setw_next.setEnabled(true);
                tv_setw_next.setSelected(true);
            } else {
                tv_setw_next.setEnabled(false);
                tv_setw_next.setSelected(false);
            }
        }
    }
}
