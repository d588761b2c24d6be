/*
 * The phone number setting screen shows whether a phone number is bound and sends the button to
 * either the bind flow or the change flow. The number is read in initView and rendered in
 * loadData. The activity registers with UserManager in initVar and unregisters in onDestroy, so
 * onUserInfoUpdate can redraw the screen when user data changes. A result with request code 1 and
 * RESULT_OK closes the screen.
 */
package com.tornevik.portal.profile.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.profile.infos.PhoneResetActivity;

public class SettingPhoneActivity extends AppBaseActivity implements UserManager.IUserChangedObserver {
    private TextView mPhoneCaption;

    private ImageView imageView3;

    private TextView tv_update_phone;

    private String phone;

    /**
     * This launches the screen without requesting a result.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SettingPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering mirrors the registration in initVar, so the manager stops notifying this
        // activity once it is destroyed.
        UserManager.getInstance(mContext).unregisterObserver(this);
    }

    @Override
    protected void initVar() {
        UserManager.getInstance(mContext).registerObserver(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting_phone);
        setSecondaryTitleBar("手机号设置");

        // The number is read once here, and later changes arrive through onUserInfoUpdate.
        phone = UserManager.getInstance().getUser().getPhone();

        imageView3 = (ImageView) findViewById(R.id.imageView3);
        tv_update_phone = (TextView) findViewById(R.id.tv_update_phone);
        tv_update_phone.setSelected(true);
        tv_update_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The choice uses the current phone field, which the observer keeps up to date: an
                // empty or null number opens PhoneResetActivity with type 1, and otherwise
                // ChangeHasPhoneNumActivity opens.
                if(TextUtils.isEmpty(phone)){
                    Intent intent = new Intent(mContext, PhoneResetActivity.class);
                    intent.putExtra("type",1);
                    startActivityForResult(intent,1);
                }else{
                    Intent intent = new Intent(mContext, ChangeHasPhoneNumActivity.class);
                    startActivityForResult(intent,1);
                }


            }
        });
        mPhoneCaption = (TextView) findViewById(R.id.tv_phone_caption);


    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

        Logger.i(2,phone);
        if (TextUtils.isEmpty(phone)){
            mPhoneCaption.setText("你还没有绑定手机号");
            imageView3.setImageResource(R.drawable.phone_logout_illustration);
            tv_update_phone.setText("绑定手机号");

        }else {
            // The phone number fills the format argument of user_phone_set_tip.
            String phones = getResources().getString(R.string.user_phone_set_tip, phone);
            mPhoneCaption.setText(phones);
            imageView3.setImageResource(R.drawable.phone_login_illustration);
            tv_update_phone.setText("更换手机号");
        }


    }

    @Override
    public void handleMessage(Message msg) {

    }


    @Override
    public void onUserLogin() {

    }

    @Override
    public void onUserInfoUpdate(UserBean user) {
        Logger.i(1,"手机号更新");
        // This repeats the rendering in loadData, so the two branch sets must stay the same.
        phone = user.getPhone();
        if (TextUtils.isEmpty(phone)){
            mPhoneCaption.setText("你还没有绑定手机号");
            imageView3.setImageResource(R.drawable.phone_logout_illustration);
            tv_update_phone.setText("绑定手机号");

        }else {
            String phones = getResources().getString(R.string.user_phone_set_tip, phone);
            mPhoneCaption.setText(phones);
            imageView3.setImageResource(R.drawable.phone_login_illustration);
            tv_update_phone.setText("更换手机号");
        }




    }

    @Override
    public void onUserLogout() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen finishes when either launched flow returns OK for request 1.
        if(requestCode == 1 && resultCode == RESULT_OK){
            finish();
        }
    }
}
