/*
 * Shows a frequently-asked-questions screen: a secondary title bar above a WebView that loads an
 * HTML page bundled in the app's assets. Its other lifecycle hooks do nothing.
 */
package com.tornevik.portal.live;

import android.os.Message;
import android.webkit.WebView;

import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;

public class CommonProblemActivity extends AppBaseActivity {
    @Override
    protected void initVar() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_common_problem);
        setSecondaryTitleBar(getString(R.string.live_faqs));
        WebView webView = (WebView) findViewById(R.id.wv_common_problem);
        webView.loadUrl("file:///android_asset/live_Q_A.html");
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
