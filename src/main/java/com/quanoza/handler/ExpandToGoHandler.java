/*
 * Plays a full-screen expand transition over a list screen before a detail page is opened. go
 * stacks four views on the root ViewGroup: a black backdrop, a screenshot of the root, a
 * translucent dark cover and a white panel. It then shrinks the screenshot while the cover fades
 * in, and grows the panel from the tapped item's middle to full screen. When the panel finishes,
 * the callback fires and the added views are removed 700 ms later, which also frees the handler
 * for the next go.
 */
package com.quanoza.handler;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daldenix.utils.DifWindowUtils;
import com.daldenix.utils.Logger;

//封装了一个可以处理从文章列表页点击进入文章详情页有一个全屏放大效果的类
public class ExpandToGoHandler {

    public Context mContext;
    public ViewGroup mRootView;
    public View mViewPoster;//文章列表中的一个item
    private ImageView ivScreenShot;//全屏的UI截图
    private int mScreenHeight;
    private View viewCover;
    private Class<?> cls;
    private View viewBlackBg;
    private View viewFloat;
    /*
     * 外部创建时应该传入一个Activity(文章列表页)的根ViewGroup，
     * 因为要在这个ViewGroup上进行addView和removeView（遮罩层，全屏截图，浮层）
     */
    public ExpandToGoHandler(Context context,View rootView) {
        mContext = context;
        // rootView must be a ViewGroup or this cast throws.
        mRootView = (ViewGroup) rootView;
        mScreenHeight = DifWindowUtils.getScreenHeight(context);
    }

    public void go(View viewPoster, final AnimReadyCallback callback) {
        //动画进行中时忽略
        if (mViewPoster != null) {
            return;
        }
        mViewPoster = viewPoster;
        //创造黑色背景
        viewBlackBg = new View(mContext);
        ViewGroup.LayoutParams lpBlackBg = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        viewBlackBg.setBackgroundColor(Color.BLACK);
        viewBlackBg.setLayoutParams(lpBlackBg);
        //把黑色背景加入根布局中
        mRootView.addView(viewBlackBg);
        //获取点击的item在屏幕上的可见坐标
        final Rect rect = new Rect();
        // rect holds only the visible part of the item, so a partly scrolled-off item gives a
        // smaller height.
        mViewPoster.getGlobalVisibleRect(rect);
        //得到当前页面的截图
        ivScreenShot = new ImageView(mContext);
        ViewGroup.LayoutParams lpIvScreenShot = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //开启绘图Cache，用于取得根布局的截图
        mRootView.setDrawingCacheEnabled(true);
        ivScreenShot.setLayoutParams(lpIvScreenShot);
        ivScreenShot.setImageBitmap(mRootView.getDrawingCache());

        //创建一个白色浮层，从item的中线开始展开
        viewFloat = new View(mContext);
        final FrameLayout.LayoutParams lpFloat = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0);
        final int height = rect.height();
        final int top = rect.top + height / 2;
        // The panel starts with zero height at the item's vertical middle; an item at top 400 with
        // height 200 starts it at 500.
        lpFloat.topMargin = top;
        viewFloat.setLayoutParams(lpFloat);
        viewFloat.setBackgroundColor(Color.WHITE);
        //创建遮罩层
        viewCover = new View(mContext);
        ViewGroup.LayoutParams lpCover = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        viewCover.setLayoutParams(lpCover);
        viewCover.setBackgroundColor(Color.parseColor("#99000000"));
        //顺序添加到RootView上
        mRootView.addView(ivScreenShot);
        mRootView.addView(viewCover);
        mRootView.addView(viewFloat);

        //截图缩小动画
        ValueAnimator vaScan = ValueAnimator.ofFloat(0, 1);
        //浮层展开动画
        ValueAnimator vaExpand = ValueAnimator.ofInt(0, height, height + 50, mScreenHeight);
        Logger.i(1, "height", height, "top", top);
        vaExpand.setDuration(600);
        vaScan.setDuration(500);

        vaScan.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                // Scale runs from 1 to 0.95 while the cover's alpha runs from 0 to 1.
                float scale = 1 - 0.05f * fraction;
                ivScreenShot.setScaleX(scale);
                ivScreenShot.setScaleY(scale);
                viewCover.setAlpha(fraction);
            }
        });
        vaScan.start();

        vaExpand.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                lpFloat.height = height;
                // Moves the top edge up in step with the height, so it reaches 0 at full screen.
                // With top 500 and a 1920-pixel screen, height 200 gives 500 - 100000/1920 = 448
                // under integer division, and height 1920 gives 0.
                lpFloat.topMargin = top - top * height / mScreenHeight;
                viewFloat.setLayoutParams(lpFloat);
            }
        });
        vaExpand.start();

        // It is added after start but before the animation can end, so onAnimationEnd still fires.
        vaExpand.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {

            }

            public void onAnimationEnd(Animator animation) {
                //延时移除动画中加入的view
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRootView.removeView(viewFloat);
                        mRootView.removeView(viewBlackBg);
                        mRootView.removeView(ivScreenShot);
                        mRootView.removeView(viewCover);
                        mViewPoster = null;
                    }
                }, 700);
                // The callback runs at once, while the overlay views remain for another 700 ms.
                if (callback != null) {
                    callback.onShouldGo();
                }
            }

            public void onAnimationCancel(Animator animation) {

            }

            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void clear() {

    }

    public interface AnimReadyCallback {
        void onShouldGo();
    }
}
