/*
 * Draws a pull-to-refresh indicator: a filled rounded square that grows as the user pulls (inn),
 * then slides to the middle of the header when start is called, then spins, pulses its corner
 * radius and cycles its colour until one of two endings runs. endNormal shrinks the square and
 * tints it, then resets the view; EndExpand blows the square up and fades in a message. onDraw
 * reads the shared fields cSize, mRadius, mR, mOval and the paint's colour on every frame. Of the
 * three loops, only rotation calls invalidate. mIsStarted and mIsEndingAnimRunning decide which
 * ending may run and whether the loops may restart.
 */
package com.quanoza.view.refresh;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldenix.listener_simpler.AnimatorListenerSimplerEnd;
import com.daldenix.utils.DifViewUtils;
import com.daldenix.utils.Logger;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;

public class RefreshHeaderViewOne extends FrameLayout {
    private Paint p;
    private int cSize;
    private int mColorBase;
    private int mColorAccent;
    private int mR;
    private int mColorCurrent;
    /**
     * The square's side in pixels, 20dp after init. It is rewritten frame by frame by both
     * endings, and only init restores it.
     */
    private Rect mBound;
    private RectF mOval;
    private int mMeasureWidth;
    private int mMeasureHeight;
    /**
     * The y pivot used by onDraw for rotation. It is the full measured height until start moves it
     * to the middle of the pulled strip.
     */
    private int mTargetHeight;
    private int mRadius;
    private Paint mPaint;
    private PaintFlagsDrawFilter pfdf;
    private ValueAnimator mVaColor;
    private ValueAnimator mVaRadius;
    private ValueAnimator mVaR;
    private TextView mTvMsg;
    private boolean mIsEndingAnimRunning;
    private boolean mIsStarted;
    private float mScale = 1.0f;
    private boolean toCC = false;
    private OnLayoutChangeListener mWidthListener;

    public RefreshHeaderViewOne(@NonNull Context context) {
        super(context);
        init();
    }

    public RefreshHeaderViewOne(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Logger.i(112);
        init();
    }

