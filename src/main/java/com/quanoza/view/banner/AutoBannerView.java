package com.quanoza.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner that pages by itself every few seconds and loops: after the last page comes the first.
 * Pages come from an AutoBannerAdapter, which may reuse a page it built before. Positions given to
 * the listener are banner indexes (0..count-1). A touch holds the paging until it ends. The dots
 * are drawn by the callers in their own containers.
 */
public class AutoBannerView extends FrameLayout {
    /** Pages of the looping pager per banner, so the user never reaches its ends. */
    private static final int LOOPS = 1000;
    private final LoopViewPager mPager;
    private AutoBannerAdapter mAdapter;
    private OnBannerChangeListener mListener;
    private int mWaitMillis = 3000;
    private boolean mNoScroll;
    private boolean mAttached;
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
            scheduleNext();
        }
    };

    public enum DotGravity {
        CENTER
    }

    public interface AutoBannerAdapter {
        int getCount();

        View getView(View outView, int position);
    }

    public interface OnBannerChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onCurrentItemChanged(int position);
    }

    public AutoBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new LoopViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mListener != null && getCount() > 0) {
                    mListener.onPageScrolled(position % getCount(), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mListener != null && getCount() > 0) {
                    mListener.onCurrentItemChanged(position % getCount());
                }
            }
        });
    }

    /** The dots are the callers' own views; the banner draws none, so there is nothing to place. */
    public void setDotGravity(DotGravity gravity) {
    }

    public void setWaitMilliSceond(int millis) {
        mWaitMillis = millis;
    }

    public void setOnBannerChangeListener(OnBannerChangeListener listener) {
        mListener = listener;
    }

    public void setPageTransFormer(ViewPager.PageTransformer transformer) {
        mPager.setPageTransformer(true, transformer);
    }

    public void setAdapter(AutoBannerAdapter adapter) {
        mAdapter = adapter;
        mPager.setAdapter(new LoopAdapter());
        int count = getCount();
        if (count > 1) {
            // Start in the middle so the user can page backwards too, on banner 0.
            mPager.setCurrentItem(count * LOOPS / 2, false);
        }
        if (mListener != null && count == 1) {
            // With more banners the pager reports page 0 itself when it is set above.
            mListener.onCurrentItemChanged(0);
        }
        scheduleNext();
    }

    /** For a single banner: no swiping and no automatic paging. */
    public void setViewPagerNoScroll() {
        mNoScroll = true;
        removeCallbacks(mNext);
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private void scheduleNext() {
        removeCallbacks(mNext);
        if (mAttached && !mNoScroll && getCount() > 1) {
            postDelayed(mNext, mWaitMillis);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mNext);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scheduleNext();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }

    private class LoopAdapter extends PagerAdapter {
        private final List<View> mRecycled = new ArrayList<>();

        @Override
        public int getCount() {
            int count = AutoBannerView.this.getCount();
            return count > 1 ? count * LOOPS : count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View outView = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
            View view = mAdapter.getView(outView, position % AutoBannerView.this.getCount());
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            mRecycled.add((View) object);
        }
    }

    private class LoopViewPager extends ViewPager {
        LoopViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return !mNoScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return !mNoScroll && super.onTouchEvent(ev);
        }
    }
}
