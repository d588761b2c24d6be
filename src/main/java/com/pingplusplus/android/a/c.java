/*
 * Loads a charge into a WebView. a(JSONObject) takes the channel and credential, picks a URL and
 * passes it to the inherited two-argument a. a() prepares the WebView in a_4, and its chrome
 * client answers page file-upload requests with an image chooser.
 */
package com.pingplusplus.android.a;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.agent.VdsAgent;
import com.pingplusplus.android.WebViewEx;

import org.json.JSONObject;

public class c extends com.pingplusplus.android.e {

    public c(Activity activity, JSONObject jsonCharge) {
        super(activity, jsonCharge);
    }

    private void a(ValueCallback<Uri[]> uploadMessage) {
        l = uploadMessage;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        b_3.startActivityForResult(chooserIntent, 2);
    }

    @Override
    protected void a() {
        a_4.setWebViewClient(new WebViewClient() {
        });
        WebViewEx webViewEx = a_4;
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                a(filePathCallback);
                // Returning true claims the request, so the WebView waits for filePathCallback to
                // be answered.
                return true;
            }
        };
        // 通过 VdsAgent 设置，以便 GrowingIO 跟踪
        if (!(webViewEx instanceof WebView)) {
            webViewEx.setWebChromeClient(chromeClient);
        } else {
            VdsAgent.setWebChromeClient((WebView) webViewEx, chromeClient);
        }
    }

    @Override
    protected void a(JSONObject jsonCharge) {
        h = jsonCharge.optString("channel");
        JSONObject jsonCredential = jsonCharge.optJSONObject("credential");
        // qgbc_wap nests an object under the channel key and uses its url field; every other
        // channel takes the credential's string under that key directly.
        if ("qgbc_wap".equals(h)) {
            c_2 = jsonCredential.optJSONObject(h).optString("url");
        } else {
            c_2 = jsonCredential.optString(h);
        }
        a(c_2, null);
    }

    boolean o = true;
}
