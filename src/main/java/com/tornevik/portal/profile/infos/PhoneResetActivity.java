/*
 * Lets the user bind or replace the account's phone number by asking for a verification code and
 * then submitting it together with the number. The "type" extra picks the wording: 1 for a first
 * binding and 2 for a change. LoginPresenter does the network work and answers through
 * ViewCallbackImp, which starts the countdown, shows failures and, on success, stores a masked
 * number in UserManager and finishes with RESULT_OK. The save button stays disabled until the code
 * field holds text, and it is disabled again while a change request is pending.
 */
package com.tornevik.portal.profile.infos;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldenix.listener_simpler.TextWatcherSimpler;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.PwSecondaryTitleBar;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.profile.login.LoginPresenter;
import com.tornevik.portal.profile.setting.ChangeHasPhoneNumActivity;
import com.tornevik.portal.utils.MyUtils;
import com.tornevik.portal.utils.TimeCountUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 设置或更换手机号
 * <p>
 * 获取验证码后提交，成功后返回上一页
 */
public class PhoneResetActivity extends AppBaseActivity implements View.OnClickListener {


    private TextView mTvGetCode;
    private EditText mEdtPhone;
    private EditText mEdtVerification;
    private LoginPresenter mPresenter;
    private boolean mIsWatchForTitle;
    private String mTempOldPhone;
    /**
     * Holds the number read from the field at the latest get-code or save click;
     * onPhoneChangeSuccess masks whatever value it holds at that point.
     */
    private String mTempNewPhone;
    private TimeCountUtil mTimeCountUtil;
    private PwSecondaryTitleBar mTitleBar;
    /**
     * Mode taken from the intent extra, 0 if absent; only 1 and 2 set a title, hint and toast
     * text.
     */
    private int type;
    private TextWatcherImp mTextWatcher;
    private TextWatcherImpCode mTextWatcherCode;
    private TextView tv_setP_save;

    /**
     * Starts this screen for a result with request code 1 and the mode in the "type" extra; the
     * caller learns of success through RESULT_OK.
     */
    public static void actionStart(ChangeHasPhoneNumActivity context, int types) {
        Intent intent = new Intent(context, PhoneResetActivity.class);
        intent.putExtra("type", types);
        context.startActivityForResult(intent, 1);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown started in onVerificationGot before the activity is torn down.
        if (mTimeCountUtil != null) {
            mTimeCountUtil.cancel();
        }
        super.onDestroy();
    }


