package com.quanoza.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A NestedScrollView whose header (the child carrying the tag given to setHeaderTag) grows taller
 * while the view is pulled down at the top, and springs back on release.
 */
public class HeaderScaleNestedScrollView extends NestedScrollView {
    private final PullZoom mZoom = new PullZoom();
    private String mHeaderTag;

    public HeaderScaleNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderTag(String tag) {
        mHeaderTag = tag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View header = mHeaderTag == null ? null : findViewWithTag(mHeaderTag);
        if (header != null) {
            mZoom.setView(header);
            mHeaderTag = null;
        }
        return mZoom.onTouchEvent(ev, getScrollY()) || super.onTouchEvent(ev);
    }
}
