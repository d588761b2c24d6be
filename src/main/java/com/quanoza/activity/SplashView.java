/*
 * A full-size launch view that inflates the logo layout into itself and forces itself visible.
 * setAd puts a drawable into its ad image, and hideAll fades it out. The fade changes only alpha,
 * so the view keeps its visibility and its place in the layout.
 */
package com.quanoza.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quanoza.R;

public class SplashView extends FrameLayout {
    public SplashView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_fake_launch_logo, this);
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    public void setAd(Drawable drawable) {
        // Needs iv_ad in layout_fake_launch_logo; init must have inflated it first, which the
        // constructor does.
        ImageView iv = (ImageView) findViewById(R.id.iv_ad);
        iv.setImageDrawable(drawable);
    }

    /**
     * Fades alpha from 1 to 0 over 400 ms with an accelerating curve after delay ms. For example,
     * hideAll() starts at 300 ms and ends at 700 ms.
     */
    public void hideAll(int delay) {
        ObjectAnimator oj = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        oj.setInterpolator(new AccelerateInterpolator());
        oj.setDuration(400);
        oj.setStartDelay(delay);
        oj.start();
    }

    public void hideAll() {
        hideAll(300);
    }

}
