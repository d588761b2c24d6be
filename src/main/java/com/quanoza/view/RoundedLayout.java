/*
 * Keeps a rounded-rectangle clip path sized in onSizeChanged and applies it around the whole of
 * draw, so background, children and foreground are all cut to it.
 */
package com.quanoza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A RelativeLayout clipped, background and children, to corners of half its shorter side. */
public class RoundedLayout extends RelativeLayout {
    private final Path mPath = new Path();

    public RoundedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the shorter side turns the short ends into full semicircles: 200 by 60 gives radius
        // 30, a pill shape.
        float r = Math.min(w, h) / 2f;
        mPath.reset();
        mPath.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(mPath);
        super.draw(canvas);
        canvas.restore();
    }
}
