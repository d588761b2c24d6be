/*
 * Glide bitmap transformation that shrinks a loaded image, can turn it grey, blurs it with
 * RenderScriptBlur and tints it with a fixed colour or a palette-derived one. When a current view
 * is given, it then crops the bottom strip that lies behind that view. Settings are written only
 * through the nested Builder. transform writes mScale and a defaulted radius back to fields that
 * getId folds into the cache key, so the key reflects the last transform run.
 */
package com.quanoza.view.pw_blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.graphics.Palette;
import android.view.View;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurBottomTransformation extends BitmapTransformation {


    private static final String ID = "dc_blur_bottom_trans";
    private float mRadius;
    private float mScale = 4;
    private int mColor;
    private boolean mIsFadeToGray;
    /**
     * mTargetView sets the frame the image is fitted into, and mCurrentView is the view whose size
     * decides the cropped bottom strip; either may be null, and with no target the current view's
     * size is used for both.
     */
    private View mTargetView, mCurrentView;
    private boolean isTarget = false;
    private boolean mIsAuto;
    private Context mContext;

    /**
     * Private so that instances come only from Builder.create.
     */
    private BlurBottomTransformation(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int originWidth = toTransform.getWidth();
        int originHeight = toTransform.getHeight();
        // mScale is a field, reset on each call, so the value set here and the doubling below
        // carry into getId(). A width over 1000 gives a downsampled width of about 200 px
        // (1600 -> scale 8).
        mScale = originWidth > 1000 ? originWidth / 200f : 4;
        // Radii above 20 halve the resolution again: an 800 px wide image goes from scale 4 (200
        // px wide) to scale 8 (100 px wide).
        if (mRadius > 20f) {
            mScale *= 2f;
        }

        int width = (int) (originWidth / mScale);
        int height = (int) (originHeight / mScale);

        Bitmap bitmap;
        // Reuses a pooled ARGB_8888 bitmap of the reduced size and falls back to a new one when
        // the pool returns null.
        bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = null;
        // Saturation 0 turns the colour filter into a greyscale pass, applied while the source is
        // drawn down.
        if (mIsFadeToGray) {
            paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
        }

        // Scaling the canvas by 1/mScale lets the full-size source, drawn at the origin, fill the
        // small bitmap exactly.
        canvas.scale(1 / mScale, 1 / mScale);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        BlurAlgorithm blurAlgorithm = new RenderScriptBlur(mContext);
        // A zero or negative radius is replaced by 12 and stored, so getId reports 12 from then
        // on.
        if (mRadius <= 0) mRadius = 12;
        bitmap = blurAlgorithm.blur(bitmap, mRadius);
        blurAlgorithm.destroy();


        // A fixed overlay is drawn only when auto colour is off, and a colour of 0 means no
        // overlay.
        if (mColor != 0 && !mIsAuto) {
            canvas.drawColor(mColor);
        }

        if (mIsAuto) {
            // Palette picks the dark vibrant swatch, or 0x88000000 when there is none, and the
            // alpha is forced to 0x88 in either case.
            Palette p = Palette.from(bitmap).generate();
            int color = p.getDarkVibrantColor(0x88000000);
            color = ColorUtils.setAlphaComponent(color, 0x88);
            canvas.drawColor(color);
        }

        if (mCurrentView != null) {
            // Set once a crop has happened and never cleared; it is part of the cache key.
            isTarget = true;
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
            // Centre-crop fit: when the bitmap is relatively wider than the target, it is scaled
            // to the target height and the extra width is split evenly. With a 200x300 bitmap and
            // a 1080x1920 target, scale is 6.4, dx is -100, ww becomes 168 and zx is -15.625.
            if (ww * tHeight > tWidth * height) {
                scale = tHeight / (float) height;
                dx = (tWidth - ww * scale) * 0.5f;
                ww = (int) (tWidth / scale);
                zx = dx / scale;
            }

            // scale2 maps current-view pixels to bitmap pixels, and the strip height is capped at
            // the bitmap height. Continuing the example with a 1080x400 current view, scale2 is
            // about 6.43 and cH is 62, so the crop starts at x 15, y 238 and is 168x62.
            float scale2 = cWidth / (float) ww;
            int cW = ww;
            int cH = Math.min(height, (int) (cHeight / scale2));

            // crop the bottom part that lies behind the current view
            Bitmap bitmap1 = Bitmap.createBitmap(bitmap, (int) (-zx), height - cH, cW, cH);

            // The uncropped bitmap is recycled once the copy exists; only the cropped one is
            // returned.
            bitmap.recycle();
            bitmap = bitmap1;
        }

        return bitmap;
    }

    @Override
    public String getId() {
        // Glide caches results under this string, so each setting that changes the output has to
        // appear in it.
        return ID + "-" + mScale + "-" + mScale + "-" + mColor + mRadius + isTarget + mIsAuto + mIsFadeToGray + "16";
    }

    public static class Builder {
        /**
         * Holds a single instance, and create returns that same object each time, so Builder calls
         * made after create still change it.
         */
        private BlurBottomTransformation blurBottomTransformation;

        public Builder(Context context) {
            blurBottomTransformation = new BlurBottomTransformation(context);
        }

        public Builder target(View target, View currentView) {
            blurBottomTransformation.mTargetView = target;
            blurBottomTransformation.mCurrentView = currentView;
            return this;
        }

        public Builder colorOverlay(int color) {
            blurBottomTransformation.mColor = color;
            return this;
        }

        public Builder isAutoColor(boolean isAutoColor) {
            blurBottomTransformation.mIsAuto = isAutoColor;
            return this;
        }

        public Builder radius(float radius) {
            blurBottomTransformation.mRadius = radius;
            return this;
        }

        public Builder fadeToGray() {
            blurBottomTransformation.mIsFadeToGray = true;
            return this;
        }

        public BlurBottomTransformation create() {
            return blurBottomTransformation;
        }
    }

}
