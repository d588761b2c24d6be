/*
 * Screen with a text box under a title bar that has a send item. A text watcher enables the item
 * only while the box holds at least one character, so clearing the text disables it again. When
 * the item is clicked, the click handler only closes the screen and does not read the text.
 */
package com.tornevik.portal.profile.feedback;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.PwSecondaryTitleBar;

public class FeedBackContentActivity extends AppBaseActivity{

  private PwSecondaryTitleBar mTitleBar;
  private EditText mFeedBackContent;
  @Override
  protected void initVar() {

  }

  @Override
  protected void initView() {
    setContentView(R.layout.activity_feed_back_content);
    // The two-argument title bar call returns the bar with a menu item labelled with the send
    // string; this bar is the one the watcher and the click listener use.
    mTitleBar = setSecondaryTitleBar(getString(R.string.feedback_question),getString(R.string.send));
    mFeedBackContent = (EditText) findViewById(R.id.et_feedback);
  }

  @Override
  protected void initListener() {
    mFeedBackContent.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      // 有内容时才允许发送
      @Override public void afterTextChanged(Editable s) {
        if(s.length() > 0){
          mTitleBar.setItemEnable(true);
        }else{
          mTitleBar.setItemEnable(false);
        }
      }
    });

    // The listener calls finish() and does nothing with the typed text.
    mTitleBar.setOnItemClickListener(new PwSecondaryTitleBar.OnMenuItemClickPwListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        finish();
      }
    });
  }

  @Override
  protected void loadData() {

  }

  @Override
  public void handleMessage(Message msg) {

  }
}
