package com.quanoza.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A NestedScrollView whose header (the child carrying the tag given to setHeaderTag) grows taller
 * while the view is pulled down at the top, and springs back on release.
 */
public class HeaderScaleNestedScrollView extends NestedScrollView {
    private static final float PULL_RATIO = 0.5f;
    private String mHeaderTag;
    private View mHeader;
    private int mHeaderHeight;
    private float mStartY = -1;

    public HeaderScaleNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderTag(String tag) {
        mHeaderTag = tag;
        mHeader = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeader == null && mHeaderTag != null) {
            mHeader = findViewWithTag(mHeaderTag);
        }
        if (mHeader == null) {
            return super.onTouchEvent(ev);
        }
        if (mHeaderHeight <= 0) {
            mHeaderHeight = mHeader.getHeight();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getScrollY() != 0) {
                    mStartY = -1;
                    break;
                }
                if (mStartY < 0) {
                    mStartY = ev.getY();
                }
                int pull = (int) ((ev.getY() - mStartY) * PULL_RATIO);
                if (pull > 0 && mHeaderHeight > 0) {
                    setHeaderHeight(mHeaderHeight + pull);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mStartY = -1;
                int from = mHeader.getLayoutParams().height;
                if (mHeaderHeight > 0 && from > mHeaderHeight) {
                    ValueAnimator animator = ValueAnimator.ofInt(from, mHeaderHeight).setDuration(200);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            setHeaderHeight((Integer) animation.getAnimatedValue());
                        }
                    });
                    animator.start();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        lp.height = height;
        mHeader.setLayoutParams(lp);
    }
}
