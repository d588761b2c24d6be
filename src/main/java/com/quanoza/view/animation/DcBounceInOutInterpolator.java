/*
 * Bounce easing for the second half of an animation only: the first half passes through linearly,
 * and the second half is remapped to 0..1 and pushed through four parabolic pieces.
 */
package com.quanoza.view.animation;

import android.view.animation.Interpolator;

public class DcBounceInOutInterpolator implements Interpolator {
    /**
     * Leaves the first half unchanged and maps the second half onto a bounce-out curve
     * scaled into the range 0.5 to 1.
     */
    @Override
    public float getInterpolation(float input) {
        if (input < 0.5f) {
            return input;
        }
        // Remaps 0.5..1 onto 0..1; for input 0.75 this is 0.5, which falls in the second piece:
        // shifted is about -0.045, giving about 0.7656, then 0.8828 after scaling.
        float normalizedTime = 2.0f * input - 1.0f;
        if (normalizedTime < (1 / 2.75)) {
            return 7.5625f * normalizedTime * normalizedTime * 0.5f + 0.5f;
        } else if (normalizedTime < (2 / 2.75)) {
            float shifted = normalizedTime - 0.54545456f;
            return (7.5625f * shifted * shifted + 0.75f) * 0.5f + 0.5f;
        } else if (normalizedTime < (2.5 / 2.75)) {
            float shifted = normalizedTime - 0.8181818f;
            return (7.5625f * shifted * shifted + 0.9375f) * 0.5f + 0.5f;
        } else {
            float shifted = normalizedTime - 0.95454544f;
            return (7.5625f * shifted * shifted + 0.984375f) * 0.5f + 0.5f;
        }
    }
}
