package com.quanoza.view;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The pull-down zoom of DropZoomScrollView and HeaderScaleNestedScrollView: while the scroll view is at its top,
 * pulling down makes the zoom view taller; on release it springs back to its first height.
 */
public class PullZoom {
    private static final float PULL_RATIO = 0.5f;
    private View mView;
    private int mHeight;
    private float mStartY = -1;

    public void setView(View view) {
        mView = view;
    }

    /** Answers true when the touch was taken for zooming; otherwise the scroll view handles it. */
    public boolean onTouchEvent(MotionEvent ev, int scrollY) {
        if (mView == null) {
            return false;
        }
        if (mHeight <= 0) {
            mHeight = mView.getHeight();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (scrollY != 0) {
                    mStartY = -1;
                    break;
                }
                if (mStartY < 0) {
                    mStartY = ev.getY();
                }
                int pull = (int) ((ev.getY() - mStartY) * PULL_RATIO);
                if (pull > 0 && mHeight > 0) {
                    setHeight(mHeight + pull);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = -1;
                springBack();
                break;
        }
        return false;
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams lp = mView.getLayoutParams();
        lp.height = height;
        mView.setLayoutParams(lp);
    }

    private void springBack() {
        int from = mView.getLayoutParams().height;
        if (mHeight <= 0 || from <= mHeight) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(from, mHeight).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
