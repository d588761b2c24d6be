/*
 * Last step of the set, change and reset password flows. It reads the flow type and that flow's
 * inputs from the launching Intent, then on save passes everything to
 * LoginPresenter.submitPwdByType. Each actionStart overload fixes one type and its extras. While a
 * request runs, the save button is disabled and the title bar shows progress. Success returns
 * RESULT_OK and closes the screen; failure shows the reason and re-enables saving.
 */
package com.tornevik.portal.profile.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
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
 * 设置，修改，忘记密码 Activity
 */

public class PwdSubmitActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Values carried in the "type" extra and passed unchanged as the first argument of
     * submitPwdByType.
     */
    public static final  int TYPE_SET_PWD = 21;
    public static final  int TYPE_RESET_PWD = 22;
    public static final  int TYPE_CHANGE_PWD = 23;
    private String mTempVerification;
    private String mTempPhone;
    private int mType;
    private EditText mEdtPwd;
    private EditText mEdtConfirm;
    private String mTempOldPwd;
    private LoginPresenter mPresenter;
    private PwSecondaryTitleBar mTitlebar;
    private TextView tv_setw_save;


    /**
     * Started with plain startActivity, so no result comes back. Phone, code and old password stay
     * null for this type.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context, PwdSubmitActivity.class);
        intent.putExtra("type",TYPE_SET_PWD);
        context.startActivity(intent);
    }

    /**
     * Started for a result with request code 1 and carries only the old password, so phone and
     * code stay null.
     */
    public static void actionStart(SettingCheckPwdActivity context,String oldPwd){
        Intent intent = new Intent(context, PwdSubmitActivity.class);
        intent.putExtra("oldPwd",oldPwd);
        intent.putExtra("type",TYPE_CHANGE_PWD);
        context.startActivityForResult(intent,1);
    }

    /**
     * Request code 1 matches the check in CheckPhoneForPwdActivity.onActivityResult, which passes
     * success on and closes that screen.
     */
    public static void actionStart(CheckPhoneForPwdActivity context,String phone,String verification){
        Intent intent = new Intent(context, PwdSubmitActivity.class);
        intent.putExtra("phoneNum",phone);
        intent.putExtra("code",verification);
        intent.putExtra("type",TYPE_RESET_PWD);
        context.startActivityForResult(intent,1);
    }

    @Override
    protected void initVar() {
        Intent intent = getIntent();
        // -1 is the default when the extra is missing. All three type constants are positive, so
        // any Intent without a type fails the check below.
        mType = intent.getIntExtra("type",-1);
        if (mType<0){
            // Thrown during initVar, so a launch without a type stops the activity before any view
            // is built.
            throw new RuntimeException(PwdSubmitActivity.class.getSimpleName()+":必须传如相应type");
        }

        // Extras the chosen flow does not supply come back null and are passed to the presenter as
        // null.
        mTempOldPwd = intent.getStringExtra("oldPwd");
        mTempPhone = intent.getStringExtra("phoneNum");
        mTempVerification = intent.getStringExtra("code");
        mPresenter = LoginPresenter.create(mContext, new ViewCallbackImp());
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pwd_submit);
        mTitlebar = setSecondaryTitleBar("设置密码");
        tv_setw_save = (TextView) findViewById(R.id.tv_setw_save);
        mEdtPwd = (EditText) findViewById(R.id.edt_pwd);
        mEdtConfirm = (EditText) findViewById(R.id.edt_pwd_confirm);
        // Only the confirm field is watched. With "12" as the password and "123456" as the
        // confirmation, save is enabled.
        mEdtConfirm.addTextChangedListener(new TextWatcherImp());
        tv_setw_save.setOnClickListener(this);
        tv_setw_save.setSelected(false);
        tv_setw_save.setEnabled(false);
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
            case R.id.tv_setw_save:
                // Disabled before the request starts. Both password callbacks enable it again,
                // which prevents duplicate submissions.
                tv_setw_save.setEnabled(false);
                // Both fields are sent untrimmed and are not compared here; any matching or
                // validation is left to the presenter.
                mPresenter.submitPwdByType(mType, mTempPhone, mTempVerification, mTempOldPwd, VdsAgent.trackEditTextSilent(mEdtPwd).toString(),VdsAgent.trackEditTextSilent(mEdtConfirm).toString());
                mTitlebar.setProgress(true);
                break;
        }

    }

    private class ViewCallbackImp implements LoginPresenter.ViewCallback {

        @Override
        public void onVerificationGot() {

        }

        @Override
        public void onVerificationFailed() {

        }

        @Override
        public void onVerificationCheckFail(String desc) {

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
            tv_setw_save.setEnabled(true);
            toastGo("设置成功");
            mTitlebar.setProgress(false);
            // Lets a launcher that used request code 1 tell that the password was saved.
            setResult(Activity.RESULT_OK);
            finish();
        }

        @Override
        public void onPwdSetFailed(String desc) {
            toastGo("密码设置失败:"+desc);
            tv_setw_save.setEnabled(true);
            mTitlebar.setProgress(false);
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
    private class TextWatcherImp extends TextWatcherSimpler {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Six characters is the threshold: "12345" keeps save off, "123456" turns it on.
            if (s.length()>=6) {
                tv_setw_save.setSelected(true);
                tv_setw_save.setEnabled(true);
            } else {
                tv_setw_save.setSelected(false);
                tv_setw_save.setEnabled(false);
            }
        }
    }
}
