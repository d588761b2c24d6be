/*
 * Steers an article WebView: link clicks either stay in the WebView or go to an OnUrlGetListener,
 * and SSL errors cancel the load. Each load switches JavaScript on and blocks network images from
 * onPageStarted until onPageFinished.
 */
package com.quanoza.handler;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.daldenix.utils.Logger;

public class ArticleWebViewClient extends WebViewClient{
    private OnUrlGetListener mOnUrlGetListener;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Stays true for an empty or null URL, so such a link is swallowed. file: links and links
        // containing "com/404" get the base class's answer, which by default lets the WebView load
        // them. Any other link goes to the listener, and true keeps the WebView from loading it
        // itself, so the listener must be set before such a link is clicked.
        boolean flag = true;
        Logger.i(1, "url:"+url);
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("file:")) {
                flag = super.shouldOverrideUrlLoading(view, url.replace("file://", "http://"));
            } else if (url.contains("com/404")) {
                flag = super.shouldOverrideUrlLoading(view, url);
            } else {
                //其它链接交给回调跳转到详情页
                mOnUrlGetListener.urlGet(url);
            }
        }
        return flag;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        //证书有误时不继续加载
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Logger.i(1, "shouldOverrideUrlLoading url:" + request.getUrl());
        // The base implementation of this overload forwards the URL to the String overload above,
        // so that routing still applies.
        return super.shouldOverrideUrlLoading(view, request);
    }

    public String injectIsParams(String url) {
        // Adds xxx=1 unless an xxx= parameter is already present, using & when a query exists:
        // "a/b" becomes "a/b?xxx=1" and "a?c=2" becomes "a?c=2&xxx=1"; null comes back as null.
        if (url != null && !url.contains("xxx=")) {
            if (url.contains("?")) {
                url += "&xxx=1";
            } else {
                url += "?xxx=1";
            }
        }
        return url;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.i(32);
        super.onPageFinished(view, url);
        //加载完成后显示图片
        view.getSettings().setBlockNetworkImage(false);
    }

    private void invokeJs(WebView view) {
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.i(33);
        //开启javaScript
        view.getSettings().setJavaScriptEnabled(true);
        //加载时不显示图片
        view.getSettings().setBlockNetworkImage(true);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Logger.i(1, "reaquestError:"+request.getUrl());
        super.onReceivedError(view, request, error);
    }

    public void setOnUrlGetListener(OnUrlGetListener onUrlGetListener) {
        this.mOnUrlGetListener = onUrlGetListener;
    }

    //当WebView中的链接可以跳转内页时 用于回调来处理跳转
    public interface OnUrlGetListener {
        void urlGet(String url);
    }
}