    @Override
    protected void initVar() {
        mIsWatchForTitle = true;
        mPresenter = LoginPresenter.create(mContext, new ViewCallbackImp());
        mTextWatcher = new TextWatcherImp();
        mTextWatcherCode = new TextWatcherImpCode();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_phone_check);
        // type must be read here, before goStep2, which branches on it.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {
            mTitleBar = setSecondaryTitleBar("设置手机号");
        } else if (type == 2) {
            mTitleBar = setSecondaryTitleBar("更换手机号");
        }

        mTvGetCode = (TextView) findViewById(R.id.tv_get_code);
        mTvGetCode.setOnClickListener(new ClickGetCode());
        mEdtPhone = (EditText) findViewById(R.id.edt_phone);
        mEdtPhone.addTextChangedListener(mTextWatcher);
        //验证码
        mEdtVerification = (EditText) findViewById(R.id.edt_code);
        // A 60-second countdown in 1-second steps, bound to the get-code button; it starts only
        // after a code has been requested successfully.
        mTimeCountUtil = new TimeCountUtil(mTvGetCode, 60000L, 1000L);
        tv_setP_save = (TextView) findViewById(R.id.tv_setP_save);

        // Save starts unselected and disabled; TextWatcherImpCode turns it on once the code field
        // is not empty.
        tv_setP_save.setSelected(false);
        tv_setP_save.setEnabled(false);
        setTextBtnEnable(true);
        // goStep2 uses the views looked up above, so it has to run after them.
        goStep2();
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

    /**
     * Puts the form into the entry step: it clears the phone field and gives it a hint that
     * depends on the mode, shows the code field and the get-code button, and wires the code
     * watcher and the save click.
     */
    private void goStep2() {

        if (type == 1) {//设置手机号
            mEdtPhone.setText("");
            mEdtPhone.setHint("请输入手机号");
        } else if (type == 2) { //更改手机号
            mEdtPhone.setText("");
            mEdtPhone.setHint("请输入新手机号");
        }

        mEdtVerification.setVisibility(View.VISIBLE);
        mTvGetCode.setVisibility(View.VISIBLE);
        mIsWatchForTitle = false;
        mEdtVerification.addTextChangedListener(mTextWatcherCode);
        tv_setP_save.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_setP_save:
                // Both values are read again and trimmed at click time, so surrounding spaces
                // never reach the presenter.
                mTempNewPhone = VdsAgent.trackEditTextSilent(mEdtPhone).toString().trim();
                if (TextUtils.isEmpty(VdsAgent.trackEditTextSilent(mEdtVerification).toString().trim()) || TextUtils.isEmpty(mTempNewPhone)) {
                    ToastUtils.showToast(mContext, "手机号和验证码不能为空");
                } else {
                    // Save is disabled before the request so repeated taps cannot send it twice;
                    // the phone-change callbacks enable it again.
                    tv_setP_save.setEnabled(false);
                    // The argument order is the code first, then the new number.
                    mPresenter.changePhone(VdsAgent.trackEditTextSilent(mEdtVerification).toString().trim(), mTempNewPhone);
                    mTitleBar.setProgress(true);
                }
                break;
            default:
                break;
        }
    }

    private class ViewCallbackImp implements LoginPresenter.ViewCallback {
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
        public void onVerificationGot() {
            //开始计时
            mTimeCountUtil.start();
            ToastUtils.showToast(mContext, "验证码获取成功");
        }

        @Override
        public void onCountdownUpdate(int second) {

        }

        @Override
        public void onCountdownEnd() {

        }

        @Override
        public void onVerificationFailed() {
            //保持原状，提示可以再次获取
            ToastUtils.showToast(mContext, "验证码获取失败");
        }

        @Override
        public void onVerificationCheckPass() {
        }

        @Override
        public void onPhoneCheckPass() {

        }

        @Override
        public void onPhoneCheckFail(String msg) {
            toastGo(msg);
        }

        @Override
        public void onVerificationCheckFail(String msg) {
            // Hides the progress shown when the form was submitted.
            mTitleBar.setProgress(false);
            ToastUtils.showToast(mContext, "验证失败:" + msg);
        }

        @Override
        public void onPhoneChangeSuccess() {

            tv_setP_save.setEnabled(true);
            mTitleBar.setProgress(false);
            //保存打码后的手机号
            UserManager.Updater updater = UserManager.getInstance(mContext).update();
            // The mask keeps the first three and last four digits of an 11-digit run, so
            // "12345678901" becomes "123****8901"; a string without such a run is stored
            // unchanged.
            Pattern p = Pattern.compile("(\\d{3})\\d{4}(\\d{4})");
            Matcher m = p.matcher(mTempNewPhone);
            String phoneWithX = m.replaceAll("$1****$2");
            updater.phoneNum(phoneWithX)
                    .apply();
            if (type == 1) {
                ToastUtils.showToast(mContext, "绑定手机号成功");
            } else if (type == 2) { //更改手机号
                ToastUtils.showToast(mContext, "更换手机号成功");
            }
            // RESULT_OK tells the screen that called actionStart that the number has changed.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onPHoneChangeFailed(String msg) {
            // Save is enabled again and progress hidden so the user can correct the input and
            // resend; the typed values stay in the fields.
            tv_setP_save.setEnabled(true);
            mTitleBar.setProgress(false);
            if (type == 1) {
                ToastUtils.showToast(mContext, "绑定手机号失败," + msg);
            } else if (type == 2) { //更改手机号
                ToastUtils.showToast(mContext, "更换手机号失败," + msg);
            }

        }
    }

    /**
     * Sets the get-code button to the accent color and enables it, or to the caption color and
     * disables it.
     */
    private void setTextBtnEnable(boolean enable) {
        if (enable) {
            int color = ContextCompat.getColor(mContext, R.color.colorAccent);
            mTvGetCode.setTextColor(color);
            mTvGetCode.setEnabled(true);
        } else {
            int color = ContextCompat.getColor(mContext, R.color.text_caption2);
            mTvGetCode.setTextColor(color);
            mTvGetCode.setEnabled(false);
        }
    }

    private class TextWatcherImp extends TextWatcherSimpler {
        @Override
        public void onTextChanged(CharSequence chars, int start, int before, int count) {

        }
    }

    private class TextWatcherImpCode implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s is the text of the code field, since this watcher is attached only to
            // mEdtVerification; a single character is enough to allow saving, and the length is
            // not checked.
            String phoneStr = s.toString();
            if(phoneStr.length() >= 1){
                tv_setP_save.setSelected(true);
                tv_setP_save.setEnabled(true);
            }else{
                tv_setP_save.setSelected(false);
                tv_setP_save.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 获取手机验证码
     */
    private class ClickGetCode implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            mTempNewPhone = VdsAgent.trackEditTextSilent(mEdtPhone).toString().trim();
            // Empty input is rejected first; then MyUtils.isMobile decides whether a code is
            // requested for the number.
            if (TextUtils.isEmpty(mTempNewPhone)) {
                ToastUtils.showToast(mContext, "请输入手机号");
            } else if (MyUtils.isMobile(mTempNewPhone)) {
                mPresenter.getCode(mTempNewPhone);
            } else {
                ToastUtils.showToast(mContext, "手机号格式错误");
            }
        }
    }

}
