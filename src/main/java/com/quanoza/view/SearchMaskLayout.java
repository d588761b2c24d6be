/*
 * A FrameLayout that fades its children toward the top edge. The children are drawn into an
 * offscreen layer, and a vertical gradient then erases them where it is opaque.
 */
package com.quanoza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SearchMaskLayout extends FrameLayout{

    private final Paint mBasePaint = new Paint();
    private final Paint mMaskPaint;

    public SearchMaskLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mBasePaint.setXfermode(null);

        mMaskPaint = new Paint();
        // The gradient runs from opaque black at y = 0 to transparent at y = 160 pixels and is
        // clamped below that. With DST_OUT, the children lose opacity by the gradient's alpha, so
        // about half remains at y = 80 and nothing is erased below 160.
        Shader shader = new LinearGradient(0,0,0,160,new int[]{Color.parseColor("#000000"),Color.parseColor("#00000000")},null, Shader.TileMode.CLAMP);
        mMaskPaint.setShader(shader);
        mMaskPaint.setAntiAlias(true);
        mMaskPaint.setStyle(Paint.Style.FILL);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        // The separate layer keeps DST_OUT from erasing whatever lies behind this view; restore
        // blends the layer back with the plain mBasePaint.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), mBasePaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        drawMask(canvas);
        canvas.restore();
    }

    private void drawMask(Canvas canvas) {
        canvas.drawRect(0,0,canvas.getWidth(),canvas.getHeight(),mMaskPaint);
    }
}
