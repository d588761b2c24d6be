/*
 * Gives an existing ImageView a normal and a selected image without subclassing it, and uses the
 * view's own selected state as the flag.
 */
package com.quanoza.view;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class SelectedViewHandler {

    private Drawable mDrawableNormal;
    private Drawable mDrawableSelected;
    private ImageView mIvTarget;

    /**
     * Returns a new handler for the given view.
     */
    public static SelectedViewHandler create(ImageView view){
        return  new SelectedViewHandler(view);

    }

    /**
     * The normal drawable is whatever the view shows at creation time.
     */
    private SelectedViewHandler(ImageView view) {
        mIvTarget = view;
        mDrawableNormal = view.getDrawable();
    }

    public void setSelectedSrc(int resId){
        mDrawableSelected = mIvTarget.getResources().getDrawable(resId,mIvTarget.getContext().getTheme());
    }

    /**
     * Until setSelectedSrc has run, selecting sets a null drawable and the view shows no image.
     */
    public void setSelected(boolean isSelected){
        mIvTarget.setSelected(isSelected);
        if (isSelected) {
            mIvTarget.setImageDrawable(mDrawableSelected);
        } else {
            mIvTarget.setImageDrawable(mDrawableNormal);
        }
    }

    public boolean isSelected(){
        return  mIvTarget.isSelected();
    }
}
