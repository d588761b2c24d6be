/*
 * Shifts each page, or a tagged child inside it, along the x axis while a ViewPager scrolls, so
 * the content lags behind the swipe. Within (-1,1] the shift is -position times a fraction of the
 * screen width, and outside that range it is zero.
 */
package com.quanoza.view.view_pagers;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.daldenix.utils.DifWindowUtils;
import com.quanoza.PingApplication;

/**
 *  滑动时view在x轴方向进行偏移
 */

public class PageOffsetTransformer implements ViewPager.PageTransformer {
    public static final String IMG_TAG = "aaa";
    private float offSetScale;
    /**
     * When true, transformPage translates the child found by IMG_TAG instead of the whole page.
     */
    private boolean isFindByTag = false;
    private int width;
    public PageOffsetTransformer(){
        offSetScale = 0.38f;
        // The screen width is read once at construction, so a later width change is not reflected.
        width = DifWindowUtils.getScreenWidth(PingApplication.getInstance());
    }

    /**
     *
     * @param isFindByTag true表示传入的是Viewpager,需要通过tag("aaa")寻找到图片并且设置偏移
     * @param offset 偏移量相对屏幕宽度的比例
     */
    public PageOffsetTransformer(boolean isFindByTag,float offset){
        offSetScale = offset;
        width = DifWindowUtils.getScreenWidth(PingApplication.getInstance());
        if(isFindByTag){
            this.isFindByTag = isFindByTag;
        }
    }

    @Override
    public void transformPage(View page, float position) {
        float tr;
        if (position <= -1) { // [-Infinity,-1]
           // At exactly -1 the shift resets to zero, while at exactly 1 it is still the full
           // -offSetScale*width.
           tr = 0;
        } else if (position < 0) { // (-1,0)
           // With the default scale of 0.38 and a width of 1080, position -0.5 gives tr =
           // 0.5*0.38*1080 = 205.2 px.
           tr = -position * offSetScale * width;
        } else if (position <= 1) { // [0,1]
            tr = -position * offSetScale * width;
        } else { // (1,+Infinity]
            tr = 0;
        }

        View viewToTrans;
        if(isFindByTag){
            viewToTrans = page.findViewWithTag(IMG_TAG);
        }else{
            viewToTrans = page;
        }
        viewToTrans.setTranslationX(tr);
    }
}
