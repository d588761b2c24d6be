/*
 * Keeps a single centred TextView in the bar in step with the ViewPager it listens to. init
 * supplies the titles and shows the first one, the scroll callbacks fade and swap the text, and a
 * settled pager restores full opacity.
 */
package com.quanoza.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the title (the day) of the current big-news page in the given bar: the title fades out
 * towards the middle of a swipe and comes back as the next page's title.
 */
public class BigNewsPagerTitleManager implements ViewPager.OnPageChangeListener {
    private final TextView mTitle;
    private List<String> mTitles;

    public BigNewsPagerTitleManager(Context context, RelativeLayout titleBar, LayoutInflater inflater) {
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.parseColor("#333333"));
        mTitle.setTextSize(14);
        mTitle.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The bar is cleared, so it holds only this title.
        titleBar.removeAllViews();
        titleBar.addView(mTitle, lp);
    }

    public void init(List<String> titles) {
        mTitles = titles;
        setTitle(0);
    }

    private void setTitle(int position) {
        // Positions outside the list are ignored, for example position + 1 while scrolling on the
        // last page.
        if (mTitles != null && position >= 0 && position < mTitles.size()) {
            mTitle.setText(mTitles.get(position));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: offsets 0, 0.25, 0.5 and 0.75 give alpha 1, 0.5, 0 and 0.5. The text changes at
        // 0.5, where it is invisible.
        mTitle.setAlpha(Math.abs(1f - 2f * positionOffset));
        setTitle(positionOffset > 0.5f ? position + 1 : position);
    }

    @Override
    public void onPageSelected(int position) {
        setTitle(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Resets opacity once the pager settles, whatever offset the last scroll callback
        // reported.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mTitle.setAlpha(1f);
        }
    }
}
