/*
 * Keeps a tab row in step with a ViewPager. setViewPager wires a click on each child to its page
 * and subscribes to page changes. onPageScrolled stores the page and swipe fraction that
 * dispatchDraw uses to slide the underline between tab bounds. onPageSelected recolours the tab
 * texts through select. The tabs must already be added when setViewPager runs, since click
 * listeners go only on the children present then.
 */
package com.quanoza.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * A row of tabs (its children, one per page of the ViewPager) with a line under the current one
 * that follows the swipe. A tap on a tab opens its page.
 */
public class ViewPagerIndicator extends LinearLayout {
    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Two density-independent pixels, converted once: 2 px at density 1, 6 px at density 3.
     */
    private final float mLineHeight;
    private ViewPager mViewPager;
    private int mPosition;
    private float mOffset;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mLineHeight = 2 * context.getResources().getDisplayMetrics().density;
        mPaint.setColor(COLOR_SELECTED);
    }

    public void setViewPager(ViewPager viewPager, int position) {
        mViewPager = viewPager;
        for (int i = 0; i < getChildCount(); i++) {
            // A final copy of i, so each listener keeps its own page index.
            final int page = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    mViewPager.setCurrentItem(page);
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPosition = position;
                mOffset = positionOffset;
                // Only a redraw is needed; text colours change in onPageSelected.
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        viewPager.setCurrentItem(position);
        // Set directly as well, so the line is drawn under the starting tab even before any scroll
        // callback arrives.
        mPosition = position;
        select(position);
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Skips the line when the pager position has no tab, as with more pages than tabs.
        if (mPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(mPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Moves both edges toward the next tab. With tab 0 at 0–100, tab 1 at 100–260 and mOffset
        // 0.5, the line spans 50–180. The last tab has no next tab, so its line stays put.
        if (mPosition + 1 < getChildCount()) {
            View next = getChildAt(mPosition + 1);
            left += (next.getLeft() - left) * mOffset;
            right += (next.getRight() - right) * mOffset;
        }
        // Drawn after the children, so the line sits above them along the bottom mLineHeight
        // pixels.
        canvas.drawRect(left, getHeight() - mLineHeight, right, getHeight(), mPaint);
    }
}
