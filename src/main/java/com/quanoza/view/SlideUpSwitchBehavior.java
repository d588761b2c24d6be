/*
 * Drives a two-page vertical switch from nested scrolling: once the scrolling target can scroll no
 * further toward the end of its content, further drags move two sibling views together, with the
 * current one going up and the other following one screen height below it. Drag distance builds up
 * in mDistance during pre-scroll, is halved into a displacement, and is written by setPosition,
 * which reports each step through OnScrollCallback. When the gesture stops, the displacement is
 * compared with a threshold that depends on speed. One shared ValueAnimator then either slides the
 * pair the full height, after which the two views swap roles, or slides them back to rest. The
 * height comes from a one-shot layout listener on the root, and until that layout the clamp keeps
 * the distance at zero.
 */
package com.quanoza.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.daldenix.listener_simpler.AnimatorListenerSimplerEnd;
import com.daldenix.utils.Logger;

/**
 * 处理向上划动，动画效果，在两个子view之间切换
 */

public class SlideUpSwitchBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * Single animator reused for both the snap-back and the switch; each use strips the previous
     * listeners before adding its own.
     */
    private ValueAnimator mVa;
    private OnScrollCallback mCallback;
    private View mChild;
    private View lastTarget;
    /**
     * Most recent nested-scroll target; getPosition reads the displacement back from its
     * translation, and onStopNestedScroll ignores stops from any other view.
     */
    private View mTarget;
    private View mSc1;
    private View mSc2;
    /**
     * The view being dragged; the other sits mScreenHeight below it. It changes only at the end of
     * a completed upward switch.
     */
    private View currentSc;
    /**
     * Raw drag in pixels for the current gesture, clamped to 0..mMaxDistance and reset to 0 when
     * the gesture stops.
     */
    private int mDistance;
    /**
     * Set true at every pre-scroll and, when the behavior handles the step, to whether dy was
     * positive; only true lets onStopNestedScroll switch.
     */
    private boolean mIsScrollUp;
    private boolean mIsCanUp;//是否允许上滑动
    /**
     * Full travel of a switch, equal to the root height once laid out and 0 before that.
     */
    private int mMaxDistance;
    private int mLastDy = 0;
    private boolean canScroll = true;
    private View mRoot;
    private int mScreenHeight;
    private int mLastEventY = -1;
    private int mRealDis = 0;
    private Handler mHandler;
    /**
     * Last handled dy, used by getLimit as a speed measure.
     */
    private int mScrollSpeed;

    public SlideUpSwitchBehavior() {
        init();
    }


    public SlideUpSwitchBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * sc1 starts as the current view; neither view is translated until the first handled drag.
     */
    public SlideUpSwitchBehavior(View view, View sc1, View sc2, View root) {
        mSc1 = sc1;
        mSc2 = sc2;
        currentSc=mSc1;
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing itself means the height is taken from the first layout pass only; later
                // size changes are not picked up.
                root.removeOnLayoutChangeListener(this);
                mScreenHeight = root.getHeight();
                mMaxDistance = mScreenHeight;
            }
        });

        init();
    }

    private void init() {
        mHandler = new Handler();
        mVa = ValueAnimator.ofFloat(0, 1);
        mVa.setDuration(400);
        mIsCanUp = true;
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        mChild = child;
        mRoot = parent;
        return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Claims only vertical nested scrolls, and none while setCanUp(false) is in effect.
        return mIsCanUp && ((nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        mIsScrollUp = true;
        if (mTarget != lastTarget) {
            lastTarget = mTarget;
        }
        mTarget = target;
        // True while the target can still scroll toward the end of its content; only when it
        // cannot does the behavior take over the drag.
        canScroll = ViewCompat.canScrollVertically(target, 1);
        // Listeners are removed before cancel because cancel fires onAnimationEnd, and an up
        // listener would otherwise swap the current view in the middle of a new drag.
        if (mVa.isRunning()) {
            mVa.removeAllListeners();
            mVa.cancel();
        }
        if (!canScroll) {
            final int trY = getPosition();
            // A downward drag with the pages already at rest is left entirely to the target.
            if (!(dy < 0 && trY == 0)) {
                mIsScrollUp = dy > 0;
                mScrollSpeed = dy;
                mLastDy = dy;
                // Only downward steps are consumed, so pulling the pages back does not also scroll
                // the target.
                if (dy < 0) { //向下滑才处理
                    consumed[1] = dy;
                }
                int dis = -dy;
                if (dy < 0) {//向下滑动
                    mDistance += dy;
                } else {
                    mDistance += dy;
                }

                // Example with mMaxDistance 2000: dy steps of 30, 30 and 40 give 100; a later dy
                // of -150 gives -50, which is clamped to 0.
                if (mDistance > mMaxDistance) {
                    mDistance = mMaxDistance;
                }
                if (mDistance < 0) {
                    mDistance = 0;
                }
                // The displacement is half the distance, so 100 becomes 50.
                mRealDis = countSmoothDy(mDistance);
                setPosition(mRealDis, false);
            }
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
        Logger.i(1, "onStopNestedScroll:" + getPosition() + "," + child.getTranslationY() + "," + target.getTranslationY());
        // Reset before the early returns, so the next gesture always starts from zero.
        mDistance = 0;
        float transY = getPosition();
        if (transY == 0) {
            return;
        }
        if (mTarget != target) {
            return;
        }

        // Only an upward last step can switch; a downward last step always springs back.
        if (mIsScrollUp) {
            int limit = getLimit();
            if (Math.abs(transY) > limit) {
                setBoxUp(coordinatorLayout);
            } else {
                setBoxBack(coordinatorLayout);
            }
        } else {
            setBoxBack(coordinatorLayout);
        }
    }


    /**
     * Animates the displacement down to 0. Example: starting from 50 at fraction 0.4, the position
     * is (int)(50*0.6)=30. The end listener gets false, so currentSc is kept.
     */
    private void setBoxBack(CoordinatorLayout coordinatorLayout) {
        mVa.removeAllUpdateListeners();
        mVa.setDuration(getSpeed());
        mVa.setInterpolator(new AccelerateDecelerateInterpolator());
        final int bottom = getPosition();
        mVa.removeAllListeners();
        mVa.addListener(new AnimEndListener(false));
        mVa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int position = (int) (bottom * (1 - (float) animation.getAnimatedValue()));
                setPosition(position, true);

            }
        });
        mVa.start();
    }

    /**
     * Animates from the current displacement to mMaxDistance in 800 ms. Example: from 50 with
     * height 2000, fraction 0.5 gives 1025. At the end the other view sits at translation 0, and
     * the end listener swaps the roles.
     */
    private void setBoxUp(CoordinatorLayout coordinatorLayout) {
        mVa.removeAllUpdateListeners();
        mVa.removeAllListeners();
        Logger.i(1, "boxUp");
        final int bottom = getPosition();
        mVa.setInterpolator(new DecelerateInterpolator(3.0f));
        mVa.setDuration(800);
        mVa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float valur = (float) animation.getAnimatedValue();
                int transY = (int) (bottom + (mMaxDistance - bottom) * valur);
                setPosition(transY, true);
            }
        });
        mVa.addListener(new AnimEndListener(true));
        mVa.start();
    }

    /**
     * 需要上滑动的距离
     */
    private int countSmoothDistance(int distance) {
        // Scales the distance by its own share of mMaxDistance, so 1000 of 2000 gives 500.
        float aa = (float) distance / mMaxDistance;
        Logger.i(1, "sa:" + aa);
        int dis = (int) (distance * aa);
        return dis;
    }

    /**
     * Returns half of its argument, truncated (101 gives 50), and stores it in mRealDis; the curve
     * values computed first do not change the result.
     */
    private int countSmoothDy(int dy) {
        float input = 1.0f * mDistance / mMaxDistance;
        float aa = (1 - input) * (1 - input);
        float aa1 = (1 - aa);
        float bb = (float) Math.sqrt((1 - (input - 1) * (input - 1)));
        mRealDis = (int) (dy * 1 * 0.5f);
        return mRealDis;
    }

    private int countSmoothDistance2(int distance) {
        float aa = (float) mDistance / mMaxDistance;
        // Cosine ease of mDistance/mMaxDistance: a share of 0 gives 0, 0.5 gives 0.5 and 1 gives
        // 1.
        float sas = (float) ((Math.cos(Math.PI * (aa + 1)) / 2) + 0.5f);
        int dis = (int) (distance * sas);
        Logger.i(1, "aa:" + aa + "sa:" + sas + ",dis:" + dis);
        return dis;
    }


    private int countSmoothDistance3(int distance) {
        return distance / 2;
    }

    /**
     * Switch threshold as a share of mMaxDistance, smaller after faster steps. With 2400, dy above
     * 300 needs 200 px, dy 11..300 needs 240, and dy up to 10 needs 480.
     */
    private int getLimit() {
        return mScrollSpeed > 800 ? mMaxDistance / 12 : (mScrollSpeed > 300 ? mMaxDistance / 12 : (mScrollSpeed > 10 ? mMaxDistance / 10 : mMaxDistance / 5));
    }

    /**
     * 获取移动子view的高度margin
     */
    private int getPosition() {
        if (mTarget == null) {
            return 0;
        }
        // Negated because the pages move up, so a translationY of -50 reads as 50.
        return -((int) mTarget.getTranslationY());
    }

    /**
     * Example: margin 50 with height 2000 puts the current view at -50 and the other at 1950.
     * mCallback must be set before any drag, since onUPSwitching is called unconditionally.
     */
    private void setPosition(int margin, boolean isAnim) {
        mCallback.onUPSwitching(currentSc, -margin);

        if (currentSc == mSc1) {
            mSc1.setTranslationY(-margin);
            mSc2.setTranslationY(mScreenHeight - margin);
        } else {
            mSc2.setTranslationY(-margin);
            mSc1.setTranslationY(mScreenHeight - margin);
        }

        // Animated steps also go to onUpAnimSwitching, with no view passed.
        if (isAnim) {
            mCallback.onUpAnimSwitching(null, -margin);
        }
    }

    /**
     * Snap-back duration in ms: 300 after an upward last step, 400 for 0, otherwise 9000/|dy|
     * clamped to 200..400. Example: dy -30 gives 300, and dy -10 gives 900, clamped to 400.
     */
    private long getSpeed() {
        return mLastDy > 0 ? 300 : (mLastDy == 0 ? 400 : (9000 / Math.abs(mLastDy) > 400 ? 400 : 9000 / Math.abs(mLastDy) < 200 ? 200 : 9000 / Math.abs(mLastDy)));
    }

    public void setCanUp(boolean isCanUp) {
        this.mIsCanUp = isCanUp;
    }

    /**
     * Only a switch-up instance with a callback set flips currentSc and then reports the newly
     * current view.
     */
    private class AnimEndListener extends AnimatorListenerSimplerEnd {
        private boolean isUp;

        AnimEndListener(boolean isUp) {
            this.isUp = isUp;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Logger.i(441);
            if (isUp) {
                Logger.i(442);
                if (mCallback != null) {
                    if(currentSc==mSc1){
                        currentSc=mSc2;
                    }else{
                        currentSc=mSc1;
                    }
                    mCallback.onScSelected(currentSc);
                }
            }
        }
    }

    public void setONScrollCallback(OnScrollCallback onScrollCallback) {
        this.mCallback = onScrollCallback;
    }

    /**
     * Gets the translation applied to the current view during drags and animations, and the newly
     * current view after a switch.
     */
    public interface OnScrollCallback {
       void onUPSwitching(View layoutSc,int margin);
        void onUpAnimSwitching(View layoutSc,int margin);
        void onScSelected(View layoutSc);
    }
}
