/*
 * Shows the user agreement screen. It sets the layout and title bar, then loads a bundled HTML
 * page into a WebView; the other base-activity hooks are left empty.
 */
package com.tornevik.portal.profile.setting;

import android.os.Message;
import android.webkit.WebView;

import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;

/**
 * 用户协议 页面
 */

public class AgreementActivity extends AppBaseActivity {

    @Override
    protected void initVar() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_agreement);
        setSecondaryTitleBar("用户协议");
        WebView wv_user_agreement = (WebView) findViewById(R.id.wv_user_agreement);
        wv_user_agreement.loadUrl("file:///android_asset/user.html");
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
}
