package com.quanoza.view.hori_more;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bulge shown at the end of a ReboundScrollView pulled past its end: the left half of an
 * ellipse filling the view's height, so it grows as the scroll view widens it.
 */
public class ArcView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#f2f2f2"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mOval.set(0, 0, getWidth() * 2, getHeight());
        canvas.drawOval(mOval, mPaint);
    }
}
