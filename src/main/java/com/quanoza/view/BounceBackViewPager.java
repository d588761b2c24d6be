/*
 * Extends ViewPager to detect a drag that continues after the pager can no longer scroll forward,
 * and reports the drag's length to an OnOutPullListener. onInterceptTouchEvent stores the down
 * point in view coordinates. onTouchEvent later compares that point with each move to tell
 * horizontal drags from vertical ones. While a finger is down, onTouchEvent asks the optional
 * parent from setParent not to intercept, and allows interception again on vertical drags, release
 * or cancel. Release and cancel both call onOutPullEnd and clear the pull state.
 */
package com.quanoza.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.daldenix.utils.Logger;

public class BounceBackViewPager extends ViewPager {

    /**
     * Down point in view coordinates, recorded by onInterceptTouchEvent and compared with each
     * move to pick the drag axis.
     */
    private float mDownPosX;
    private float mDownPosY;
    /**
     * Raw screen X that the out-pull distance is measured from; it follows the finger on moves
     * that take the else branch, so the distance counts from where that branch last ran.
     */
    private float mStartOutX = 0;
    private boolean mLastCanScrollHorizontally = true;
    private boolean mIsDown = false;
    /**
     * Set once a move is reported as an out-pull; while it is set and the finger is left of
     * mStartOutX, the event is consumed without reaching ViewPager.
     */
    private boolean mIsPullOut = false;
    private ViewGroup mParentView;

    private OnOutPullListener mOnOutPullListener;

    public BounceBackViewPager(Context context) {
        super(context);
    }

    public BounceBackViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParent(ViewGroup parent) {
        this.mParentView = parent;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                mDownPosX = x;
                mDownPosY = y;
                break;
            }
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;

        try {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (null != mParentView) {
                    mParentView.requestDisallowInterceptTouchEvent(false);
                }

                mIsDown = false;
                if (null != mOnOutPullListener) {
                    mOnOutPullListener.onOutPullEnd();
                }

                mIsPullOut = false;
            } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                if (null != mParentView) {
                    mParentView.requestDisallowInterceptTouchEvent(false);
                }

                mIsDown = false;
                if (null != mOnOutPullListener) {
                    mOnOutPullListener.onOutPullEnd();
                }

                mIsPullOut = false;
            } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (null != mParentView) {
                    mParentView.requestDisallowInterceptTouchEvent(true);
                }
                mStartOutX = ev.getRawX();
                mIsDown = true;
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

                if (!mIsDown){
                    if (null != mParentView) {
                        mParentView.requestDisallowInterceptTouchEvent(true);
                    }
                    mStartOutX = ev.getRawX();
                    mIsDown = true;
                }

                float xDistance = Math.abs(ev.getX() - mDownPosX);
                float yDistance = Math.abs(ev.getY() - mDownPosY);

                // Vertical drag: the parent may intercept again and the event is not consumed. For
                // example, a move of 10 px across and 40 px down returns false here.
                if (xDistance < yDistance) {
                    if (null != mParentView) {
                        mParentView.requestDisallowInterceptTouchEvent(false);
                    }
                    return result;
                }

                boolean canScrollHorizontally = canScrollHorizontally(1);

                if (!canScrollHorizontally && mLastCanScrollHorizontally) {

                    if (null != mOnOutPullListener) {
                        // The distance is positive when the finger is left of the start: starting
                        // at raw X 500 and moving to 380 reports 120.
                        mOnOutPullListener.onOutPull(mStartOutX - ev.getRawX());
                    }

                    mIsPullOut = true;
                } else {
                    mStartOutX = ev.getRawX();
                    mLastCanScrollHorizontally = canScrollHorizontally;
                }
            }

            // Parsed as (mIsPullOut && distance > 0) || super.onTouchEvent, so during a leftward
            // out-pull ViewPager's own handler is skipped and the event still counts as consumed.
            if (mIsPullOut && mStartOutX - ev.getRawX() > 0 || super.onTouchEvent(ev)) {
                result = true;
            }

        } catch (IllegalArgumentException ex) {
            // An IllegalArgumentException from the steps above is logged, and the event is
            // reported as not consumed.
            Logger.i(2, "IllegalArgumentException = " + ex.toString());
        }
        return result;
    }

    public interface OnOutPullListener {

        void onOutPull(float distance);

        void onOutPullEnd();
    }

    public void setOnOutPullListener(OnOutPullListener onOutPullListener) {
        this.mOnOutPullListener = onOutPullListener;
    }

}
