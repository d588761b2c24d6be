/*
 * Lets a vertically scrolling child drag its whole CoordinatorLayout upward once the child cannot
 * scroll further down. On release, the layout either slides fully up and reports that the screen
 * should finish, or springs back to rest. The offset is stored as the parent's negative
 * translationY: onNestedPreScroll adds up the drag, eases it and applies it, and
 * onStopNestedScroll chooses the animation. Both animations share one ValueAnimator, so each run
 * clears the old listeners, and any new drag cancels a run that is in progress.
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
import android.widget.FrameLayout;

import com.daldenix.utils.Logger;

public class SlideUpBackBehavior extends CoordinatorLayout.Behavior<View>{

    private ValueAnimator mVa;
    /**
     * The largest offset in pixels. It is the drag clamp, the end point of the slide-up, and the
     * base for getLimit and for the easing.
     */
    private int mMaxDistance = 1920;
    private Handler mHandler;
    private View mTarget;
    private int mLastDy = 0;
    private boolean mIsScrollUp;
    private OnScrollCallback mCallback;
    private  View mRoot;
    private int mScrollSpeed;

    private boolean canScroll = true;
    private int mLastEventY = -1;
    private int mDistance;
    private int mRealDis = 0;

    public SlideUpBackBehavior(){
        super();
        init();
    }

    /**
     * Used when the behavior is declared in an XML layout.
     */
    public SlideUpBackBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideUpBackBehavior(View view) {
        super();
        init();
    }

    private void init(){
        mHandler = new Handler();
        mVa = ValueAnimator.ofFloat(0,1);
        mVa.setDuration(400);
    }

    /**
     * mTarget and mRoot are set only here, so getPosition and setPosition depend on a measure pass
     * having run first.
     */
    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        mTarget = child;
        mRoot = parent;
        return super.onMeasureChild(parent, child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // canScrollVertically(target, 1) is false once the target has reached its bottom, and only
        // then does a drag move the layout.
        canScroll = ViewCompat.canScrollVertically(target,1);
        // A new drag stops any running animation; after a slide-up, this also keeps onShouldFinish
        // from firing.
        if (mVa.isRunning()) {
            mVa.cancel();
        }

        // 拖拽
        if (!canScroll) {
            int trY = getPosition();
            // The drag applies when the movement is upward (dy >= 0) or when the layout is already
            // offset; a downward drag at rest passes through to the target.
            if (dy >= 0 || trY != 0) {
                mIsScrollUp = dy > 0;
                mScrollSpeed = dy;
                mLastDy = dy;
                // While the layout is offset, downward movement is consumed so that the target
                // does not scroll back as the layout returns.
                if (dy < 0) {
                    consumed[1] = dy;
                }
                int reversedDy = -dy;
                if (dy < 0){
                    mDistance += dy;
                }else{
                    mDistance += dy;
                }
                if(mDistance > mMaxDistance){
                    mDistance = mMaxDistance;
                }
                if (mDistance<0){
                    mDistance = 0;
                }

                // The raw distance d, clamped to 0..1920, is eased as d * sqrt(1 - (d/1920 -
                // 1)^2): 192 gives 83, 960 gives 831 and 1920 gives 1920, so early drag moves the
                // layout less than the finger.
                mRealDis = countSmoothDy(mDistance);
                setPosition(mRealDis);
            }
        }
    }

    /**
     * Passes the target's current scroll offset and the consumed dy to onNormalScroll.
     */
    @Override public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (mCallback != null) {
            mCallback.onNormalScroll(target.getScrollY(), dyConsumed);
        }
    }

    @Override public boolean onNestedFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
        // Resetting the distance makes the next drag add up from zero.
        mDistance = 0;
        if (getPosition() != 0) {
            // The layout slides up only if the last movement was upward and the offset passed
            // getLimit. For example, a last dy of 350 gives a limit of 160, so an offset of 200
            // slides up while an offset of 100 springs back.
            if (mIsScrollUp ) {
                int limit = getLimit();
                if(Math.abs(getPosition()) > limit){
                    setBoxUp(coordinatorLayout);
                }else{
                    setBoxBack(coordinatorLayout);
                }
            } else {
                setBoxBack(coordinatorLayout);
            }
        }
    }

    /**
     * Spring-back: the old listeners are removed so that a listener from an earlier slide-up
     * cannot call onShouldFinish. The offset is then animated from its current value to 0 as
     * bottom * (1 - fraction).
     */
    private void setBoxBack(final CoordinatorLayout coordinatorLayout) {
        if (mCallback != null) {
            mCallback.onSlideUpCancel();
        }
        mVa.removeAllUpdateListeners();
        mVa.removeAllListeners();
        mVa.setDuration(getSpeed());
        mVa.setInterpolator(new AccelerateDecelerateInterpolator());
        Logger.i(1,"speed:"+ getSpeed());
        final int bottom = getPosition();
        mVa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int position = (int) (bottom * ( 1 -(float) animation.getAnimatedValue() ));
                Logger.i(1,"position:"+position);
                setPosition(position);
            }
        });
        mVa.start();
    }

    /**
     * Slide-up: the offset is animated from its current value to 1920, for example from 300 to
     * 1110 halfway through. Duration and interpolator are not set here, so the run keeps 400 ms
     * from init, or whatever setBoxBack last set.
     */
    private void setBoxUp(CoordinatorLayout coordinatorLayout) {
        if (mCallback != null) {
            mCallback.onSlidingUp();
        }

        Logger.i(1,Math.cos(0),Math.cos(1),Math.cos(0.5));
        Logger.i(1,Math.sin(0),Math.sin(1),Math.sin(0.5));
        Logger.i(1,Math.tan(0),Math.sin(1),Math.sin(0.5));
        Logger.i(1,Math.tanh(0),Math.sin(1),Math.sin(0.5));


        mVa.removeAllUpdateListeners();
        mVa.removeAllListeners();
        final int bottom = getPosition();
        mVa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float valur = (float) animation.getAnimatedValue();
                int transY = (int) (bottom + (mMaxDistance-bottom) * valur);
                Logger.i(1,"transY:"+transY);
                setPosition(transY);
            }
        });
        mVa.addListener(new Animator.AnimatorListener() {
            private boolean mCancelled;
            @Override public void onAnimationStart(Animator animation) {
            }
            // ValueAnimator.cancel() also ends in onAnimationEnd, so a cancelled run is skipped
            // here.
            @Override public void onAnimationEnd(Animator animation) {
                if (!mCancelled && mCallback != null) {
                    mCallback.onShouldFinish();
                }
            }
            @Override public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }
            @Override public void onAnimationRepeat(Animator animation) {
            }
        });
        mVa.start();
    }
    private int countSmoothDistance(int distance) {
        float aa = (float) distance/(float)mMaxDistance;
        Logger.i(1,"sa:"+aa);
        int dis = (int) (distance * aa);
        return dis;
    }

    private int countSmoothDy(int dy) {
        float aa = (float) mDistance /(float) mMaxDistance;
        float sas =  (1-aa)*(1-aa);

        sas = 1-(1-aa)*(1-aa);


        // circular ease-out of the drag progress
        float io = (float) Math.sqrt(1 - (aa-1)*(aa-1));

        Logger.i(1,"distance:"+mDistance);
        Logger.i(1,"io:"+io);

        mRealDis = (int) (mDistance * io);

        return mRealDis;
    }

    private int countSmoothDistance2(int distance) {
        float aa = (float) mDistance / (float) mMaxDistance;
        float sas = (float) (Math.cos( ( 1 + aa ) * Math.PI)/2f) + 0.5f;
        int dis = (int) (distance * sas);
        Logger.i(1,"aa:"+aa+"sa:"+sas+",dis:"+dis);
        return dis;
    }

    private int countSmoothDistance3(int distance){
        return distance/2;
    }



    /**
     * If the last dy is above 300, the limit is 160 pixels (1920 / 12); otherwise it is 384 pixels
     * (1920 / 5).
     */
    private int getLimit() {
        Logger.i(1, "limit:"+mScrollSpeed);
        int dst = mScrollSpeed > 800 ? (mMaxDistance / 12) : (mScrollSpeed > 300 ? (mMaxDistance / 12) : ( mScrollSpeed > 100 ? (mMaxDistance/5):(mMaxDistance / 5)));

        return dst;
    }

    private void setPosition(View target,int dy){
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) target.getLayoutParams();
        params.bottomMargin = dy;
        target.setLayoutParams(params);
        mTarget.scrollBy(0, dy);
    }

    private int getPosition(View target){
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) target.getLayoutParams();
        return params.bottomMargin;
    }

    /**
     * Positive once the layout has moved up, because setPosition stores the offset as a negative
     * translationY.
     */
    private int getPosition(){
        return - (int) mRoot.getTranslationY();
    }

    private void setPosition(int dy){
        mRoot.setTranslationY(-dy);
    }

    /**
     * An upward last dy gives 300 ms. Otherwise 9000 / |last dy| is clamped to 200..400 ms: -30
     * gives 300, -10 gives 400 and -60 gives 200. Math.max keeps a dy of 0 from dividing by zero,
     * and that case gives 400.
     */
    private long getSpeed() {
        if (mLastDy > 0) {
            return 300;
        } else {
            int duration = 9000/Math.max(1, Math.abs(mLastDy));
            duration = (duration > 400 ? 400 : duration < 200 ? 200 : duration);
            return duration;
        }
    }

    public void setONScrollCallback(OnScrollCallback callback) {
        mCallback = callback;
    }

    /**
     * onSlidingUp and onSlideUpCancel fire when the slide-up or the spring-back starts,
     * onShouldFinish fires after a slide-up completes without being cancelled, and onNormalScroll
     * fires on each nested scroll.
     */
    public interface OnScrollCallback {
        void onShouldFinish();

        void onNormalScroll(int dx, int dy);

        void onSlideUpCancel();

        void onSlidingUp();
    }
}
