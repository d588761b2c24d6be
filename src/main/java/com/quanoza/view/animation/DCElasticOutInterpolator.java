/*
 * Elastic ease-out curve: input 0 returns 0 and input 1 returns 1 by exact comparison, and values
 * in between come from a sine that decays as a power of two around 1. The stored duration sets
 * both the amplitude and the period of that wobble.
 */
package com.quanoza.view.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

public class DCElasticOutInterpolator implements Interpolator {

    private float mDuration;

    public DCElasticOutInterpolator(float duration) {
        if (duration < 0) {
            throw new IllegalArgumentException("不能为负数");
        }
        // Milliseconds become seconds, so 500 is stored as 0.5 and gives amplitude 0.5 and period
        // 0.2 below.
        mDuration = duration / 1000f;
    }

    public DCElasticOutInterpolator() {
        mDuration = 1;
    }

    public DCElasticOutInterpolator(Context context, AttributeSet attrs) {
        mDuration = 1;
    }

    @Override
    public float getInterpolation(float input) {
        float t = input;
        float b = 0;
        float c = 1;
        float d = mDuration;
        float s, p, a;
        if (t == 0) return b;
        if (t == 1) return b + c;
        // With the default d of 1, p is 0.4 and s is 0.1, so at t = 0.1 the sine argument is 0 and
        // the result is exactly 1.
        p = d * 0.4f;
        s = p / 4;
        a = d;
        return (float) (a * Math.pow(2, -10 * t) * Math.sin((d * t - s) * MathConstants._2PI / p) + c + b);
    }
}
