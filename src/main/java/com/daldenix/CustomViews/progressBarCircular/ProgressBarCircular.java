/*
 * Draws a stroked 270-degree arc whose start angle moves 6 degrees each frame. Every onDraw asks
 * for the next animation frame, so the arc keeps turning for as long as the view keeps being
 * drawn.
 */
package com.daldenix.CustomViews.progressBarCircular;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate circular progress: an arc that turns while the view is shown.
 */
public class ProgressBarCircular extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mStartAngle;

    public ProgressBarCircular(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFF1E88E5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke width keeps the stroke inside the view. For example, a 4dp
        // stroke at density 2 is 8px wide, so the inset is 4px.
        float inset = mPaint.getStrokeWidth() / 2;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mRect, mStartAngle, 270, false, mPaint);
        // The modulo keeps the angle in 0..354, and 60 frames make one full turn.
        mStartAngle = (mStartAngle + 6) % 360;
        postInvalidateOnAnimation();
    }
}
