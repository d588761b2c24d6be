/*
 * A drawable that fills its area with one solid color as a rounded rectangle, using a corner
 * radius fixed at construction.
 */
package com.quanoza.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class RoundShapeDrawable extends Drawable {

    private int mRadius;
    private int mColor;
    private Paint mPaint;

    public RoundShapeDrawable(int radius, int color) {
        mRadius = radius;
        mColor = color;
        mPaint = new Paint();
    }

    /**
     * The rectangle spans the canvas size rather than getBounds(). Style, color and anti-aliasing
     * are reapplied on every draw, so the latest mColor is used each time.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColor);
        mPaint.setAntiAlias(true);
        RectF shape = new RectF(0,0,canvas.getWidth(),canvas.getHeight());
        canvas.drawRoundRect(shape, mRadius, mRadius, mPaint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    /**
     * invalidateSelf asks the host to redraw, so the new color appears.
     */
    public void setColor(int color) {
        mColor = color;
        mPaint.setColor(mColor);
        invalidateSelf();
    }
}
