/*
 * Runs through the base activity hooks: initView builds a title bar that starts empty and sets up
 * the WebView, then loadData loads the url extra. Titles the page reports replace the bar's title
 * as they arrive. The WebView is destroyed along with the activity.
 */
package com.quanoza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanoza.R;
import com.quanoza.view.PwSecondaryTitleBar;

/**
 * A plain web screen for the url it is given (the list of our activities): the page, titled with
 * its own title; back goes back in the page's history before closing.
 */
public class OurActivityActivity extends AppBaseActivity {
    private WebView mWebView;

    public static void actionStart(Context context, String url) {
        // The url travels in the "url" extra, which loadData reads back. A subclass launched with
        // the same extra gets the same behaviour.
        context.startActivity(new Intent(context, OurActivityActivity.class).putExtra("url", url));
    }

    @Override
    protected void initVar() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_web_plain);
        // Declared final so the chrome client below can set this bar's title whenever the page
        // reports one.
        final PwSecondaryTitleBar titleBar = setSecondaryTitleBar("");
        mWebView = (WebView) findViewById(R.id.web_plain);
        // JavaScript and DOM storage are turned on for pages that need scripts and localStorage.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Setting a WebViewClient makes links load inside this WebView rather than opening in
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleBar.setTitle(title);
            }
        });
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void loadData() {
        // Runs after initView, which is what guarantees mWebView exists here.
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources, so it must not be used after this point.
        mWebView.destroy();
        super.onDestroy();
    }
}
