// Stands in for Ping++'s obfuscated web-payment base class e (com.pingplusplus.android) that a.c extends: it keeps the activity
// and a web view, lets the subclass set the view up (a()) and read the charge (a(JSONObject)), and loads the page it names.
package com.pingplusplus.android;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;

import org.json.JSONObject;

import java.util.Map;

public abstract class e {
    protected WebViewEx a_4;
    protected Activity b_3;
    /** The page to load. */
    protected String c_2;
    /** The charge's channel. */
    protected String h;
    /** The pending file chooser callback. */
    protected ValueCallback<Uri[]> l;

    public e(Activity activity, JSONObject charge) {
        b_3 = activity;
        a_4 = new WebViewEx(activity);
        a();
        a(charge);
    }

    protected abstract void a();

    protected abstract void a(JSONObject charge);

    protected void a(String url, Map<String, String> headers) {
        if (headers == null) {
            a_4.loadUrl(url);
        } else {
            a_4.loadUrl(url, headers);
        }
    }
}
