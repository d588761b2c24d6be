/*
 * Builds a vertical, centred column of a prompt text above a button; the button's click goes first
 * to VdsAgent.onClick and then opens LoginActivity through startActivitys with the view's own
 * context.
 */
package com.quanoza.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.login.LoginActivity;

/** The quick-login box of the login popup: a prompt and a button to the login screen. */
public class LoginQuickView extends LinearLayout {

    /**
     * Everything is built in code, with no layout file, so a Context is all the view needs; the
     * context is final because the click listener captures it to start the login screen.
     */
    public LoginQuickView(final Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView tip = new TextView(context);
        tip.setText("登录后即可评论、收藏和关注");
        tip.setTextColor(Color.parseColor("#333333"));
        tip.setTextSize(15);
        addView(tip);
        Button login = new Button(context);
        login.setText("登录");
        login.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                LoginActivity.startActivitys(context, 0);
            }
        });
        addView(login);
    }
}
