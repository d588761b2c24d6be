/*
 * An in-app browser for one URL passed as the "url" extra. The base-class hooks read the URL,
 * build a WebView through ArticleWebViewCreator, add it to a container and wire the back,
 * previous, next and share buttons. initView loads mUrl, so initVar must run before it. Lifecycle
 * callbacks pass pause and resume on to the WebView and destroy it at the end. The hardware back
 * key walks the page history before leaving the activity.
 */
package com.quanoza.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.ArticleWebViewCreator;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.view.BlurShareWindow;

public class WebViewActivity extends AppBaseActivity implements View.OnClickListener {



    private ImageView mBack, mPrevious, mNext, mShare;
    private String mUrl;
    private WebView mWebView;


    /**
     * 启动
     *
     * @param context
     */
    public static void actionStart(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 启动
     *
     * @param context
     */
    public static void actionStartFromNotify(Context context, String url) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, which
        // Android requires for such callers.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


    @Override
    protected void initVar() {
        // This is null when the intent carries no "url" extra.
        mUrl = getIntent().getStringExtra("url");
        Logger.i(2, "mUrl = " + mUrl);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView() {
        setContentView(R.layout.activity_web_view);
        RelativeLayout webViewBox = (RelativeLayout) findViewById(R.id.rela_web_box);
        // The back button's parent is padded by the status bar height so the toolbar sits below
        // it.
        mBack = (ImageView) findViewById(R.id.iv_web_back);
        ((ViewGroup) mBack.getParent()).setPadding(0, PingApplication.getInstance().getStatusHeight(), 0, 0);
        mPrevious = (ImageView) findViewById(R.id.iv_web_pre);
        // Previous and next start disabled; a link opened in the page enables previous, going back
        // enables next. A tap with no history in that direction disables the button again.
        mPrevious.setEnabled(false);
        mNext = (ImageView) findViewById(R.id.iv_web_next);
        mNext.setEnabled(false);
        mShare = (ImageView) findViewById(R.id.iv_web_share);
        // When a page asks for a new window, the URL is loaded into this same view and previous is
        // enabled. The callback reads the field mWebView, which is assigned by this statement
        // before any page can call back.
        mWebView = ArticleWebViewCreator.create(new ArticleWebViewCreator.ArticleWebViewListener() {
            @Override
            public void onCreateWindow(String url) {
                mWebView.loadUrl(url);
                mPrevious.setEnabled(true);
            }
        }, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setNestedScrollingEnabled exists only from API 21, hence the version check.
            mWebView.setNestedScrollingEnabled(false);
        }
        mWebView.loadUrl(mUrl);
        webViewBox.addView(mWebView);
    }

    @Override
    protected void initListener() {
        mBack.setOnClickListener(this);
        mPrevious.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mShare.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers pauses JavaScript and layout timers for every WebView in the process, and
        // onResume restarts them.
        mWebView.pauseTimers();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.resumeTimers();
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.iv_web_back:
                finish();
                break;
            case R.id.iv_web_pre:
                // Example: after one new-window load, the first tap goes back and enables next;
                // the second tap finds no history and disables previous.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    mNext.setEnabled(true);
                } else {
                    mPrevious.setEnabled(false);
                }
                break;
            case R.id.iv_web_next:
                if (mWebView.canGoForward()) {
                    // Going forward does not change whether previous is enabled.
                    mWebView.goForward();
                } else {
                    mNext.setEnabled(false);
                }
                break;
            case R.id.iv_web_share:
                Logger.i(2, "mWebView.getTitle() = " + mWebView.getTitle());
                // Shares the URL the activity was opened with, together with the page's current
                // title.
                BlurShareWindow window = new BlurShareWindow(this,mUrl, mWebView.getTitle(), true);
                // Shows the share window at the top, anchored to the share button, and routes it
                // through VdsAgent when it is a PopupWindow.
                if (!(window instanceof PopupWindow)) {
                    window.showAtLocation(mShare, Gravity.TOP, 0, 0);
                } else {
                    VdsAgent.showAtLocation((PopupWindow) window, mShare, Gravity.TOP, 0, 0);
                }
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back goes one page back while there is web history; only when there is none does the key
        // reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
}
