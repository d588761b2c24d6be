/*
 * Animates a progress value from 0 to 1 over DURATION ms, and each frame redraws that share of a
 * fixed three-point stroke, so the mark grows from its left end. setVisibility(VISIBLE) restarts
 * the animation; any other visibility, or detaching, cancels it, and a cancelled run never reaches
 * the listener.
 */
package com.tornevik.portal.common.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.quanoza.R;

/**
 * A check mark that draws itself each time the view is made visible; when the drawing is done
 * the listener is told isShow(true).
 */
public class DrawCheckMarkView extends View {

    private static final long DURATION = 600;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPart = new Path();
    /**
     * Share of the mark drawn, 0 to 1; the animator writes it and onDraw reads it.
     */
    private float mProgress;
    private ValueAnimator mAnimator;
    private CheckMarkListener mListener;

    public DrawCheckMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        // Four density-independent pixels, so the stroke looks equally thick on any screen: 8 px
        // at density 2.
        mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setCheckMarkListener(CheckMarkListener listener) {
        mListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Each call with VISIBLE starts again from an empty mark, even if the view was already
        // visible.
        if (visibility == VISIBLE) {
            startDrawing();
        } else if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    private void startDrawing() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // The flag belongs to one run; cancel() is followed by onAnimationEnd, so without it a
            // cancelled or replaced run would still report completion.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled && mListener != null) {
                    mListener.isShow(true);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The points are fractions of the view's size, so the mark scales with the view; the path
        // is rebuilt each frame from the current width and height.
        Path mark = new Path();
        mark.moveTo(w * 0.22f, h * 0.52f);
        mark.lineTo(w * 0.42f, h * 0.72f);
        mark.lineTo(w * 0.78f, h * 0.32f);
        PathMeasure measure = new PathMeasure(mark, false);
        mPart.reset();
        // On a 100 px square the legs are about 28 and 54 px long, so at progress 0.5 the first 41
        // px are drawn: all of the short leg and 13 px of the long one.
        measure.getSegment(0, measure.getLength() * mProgress, mPart, true);
        canvas.drawPath(mPart, mPaint);
    }

    public interface CheckMarkListener {
        void isShow(boolean isShow);
    }
}
