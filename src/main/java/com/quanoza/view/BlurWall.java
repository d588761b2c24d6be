/*
 * Keeps one blurred bitmap at a time in mBitmap. show recycles the old one, blurs the new small
 * copy with RenderScriptBlur and displays it, and recycle frees it and empties the view. doBlur
 * captures the window only while no bitmap is held, so a picture from setBitmap or an earlier
 * capture is reused. Either way, the view then fades from transparent to opaque over 300 ms and
 * reports through the two listeners.
 */
package com.quanoza.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quanoza.view.pw_blur.RenderScriptBlur;

/**
 * The blurred backdrop of the full-screen popups. doBlur blurs a small copy of the screen behind
 * the popup (or the bitmap given to setBitmap) and fades it in, reporting the alpha as it rises
 * and the end of the fade.
 */
public class BlurWall extends ImageView {
    /**
     * Capture size relative to the screen: a 1080 x 1920 window gives a 270 x 480 bitmap, which is
     * blurred small and stretched back by CENTER_CROP.
     */
    private static final float SCALE = 0.25f;
    private static final float RADIUS = 20f;
    private Bitmap mBitmap;
    private OnAnimationEndListener mEndListener;
    private OnAnimationUpdatingListener mUpdatingListener;

    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }

    public interface OnAnimationUpdatingListener {
        void onUpdating(float alpha);
    }

    public BlurWall(Context context) {
        this(context, null);
    }

    public BlurWall(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Shows the given picture, blurred, as the backdrop (for screens a capture can't show, e.g. video). */
    public void setBitmap(Bitmap bitmap) {
        // Math.max keeps each side at least 1 pixel; a 3-pixel side would otherwise scale to 0.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * SCALE)),
                Math.max(1, (int) (bitmap.getHeight() * SCALE)), true);
        // Makes sure show receives a separate, mutable bitmap rather than the caller's own.
        if (small == bitmap || !small.isMutable()) {
            small = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        show(small);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void doBlur() {
        if (mBitmap == null && getContext() instanceof Activity) {
            View behind = ((Activity) getContext()).getWindow().getDecorView();
            int w = (int) (behind.getWidth() * SCALE);
            int h = (int) (behind.getHeight() * SCALE);
            // Before layout the window measures 0, so nothing is captured, but the fade still
            // runs.
            if (w > 0 && h > 0) {
                Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(small);
                // Drawing at full size through this scale fits the whole window into the
                // quarter-size bitmap.
                canvas.scale(SCALE, SCALE);
                behind.draw(canvas);
                show(small);
            }
        }
        setAlpha(0f);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                setAlpha(alpha);
                if (mUpdatingListener != null) {
                    mUpdatingListener.onUpdating(alpha);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mEndListener != null) {
                    mEndListener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    private void show(Bitmap small) {
        recycle();
        mBitmap = new RenderScriptBlur(getContext()).blur(small, RADIUS);
        setImageBitmap(mBitmap);
    }

    public void recycle() {
        if (mBitmap != null) {
            // The view lets go of the bitmap before it is recycled, so it never draws a recycled
            // bitmap.
            setImageBitmap(null);
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public void setAnimationEndListener(OnAnimationEndListener listener) {
        mEndListener = listener;
    }

    public void setOnUpdatingListener(OnAnimationUpdatingListener listener) {
        mUpdatingListener = listener;
    }
}
