/*
 * Inflates its title bar layout into itself and forwards taps on the back area to a listener,
 * doing nothing while none is set; setTitle writes into the layout's title text.
 */
package com.quanoza.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;

public class PwLoginTitleBar extends FrameLayout {
    private onNavigationBtnClickListener mNavigationClickListener;

    public PwLoginTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_login_title_bar, this);

        findViewById(R.id.f_layout_back).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mNavigationClickListener != null) {
                    mNavigationClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Looks the title view up on each call rather than caching it, relying on the inflation done
     * in the constructor.
     */
    public void setTitle(@NonNull String title) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_bar_title);
        tvTitle.setText(title);
    }

    /**
     * Replaces any earlier listener; null makes the back area do nothing.
     */
    public void setOnNavigationBtnClickListener(onNavigationBtnClickListener listener) {
        this.mNavigationClickListener = listener;
    }

    public interface onNavigationBtnClickListener {
        @Instrumented
        void onClick(View view);
    }
}
