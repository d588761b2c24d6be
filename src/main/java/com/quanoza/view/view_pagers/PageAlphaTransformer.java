/*
 * Fades ViewPager pages by their offset from the centre: a page at position 0 is fully opaque,
 * alpha falls linearly to 0.3 at ±1 and stays at 0.3 beyond that. The alpha is also stored as the
 * page's string tag.
 */
package com.quanoza.view.view_pagers;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * vp透明度改变
 */

public class PageAlphaTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float alpha;
        if (position <= -1) { // [-Infinity,-1]
            alpha = 0.3f;
        } else if (position < 0) { // (-1,0)
            // For example, position -0.5 gives 1 - 0.35 = 0.65.
            alpha = 1 - Math.abs(position) * 7 / 10;
        } else if (position <= 1) { // [0,1]
            alpha = 1 - position * 7 / 10;
        } else { // (1,+Infinity]
            alpha = 0.3f;
        }

        page.setTag(String.valueOf(alpha));
        page.setAlpha(alpha);
    }
}
