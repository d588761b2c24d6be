/*
 * The password status screen uses the type extra to choose between the already-set and the not-set
 * caption, illustration and button. The set-password button opens CheckPhoneForPwdActivity and the
 * change-password button opens SettingCheckPwdActivity, both with request code 1. A RESULT_OK
 * reply finishes this screen, so completing either flow also leaves it.
 */
package com.tornevik.portal.profile.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;

/**
 * 密码设置页面
 *
 */
public class SettingPwdActivity extends AppBaseActivity {
    /**
     * These values travel as the type extra, and any value other than TYPE_HAS_SETTLE is treated
     * as not set.
     */
    public final static int TYPE_NOT_SETTLE = 10;
    public final static int TYPE_HAS_SETTLE = 11;
    private int mType;
    private String mTempPhone;


    /**
     * phoneNum is used only in the caption text.
     */
    public static void actionStart(Context context,int type, String phoneNum) {
        Intent intent = new Intent(context, SettingPwdActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("phoneNum",phoneNum);
        context.startActivity(intent);
    }

    @Override
    protected void initVar() {
        Intent intent = getIntent();
        // A missing type defaults to not set, and a missing phone number is printed as null by the
        // string concatenation.
        mType = intent.getIntExtra("type",TYPE_NOT_SETTLE);
        mTempPhone = intent.getStringExtra("phoneNum");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting_pwd);
        setSecondaryTitleBar("密码设置");


        TextView tvCaption = (TextView) findViewById(R.id.tv_phone_caption);
        TextView tvUpdate = (TextView) findViewById(R.id.tv_update_phone);
        tvUpdate.setSelected(true);
        ImageView ivState = (ImageView) findViewById(R.id.iv_pwd_state);
        Logger.i(1,"type!"+mType);
        if(mType == TYPE_HAS_SETTLE){
            tvCaption.setText("帐号"+mTempPhone+"已设置密码");
            tvUpdate.setText("修改密码");
            tvUpdate.setOnClickListener(new ClickGoSetting());
            ivState.setImageResource(R.drawable.password_been_set_illustration);

        }else {
            tvCaption.setText("帐号"+mTempPhone+"尚未设置密码");
            ivState.setImageResource(R.drawable.password_not_set_illustration);
            tvUpdate.setText("设置密码");
            tvUpdate.setOnClickListener(new ClickGoCheckPhone());
        }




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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SettingCheckPwdActivity returns RESULT_OK when its own child flow succeeds, which closes
        // this screen in turn.
        if(requestCode == 1 && resultCode == RESULT_OK){
            finish();
        }
    }

    private class ClickGoCheckPhone implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            Intent intent = new Intent(mContext, CheckPhoneForPwdActivity.class);
            startActivityForResult(intent,1);
        }
    }

    private class ClickGoSetting implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            Intent intent = new Intent(mContext, SettingCheckPwdActivity.class);
            startActivityForResult(intent,1);
        }
    }
}
