/*
 * Click listener that opens a fixed activity class and passes a boolean "login" extra. With the
 * two-argument constructor that extra is false. Rapid repeat taps are dropped by ClickChecker
 * before any activity starts.
 */
package com.tornevik.portal.profile;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.view.ClickChecker;

/*
 * 个人中心界面各个跳转处理
 */

public class ProfileClickGoto implements View.OnClickListener {

    private Context mContext;
    private Class<?> mCls;

    private boolean mIsLogin;

    public ProfileClickGoto(Context context, Class<?> cls) {
        this.mCls = cls;
        this.mContext = context;
    }

    /**
     * Use this constructor when the target screen needs the "login" flag set.
     */
    public ProfileClickGoto(Context context, Class<?> cls, boolean isLogin) {
        this.mCls = cls;
        this.mContext = context;
        mIsLogin = isLogin;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to VdsAgent before the double-click check, so dropped taps are
        // still reported.
        VdsAgent.onClick(this, v);
        if (ClickChecker.isDoubleClick(v)) {
            return;
        }
        Intent intent = new Intent(mContext, mCls);
        intent.putExtra("login", mIsLogin);
        mContext.startActivity(intent);
    }
}
