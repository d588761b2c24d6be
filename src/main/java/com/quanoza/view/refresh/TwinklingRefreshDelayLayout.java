/*
 * Extends TwinklingRefreshLayout with one call that finishes load-more 300 ms later. The call is
 * posted to the view's message queue, and the three constructors only pass through to the parent.
 */
package com.quanoza.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class TwinklingRefreshDelayLayout extends TwinklingRefreshLayout {
    public TwinklingRefreshDelayLayout(Context context) {
        super(context);
    }

    public TwinklingRefreshDelayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwinklingRefreshDelayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void finishLoadMoreWithDelay() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The qualified super call runs the parent's finishLoadmore even if this class
                // overrides that method.
                TwinklingRefreshDelayLayout.super.finishLoadmore();
            }
        }, 300);
    }
}
