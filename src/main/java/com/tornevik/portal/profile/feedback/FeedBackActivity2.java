/*
 * Feedback settings screen with a switch that turns a sensor feature on or off. The
 * application-wide flag and the sensor listener registration change together. The switch starts
 * from the application's saved flag. A feedback dialog can also turn the feature off through
 * closeSensor. initListener uses mSwitchView, so it depends on initView having run first. The
 * question row's click only reports to VdsAgent.
 */
package com.tornevik.portal.profile.feedback;

import android.os.Message;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.tornevik.portal.common.ui.PushSlideSwitchView;

public class FeedBackActivity2 extends AppBaseActivity {

    private PushSlideSwitchView mSwitchView;

    private FeedBackDialog mFeedbackDialog;

    @Override
    protected void initVar() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feed_back2);
        setSecondaryTitleBar(getString(R.string.feedback));
        mSwitchView = (PushSlideSwitchView) findViewById(R.id.ps_feedback);
        // The switch shows the current application-wide state when the screen opens.
        mSwitchView.setChecked(PingApplication.getInstance().isSensorEnabled());

        //初始化dialog
        mFeedbackDialog = createFeedbackDialog();
        // When the dialog reports that the sensor switch was closed, the screen switches the
        // feature off the same way the switch does.
        mFeedbackDialog.setFeedbackDialogListener(new FeedBackDialog.FeedbackDialogListener() {
            @Override
            public void onSensorSwitchClosed() {
                closeSensor();
            }
        });
    }

    @Override
    protected void initListener() {
        mSwitchView.setOnChangeListener(new PushSlideSwitchView.OnSwitchChangedListener() {
            @Override
            public void onSwitchChange(PushSlideSwitchView switchView, boolean isChecked) {
                mSwitchView.setChecked(isChecked);
                // Both branches update the flag and the listener registration together, so the
                // stored setting matches whether sensor events are received.
                if (isChecked) {
                    PingApplication.getInstance().setIsSensorEnable(true);
                    registerSensorListener();
                } else {
                    PingApplication.getInstance().setIsSensorEnable(false);
                    unRegisterSensorListener();
                }
            }
        });

        findViewById(R.id.rela_feedback_question).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // The click is only reported to analytics, and nothing is opened.
                VdsAgent.onClick(this, view);
            }
        });
    }

    @Override
    protected void loadData() {
    }

    /**
     * No messages are handled here.
     */
    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Does the same as turning the switch off, and also moves the switch to off so the UI matches.
     */
    private void closeSensor() {
        mSwitchView.setChecked(false);
        PingApplication.getInstance().setIsSensorEnable(false);
        unRegisterSensorListener();
    }
}
