// Stands in for Ping++'s WebViewEx (com.pingplusplus.android): the web view a web payment page opens in.
package com.pingplusplus.android;

import android.content.Context;
import android.webkit.WebView;

public class WebViewEx extends WebView {
    public WebViewEx(Context context) {
        super(context);
    }
}
