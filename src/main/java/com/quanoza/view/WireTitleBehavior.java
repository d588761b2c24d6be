/*
 * Drives a collapsing article header inside a CoordinatorLayout. Nested scroll events decide
 * whether the header collapses or expands. Value animators then move the title between two
 * measured boxes while the header height shrinks or grows. A consumed downward scroll over 15 px
 * starts the collapse. An upward scroll of more than 15 px, or a downward pull at the top of the
 * scroll view, starts the expansion. The isHide, isRunning and isReversing flags are shared
 * between the scroll handlers and the animator listeners, and initRulers must run after layout,
 * before any scroll, because calculateTitle reads the rects and heights it measures.
 */
package com.quanoza.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldenix.utils.DifViewUtils;
import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.tornevik.portal.news.StreamlineUtils;

public class WireTitleBehavior extends CoordinatorLayout.Behavior<View> {

    boolean scrolling = false;

    /**
     * True from the moment a collapse starts until an expansion starts or expandTitle runs;
     * isExpanded returns this value.
     */
    private boolean isHide = false;
    private OnScrollCallback mCallback;

    private View mTarget, mViewShadow;
    private ValueAnimator mVaScale;
    /**
     * Start and end boxes of the title, read in initRulers from two shadow text views, with tops
     * shifted by the header's translationY; null until initRulers runs.
     */
    private Rect rectCenter, rectTop;
    private int mOriginX, mOriginY;
    private TextView mViewTitle;
    private TextView mTvTextShadowCenter, mTvTime;
    private View mViewTitleEx, mViewDateBox, mViewLine;
    private ImageView ivMainPic;
    private RelativeLayout.LayoutParams mLpTitle, mLpTitleEx;
    private ViewGroup.LayoutParams mLpRoot;
    /**
     * Header heights in pixels: the expanded one from the layout params at initRulers time, and
     * the collapsed one equal to 55dp plus the status bar height.
     */
    private int originRootHeight, exRootHeight;
    private ValueAnimator mOneAnimator;
    private ValueAnimator mVaTextSize;

    private ValueAnimator mvaText2;
    private int mNowHeight = 0;
    /**
     * Set and cleared by the mOneAnimator listener, so it reflects only the title animation, not
     * mVaScale.
     */
    private boolean isRunning = false;

    private boolean isReversing = false;
    private ValueAnimator mVaAlphaIn;


    private boolean mIsRulerSetted = false;
    private boolean mIsAlphaIn = false;

    /**
     * Created on the constructing thread; used to delay the reverse of mVaScale on expansion.
     */
    private Handler mHandler;

    public interface OnScrollCallback {
        void onTopChanged(int h);

        void onScroll(int dy);

        void onBackClick();
    }

    /**
     * Inflation constructor: it skips init, so the view fields and animators stay null; only the
     * two-view constructor prepares them.
     */
    public WireTitleBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WireTitleBehavior(View target, View viewShadow) {
        mTarget = target;
        mViewShadow = viewShadow;
        // init looks up children of mTarget, so mTarget must be assigned first.
        init();
    }

