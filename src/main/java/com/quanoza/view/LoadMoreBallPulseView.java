/*
 * Draws three grey balls in a row at the centre of a 50 dp footer. The refresh layout's startAnim
 * begins an endless 750 ms cycle that feeds mPhase and redraws. Every other callback, as well as
 * detaching, stops the cycle, which returns the balls to full size.
 */
package com.quanoza.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.lcodecore.tkrefreshlayout.IBottomView;

/** The load-more footer: three balls that pulse one after another while more items load. */
public class LoadMoreBallPulseView extends View implements IBottomView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mGap;
    private ValueAnimator mAnimator;
    private float mPhase;

    public LoadMoreBallPulseView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = 4 * density;
        mGap = 6 * density;
        mPaint.setColor(Color.parseColor("#cccccc"));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The left ball's centre, chosen so that the middle ball sits at the centre. At width 1080
        // and density 3 (radius 12, gap 18), the centres are 498, 540 and 582.
        float cx = getWidth() / 2f - 2 * mRadius - mGap;
        float cy = getHeight() / 2f;
        for (int i = 0; i < 3; i++) {
            // Without an animator, every ball is drawn at full radius.
            float scale = 1f;
            if (mAnimator != null) {
                // Each ball lags the one before it by a third of a cycle.
                float t = (mPhase + 1f - i / 3f) % 1f;
                // Adding 1 before % keeps t in [0, 1), because Java's % keeps the sign of the
                // dividend. The scale is 1 at t 0 and 0.5 at t 0.5; at phase 0 the three balls get
                // 1, 0.67 and 0.67.
                scale = 0.5f + 0.5f * Math.abs(1f - 2f * t);
            }
            canvas.drawCircle(cx + i * (2 * mRadius + mGap), cy, mRadius * scale, mPaint);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
        stopAnim();
    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {
        // A second startAnim while running keeps the current animator instead of stacking another.
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(750);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {
        stopAnim();
    }

    @Override
    public void onFinish() {
        stopAnim();
    }

    @Override
    public void reset() {
        stopAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animator so it no longer redraws a view that has left the window.
        stopAnim();
        super.onDetachedFromWindow();
    }

    private void stopAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Clearing the field lets startAnim run again and makes onDraw fall back to still
            // balls.
            mAnimator = null;
            invalidate();
        }
    }
}
