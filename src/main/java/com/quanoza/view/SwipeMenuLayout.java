/*
 * Measures child 0 as the row's size and each further visible child at that height, lays them side
 * by side, and shows the menus by scrolling the row's content between 0 and the menu width.
 * onInterceptTouchEvent claims a mostly horizontal move, onTouchEvent drags the scroll and on
 * release snaps it with a Scroller that computeScroll steps. A static field holds the open row,
 * which rows in iOS mode close on their next touch-down.
 */
package com.quanoza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row whose first child is the content and whose further children are menu buttons laid
 * out to its right; a left swipe reveals them, a right swipe hides them. In iOS mode only one row
 * is open at a time, and a tap on an open row closes it instead of reaching the content.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Shared by every instance; smoothTo sets it when a row opens and clears it when that row
     * closes, and detaching clears it too.
     */
    private static SwipeMenuLayout sOpened;
    private final int mTouchSlop;
    private final Scroller mScroller;
    private boolean mSwipeEnable = true;
    private boolean mIos = true;
    /**
     * Sum of the visible menu children's widths, recomputed on each measure; it is the largest
     * scroll offset a drag can reach.
     */
    private int mMenuWidth;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
        if (!swipeEnable) {
            // Closes the row at once, with no animation, so a row that cannot be swiped is not
            // left showing its menus.
            scrollTo(0, 0);
        }
    }

    public void setIos(boolean ios) {
        mIos = ios;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0, height = 0;
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
            } else {
                // Menus take their own width but are forced to the content's height, so they fill
                // the row vertically.
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                mMenuWidth += child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before the intercept check, so touching this row closes another open one even
        // while this row's swiping is disabled.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mIos && sOpened != null && sOpened != this) {
            sOpened.smoothTo(0);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // An open row in iOS mode takes the tap on its content to close itself.
                return mIos && getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                // The gesture is claimed only past the slop and when more horizontal than
                // vertical, so vertical list scrolling still reaches the parent; the disallow call
                // then keeps the parent from taking it back.
                if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left raises the offset, clamped to 0..mMenuWidth: with a 120 px menu,
                // an offset of 150 stops at 120.
                int x = getScrollX() + (int) (mLastX - ev.getX());
                scrollTo(Math.max(0, Math.min(mMenuWidth, x)), 0);
                mLastX = ev.getX();
                mDragging = true;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Without a drag this was a tap the row itself took, so it closes; after a drag
                // the row opens only if more than half the menu shows: 70 of 120 opens, 60 closes.
                if (!mDragging) {
                    smoothTo(0);
                } else {
                    smoothTo(getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0);
                }
                mDragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void smoothTo(int x) {
        // Only starts the Scroller; invalidate leads to computeScroll on each frame, which applies
        // the positions. sOpened changes at once, not when the animation ends.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        if (x > 0) {
            sOpened = this;
        } else if (sOpened == this) {
            sOpened = null;
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (sOpened == this) {
            sOpened = null;
        }
        // Resets the scroll, so a row attached again does not show up open.
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
