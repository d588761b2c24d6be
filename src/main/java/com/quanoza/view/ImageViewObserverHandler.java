/*
 * Reports when an ImageView's drawable changes by checking it on every global layout pass of the
 * view's tree. The constructor registers the layout listener immediately, so a handler starts
 * watching as soon as it is built; a null image view registers nothing.
 */
package com.quanoza.view;

import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.daldenix.utils.Logger;

public class ImageViewObserverHandler {

    /**
     * Last drawable reported, compared by reference, so a new instance with the same content still
     * counts as a change.
     */
    private Drawable mDrawable;
    private ImageView mIv;
    private IDrawableChangeListener mListener;

    public ImageViewObserverHandler(ImageView iv, IDrawableChangeListener listener) {
        this.mIv = iv;
        this.mListener = listener;
        init();
    }

    private void init() {
        if (mIv != null) {
            ViewTreeObserver viewTreeObserver = mIv.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Logger.i(1, "globalLayout!");
                    // A null drawable is skipped and leaves mDrawable unchanged, so restoring the
                    // previous drawable after clearing the image sends no notification.
                    if (mIv != null && mIv.getDrawable() != null && mIv.getDrawable() != mDrawable) {
                        mDrawable = mIv.getDrawable();
                        if (mListener != null) {
                            mListener.onDrawableChange(mIv.getDrawable());
                        }
                    }
                }
            });
        }
    }


    public interface IDrawableChangeListener {
        void onDrawableChange(Drawable drawable);
    }
}
