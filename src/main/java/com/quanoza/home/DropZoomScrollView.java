package com.quanoza.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.quanoza.view.PullZoom;

/**
 * A ScrollView whose zoom view (a header image) grows while the list is pulled down at the top and
 * springs back on release. Scroll offsets go to the OnScrollListener.
 */
public class DropZoomScrollView extends ScrollView {
    private final PullZoom mZoom = new PullZoom();
    private OnScrollListener mScrollListener;

    public interface OnScrollListener {
        void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    public DropZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setZoomView(View zoomView) {
        mZoom.setView(zoomView);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mZoom.onTouchEvent(ev, getScrollY()) || super.onTouchEvent(ev);
    }
}
