// Stands in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not served): a FrameLayout around its content with a
// header above and a bottom view below it. Pulling the content down (up) past the header (bottom) height while it cannot
// scroll further, or startRefresh (startLoadMore), calls the listener's onRefresh (onLoadMore); finishRefreshing
// (finishLoadmore) ends it. The enable flags govern the pulls. No XML attributes are read: sizes are code defaults.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private final FrameLayout mHeadLayout;
    private final FrameLayout mBottomLayout;
    private final float mDensity;
    private final int mTouchSlop;
    private float mHeadHeight;
    private final float mBottomHeight;
    private final float mMaxHeight;
    private IHeaderView mHeaderView;
    private IBottomView mBottomView;
    private RefreshListenerAdapter mListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mDownY;
    /** 1 while the content is pulled down, -1 while pulled up. */
    private int mPulling;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeadHeight = 80 * mDensity;
        mBottomHeight = 60 * mDensity;
        mMaxHeight = 120 * mDensity;
        mHeadLayout = new FrameLayout(context);
        addView(mHeadLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.TOP));
        mBottomLayout = new FrameLayout(context);
        addView(mBottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM));
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        mListener = listener;
    }

    public void setHeaderView(IHeaderView headerView) {
        mHeadLayout.removeAllViews();
        mHeadLayout.addView(headerView.getView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mHeaderView = headerView;
    }

    public void setBottomView(IBottomView bottomView) {
        mBottomLayout.removeAllViews();
        mBottomLayout.addView(bottomView.getView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mBottomView = bottomView;
    }

    /** In dp. */
    public void setHeaderHeight(float headHeightDp) {
        mHeadHeight = headHeightDp * mDensity;
    }

    public void setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
    }

    // Over-scroll bounce is not drawn by this stand-in.
    public void setEnableOverScroll(boolean enable) {
    }

    public void setOverScrollTopShow(boolean show) {
    }

    public void setOverScrollBottomShow(boolean show) {
    }

    public void startRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!mRefreshing) {
                    beginRefresh();
                }
            }
        });
    }

    public void startLoadMore() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!mLoadingMore) {
                    beginLoadMore();
                }
            }
        });
    }

    public void finishRefreshing() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        if (mListener != null) {
            mListener.onFinishRefresh();
        }
        if (mHeaderView == null) {
            offset(mHeadLayout, 0);
            return;
        }
        mHeaderView.onFinish(new OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                offset(mHeadLayout, 0);
                mHeaderView.reset();
            }
        });
    }

    public void finishLoadmore() {
        if (!mLoadingMore) {
            return;
        }
        mLoadingMore = false;
        if (mBottomView != null) {
            mBottomView.onFinish();
            mBottomView.reset();
        }
        offset(mBottomLayout, 0);
    }

    private void beginRefresh() {
        mRefreshing = true;
        // The header jumps straight to its full height, whereas the library animates it into
        // place.
        offset(mHeadLayout, mHeadHeight);
        if (mHeaderView != null) {
            mHeaderView.startAnim(mMaxHeight, mHeadHeight);
        }
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void beginLoadMore() {
        mLoadingMore = true;
        offset(mBottomLayout, mBottomHeight);
        if (mBottomView != null) {
            mBottomView.startAnim(mMaxHeight, mBottomHeight);
        }
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeadLayout && child != mBottomLayout) {
                return child;
            }
        }
        return null;
    }

    /** Opens the header (bottom) box to px and moves the content out of its way. */
    private void offset(FrameLayout box, float px) {
        box.getLayoutParams().height = (int) px;
        box.requestLayout();
        View content = content();
        if (content != null) {
            content.setTranslationY(box == mHeadLayout ? px : -px);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPulling == 0 && !mRefreshing && !mLoadingMore) {
            View content = content();
            float dy = ev.getY() - mDownY;
            if (content != null && dy > mTouchSlop && mEnableRefresh && !content.canScrollVertically(-1)) {
                mPulling = 1;
            } else if (content != null && dy < -mTouchSlop && mEnableLoadmore && !content.canScrollVertically(1)) {
                mPulling = -1;
            }
        }
        return mPulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mPulling == 0) {
            return super.onTouchEvent(ev);
        }
        boolean down = mPulling == 1;
        float height = down ? mHeadHeight : mBottomHeight;
        // Here the box follows half the finger's travel, capped at mMaxHeight: for example, 300px
        // of travel at density 2 gives 150px, under the 240px cap. The library instead slows the
        // pull with a decelerate curve.
        float px = Math.min(Math.abs(ev.getY() - mDownY) / 2, mMaxHeight);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            offset(down ? mHeadLayout : mBottomLayout, px);
            if (down && mHeaderView != null) {
                mHeaderView.onPullingDown(px / height, mMaxHeight, height);
            } else if (!down && mBottomView != null) {
                mBottomView.onPullingUp(px / height, mMaxHeight, height);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mPulling = 0;
            if (action == MotionEvent.ACTION_UP && px >= height) {
                if (down) {
                    beginRefresh();
                } else {
                    beginLoadMore();
                }
                return true;
            }
            if (down && mHeaderView != null) {
                mHeaderView.onPullReleasing(px / height, mMaxHeight, height);
            } else if (!down && mBottomView != null) {
                mBottomView.onPullReleasing(px / height, mMaxHeight, height);
            }
            // A pull released short of the height closes the box at once, whereas the library
            // animates it back.
            offset(down ? mHeadLayout : mBottomLayout, 0);
        }
        return true;
    }
}
