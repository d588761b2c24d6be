/*
 * Builds WebViews for article pages, using the application as their context. init creates the
 * view, and initWebView clears its history, form data and cache, then applies the settings and a
 * client that cancels pages with SSL errors. The two-argument create adds a chrome client and an
 * ArticleWebViewClient. Both pass their URLs to the listener's onCreateWindow, so links that would
 * open a new window reach the caller instead.
 */
package com.quanoza;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.quanoza.handler.ArticleWebViewClient;

public class ArticleWebViewCreator {
    private WebView mWebView;
    private ArticleWebViewListener mListener;

    /**
     * Returns a configured WebView with no listener attached.
     */
    public static WebView create() {
        return new ArticleWebViewCreator().init();
    }

    /**
     * listener may be null, in which case new-window URLs are dropped.
     */
    public static WebView create(ArticleWebViewListener listener,
                                 ArticleShareInterface shareInterface) {
        ArticleWebViewCreator creator = new ArticleWebViewCreator();
        final WebView webView = creator.init();
        WebChromeClient client = new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                Logger.i(1221);
                // Takes the URL from the hit-test result of the tapped element and returns false,
                // so no new window is created and the caller gets the URL instead. A null URL or a
                // null listener is ignored.
                String url = view.getHitTestResult().getExtra();
                if (listener != null && url != null) {
                    listener.onCreateWindow(url);
                }
                return false;
            }
        };
        if (webView instanceof WebView) {
            VdsAgent.setWebChromeClient((WebView) webView, client);
        } else {
            webView.setWebChromeClient(client);
        }
        // Set after init, so this client is the one in effect on the returned view, and its URL
        // callback reaches the listener just as a new-window request does.
        final ArticleWebViewClient webViewClient = new ArticleWebViewClient();
        webView.setWebViewClient(webViewClient);
        webViewClient.setOnUrlGetListener(new ArticleWebViewClient.OnUrlGetListener() {
            @Override
            public void urlGet(String url) {
                Logger.i(1222);
                if (listener != null) {
                    listener.onCreateWindow(url);
                }
            }
        });
        return webView;
    }

    /**
     * Private, so instances come only from the static create methods.
     */
    private ArticleWebViewCreator() {

    }

    /**
     * The view takes the application instance as its context, so it is not tied to any activity;
     * it is also kept in mWebView.
     */
    public WebView init() {
        mWebView = new WebView(PingApplication.getInstance());
        initWebView(mWebView);
        return mWebView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(WebView webView) {
        // 清除浏览历史记录和表单数据
        webView.clearHistory();
        webView.clearFormData();
        // 清除浏览器缓存
        webView.clearCache(true);
        // Remote debugging follows the app's debuggable flag, so only debuggable builds expose
        // pages to developer tools.
        WebView.setWebContentsDebuggingEnabled(
                (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        // 禁止WebView自动填充表单功能
        webSettings.setSaveFormData(false);
        // 视频播放自动播放，不需要手势
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // 打开HTML中的JavaScript脚本支持
        webSettings.setJavaScriptEnabled(true);
        // 允许JavaScript自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持多窗口，对应webChromeclient
        webSettings.setSupportMultipleWindows(true);
        //自适应屏幕
        //setUseWideViewPort: 设置此属性，可任意比例缩放,大视图模式
        //setLoadWithOverviewMode: 和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);//不显示缩放工具
        webSettings.setDomStorageEnabled(true);//支持dom storage
        webSettings.setDatabaseEnabled(true);//支持数据库存储
        webSettings.setAppCacheEnabled(true);//支持app缓存
        //解决混合模式错误
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(webSettings.getMixedContentMode());
        }
        final ArticleWebViewClient webViewClient = new ArticleWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); //证书有误时不加载页面
            }
        });
        webViewClient.setOnUrlGetListener(new ArticleWebViewClient.OnUrlGetListener() {
            @Override
            public void urlGet(String url) {
            }
        });
    }

    public void setWebViewListener(ArticleWebViewListener listener) {
        mListener = listener;
    }

    /**
     * Receives the URL of a link that would open a new window.
     */
    public interface ArticleWebViewListener {
        void onCreateWindow(String url);
    }
}
