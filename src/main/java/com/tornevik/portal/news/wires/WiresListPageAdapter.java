/*
 * Supplies one WiresListFragment per day string, in list order, to the activity's pager. It keeps
 * a cache of live fragments keyed by position, filled in getItem and instantiateItem and emptied
 * in destroyItem, so setRefreshEnable can reach every attached page. The last value is remembered
 * and given to each fragment created or reattached later.
 */
package com.tornevik.portal.news.wires;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

class WiresListPageAdapter extends FragmentPagerAdapter {
    private List<String> mDateList;
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * Fragments currently attached, keyed by pager position.
     */
    private SparseArray<WiresListFragment> mCache;
    private boolean isRefreshEnable = true;

    WiresListPageAdapter(FragmentManager fm, List<String> dateList) {
        super(fm);
        mDateList = dateList;
        mCache = new SparseArray<>();
    }

    void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
        WiresListFragment tmp = WiresListFragment.newInstance(mDateList.get(position), mOnScrollListener);
        tmp.setRefreshEnable(isRefreshEnable);
        mCache.put(position, tmp);
        return tmp;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WiresListFragment f = (WiresListFragment) super.instantiateItem(container, position);
        // A reattached fragment is cached again and given the current refresh setting.
        f.setRefreshEnable(isRefreshEnable);
        mCache.put(position, f);
        return f;
    }

    void setRefreshEnable(boolean isRefresh) {
        // The loop is skipped when the value is unchanged.
        if (isRefreshEnable != isRefresh) {
            for (int i = 0; i < mCache.size(); i++) {
                int key = mCache.keyAt(i);
                WiresListFragment f = mCache.get(key);
                f.setRefreshEnable(isRefresh);
            }
            isRefreshEnable = isRefresh;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Dropped from the cache, so a detached page is no longer switched.
        mCache.remove(position);
    }

    @Override
    public int getCount() {
        return mDateList.size();
    }
}
