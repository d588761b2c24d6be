/*
 * Registers itself on the root view's tree observer as soon as it is built, so every layout pass
 * re-measures how much of the window's bottom is hidden. mIsOpened keeps the last reported state,
 * so each listener hears one call per open and one per close rather than one per layout. Listeners
 * added later only hear later changes.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a window's root view and tells its listeners when the soft keyboard opens (with its
 * height) or closes: the keyboard counts as open while it covers more than 100dp of the window.
 */
public class SoftKeyboardStateWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View mRootView;
    private final int mThreshold;
    private final List<SoftKeyboardStateListener> mListeners = new ArrayList<>();
    /**
     * Starts false, so a keyboard already up at the first layout pass is reported as opened.
     */
    private boolean mIsOpened;

    public SoftKeyboardStateWatcher(View rootView, Context context) {
        mRootView = rootView;
        // 100dp in pixels; at density 3.0 this is 300px.
        mThreshold = (int) (100 * context.getResources().getDisplayMetrics().density);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visible);
        // The full window height minus the bottom of the visible frame; a 2000px root with a
        // visible bottom of 1200 gives 800 covered.
        int covered = mRootView.getRootView().getHeight() - visible.bottom;
        // A covered height exactly equal to the threshold changes the state in neither direction.
        if (!mIsOpened && covered > mThreshold) {
            mIsOpened = true;
            for (SoftKeyboardStateListener listener : mListeners) {
                listener.onSoftKeyboardOpened(covered);
            }
        } else if (mIsOpened && covered < mThreshold) {
            mIsOpened = false;
            for (SoftKeyboardStateListener listener : mListeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }
}
