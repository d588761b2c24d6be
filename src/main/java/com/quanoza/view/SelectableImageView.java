/*
 * An ImageView that switches between a normal and a selected drawable whenever its selection
 * changes, and keeps its own selection flag.
 */
package com.quanoza.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SelectableImageView extends ImageView {

    private int mResNormal ;
    private int mResSelecting;
    private Drawable mDrawableNormal;
    private Drawable mDrawableSelected;
    private boolean mIsSelected;

    public SelectableImageView(Context context) {
        super(context);
    }

    public SelectableImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The normal drawable is captured once from the XML src. With the one-argument constructor
        // it stays null until setSelectSrc(int, int) runs, so unselecting shows no image.
        mDrawableNormal = getDrawable();
    }

    /**
     * Loads both drawables with the current theme, which replaces the normal one captured from the
     * layout.
     */
    public void setSelectSrc(int resNormal, int resSelected){
        mResNormal = resNormal;
        mDrawableNormal = getResources().getDrawable(resNormal,getContext().getTheme());
        mResSelecting = resSelected;
        mDrawableSelected = getResources().getDrawable(resSelected,getContext().getTheme());
    }

    /**
     * Replaces only the selected drawable; the normal one stays as captured in the constructor or
     * as set earlier.
     */
    public void setSelectSrc(int resSelected){
        mDrawableSelected = getResources().getDrawable(resSelected,getContext().getTheme());
    }

    /**
     * The view's selected state is updated first, and then the matching drawable is shown; a
     * drawable that was never set leaves the image empty.
     */
    @Override public void setSelected(boolean selected) {
        super.setSelected(selected);
        mIsSelected = selected;

        if (selected) {
            setImageDrawable(mDrawableSelected);
        } else {
            setImageDrawable(mDrawableNormal);
        }
    }

    /**
     * Returns the flag that setSelected keeps, not the view's own state.
     */
    @Override public boolean isSelected() {
        return mIsSelected;
    }
}
