/*
 * First step of password recovery: the user enters a phone number or email, requests a
 * verification code, types it and moves on. initListener builds a TimeCountUtil on the get-code
 * button, sets the starting button states and attaches watchers that enable get-code for a valid
 * account and next for a code of four or more characters. onClick re-validates input before
 * calling UserNetData.getVerification or opening ForgetPassWordActivity2 with the account and
 * code. When that screen returns RESULT_OK for request 1, this activity finishes too, and
 * onDestroy cancels the TimeCountUtil.
 */
package com.quanoza.login;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldenix.listener_simpler.TextWatcherSimpler;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.ClickChecker;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.UserNetData;
import com.tornevik.portal.utils.MyUtils;
import com.tornevik.portal.utils.TimeCountUtil;

/**
 * 类描述：忘记密码页面
 *
 */
public class ForgetPassWordActivity extends AppBaseActivity implements View.OnClickListener {


    /**
     * Created in initListener, started by MyGetCodeCallBack on success and cancelled in onDestroy.
     */
    private TimeCountUtil mTimeCountUtil;
    private EditText et_phone_number;
    private EditText et_phone_code;
    private TextView tv_btn_get_code;
    private TextView tv_next;

    //电话号码
    private String phoneNumber;
    /**
     * Trimmed code text captured when next is tapped and forwarded as the "code" extra.
     */
    private String code;


    @Override
    protected void initVar() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_forget_pass_word);
        setSecondaryTitleBar(getString(R.string.login_text9));


        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_phone_code = (EditText) findViewById(R.id.et_phone_code);
        tv_btn_get_code = (TextView) findViewById(R.id.tv_btn_get_code);
        tv_next= (TextView) findViewById(R.id.tv_next);

    }

    @Override
    protected void initListener() {
        // Bound to the get-code button with 1000 * 60 = 60000 and 1000 as its two timing
        // arguments.
        mTimeCountUtil = new TimeCountUtil(tv_btn_get_code, 1000 * 60, 1000);
        // Get-code starts enabled and next disabled; the watchers below change them as the user
        // types.
        setTextBtnEnable(true);
        setBtnLoginEnable(false);
        et_phone_number.addTextChangedListener(new MyPhoneChangerLisner());
        et_phone_code.addTextChangedListener(new MyCodeChangerLisner());

        tv_next.setOnClickListener(this);
        tv_btn_get_code.setOnClickListener(this);
    }


    private void setTextBtnEnable(boolean enable) {
        tv_btn_get_code.setSelected(enable);
        tv_btn_get_code.setEnabled(enable);
    }


    private void setBtnLoginEnable(boolean enable) {
        tv_next.setSelected(enable);
        tv_next.setEnabled(enable);
    }


    @Override
    protected void onDestroy() {
        // The field is still null if the activity is destroyed before initListener ran, so the
        // check avoids a NullPointerException.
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
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {

            //获取校验码
            case R.id.tv_btn_get_code:
                phoneNumber = VdsAgent.trackEditTextSilent(et_phone_number).toString().trim();
                //1,判断手机号or邮箱
                if (MyUtils.isMobile(phoneNumber)) {
                    //2,发送网络请求获取验证码
                    if (!ClickChecker.isDoubleClick())
                        UserNetData.getVerification(phoneNumber, null,new MyGetCodeCallBack());
                } else if (MyUtils.isEmail(phoneNumber)) {
                    // An email goes in the second argument with the phone slot null, the reverse
                    // of the mobile call above; when ClickChecker.isDoubleClick() returns true the
                    // request is dropped.
                    if (!ClickChecker.isDoubleClick())
                        UserNetData.getVerification(null,phoneNumber, new MyGetCodeCallBack());
                } else {
                    // Input matching neither format gets a toast and no request.
                    ToastUtils.showToast(mContext, "\u8f93\u5165\u7684\u624b\u673a\u53f7\u6216\u90ae\u7bb1\u9519\u8bef");
                }
                break;

            case R.id.tv_next:
                code = VdsAgent.trackEditTextSilent(et_phone_code).toString().trim();
                phoneNumber = VdsAgent.trackEditTextSilent(et_phone_number).toString().trim();
                // The account is checked again here because next is enabled by the code watcher
                // alone, whatever the account field holds.
                if(!(MyUtils.isMobile(VdsAgent.trackEditTextSilent(et_phone_number).toString().trim())||MyUtils.isEmail(VdsAgent.trackEditTextSilent(et_phone_number).toString().trim())))
                {
                    ToastUtils.showToast(mContext, "\u90ae\u7bb1\u6216\u624b\u673a\u53f7\u8f93\u5165\u6709\u8bef");
                    return;
                }
                // Codes shorter than four trimmed characters are refused; e.g. "123 " has raw
                // length 4 so the watcher enables next, but trimmed it is "123" and fails here.
                if(TextUtils.isEmpty(code)||code.trim().length()<4)
                {
                    ToastUtils.showToast(mContext, "\u9a8c\u8bc1\u7801\u6709\u8bef");
                    return;
                }
                Intent intent = new Intent(mContext,ForgetPassWordActivity2.class);
                // The phone is passed trimmed; ForgetPassWordActivity2 reads both the
                // "phone" and "code" extras.
                intent.putExtra("phone",phoneNumber);
                intent.putExtra("code",code);
                // Request code 1 is matched in onActivityResult to close this screen once the
                // reset succeeds.
                startActivityForResult(intent,1);
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Finishes only on request 1 with RESULT_OK; a cancelled or failed second step leaves
            // this screen open for another try.
            finish();
        }
    }


    private class MyCodeChangerLisner extends TextWatcherSimpler {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Raw length counts spaces; below four it disables next only if it is currently
            // enabled.
            if (s.toString().length() >= 4)
                setBtnLoginEnable(true);
            else {
                if (tv_next.isEnabled()) {
                    setBtnLoginEnable(false);
                }
            }
        }
    }






    private class MyPhoneChangerLisner extends TextWatcherSimpler {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty or whitespace-only text leaves the get-code button as it is; otherwise it is
            // enabled for a mobile number or email and disabled for anything else.
            if (!TextUtils.isEmpty(s.toString().trim())) {
                if (MyUtils.isMobile(s.toString().trim())) {
                    setTextBtnEnable(true);
                } else if (MyUtils.isEmail(s.toString().trim())) {
                    setTextBtnEnable(true);
                } else {
                    setTextBtnEnable(false);
                }

            }
        }


    }

    private class MyGetCodeCallBack implements BaseDataCallback {

        @Override
        public void onDataSuccess(int type, Object... data) {
            // Started only once the server accepts the code request, not on the click itself.
            mTimeCountUtil.start();
        }

        @Override
        public void onDataError(int type, Object... data) {
            // With no message in data the error passes silently.
            if (data != null && data.length > 0) {
                ToastUtils.showToast(ForgetPassWordActivity.this,(String)data[0]);
            }
        }
    }
}
