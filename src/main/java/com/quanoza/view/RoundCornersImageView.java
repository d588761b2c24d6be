/*
 * Draws the image through a clip path rebuilt in every onDraw from the current size and shape
 * settings, then strokes the border outside that clip. Each setter stores its value and calls
 * invalidate, so a change shows on the next draw; the path, rect and paint are reused fields, so
 * drawing allocates nothing.
 */
package com.quanoza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to a circle (SHAPE_CIRCLE, the default) or to a rectangle with rounded
 * corners of the given radius (any other shape type), with an optional border.
 */
public class RoundCornersImageView extends ImageView {
    public static final int SHAPE_CIRCLE = 1;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mShapeType = SHAPE_CIRCLE;
    private int mRadius;
    /**
     * setBorderWidth keeps this equal to the paint's stroke width; at zero or below no border is
     * drawn.
     */
    private int mBorderWidth;

    public RoundCornersImageView(Context context) {
        this(context, null);
    }

    public RoundCornersImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setShapeType(int shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        mBorderWidth = width;
        mBorderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        if (mShapeType == SHAPE_CIRCLE) {
            mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        }
        // save and restore limit the clip to the picture drawn by super.onDraw, so later drawing
        // on this canvas is not clipped.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
        if (mBorderWidth > 0) {
            // A stroke is centred on its path, so moving the path in by half the width keeps the
            // whole border inside the view: a 4 px border on a 100 px square uses radius 48 and
            // covers 46 to 50.
            float inset = mBorderWidth / 2f;
            if (mShapeType == SHAPE_CIRCLE) {
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - inset, mBorderPaint);
            } else {
                mRect.inset(inset, inset);
                canvas.drawRoundRect(mRect, mRadius, mRadius, mBorderPaint);
            }
        }
    }
}