    private void init() {
        setWillNotDraw(false);

        mTargetHeight = 0;
        mR = 0;
        cSize = DifViewUtils.dp2px(getContext(), 20);
        mColorBase = Color.parseColor("#F26A2A");
        mColorCurrent = mColorBase;
        mColorAccent = Color.parseColor("#FFBD00");
        p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(mColorBase);
        p.setAntiAlias(true);
        mRadius = cSize / 4;
        mOval = new RectF(0, 0, 0, 0);
        // The keyframes are divisors of cSize, so the corner radius moves between a quarter and a
        // half of the side. With cSize 60 that is 15 to 30 px, and at 30 px the square draws as a
        // circle.
        mVaRadius = ValueAnimator.ofFloat(4f, 4f, 2f, 2f);
        mVaRadius.setInterpolator(new DecelerateInterpolator());
        mVaRadius = setUpAnim(mVaRadius, 400, -1, ValueAnimator.REVERSE, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float xx;
                xx = (float) animation.getAnimatedValue();
                mRadius = (int) (cSize / xx);
            }
        }, null);
        mVaR = ValueAnimator.ofInt(1, 360);
        mVaR = setUpAnim(mVaR, 1600, -1, ValueAnimator.REVERSE, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mR = (int) animation.getAnimatedValue();
                // This is the only loop that calls invalidate, so the radius and colour loops
                // become visible only through the frames it requests.
                invalidate();
            }
        }, null);
        // This overrides the REVERSE mode set by setUpAnim, so the angle runs 1 to 360 and jumps
        // back, giving one full turn every 1600 ms.
        mVaR.setRepeatMode(ValueAnimator.RESTART);
        mVaR.setInterpolator(new LinearInterpolator());
        mVaColor = ValueAnimator.ofFloat(0, 1f);
        mVaColor = setUpAnim(mVaColor, 800, -1, ValueAnimator.REVERSE, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mColorCurrent = ColorUtils.blendARGB(mColorBase, mColorAccent, value);
                p.setColor(mColorCurrent);
            }
        }, null);
        // This one-shot listener reads the measured size on the next layout, centres the square 40
        // px above the bottom edge, and then removes itself. Each init call, including the one
        // from resetView, adds a fresh listener.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mOval != null) {
                    mMeasureWidth = getMeasuredWidth();
                    mMeasureHeight = getMeasuredHeight();
                    mTargetHeight = mMeasureHeight;
                    setOval(mMeasureHeight - 40);
                    removeOnLayoutChangeListener(this);
                }
            }
        });
        // init runs again from resetView, so the previous width listener is removed before a new
        // one is added. Otherwise the listeners would pile up.
        if (mWidthListener != null) removeOnLayoutChangeListener(mWidthListener);
        mWidthListener = new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mOval != null) {
                    mMeasureWidth = getMeasuredWidth();
                }
            }
        };
        addOnLayoutChangeListener(mWidthListener);
    }

    /**
     * Infinite repeat is applied only when repeatType is -1. The varargs f is not read.
     */
    private ValueAnimator setUpAnim(ValueAnimator tempVa, long duration, int repeatType, int repeatMode,
                                    ValueAnimator.AnimatorUpdateListener updateListener, AnimatorListenerSimplerEnd endListener, float... f) {
        // The same instance is returned so callers can chain start(). When repeatType is not -1,
        // the repeat mode only matters if a repeat count was set elsewhere.
        tempVa.setDuration(duration);
        if (repeatType == -1) tempVa.setRepeatCount(ValueAnimator.INFINITE);
        tempVa.setRepeatMode(repeatMode);
        tempVa.addUpdateListener(updateListener);
        if (endListener != null) tempVa.addListener(endListener);
        return tempVa;
    }

    /**
     * Must be called before EndExpand or resetView, because both use mTvMsg directly.
     */
    public void setMsgView(TextView view) {
        mTvMsg = view;
        mTvMsg.setAlpha(0);
    }

    /**
     * Centres a square of side cSize horizontally, with its vertical centre at top, using int
     * halves. For example, width 1080 and cSize 60 give left 510 and right 570.
     */
    private void setOval(float top) {
        mOval.left = mMeasureWidth / 2 - cSize / 2;
        mOval.right = mMeasureWidth / 2 + cSize / 2;
        mOval.top = top - cSize / 2;
        mOval.bottom = cSize / 2 + top;
    }

    /**
     * With isBottom, the bottom edge stays fixed at top and the square grows upward. Otherwise top
     * is the vertical centre.
     */
    private void setOval(float top, float size, boolean isBottom) {
        mOval.left = mMeasureWidth / 2 - size / 2.0f;
        mOval.right = mMeasureWidth / 2 + size / 2.0f;
        if (isBottom) {
            mOval.top = top - size;
            mOval.bottom = top;
        } else {
            mOval.top = top - size / 2.0f;
            mOval.bottom = size / 2.0f + top;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pivot is the centre of the square once start has moved it to mTargetHeight.
        canvas.rotate(mR, mMeasureWidth / 2, mTargetHeight);
        canvas.drawRoundRect(mOval, mRadius, mRadius, p);
    }

    public void start(float height) {
        Logger.i(1, "yus:" + mMeasureHeight);
        Logger.i(1, "color:" + mVaColor);
        // This is the middle of the exposed strip, measured from the bottom. For example, a
        // measured height of 150 and a height of 100 give 100.
        mTargetHeight = (int) (mMeasureHeight - height / 2.0f);
        // The slide starts where inn leaves a fully grown square. With height 150, cSize 60 and
        // target 100, the start offset is 150 - 40 - 30 - 100 = -20, so the centre moves from 80
        // to 100 over 100 ms.
        ValueAnimator va2 = ValueAnimator.ofFloat(mMeasureHeight - 40 - cSize / 2 - mTargetHeight, 0f);
        setUpAnim(va2, 100, 0, 0, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOval(mTargetHeight + (float) animation.getAnimatedValue());
                invalidate();
            }
        }, new AnimatorListenerSimplerEnd() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The loops start only if no ending has begun. An ending can begin during this
                // slide, because mIsStarted is set as soon as the slide is launched.
                if (!mIsEndingAnimRunning) {
                    mVaR.start();
                    mVaRadius.start();
                    mVaColor.start();
                    Logger.i(1, "vaColorStart in animEnd");
                }
            }
        }).start();
        mIsStarted = true;
    }

    /**
     * ff is the pull fraction, and only values above 1 are clamped. For example, 0.5 with cSize 60
     * draws a 30 px square whose bottom sits 40 px above the view's bottom edge.
     */
    public void inn(float ff) {
        ff = ff > 1 ? 1 : ff;
        float bSize = ff * cSize;
        setOval(mMeasureHeight - 40, bSize, true);
        invalidate();

    }

    public void setText(String msg) {
    }

    /**
     * If start has not run, or an ending already cleared mIsStarted, nothing happens and listener
     * is never called.
     */
    public void endNormal(OnAnimEndListener listener) {
        Logger.i(1, "endNormal called 1");
        if (mIsStarted) {
            // The rotation loop is kept running so that the scale and colour animators below,
            // which never invalidate, still get frames drawn.
            if (!mVaR.isRunning()) mVaR.start();
            mIsStarted = false;
            mIsEndingAnimRunning = true;
            // The loops are cancelled so that they stop overwriting mRadius and the paint colour
            // while the ending animates.
            mVaColor.cancel();
            mVaRadius.cancel();
            // cSize is overwritten on every frame, so the starting size is captured first. With a
            // base of 60, the side goes from 60 to 24 and the radius from 60 to 9, so the circle
            // becomes a small rounded square.
            final int baseSize = cSize;
            ValueAnimator vaCancelScale = ValueAnimator.ofFloat(1f, 0.4f);
            setUpAnim(vaCancelScale, 200, 0, 0, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float ff = (float) animation.getAnimatedValue();
                    cSize = (int) (baseSize * ff);
                    mRadius = (int) (cSize * ff);
                    setOval(mTargetHeight);
                }
            }, null).start();
            ValueAnimator vaCancel = ValueAnimator.ofFloat(0, 1f);
            vaCancel = setUpAnim(vaCancel, 200, 0, 0, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float ff = (float) animation.getAnimatedValue();
                    int color = ColorUtils.blendARGB(mColorCurrent, mColorAccent, ff);
                    p.setColor(color);
                }
            }, null);
            vaCancel.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The caller is notified when the colour fade starts, not when it finishes, so
                    // both 200 ms animations are still playing at that point.
                    listener.onAnimEnd();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mVaRadius.cancel();
                    mVaR.cancel();
                    mVaColor.cancel();
                    // resetView calls init, which restores cSize and the colour. The geometry is
                    // rebuilt on the next layout.
                    resetView();
                    mIsEndingAnimRunning = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            vaCancel.start();
        }
    }

    /**
     * Like endNormal, this does nothing unless start has run. The view stays expanded with the
     * message visible until resetView is called.
     */
    public void EndExpand(final OnAnimEndListener animatorListener, String msg) {
        Logger.i(1, "expand:" + mVaColor);
        if (mIsStarted) {
            if (!mVaR.isRunning()) mVaR.start();
            mIsEndingAnimRunning = true;
            mIsStarted = false;
            mVaColor.cancel();
            mVaRadius.cancel();
            mTvMsg.setText(msg);
            final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mTvMsg, "alpha", 0, 1).setDuration(300);
            // cSize grows linearly from its current value to 1500 px as ff goes from 0 to 1.
            final float sa = 1500 - cSize;
            final int bSize = cSize;
            ValueAnimator va3 = ValueAnimator.ofFloat(0f, 1f);
            va3.setDuration(400);
            va3.setInterpolator(new AccelerateInterpolator());
            // This is the current side-to-radius ratio, for example 60 / 15 = 4. vvc then falls by
            // (vvs - 2) * 7 per unit of ff and is floored at 2. From ff of about 0.14 onward the
            // radius is half the side, so the square stays a circle.
            final float vvs = (float) bSize / mRadius;
            va3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float ff = (float) animation.getAnimatedValue();
                    cSize = (int) (sa * ff + bSize);
                    setOval(mTargetHeight);
                    // The colour returns from the last loop colour to the base colour by the
                    // halfway point, because ff * 2 is capped at 1.
                    int color = ColorUtils.blendARGB(mColorCurrent, mColorBase, ff * 2f > 1 ? 1 : ff * 2f);
                    float vvc = vvs - (vvs - 2f) * ff * 7f;
                    if (vvc < 2f) vvc = 2f;
                    mRadius = (int) (cSize / vvc);
                    p.setColor(color);
                }
            });
            va3.addListener(new AnimatorListenerSimplerEnd() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsEndingAnimRunning = false;
                    // The message fade-in starts only after the expansion ends. Because of that,
                    // the fade's end listener, added after va3.start(), is attached before the
                    // fade runs.
                    objectAnimator.start();
                }
            });
            va3.start();
            objectAnimator.addListener(new AnimatorListenerSimplerEnd() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The caller is notified 700 ms after the message is fully visible.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mVaRadius.cancel();
                            mVaR.cancel();
                            mVaColor.cancel();
                            animatorListener.onAnimEnd();
                        }
                    }, 700);
                }
            });

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This restarts the loops after a detach during a refresh, but not before start or once an
        // ending has begun.
        if (mIsStarted && !mIsEndingAnimRunning && !mVaR.isRunning()) {
            mVaR.start();
            mVaRadius.start();
            mVaColor.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The loops are stopped while the view is off-window. onAttachedToWindow restarts them if
        // a refresh is still in progress.
        mVaR.cancel();
        mVaRadius.cancel();
        mVaColor.cancel();
        super.onDetachedFromWindow();
    }

    public void resetView() {
        mVaColor.cancel();
        mVaRadius.cancel();
        mVaR.cancel();
        mTvMsg.setText(null);
        mTvMsg.setAlpha(0);
        // init rebuilds the paint, the size, the animators and the layout listeners, and sets mR
        // to 0. mOval is left empty until the next layout or an inn call.
        init();
        invalidate();
    }

}
