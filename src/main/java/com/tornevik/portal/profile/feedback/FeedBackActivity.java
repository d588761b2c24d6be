/*
 * Feedback settings screen: a switch shows and changes the app-wide sensor setting held by
 * PingApplication, and a row opens an Instabug new-feedback session. Turning the switch on sets
 * the flag and registers the sensor listener, and turning it off clears the flag and unregisters
 * it. A FeedBackDialog is built in initView, and its sensor-switch-closed callback runs
 * closeSensor, which applies the same off path and also unchecks the switch so the screen and the
 * flag agree.
 */
package com.tornevik.portal.profile.feedback;

import android.os.Message;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.instabug.library.Instabug;
import com.instabug.library.invocation.InstabugInvocationMode;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.tornevik.portal.common.ui.PushSlideSwitchView;

public class FeedBackActivity extends AppBaseActivity{

  private PushSlideSwitchView mSwitchView;
  private FeedBackDialog mFeedbackDialog;

  @Override
  protected void initVar() {

  }

  @Override
  protected void initView() {
    setContentView(R.layout.activity_feed_back);
    setSecondaryTitleBar(getString(R.string.feedback));
    mSwitchView = (PushSlideSwitchView) findViewById(R.id.ps_feedback);
    // The switch starts from the stored application flag, so it matches the current sensor state
    // whenever the screen opens.
    mSwitchView.setChecked(PingApplication.getInstance().isSensorEnabled());
    mFeedbackDialog = createFeedbackDialog();
    mFeedbackDialog.setFeedbackDialogListener(
      new FeedBackDialog.FeedbackDialogListener() {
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
        // The switch is set to the reported state before the flag and listener are updated, so all
        // three stay in step.
        mSwitchView.setChecked(isChecked);
        if(isChecked){
          PingApplication.getInstance().setIsSensorEnable(true);
          registerSensorListener();
        }else{
          PingApplication.getInstance().setIsSensorEnable(false);
          unRegisterSensorListener();

        }
      }
    });

    findViewById(R.id.rela_feedback_question).setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View view) {
        VdsAgent.onClick(this, view);
        Instabug.invoke(InstabugInvocationMode.NEW_FEEDBACK);
      }
    });
  }

  @Override
  protected void loadData() {

  }

  @Override
  public void handleMessage(Message msg) {

  }

  /**
   * This is the same as the switch's off branch plus unchecking the switch, because here the
   * change starts from the dialog rather than from the switch.
   */
  private void closeSensor(){
    mSwitchView.setChecked(false);
    PingApplication.getInstance().setIsSensorEnable(false);
    unRegisterSensorListener();
  }

}
