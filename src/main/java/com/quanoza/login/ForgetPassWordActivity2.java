/*
 * Second step of password recovery: the user enters a new password twice and submits it with the
 * account and code received from ForgetPassWordActivity. The confirm button starts disabled, and a
 * watcher on the second field enables it at six characters. checkWord compares the trimmed fields
 * and setPassWord sends the reset through UserNetData. On success the screen sets RESULT_OK and
 * finishes, which lets the first step close as well.
 */
package com.quanoza.login;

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
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.UserNetData;
import com.tornevik.portal.utils.MyUtils;

/**
 * 类描述：忘记密码页面
 *
 *
 */
public class ForgetPassWordActivity2 extends AppBaseActivity implements View.OnClickListener {


    private EditText et_password;
    private EditText et_password2;
    private TextView tv_sure;
    /**
     * Account from the "phone" extra; it may hold a mobile number or an email.
     */
    private String phone;
    private String code;


    @Override
    protected void initVar() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_forget_pass_word2 );
        et_password = (EditText)findViewById(R.id.et_password);
        et_password2 = (EditText)findViewById(R.id.et_password2);
        setListener(et_password);
        setListener(et_password2);
        tv_sure= (TextView)findViewById(R.id.tv_sure);
        tv_sure.setSelected(false);
        tv_sure.setEnabled(false);
        // Both extras come from ForgetPassWordActivity; a missing extra leaves the field null.
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        setSecondaryTitleBar(getString(R.string.login_text9));
    }

    @Override
    protected void initListener() {
        // Only the confirmation field is watched, so the first field's length never changes the
        // button.
        et_password2.addTextChangedListener(new MyPhoneChangerLisner());
        tv_sure.setOnClickListener(this);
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


            case R.id.tv_sure:
                checkWord();
                break;

        }
    }

    private void checkWord() {
        // If either trimmed field is empty, a toast is shown and nothing is sent.
        if(TextUtils.isEmpty(VdsAgent.trackEditTextSilent(et_password).toString().trim())| TextUtils.isEmpty(VdsAgent.trackEditTextSilent(et_password2).toString().trim()))
        {
            ToastUtils.showToast(this,"\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
        }else if(TextUtils.equals(VdsAgent.trackEditTextSilent(et_password).toString().trim(),VdsAgent.trackEditTextSilent(et_password2).toString().trim()))
        {
            // Fields are compared after trimming, so "abc123 " and "abc123" count as equal and the
            // trimmed value is sent.
            setPassWord(VdsAgent.trackEditTextSilent(et_password).toString().trim());
        }else {
            ToastUtils.showToast(this,"\u4e24\u6b21\u5bc6\u7801\u4e0d\u4e00\u81f4");
        }
    }

    private void setPassWord(String s) {
        // A non-mobile account is sent in the fourth argument as the email, with the first
        // argument null.
        if(MyUtils.isMobile(phone))
        {
            UserNetData.resetPassword(phone,code,s,null,new MyBack());
        }else {
            UserNetData.resetPassword(null,code,s,phone,new MyBack());
        }
    }


    private class MyPhoneChangerLisner extends TextWatcherSimpler {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s.toString().trim())) {
                // Length is taken untrimmed, so "12345 " (six characters) enables submit;
                // checkWord still compares the trimmed values.
                if(s.toString().length()>=6) {
                    if(!tv_sure.isEnabled())
                    {
                        tv_sure.setSelected(true);
                        tv_sure.setEnabled(true);
                    }
                }else {
                    if(tv_sure.isEnabled())
                    {
                        tv_sure.setSelected(false);
                        tv_sure.setEnabled(false);
                    }
                }
            }
        }
    }

    private class MyBack implements BaseDataCallback {
        @Override
        public void onDataSuccess(int type, Object... data) {
            ToastUtils.showToast(mContext,"\u627e\u56de\u5bc6\u7801\u6210\u529f");
            // ForgetPassWordActivity waits for RESULT_OK on request 1 to finish itself.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onDataError(int type, Object... data) {
            // A failure with no message in data shows nothing.
            if(data!=null&&data.length>0)
            ToastUtils.showToast(mContext,(String)data[0]);
        }
    }

    private void setListener(EditText et) {
    }

}
