package com.quanoza.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** A vertical LinearLayoutManager whose scrolling can be switched off (while an inner list scrolls). */
public class RecyCustomLayoutManager extends LinearLayoutManager {
    private boolean mScrollEnabled = true;

    public RecyCustomLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return mScrollEnabled && super.canScrollVertically();
    }
}
