/*
 * Gives views a press animation that shrinks them to 80% scale on touch down and grows them back
 * on release. Views registered with setTargetViews share the singleton's single 200 ms animator,
 * which is retargeted to each pressed view, and any previous view is snapped back to full size.
 * setTargetView instead builds an animator for that view alone. Release reverses after 100 ms
 * through a Handler, and cancel reverses at once. The listeners return false, so the views keep
 * their normal touch and click handling.
 */
package com.quanoza.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.daldenix.utils.Logger;

/**
 * 目标view的touch事件处理
 * 1.处理view的按下，放开等操作的动画
 */
public class ViewPressHandler {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ViewPressHandler instance = null;
    private ObjectAnimator mAnimatorX;
    private PropertyValuesHolder mScaleXHolder;
    private PropertyValuesHolder mScaleYHolder;
    private Handler mHandler;

    public static ViewPressHandler getInstance() {
        if (instance == null) {
            synchronized (ViewPressHandler.class) {
                if (instance == null) {
                    instance = new ViewPressHandler();
                }
            }
        }
        return instance;
    }

    private ViewPressHandler() {
        // The Handler binds to the calling thread's Looper, so getInstance must first be called on
        // a thread that has one.
        mHandler = new Handler();
        mAnimatorX = new ObjectAnimator();
        mAnimatorX.setDuration(200);
        mAnimatorX.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimatorX.addListener(lis);
        mScaleXHolder = PropertyValuesHolder.ofFloat("ScaleX", 1.0f, 0.8f);
        mScaleYHolder = PropertyValuesHolder.ofFloat("ScaleY", 1.0f, 0.8f);
        // Both holders go from 1.0 to 0.8 and resolve to setScaleX and setScaleY on the target.
        mAnimatorX.setValues(mScaleYHolder, mScaleXHolder);
    }

    public void setTargetViews(View... views) {
        for (final View view :
                views) {
            if(view!=null){
                view.setOnTouchListener(mTouchListener);
            }
        }
    }

    public void setTargetView(View view) {
        if (view != null) {
            // Per-view animator with the shared holders and the default duration, captured by this
            // view's listener.
            final ObjectAnimator animator=  ObjectAnimator.ofPropertyValuesHolder(view, mScaleXHolder, mScaleYHolder);
            animator.addListener(lis);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()){
                        case MotionEvent.ACTION_CANCEL:
                            animator.reverse();
                            break;
                        case MotionEvent.ACTION_DOWN:
                      animator.start();
                            break;
                        case MotionEvent.ACTION_UP:
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    animator.reverse();
                                }
                            },100);
                            Logger.i(1, "actionUp!");
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Posted on release and removed on the next press, so an older release cannot undo a new
     * press.
     */
    private final Runnable mReverseRunnable = new Runnable() {
        @Override
        public void run() {
            reverse();
        }
    };

    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                    Logger.i(1, "cancel!");
                    reverse();
                    break;
                case MotionEvent.ACTION_DOWN:
                    doScale(v);
                    break;
                case MotionEvent.ACTION_UP:
                    mHandler.postDelayed(mReverseRunnable, 100);
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    /**
     * Only logs start and end.
     */
    private Animator.AnimatorListener lis = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            Logger.i(1, "start!!");

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Logger.i(1, "end!");

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    /**
     * If the shared animator last ran on another view, that run is cancelled and the view is reset
     * to scale 1 before retargeting, so no view stays shrunk.
     */
    private void doScale(View v) {
        mHandler.removeCallbacks(mReverseRunnable);
        Object old = mAnimatorX.getTarget();
        if (old instanceof View && old != v) {
            mAnimatorX.cancel();
            ((View) old).setScaleX(1.0f);
            ((View) old).setScaleY(1.0f);
        }
        mAnimatorX.setTarget(v);
        mAnimatorX.start();
    }

    private void reverse() {
        Logger.i(1, "reverse!");

        mAnimatorX.reverse();
    }

}
