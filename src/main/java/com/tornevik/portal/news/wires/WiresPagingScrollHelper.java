package com.tornevik.portal.news.wires;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.daldenix.utils.DifWindowUtils;

/**
 * Makes the horizontal date strip page by half a screen width (one date tab): when the user's
 * drag or fling comes to rest, the strip settles on the nearest tab, and a new tab is reported
 * to the listener. Scrolls made by code (scrollBy) are followed but not reported.
 */
public class WiresPagingScrollHelper {

    private final int mPageSize;
    private RecyclerView mRecyclerView;
    private onPageChangeListener mListener;
    private int mOffsetX;
    private int mStartIndex;
    private boolean mIsUserScroll;
    private boolean mIsSnapping;

    public WiresPagingScrollHelper(Context context) {
        mPageSize = DifWindowUtils.getScreenWidth(context) / 2;
    }

    public void setUpRecycleView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mOffsetX += dx;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (!mIsUserScroll) {
                        mStartIndex = currentIndex();
                    }
                    mIsUserScroll = true;
                    mIsSnapping = false;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && mIsUserScroll) {
                    int index = currentIndex();
                    int dx = index * mPageSize - mOffsetX;
                    if (dx != 0 && !mIsSnapping) {
                        mIsSnapping = true;
                        mRecyclerView.smoothScrollBy(dx, 0);
                        return;
                    }
                    mIsUserScroll = false;
                    mIsSnapping = false;
                    if (index != mStartIndex && mListener != null) {
                        mListener.onPageChange(index);
                    }
                }
            }
        });
    }

    private int currentIndex() {
        return Math.round((float) mOffsetX / mPageSize);
    }

    public void setOnPageChangeListener(onPageChangeListener listener) {
        mListener = listener;
    }

    public interface onPageChangeListener {
        void onPageChange(int index);
    }
}
