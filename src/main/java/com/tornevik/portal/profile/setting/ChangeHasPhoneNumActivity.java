/*
 * Lets a logged-in user start changing their phone number. It shows the current number, checks a
 * typed number through UserNetData.checkPhoneForUnused and, on success, opens PhoneResetActivity.
 * The activity registers with UserManager as an observer in initVar and unregisters in onDestroy,
 * so the caption follows profile updates while the screen lives. The check button stays disabled
 * until 11 characters are typed, and also while a request is pending. A RESULT_OK for request code
 * 1 is passed on to this screen's caller, and the screen then closes.
 */
package com.tornevik.portal.profile.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.listener_simpler.TextWatcherSimpler;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.UserNetData;
import com.tornevik.portal.profile.infos.PhoneResetActivity;

/**
 * 更换手机号
 */

public class ChangeHasPhoneNumActivity extends AppBaseActivity  implements UserManager.IUserChangedObserver,View.OnClickListener{

    private TextView tv_phone_caption;
    private EditText et_old_phone;
    private TextView tv_old_phone;
    /**
     * Number of the logged-in account. It is set in loadData and replaced by onUserInfoUpdate; the
     * number typed into et_old_phone is kept separately.
     */
    private String phone;
    private ImageView imageView3;
    private TextView tv_update_phone;

    public static void actionStart(Context context){
        Intent intent = new Intent(context, ChangeHasPhoneNumActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initVar, so the finished screen is not left registered
        // with UserManager.
        UserManager.getInstance(mContext).unregisterObserver(this);
    }

    @Override
    protected void initVar() {
        UserManager.getInstance(mContext).registerObserver(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_chang_has_phone_num);
        setSecondaryTitleBar("更换手机号");

        tv_phone_caption = (TextView) findViewById(R.id.tv_phone_caption);
        et_old_phone = (EditText) findViewById(R.id.et_old_phone);
        tv_old_phone = (TextView) findViewById(R.id.tv_old_phone);
        et_old_phone.addTextChangedListener(new TextWatcherImpCode());
        // The button starts unselected and disabled; from then on only TextWatcherImpCode and the
        // request callbacks change its state.
        tv_old_phone.setSelected(false);
        tv_old_phone.setEnabled(false);
        tv_old_phone.setOnClickListener(this);


    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void loadData() {
        // The no-argument getInstance runs after initVar has already called getInstance(mContext).
        phone = UserManager.getInstance().getUser().getPhone();
        tv_phone_caption.setText("已登录手机号："+phone);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onUserLogin() {
    }

    @Override
    public void onUserInfoUpdate(UserBean user) {
        phone = user.getPhone();
        tv_phone_caption.setText("已登录手机号："+phone);
    }

    @Override
    public void onUserLogout() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case R.id.tv_old_phone:
            // Trimming happens after the watcher's length check. Typing "1380013800 " (10 digits
            // plus a space) enables the button, yet only 10 characters are sent.
            chectPhone(VdsAgent.trackEditTextSilent(et_old_phone).toString().trim());
            break;
        }
    }

    private void chectPhone(String phone){
        // Disabled until one of the two callbacks below runs, so repeated taps cannot start
        // overlapping checks.
        tv_old_phone.setEnabled(false);
        UserNetData.checkPhoneForUnused(phone, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... objArr) {
                ChangeHasPhoneNumActivity.this.tv_old_phone.setEnabled(true);
                // The button is re-enabled before navigating, so it is usable again if the user
                // comes back.
                PhoneResetActivity.actionStart(ChangeHasPhoneNumActivity.this,2);
            }

            @Override
            public void onDataError(int type, Object... objArr) {
                ChangeHasPhoneNumActivity.this.tv_old_phone.setEnabled(true);
                // A toast appears only when the first extra is a non-empty String. An error with
                // no extras re-enables the button silently.
                if (objArr != null && objArr.length > 0) {
                    String desc = (String) objArr[0];
                    if (!TextUtils.isEmpty(desc)) {
                        ToastUtils.showToast(mContext, desc);
                    }
                }
            }
        });
    }

    private class TextWatcherImpCode extends TextWatcherSimpler {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts any characters, not just digits. "1380013800" (10) keeps the button off; one
            // more character turns it on.
            if (s.toString().length()>=11) {
                tv_old_phone.setSelected(true);
                tv_old_phone.setEnabled(true);
            } else {
                tv_old_phone.setSelected(false);
                tv_old_phone.setEnabled(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 and RESULT_OK are the only combination acted on; any other result leaves
        // this screen open.
        if(requestCode==1&&resultCode== Activity.RESULT_OK){
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
}
