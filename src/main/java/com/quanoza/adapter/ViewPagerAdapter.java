/*
 * Serves a fixed list of prebuilt views as ViewPager pages. Each page's key object is the view
 * itself, so isViewFromObject compares by identity and destroyItem removes that same view. Titles,
 * when given, are matched to pages by index.
 */
package com.quanoza.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Pages made of ready views, with optional titles. */
public class ViewPagerAdapter extends PagerAdapter {
    private List<View> mViews;
    private List<String> mTitles;

    public ViewPagerAdapter(List<View> views) {
        mViews = views;
    }

    public ViewPagerAdapter(List<View> views, List<String> titles) {
        mViews = views;
        mTitles = titles;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the adapter was given a null view list.
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view can have only one parent, so the pager must have removed it through destroyItem
        // before it is added again. Otherwise addView throws IllegalStateException.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No title list, or a position past its end, gives a null title. For example, three views
        // with two titles leave the third page untitled.
        return mTitles != null && position < mTitles.size() ? mTitles.get(position) : null;
    }
}
