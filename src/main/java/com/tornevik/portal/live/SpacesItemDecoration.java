/*
 * Gives each RecyclerView item horizontal offsets by adapter position: even positions get mMargin
 * on the left and a negative mOffSet on the right, and odd positions get the mirror image.
 */
package com.tornevik.portal.live;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int mMargin;
    private int mOffSet;

    public SpacesItemDecoration(int mMargin,int offSet) {
        this.mMargin = mMargin;
        this.mOffSet = offSet;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position==0||position % 2 == 0) {
            //双数
            outRect.right = -mOffSet;
            outRect.left = mMargin;
        } else {
            outRect.left = -mOffSet;
            outRect.right = mMargin;
        }
        // Every position from 2 on gets a top of twice the negative offset; with margin 20 and
        // offset 5, position 3 gets left -5, right 20 and top -10.
        if (position>1){
            outRect.top = -mOffSet*2;
        }
    }
}
