package com.tornevik.portal.profile.feedback;

import android.view.View;

import com.quanoza.adapter.ViewPagerAdapter;

import java.util.List;

/**
 * The picture pager's pages: the same as the app's ViewPagerAdapter over ready views.
 */
public class PicViewPagerAdapter extends ViewPagerAdapter {

    public PicViewPagerAdapter(List<View> views) {
        super(views);
    }
}
