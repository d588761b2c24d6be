/*
 * The first step of changing a password asks for the current password. Next is enabled once more
 * than five characters are typed, and a click hands the typed text to PwdSubmitActivity. When a
 * result with request code 1 and RESULT_OK comes back, the activity passes RESULT_OK to its own
 * caller and finishes, so the whole chain closes. A link leads to ForgetPassWordActivity instead.
 * The LoginPresenter callback reacts to two events here: login success stops the title bar
 * progress, and login failure also shows a toast.
 */
package com.tornevik.portal.profile.setting;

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
import com.quanoza.login.ForgetPassWordActivity;
import com.quanoza.view.PwSecondaryTitleBar;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.profile.login.LoginPresenter;

public class SettingCheckPwdActivity extends AppBaseActivity implements View.OnClickListener {
    private PwSecondaryTitleBar mTitleBar;
    private EditText mEdtPwd;
    private TextView tv_setold_next;

    private LoginPresenter mPresenter;

    private View mTvGetBack;

    private String mTempOldPwd;



    @Override
    protected void initVar() {
        // Every callback except the two login ones is empty, so verification, countdown and phone
        // events have no effect on this screen.
        mPresenter = LoginPresenter.create(mContext, new ViewCallbackImp());

    }



    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting_check_pwd);
        // The title bar is kept so the login callbacks can stop its progress indicator.
        mTitleBar = setSecondaryTitleBar("密码设置");

        mEdtPwd = (EditText) findViewById(R.id.edt_old_pwd);
        tv_setold_next = (TextView) findViewById(R.id.tv_setold_next);
        mEdtPwd.addTextChangedListener(new TextWatcherImp());
        mTvGetBack = findViewById(R.id.tv_get_back_pwd);
        mTvGetBack.setOnClickListener(new ClickGetBack());
        tv_setold_next.setOnClickListener(this);
        // Next starts unselected and disabled, and TextWatcherImp is what turns it on.
        tv_setold_next.setSelected(false);
        tv_setold_next.setEnabled(false);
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
            case R.id.tv_setold_next:
                // The VdsAgent wrapper returns the EditText content, and toString gives the typed
                // password.
                mTempOldPwd = VdsAgent.trackEditTextSilent(mEdtPwd).toString();
                // This guards the empty case even though the button is normally disabled below six
                // characters.
                if(!TextUtils.isEmpty(mTempOldPwd)){
                    PwdSubmitActivity.actionStart(SettingCheckPwdActivity.this,mTempOldPwd);
                }else{
                    ToastUtils.showToast(mContext,"密码不能为空");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SettingPwdActivity starts this screen with request code 1 and finishes on RESULT_OK, so
        // setting the result here closes that screen as well.
        if(requestCode == 1 && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    private class ClickGetBack implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            Intent intent = new Intent(SettingCheckPwdActivity.this, ForgetPassWordActivity.class);
            startActivity(intent);
        }
    }

    private class ViewCallbackImp implements LoginPresenter.ViewCallback {
        @Override
        public void onLoginSuccess(UserBean userInfo) {
            // The null check covers a callback that arrives before initView has assigned the title
            // bar.
            if (mTitleBar != null) {
                mTitleBar.setProgress(false);
            }
        }

        @Override
        public void onLoginFailed(String errorMsg) {
            mTitleBar.setProgress(false);
            // A fixed message is shown, and errorMsg is not displayed.
            toastGo("密码验证失败,请重新输入");
        }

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
        public void onPwdSetSuccess() {

        }

        @Override
        public void onPwdSetFailed(String msg) {

        }

        @Override
        public void onPhoneChangeSuccess() {

        }

        @Override
        public void onPHoneChangeFailed(String errorMsg) {

        }

        @Override
        public void onCountdownUpdate(int remainSeconds) {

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

    private class TextWatcherImp extends TextWatcherSimpler {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The check runs on every change, so 5 characters leave Next disabled, 6 enable it,
            // and deleting back to 5 disables it again.
            if (s.length() > 5 ) {

                tv_setold_next.setSelected(true);
                tv_setold_next.setEnabled(true);
            } else {
                tv_setold_next.setSelected(false);
                tv_setold_next.setEnabled(false);
            }
        }
    }
}