    private void init() {
        mHandler = new Handler();

        mViewTitle = (TextView) mTarget.findViewById(R.id.tv_black_title);
        mViewTitleEx = mTarget.findViewById(R.id.tv_black_title_ex);
        mTvTextShadowCenter = (TextView) mTarget.findViewById(R.id.tv_black_title_shadow_center);
        mTvTime = (TextView) mTarget.findViewById(R.id.tv_wire_date_day);
        ivMainPic = (ImageView) mTarget.findViewById(R.id.iv_detail_main_pic);
        View ivBack = mTarget.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Back clicks go straight to the callback, so setONScrollCallback must run before
                // the first click.
                mCallback.onBackClick();
            }
        });
        mViewDateBox = mTarget.findViewById(R.id.l_layout_date_box);
        mViewLine = mTarget.findViewById(R.id.view_white_line);
        // These layout params objects are kept and mutated in place, then reapplied with
        // setLayoutParams so each change triggers a new layout.
        mLpTitle = (RelativeLayout.LayoutParams) mViewTitle.getLayoutParams();
        mLpTitleEx = (RelativeLayout.LayoutParams) mViewTitleEx.getLayoutParams();
        mLpRoot = mTarget.getLayoutParams();


        // 200 ms fade whose updates reach cal only while setIsAlphaChange(true) is in effect.
        mVaAlphaIn = ValueAnimator.ofFloat(0, 1);
        mVaAlphaIn.setDuration(200);
        mVaAlphaIn.setInterpolator(new AccelerateDecelerateInterpolator());
        mVaAlphaIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ff = (float) animation.getAnimatedValue();
                if (mIsAlphaIn)
                    cal(ff);

            }
        });

        // Runs cal forward on collapse, sliding the date box out and fading the short title in;
        // reversed on expand.
        mVaScale = ValueAnimator.ofFloat(0, 1);
        mVaScale.setDuration(200);
        mVaScale.setInterpolator(new AccelerateDecelerateInterpolator());
        mVaScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ff = (float) animation.getAnimatedValue();

                cal(ff);

            }
        });

        // Title animator: 600 ms with overshoot. doScale sets 0→1 before a collapse and 1→0 before
        // an expansion, and the overshoot briefly pushes values past the end value.
        mOneAnimator = ValueAnimator.ofFloat(0, 1);
        mOneAnimator.setDuration(600);
        mOneAnimator.setInterpolator(new OvershootInterpolator());

        mOneAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ff = (float) animation.getAnimatedValue();
                calculateTitle(ff);

            }
        });
        mOneAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                isRunning = true;


            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A collapsed title is cut to one line only after the motion ends; expansion
                // restores two lines before it starts.
                if (isHide) {
                    mViewTitle.setMaxLines(1);
                }
                isRunning = false;
                isReversing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Fades the main picture and the title together from 0 to 1 over 400 ms; reversVaTextSize
        // plays it backwards to fade them out.
        mVaTextSize = ValueAnimator.ofFloat(0, 1).setDuration(400);

        mVaTextSize.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float a = 14 + ((float) animation.getAnimatedValue()) * 2;
                ivMainPic.setAlpha((float) animation.getAnimatedValue());
                mViewTitle.setAlpha((float) animation.getAnimatedValue());
            }
        });

        mvaText2 = ValueAnimator.ofFloat(0, 1);
        mvaText2.setDuration(150);
        mvaText2.setInterpolator(new DecelerateInterpolator());


        mvaText2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float a = 14 + (float) animation.getAnimatedValue() * 2;
                // Grows the title from 14 to 16 over 150 ms; setTextSize(float) reads the value as
                // sp.
                mViewTitle.setTextSize(a);
                if (mViewTitle.getVisibility() != View.VISIBLE) {

                }
            }
        });
    }

    /**
     * Maps ff to header geometry, where 0 is expanded and 1 is collapsed. Alpha and width update
     * only inside [0,1], so overshoot gives no negative alpha. Margins and height still follow the
     * overshoot: with heights 600 and 200, ff 1.1 gives (int)(-400*1.1)+600 = 160, briefly below
     * the collapsed height.
     */
    public void calculateTitle(float ff) {

        if (ff >= 0 && ff <= 1) {

            mViewTitle.setAlpha(1 - ff);
            mLpTitle.width = findNum(ff, rectCenter.width(), rectTop.width());
        }

        mLpTitle.leftMargin = findNum(ff, rectCenter.left, rectTop.left);
        mLpTitle.topMargin = findNum(ff, rectCenter.top, rectTop.top);
        mViewTitle.setLayoutParams(mLpTitle);
        mLpTitleEx.topMargin = findNum(ff, rectCenter.top, rectTop.top);
        mLpTitleEx.leftMargin = findNum(ff, rectCenter.left, rectTop.left);
        mViewTitleEx.setLayoutParams(mLpTitleEx);
        mNowHeight = findNum(ff, originRootHeight, exRootHeight);

        // Keeps the shadow view directly under the header's current bottom edge, including any
        // translation of the header.
        mViewShadow.setTranslationY(mNowHeight + mTarget.getTranslationY());
        mLpRoot.height = mNowHeight;
        mTarget.setLayoutParams(mLpRoot);

        // Reports the header height on every frame, so the callback must already be set.
        mCallback.onTopChanged(mNowHeight);
    }

    /**
     * At ff 0 the date box and line are fully shown; at ff 1 they are hidden and the short title
     * is opaque. For example, ff 0.5 gives translationX -300 and alpha 0.5 on all three views.
     */
    public void cal(float ff) {
        mViewDateBox.setTranslationX(findNum(ff, 0, -600));
        mViewDateBox.setAlpha(1 - ff);
        mViewLine.setAlpha(1 - ff);
        mViewTitleEx.setAlpha(ff);
    }

    public boolean isExpanded() {
        return isHide;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {

        // Accepts every nested scroll on either axis, so all scroll events from the content reach
        // this behavior.
        return true;

    }
    /**
     * Gates the mVaAlphaIn updates and makes the title visible when enabling them.
     */
    public void setIsAlphaChange(boolean b){
        mIsAlphaIn = b;
        Logger.i(1, "isAlpha:"+mIsAlphaIn);
        if(b&&mViewTitle.getVisibility()!=View.VISIBLE){
            mViewTitle.setVisibility(View.VISIBLE);
        }
    }

    NestedScrollView mScrollView;

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // The cast throws ClassCastException if the scrolling child is anything other than a
        // NestedScrollView.
        mScrollView = (NestedScrollView) target;

        // With the content at its top, a downward pull beyond 5 px, such as dy -8, calls doScale
        // with -30. That value is past the -15 threshold, so a collapsed header expands, and the
        // whole dy is consumed so the scroll view does not also move.
        if (target.getScrollY() == 0 && dy < -5) {
            doScale(child, -30);
            consumed[1] = dy;
        }
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // The callback sees the consumed delta before doScale may start an animation.
        mCallback.onScroll(dyConsumed);

        doScale(child, dyConsumed);
    }

    private void doScale(View child, int dy) {
        // Deltas from -15 to 15, such as 10, change nothing.
        if (dy > 15) {
            if (!isHide) {
                Logger.i("收!");
                // While the title animation runs, a collapse request only sets isReversing; no new
                // animation starts.
                if (isRunning) {
                    if (!isReversing) {
                        isReversing = true;

                    }
                } else {
                    mVaScale.start();
                    mOneAnimator.setFloatValues(0, 1);
                    mOneAnimator.start();
                    isHide = true;
                }
            }
        } else if (dy < -15 && isHide) {
            Logger.i("放!");
            if (mVaScale != null && !isRunning) {
                // The date box reverse waits 200 ms, so the title starts moving before the date
                // slides back.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVaScale.reverse();
                    }
                }, 200);
                mViewTitle.setMaxLines(2);
                mOneAnimator.setFloatValues(1, 0);
                mOneAnimator.start();

                isHide = false;
            }
            //如果动画正在进行.
            if (isRunning && !isReversing) {
                // An expansion request that arrives mid-animation is only recorded here; no
                // reverse animation starts.
                isReversing = true;
                Logger.i(1, "isRunning");
            }
        }
    }

    /**
     * Passing 30 exceeds the 15 px threshold, forcing a collapse when the header is expanded.
     */
    public void checkForScale() {
        if (!isHide) {
            doScale(null, 30);
        }
    }

    /**
     * Needs rectCenter from initRulers; unlike initRulers, it stores the global rect without
     * subtracting the translation.
     */
    public void updateRectCenter() {
        mTvTextShadowCenter.getGlobalVisibleRect(rectCenter);
    }

    public void initRulers() {
        Logger.i(1, "init ruller!");
        // The header's translationY is subtracted from both tops, so the margins are relative to
        // the untranslated header.
        int sasa = (int) mTarget.getTranslationY();
        rectCenter = new Rect();
        mTvTextShadowCenter.getGlobalVisibleRect(rectCenter);
        int sa = mTvTextShadowCenter.getLeft();

        Logger.i(1, "sa:" + sa);


        rectCenter.top = rectCenter.top - sasa;

        Logger.i(1, "width", rectCenter.width(), "top", rectCenter.top, "left", rectCenter.left);

        rectTop = new Rect();
        mTarget.findViewById(R.id.tv_black_title_shadow_top).getGlobalVisibleRect(rectTop);
        rectTop.top = rectTop.top - sasa;
        Logger.i(1, rectTop, rectCenter);
        //总高度 = statubar+补偿55dp
        exRootHeight = DifViewUtils.dp2px(mTarget.getContext(), 55) + PingApplication.getInstance().getStatusHeight();

        // Whatever height the layout params hold now becomes the expanded height for all later
        // interpolation.
        originRootHeight = mTarget.getLayoutParams().height;
        mLpTitle.topMargin = rectCenter.top;
        mLpTitle.leftMargin = rectCenter.left;
        mLpTitle.width = rectCenter.width();
        mViewTitle.setLayoutParams(mLpTitle);
        mViewTitle.setVisibility(View.VISIBLE);
        Logger.i(1, "550");
        mLpTitleEx.width = rectTop.width();
        mViewTitleEx.setLayoutParams(mLpTitleEx);
        // The short title is laid out at its final width but kept transparent; cal fades it in
        // during collapse.
        mViewTitleEx.setAlpha(0);
        mViewTitleEx.setVisibility(View.VISIBLE);
        mIsRulerSetted = true;
    }

    // linear interpolation between from and to
    private int findNum(float scaler, int from, int to) {
        // The product is truncated before from is added. For example, scaler 0.5, from 100, to 40
        // gives (int)(-30)+100 = 70.
        return (int) ((to - from) * scaler) + from;
    }

    public void setTransitionName() {
        // Names used to match these views in shared-element transitions.
        ViewCompat.setTransitionName(mViewTitle, "title");
        ViewCompat.setTransitionName(ivMainPic, "image");
    }

    public void startVaTextSize() {
        mVaTextSize.start();
    }


    public void startVaText2(int delay) {
        Logger.i(4442);
        // The start delay persists on the animator until a later call changes it.
        mvaText2.setStartDelay(delay);
        mvaText2.start();
    }

    public void reversVaTextSize() {
        mVaTextSize.reverse();
    }

    public void setTitle(String title) {
        Logger.i(1, "setTitle");
        // The same text goes to the title, the short title and the center shadow, so the shadow
        // measured in initRulers matches the title.
        mViewTitle.setText(title);
        ((TextView) mViewTitleEx).setText(title);
        mTvTextShadowCenter.setText(title);
    }

    public void setTime(String time) {
        mTvTime.setText(StreamlineUtils.formatBigNewsTime(time, true));
    }

    /**
     * Snaps the header to its expanded layout at once. It cancels any running animators, then, if
     * the header was collapsed or moving, applies cal(0) and calculateTitle(0) and clears the
     * state flags.
     */
    public void expandTitle() {
        boolean wasRunning = mOneAnimator.isRunning();
        if (wasRunning)
            mOneAnimator.cancel();
        if (mVaScale.isRunning())
            mVaScale.cancel();
        if (isHide || wasRunning) {

            cal(0);
            calculateTitle(0);
            Logger.i(1, "mlptitle:" + mViewTitleEx.getTop() + ",shadow:" + mTvTextShadowCenter.getTop());
            // Overrides the top margin that calculateTitle(0) set, placing the title at the
            // shadow's top plus 55dp plus the status bar height.
            mLpTitle.topMargin = mTvTextShadowCenter.getTop() + DifViewUtils.dp2px(PingApplication.getInstance(), 55) + PingApplication.getInstance().getStatusHeight();
            mViewTitle.setLayoutParams(mLpTitle);
            mViewTitle.setMaxLines(2);
            isHide = false;
            isRunning = false;

        }
    }

    public void setTitleExpand() {
    }


    public void setONScrollCallback(OnScrollCallback callback) {
        // Must be called before scrolling or back clicks, because calculateTitle, onNestedScroll
        // and the back button call the callback without a null check.
        this.mCallback = callback;
    }
}
