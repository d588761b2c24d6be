/*
 * Applies the same shrink, blur, colour overlay and bottom crop as BlurBottomTransformation, but
 * directly to a caller's bitmap, without a pool, greyscale or palette step. Configure it through
 * the nested Builder, call transform for each bitmap, and call recycle to drop the held views.
 */
package com.quanoza.view.pw_blur2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quanoza.view.pw_blur.BlurAlgorithm;
import com.quanoza.view.pw_blur.RenderScriptBlur;

public class BlurBitmapHandler {
    private float mRadius;
    private float mScale = 4;
    private int mColor;
    private View mTargetView, mCurrentView;
    private boolean mIsAuto;
    private Context mContext;

    public BlurBitmapHandler(Context context) {
        mContext = context;
    }

    /**
     * Returns null for a null input; otherwise it returns a new, smaller bitmap that is blurred
     * and possibly cropped, and the input is only drawn from.
     */
    public Bitmap transform(Bitmap bitmap) {
        System.currentTimeMillis();
        if (bitmap == null) {
            return null;
        }
        int originWidth = bitmap.getWidth();
        int originHeight = bitmap.getHeight();

        // Same scaling rule as BlurBottomTransformation. The scale is computed per call from
        // mScale, so the doubling does not compound on reuse.
        float callScale = mScale;
        if (originWidth > 1000) callScale = originWidth / 200f;
        if (mRadius > 20f) {
            callScale *= 2f;
        }

        int width = (int) (originWidth / callScale);
        int height = (int) (originHeight / callScale);

        // A fresh ARGB_8888 bitmap on each call, since no pool is used here.
        Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(mBitmap);

        canvas.scale(1 / callScale, 1 / callScale);
        canvas.drawBitmap(bitmap, 0, 0, null);

        // A non-positive radius defaults to 12, and the default stays in the field for later
        // calls.
        if (mRadius <= 0) mRadius = 12;
        BlurAlgorithm blurAlgorithm = new RenderScriptBlur(mContext);
        mBitmap = blurAlgorithm.blur(mBitmap, mRadius);
        blurAlgorithm.destroy();


        // Auto colour only suppresses the fixed overlay here; no palette tint is computed.
        if (mColor != 0 && !mIsAuto) {
            canvas.drawColor(mColor);
        }



        if (mCurrentView != null) {
            int cWidth = mCurrentView.getWidth();
            int cHeight = mCurrentView.getHeight();
            int tWidth = cWidth;
            int tHeight = cHeight;

            if (mTargetView != null) {
                tWidth = mTargetView.getWidth();
                tHeight = mTargetView.getHeight();
            }

            int ww = width;
            float scale;
            float dx, zx = 0;
            // Same centre-crop fit as BlurBottomTransformation: a 200x300 bitmap under a 1080x1920
            // target gives scale 6.4, ww 168 and zx -15.625, so the crop starts 15 px in.
            if (ww * tHeight > tWidth * height) {
                scale = tHeight / (float) height;
                dx = (tWidth - ww * scale) * 0.5f;
                ww = (int) (tWidth / scale);
                zx = dx / scale;
            }

            float scale2 = cWidth / (float) ww;
            int cW = ww;
            int cH = (int) (cHeight / scale2);

            // Capping the strip at the bitmap height keeps it inside the bitmap and keeps the y
            // offset height - cH at zero or more.
            if (cH > height) cH = height;
            // crop the bottom part that lies behind the current view
            Bitmap cropped = Bitmap.createBitmap(mBitmap, (int) (-zx), Math.abs(height - cH), cW, cH);

            // The uncropped intermediate is recycled, and the caller gets only the crop.
            mBitmap.recycle();
            mBitmap = cropped;
        }


        return mBitmap;
    }

    /**
     * Clears only the view references; radius, colour and scale stay, so later transforms still
     * blur but no longer crop.
     */
    public void recycle() {
        mTargetView = null;
        mCurrentView = null;
    }

    public static class Builder {
        private BlurBitmapHandler mBlurHandler;

        public Builder(Context context) {
            mBlurHandler = new BlurBitmapHandler(context);
        }

        public Builder target(View target, View currentView) {
            mBlurHandler.mTargetView = target;
            mBlurHandler.mCurrentView = currentView;
            return this;
        }

        public Builder colorOverlay(int color) {
            mBlurHandler.mColor = color;
            return this;
        }

        public Builder isAutoColor(boolean isAutoColor) {
            mBlurHandler.mIsAuto = isAutoColor;
            return this;
        }

        public Builder radius(float radius) {
            mBlurHandler.mRadius = radius;
            return this;
        }

        /**
         * Releases the handler's views and the builder's own reference, so create returns null
         * after this.
         */
        public void recycle() {
            mBlurHandler.recycle();
            mBlurHandler = null;
        }

        public BlurBitmapHandler create() {
            return mBlurHandler;
        }
    }

}
