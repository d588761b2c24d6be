/*
 * Draws a standalone loading spinner: the same rounded square as the refresh header, centred in
 * the view, spinning, pulsing its corner radius and cycling its colour. The three endless loops
 * are created and started in init and are always started and cancelled as a group. A layout
 * listener and the attach and detach callbacks pause or resume them based on visibility. resetView
 * rebuilds everything and places the square again using the last measured size.
 */
package com.quanoza.view.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.daldenix.listener_simpler.AnimatorListenerSimplerEnd;
import com.daldenix.utils.DifViewUtils;
import com.daldenix.utils.Logger;

public class RefreshProgressView extends FrameLayout {
    private Paint p;
    private int cSize;
    private int mColorBase;
    private int mColorAccent;
    private int mR;
    private int mColorCurrent;
    private RectF mOval;
    private int mMeasureWidth;
    private int mMeasureHeight;
    private int mRadius;
    private ValueAnimator mVaColor;
    private ValueAnimator mVaRadius;
    private ValueAnimator mVaR;
    private OnLayoutChangeListener mVisibilityListener;

    public RefreshProgressView(@NonNull Context context) {
        super(context);
        init();
    }

    public RefreshProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Logger.i(112);
        init();
    }

    private void init() {
        setWillNotDraw(false);

        mR = 0;
        cSize = DifViewUtils.dp2px(getContext(), 20);
        mColorBase = Color.parseColor("#F26A2A");
        mColorCurrent = mColorBase;
        mColorAccent = Color.parseColor("#FFBD00");
        p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(mColorBase);
        p.setAntiAlias(true);
        // The corner radius starts at a quarter of the side, as it does at the first keyframe of
        // mVaRadius.
        mRadius = cSize / 4;
        mOval = new RectF(0, 0, 0, 0);
        // The values divide cSize, so the radius swings between a quarter and a half of the side.
        // At a half, the square draws as a circle.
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
                // Only this loop invalidates, so the radius and colour changes appear only on the
                // frames it triggers.
                mR = (int) animation.getAnimatedValue();
                invalidate();
            }
        }, null);
        // RESTART replaces the REVERSE mode passed to setUpAnim, so the square turns one way, once
        // every 1600 ms.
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
        // This one-shot listener reads the size on the first layout and then removes itself.
        // Before that layout, mOval is empty and nothing visible is drawn.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mOval != null) {
                    mMeasureWidth = getMeasuredWidth();
                    mMeasureHeight = getMeasuredHeight();
                    setOval(mMeasureHeight);
                    removeOnLayoutChangeListener(this);
                }
            }
        });
        // The loops start as soon as the view is constructed or reset, without waiting for the
        // view to be attached or shown.
        mVaR.start();
        mVaRadius.start();
        mVaColor.start();
        // Visibility is checked when a layout happens and on attach. mVaR stands for all three loops, which
        // are always started and cancelled together here.
        if (mVisibilityListener != null) removeOnLayoutChangeListener(mVisibilityListener);
        mVisibilityListener = new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // INVISIBLE matches neither branch, so the loops keep whatever state they had.
                if (getVisibility() == View.GONE) {
                    Logger.i(1, "gone!");
                    if (mVaR.isRunning()) {
                        mVaR.cancel();
                        mVaRadius.cancel();
                        mVaColor.cancel();
                    }
                } else if (getVisibility() == View.VISIBLE) {
                    Logger.i(1, "visible");
                    if (!mVaR.isRunning()) {
                        mVaR.start();
                        mVaRadius.start();
                        mVaColor.start();
                    }
                }
            }
        };
        addOnLayoutChangeListener(mVisibilityListener);
    }

    /**
     * Duration and infinite repeat are applied only when repeatType is -1.
     */
    private ValueAnimator setUpAnim(ValueAnimator tempVa, long duration, int repeatType, int repeatMode,
                                    ValueAnimator.AnimatorUpdateListener updateListener, AnimatorListenerSimplerEnd endListener) {
        // All current callers pass -1, so every animator here gets its duration and repeats
        // without end.
        if (repeatType == -1) tempVa.setDuration(duration).setRepeatCount(ValueAnimator.INFINITE);
        tempVa.setRepeatMode(repeatMode);
        tempVa.addUpdateListener(updateListener);
        if (endListener != null) tempVa.addListener(endListener);
        return tempVa;
    }

    /**
     * The argument is the full height, which is halved here. For example, a height of 200 with
     * cSize 60 gives top 70 and bottom 130, which centres the square.
     */
    private void setOval(float top) {
        mOval.left = mMeasureWidth / 2 - cSize / 2;
        mOval.right = mMeasureWidth / 2 + cSize / 2;
        mOval.top = top / 2.0f - cSize / 2;
        mOval.bottom = top / 2.0f + cSize / 2;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rotation pivot is the centre of the view, matching where setOval places the square.
        canvas.rotate(mR, mMeasureWidth / 2, mMeasureHeight / 2);
        canvas.drawRoundRect(mOval, mRadius, mRadius, p);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On reattach, the loops restart only if the view is visible. A hidden view stays paused
        // until a layout finds it visible.
        if (getVisibility() == View.VISIBLE && !mVaR.isRunning()) {
            mVaR.start();
            mVaRadius.start();
            mVaColor.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mVaR.cancel();
        mVaRadius.cancel();
        mVaColor.cancel();
        super.onDetachedFromWindow();
    }



    /**
     * init restarts the loops and adds a new one-shot size listener. The size is only re-read on
     * the next layout.
     */
    public void resetView() {
        mVaColor.cancel();
        mVaRadius.cancel();
        mVaR.cancel();
        init();
        // If a layout has already happened, the square is placed right away from the stored size
        // instead of waiting for the new listener.
        if (mMeasureWidth > 0) setOval(mMeasureHeight);
        invalidate();
    }

}
