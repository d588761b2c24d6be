/*
 * Start, cancel and repeat are empty here, and onAnimationEnd stays abstract, so every subclass
 * has to supply it.
 */
package com.daldenix.listener_simpler;

import android.animation.Animator;

/**
 * An AnimatorListener for callers that only need onAnimationEnd.
 */
public abstract class AnimatorListenerSimplerEnd implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public abstract void onAnimationEnd(Animator animation);

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
