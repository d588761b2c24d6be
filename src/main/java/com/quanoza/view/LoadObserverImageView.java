/*
 * An ImageView that reports every image set through setImageDrawable or setImageBitmap to an
 * optional listener, and only after the view has taken the image. ImageLoadAdapter supplies empty
 * callbacks so a caller can override just one of them.
 */
package com.quanoza.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LoadObserverImageView extends ImageView {


    public LoadObserverImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // The listener is called after super, so it sees the view already updated; a null drawable
        // is passed on unchanged.
        if(mImageLoadListener != null)
        mImageLoadListener.onDrawableSet(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if(mImageLoadListener != null)
            mImageLoadListener.onBitmapSet(bm);

    }

    public void setImageLoadListener(ImageLoadListener imageLoadListener) {
        mImageLoadListener = imageLoadListener;
    }

    /**
     * Same effect as setting a null listener; later image sets are no longer reported.
     */
    public void removeImageLoadListener() {
        mImageLoadListener = null;
    }

    private ImageLoadListener mImageLoadListener;

    public interface ImageLoadListener {
        void onDrawableSet(Drawable drawable);
        void onBitmapSet(Bitmap bm);
    }
    public static class ImageLoadAdapter implements ImageLoadListener {
        @Override
        public void onDrawableSet(Drawable drawable) {
        }

        @Override
        public void onBitmapSet(Bitmap bm) {
        }
    }
}
