/*
 * Slides a bottom bar out of view and back as a NestedScrollView scrolls, using one translationY
 * animator played forward to hide and in reverse to show. isHide records which way it last ran, so
 * repeated calls in the same direction do nothing.
 */
package com.quanoza.handler;

import android.animation.ObjectAnimator;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.daldenix.utils.Logger;

/**
 * 用于处理黑色，底部内容的隐藏和显示
 */
public class BlackBottomHandler {
    private View mBottomView;
    private ObjectAnimator objectAnimator;
    private boolean isHide;

    public BlackBottomHandler(View bottomView) {
        mBottomView = bottomView;
        isHide = true;
        objectAnimator = ObjectAnimator.ofFloat(mBottomView, "translationY",
                0.0F, 300.0F);
        objectAnimator.setDuration(300);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Above scrollY 300 the bar is hidden. Further down, the scroll delta decides: 500 from 480
     * gives 20 and hides it. When the view cannot scroll down any more, the bar is shown.
     */
    public void onScroll(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        //滑动距离小于300时保持隐藏
        if (scrollY < 300) {
            if (!isHide) {
                doHide(20);
            }
        } else {
            doHide(scrollY - oldScrollY);
        }
        //到达底部显示隐藏的控件
        if (!v.canScrollVertically(1)) {
            doHide(-20);
        }
    }

    /**
     * Deltas from -15 to 15 change nothing.
     */
    private void doHide(int dy) {
        //每次onScroll方法返回的差值
        if (dy > 15) {
            if (!isHide) {
                Logger.i("隐藏bottom");
                objectAnimator.start();
                isHide = true;
            }
        } else if (dy < -15) {
            if (isHide) {
                Logger.i("恢复bottom");
                if (objectAnimator != null) {
                    objectAnimator.reverse();
                    isHide = false;
                }
            }

        }
    }
}
