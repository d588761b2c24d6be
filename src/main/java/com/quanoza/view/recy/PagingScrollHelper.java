package com.quanoza.view.recy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a vertical RecyclerView into pages one view height tall: a fling moves one page in its
 * direction, and a drag that stops between pages settles on the nearer page (more than a third of
 * a page from where the move started goes on). The listener hears the page index after each move.
 */
public class PagingScrollHelper {
    private RecyclerView mRecyclerView;
    private onPageChangeListener mListener;
    /** How far the list is scrolled, and where the current move started. */
    private int mOffsetY;
    private int mStartY;
    private boolean mTouching;
    private ValueAnimator mAnimator;

    public interface onPageChangeListener {
        void onPageChange(int index);
    }

    public void setUpRecycleView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                moveToPage(getPage(mStartY) + Integer.signum(velocityY));
                return true;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mOffsetY += dy;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mTouching && !isAnimating()) {
                    requestAutoScroll();
                }
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (!mTouching && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                    mTouching = true;
                    mStartY = mOffsetY;
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mTouching = false;
                }
                return false;
            }
        });
        updateLayoutManger();
    }

    /** Starts over at the top, for a list whose content was replaced. */
    public void updateLayoutManger() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mOffsetY = 0;
        mStartY = 0;
    }

    /** Sets where the current move started, for a scroll made by the caller. */
    public void setStartY(int startY) {
        mStartY = startY;
    }

    /** Settles the list on a page when it rests between two (e.g. after more items were added). */
    public void requestAutoScroll() {
        int height = mRecyclerView.getHeight();
        if (height == 0 || mOffsetY % height == 0) {
            return;
        }
        int delta = mOffsetY - mStartY;
        int step = delta > height / 3 ? 1 : (delta < -height / 3 ? -1 : 0);
        moveToPage(getPage(mStartY) + step);
    }

    private int getPage(int offset) {
        int height = mRecyclerView.getHeight();
        return height == 0 ? 0 : Math.round(offset / (float) height);
    }

    private boolean isAnimating() {
        return mAnimator != null && mAnimator.isStarted();
    }

    private void moveToPage(int page) {
        int maxOffset = mOffsetY + mRecyclerView.computeVerticalScrollRange()
                - mRecyclerView.computeVerticalScrollOffset() - mRecyclerView.computeVerticalScrollExtent();
        int target = Math.max(0, Math.min(maxOffset, page * mRecyclerView.getHeight()));
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mOffsetY, target).setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRecyclerView.scrollBy(0, (Integer) animation.getAnimatedValue() - mOffsetY);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCanceled) {
                    return;
                }
                mStartY = mOffsetY;
                if (mListener != null) {
                    mListener.onPageChange(getPage(mOffsetY));
                }
            }
        });
        mAnimator.start();
        // Ends the drag state that a consumed fling leaves behind; the animation is already
        // running, so the idle state this reports starts no second move.
        mRecyclerView.stopScroll();
    }

    public void setOnPageChangeListener(onPageChangeListener listener) {
        mListener = listener;
    }
}
