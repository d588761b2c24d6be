/*
 * Push settings screen with two switches. The article switch shows JPush's stopped state when the
 * view is built, and toggling it stops or resumes JPush for the whole application. The live switch
 * only logs its new value. Listeners are attached in initListener, after initView has set the
 * starting state.
 */
package com.tornevik.portal.profile.setting;

import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.daldenix.utils.Logger;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.tornevik.portal.common.ui.PushSlideSwitchView;

/**
 * 接收直播和文章推送
 */

public class PushActivity extends AppBaseActivity implements PushSlideSwitchView.OnSwitchChangedListener {


    private PushSlideSwitchView mLiveSwitch;
    private PushSlideSwitchView mArticleSwitch;

    @Override
    protected void initVar() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_push);
        setSecondaryTitleBar("推送设置");
        mLiveSwitch = (PushSlideSwitchView) findViewById(R.id.ps_live);
        mArticleSwitch = (PushSlideSwitchView) findViewById(R.id.ps_artical);
        // No listener is attached yet, so setting the initial state here cannot reach
        // onSwitchChange and call stopPush or resumePush.
        if(JPushInterface.isPushStopped(getApplicationContext())){
            // Only the article switch is initialised from JPush; the live switch keeps whatever
            // state its layout gives it.
            mArticleSwitch.setChecked(false);
        }else{
            mArticleSwitch.setChecked(true);
        }
    }

    @Override
    protected void initListener() {
        mLiveSwitch.setOnChangeListener(this);
        mArticleSwitch.setOnChangeListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onSwitchChange(PushSlideSwitchView switchView, boolean isChecked) {
        // One listener serves both switches, so the view id tells them apart.
        switch (switchView.getId()) {
            case R.id.ps_live:
                Logger.i(2, "ps_live = " + isChecked);
                break;
            case R.id.ps_artical:
                if (isChecked) {
                    JPushInterface.resumePush(getApplicationContext());
                }else{
                    JPushInterface.stopPush(getApplicationContext());
                }

                break;
        }
    }
}
