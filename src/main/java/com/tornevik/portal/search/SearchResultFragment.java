/*
 * Shows search results for one keyword in two swipeable tabs, with an indicator line under a row
 * of two tab TextViews. initVar reads the arguments and requires the host context to implement
 * OnSearchFragmentCallback. initView builds a TabsAdapter holding two SearchResultTabFragment1
 * pages and links tab clicks and page scrolling to the indicator. The caller then passes results
 * to setData, which shows either an error panel, an empty panel, or count-labelled titles, and
 * hands each list to its page. calculateScrollXForTab fills the shared mPos and setViewPosition
 * applies it, so the calculation must run first because mPos starts null.
 */
package com.tornevik.portal.search;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldenix.utils.DifViewUtils;
import com.quanoza.R;
import com.quanoza.fragment.AppBaseV4Fragment;
import com.quanoza.view.refresh.PageProgressManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchResultFragment extends AppBaseV4Fragment {
    private TabsAdapter mTabsAdapter;
    private LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private TextView mErrorTV;
    private LinearLayout mNoResult;
    private int mLastOffset;
    /**
     * Indicator geometry shared by calculateScrollXForTab, which writes it and creates it on first
     * use, and setViewPosition, which reads it.
     */
    private GuildLinePos mPos;
    private View mViewGuildLine;
    private View mViewLine;
    private OnSearchFragmentCallback mListener;
    private Context mContext;
    private String mKeyWord;
    private ArrayList<SearchBean> articleList;
    private ArrayList<SearchBean> fastList;
    /**
     * Both result lists start empty rather than null, so the size checks in setData work even when
     * the result map never supplied a list.
     */
    private ArrayList<SearchBean> articals = new ArrayList<>();
    private ArrayList<SearchBean> ziXunList = new ArrayList<>();
    private ImageView iv_error;
    /**
     * Index of the selected page, 0 or 1, kept in step by PagerListener.onPageSelected.
     */
    public int mPage = 0;
    private int fastCount;
    private int artitleCount;
    private int totalVideo;
    private PageProgressManager mPm;

    /**
     * Only "keyWord" goes into the arguments here, so the other keys that initVar reads come back
     * null or 0 unless the caller adds them.
     */
    public static Fragment newInstance(String keyWord) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyWord", keyWord);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    protected void onVisibilityChange(boolean isShown) {

    }

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVar(Context context) {
        this.mContext = context;
        // The host must implement the callback, because the error panel's retry and the pages use
        // it; any other host fails here with a RuntimeException.
        if (context instanceof OnSearchFragmentCallback) {
            mListener = (OnSearchFragmentCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        Bundle bundle = getArguments();
        // Bundle returns null for a missing list key and 0 for a missing int key.
        articleList = bundle.getParcelableArrayList("articleList");
        fastList = bundle.getParcelableArrayList("fastList");
        artitleCount = bundle.getInt("artitleCount");
        // The count stored under "zixun" labels the second tab.
        fastCount = bundle.getInt("zixun");
        mKeyWord = bundle.getString("keyWord");

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTabLayout = (LinearLayout) mView.findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) mView.findViewById(R.id.viewpager);
        mNoResult = (LinearLayout) mView.findViewById(R.id.layout_no_search_result);
        mErrorTV = (TextView) mView.findViewById(R.id.tv_error);
        iv_error = (ImageView) mView.findViewById(R.id.iv_error);

        mViewPager.setVisibility(View.VISIBLE);
        mNoResult.setVisibility(View.GONE);

        List<TabsAdapter.TabInfo> tabList = new ArrayList<>();
        // Titles are formatted with the counts known at creation, and setData rewrites them later;
        // PAGE_1 and PAGE_2 tell each page which kind of results it loads more of.
        tabList.add(new TabsAdapter.TabInfo(getString(R.string.search_tab_all, artitleCount), SearchResultTabFragment1.newInstance(mKeyWord, SearchResultTabFragment1.PAGE_1)));
        tabList.add(new TabsAdapter.TabInfo(getString(R.string.search_tab_artical, fastCount), SearchResultTabFragment1.newInstance(mKeyWord, SearchResultTabFragment1.PAGE_2)));
        mTabsAdapter = new TabsAdapter(getChildFragmentManager(), mContext, tabList);

        mViewGuildLine = mView.findViewById(R.id.f_layout_guild_line);
        mViewLine = mView.findViewById(R.id.view_dv_line);
        mViewPager.setAdapter(mTabsAdapter);
        // Assumes the tab row holds at least two TextView children, where child i selects pager
        // page i.
        for (int i = 0; i < 2; i++) {// set the tab title
            TextView child = (TextView) mTabLayout.getChildAt(i);
            child.setText(mTabsAdapter.getPageTitle(i));
            // An effectively final copy is needed so the click listener captures this iteration's
            // index.
            final int finalI = i;
            mTabLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(finalI);
                }
            });
        }

        mTabLayout.setAlpha(1.0f);
        mViewPager.addOnPageChangeListener(new PagerListener());
        // Tab widths are 0 until layout has happened, so the indicator is placed after the first
        // layout pass, and the listener then removes itself so it runs only once.
        final ViewTreeObserver.OnGlobalLayoutListener viewLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                calculateScrollXForTab(0, 0.0f);
                setViewPosition(mPos);
                mViewGuildLine.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
        mViewGuildLine.getViewTreeObserver().addOnGlobalLayoutListener(viewLayoutListener);

        FrameLayout mFlPageLoading = (FrameLayout) mView.findViewById(R.id.f_layout_page_progress);
        mPm = PageProgressManager.create(getActivity(), mFlPageLoading).setUp("搜索内容");

        mPm.setPageState(14);
        mViewGuildLine.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {

    }

    /**
     * A network error takes precedence over any results passed in, and the keyword is stored only
     * on the success path.
     */
    public void setData(Map<String, ArrayList<SearchBean>> resultMap, Map<String, Integer> countMap, String keyWord, boolean isNetError, int requestType) {
        mPm.setPageState(14);
        if (isNetError) {
            mTabLayout.setAlpha(0.0f);
            mViewPager.setVisibility(View.GONE);
            mViewGuildLine.setVisibility(View.GONE);
            mViewLine.setVisibility(View.GONE);
            mNoResult.setVisibility(View.VISIBLE);
            mErrorTV.setText("网络中断，请检查网络连接轻\n触屏幕重新加载");
            // Tapping the error panel asks the host to search again for the last stored keyword.
            mNoResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onRequestSearch(mKeyWord);
                }
            });
            iv_error.setImageResource(R.drawable.internet_error_illustration);
        } else {
            mKeyWord = keyWord;
            // A missing key keeps whatever list the previous call stored, so old results of that
            // kind stay in place.
            if (resultMap.get("article") != null) {
                articals = resultMap.get("article");
            }
            if (resultMap.get("zixunList") != null) {
                ziXunList = resultMap.get("zixunList");
            }

            // The empty panel appears only when both lists are empty; one non-empty list shows
            // both tabs.
            if (articals.size() == 0 && ziXunList.size() == 0) {
                mTabLayout.setAlpha(0.0f);
                mViewPager.setVisibility(View.GONE);
                mViewGuildLine.setVisibility(View.GONE);
                mViewLine.setVisibility(View.GONE);
                mNoResult.setVisibility(View.VISIBLE);
                mErrorTV.setText("暂时没有搜索内容");
                iv_error.setImageResource(R.drawable.no_result_illustration);
            } else {
                mNoResult.setVisibility(View.GONE);
                mTabLayout.setAlpha(1.0f);
                mViewLine.setVisibility(View.VISIBLE);
                mViewPager.setVisibility(View.VISIBLE);
                mViewGuildLine.setVisibility(View.VISIBLE);
                // countMap must hold both "article" and "zixun" here, because unboxing a missing
                // Integer throws NullPointerException.
                artitleCount = countMap.get("article");
                totalVideo = countMap.get("zixun");
                // Rebuilds both titles in one varargs call, then copies them onto the visible tab
                // TextViews.
                mTabsAdapter.setPageTitle(new String[]{mContext.getString(R.string.search_tab_all, artitleCount), mContext.getString(R.string.search_tab_artical, totalVideo)});
                for (int i = 0; i < 2; i++) {// set the tab title
                    TextView child = (TextView) mTabLayout.getChildAt(i);
                    child.setText(mTabsAdapter.getPageTitle(i));
                }
                mViewPager.setCurrentItem(0);
                // A limit of 2 keeps both pages alive, so each can receive refreshData while it is
                // off screen.
                mViewPager.setOffscreenPageLimit(2);
                ((SearchResultTabFragment1) mTabsAdapter.getItem(0)).refreshData(articals, mKeyWord);
                ((SearchResultTabFragment1) mTabsAdapter.getItem(1)).refreshData(ziXunList, mKeyWord);
            }
            // Runs on both the empty and the non-empty path, so the pager always returns to the
            // first tab.
            mViewPager.setCurrentItem(0);
            mViewPager.setOffscreenPageLimit(2);
        }
    }

    public void setLoadingGone() {
        mPm.setPageState(14);
    }

    private boolean isListEmpty(List list) {
        if (list != null && list.size() > 0) {

        }
        return false;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Drives the indicator on every scroll frame and records the selected page.
     */
    private class PagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mLastOffset = positionOffsetPixels;
            calculateScrollXForTab(position, positionOffset);
            setViewPosition(mPos);
        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                mPage = 0;
            } else if (position == 1) {
                mPage = 1;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Recolours the tabs and computes the indicator geometry for a scroll state. Trace with tab
     * widths of 200 and 180 px. At offset 0.25, selectedPercent is 0.5, so the width is 200 + 90 −
     * 60dp, and nextPercent clamps to 0, so left is the tab's left plus 25dp. At offset 0.75,
     * selectedPercent is again 0.5, and nextPercent is 0.5, so left moves by 380 × 0.25 = 95 px.
     * The line therefore stretches and then shrinks, and it moves only in the second half of the
     * swipe.
     */
    private void calculateScrollXForTab(int position, float positionOffset) {
        TextView selectedChild = (TextView) mTabLayout.getChildAt(position);
        // The last tab has no next tab, so its next width counts as 0 and only the selected tab is
        // recoloured.
        TextView nextChild = position + 1 < mTabLayout.getChildCount() ? (TextView) mTabLayout.getChildAt(position + 1) : null;
        int noColor = ContextCompat.getColor(mContext, R.color.text_caption);
        int selectedColor = ContextCompat.getColor(mContext, R.color.colorAccent4);
        // blendS fades the next tab toward the accent colour as the offset grows, and blendZ fades
        // the selected tab away from it at the same rate.
        int blendS = ColorUtils.blendARGB(noColor, selectedColor, positionOffset);
        int blendZ = ColorUtils.blendARGB(selectedColor, noColor, positionOffset);
        if (nextChild != null) {
            nextChild.setTextColor(blendS);
        }
        // At rest, every tab is reset to the caption colour and normal weight before the selected
        // tab is bolded, which clears the styling left on the previous tab.
        if (positionOffset == 0.0f) {
            for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                ((TextView) mTabLayout.getChildAt(i)).setTextColor(noColor);
                ((TextView) mTabLayout.getChildAt(i)).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
        selectedChild.setTextColor(blendZ);
        selectedChild.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        int selectedWidth = selectedChild.getWidth();
        int nextWidth = nextChild != null ? nextChild.getWidth() : 0;
        float selectedPercent;
        if (positionOffset <= 0.5f) {
            selectedPercent = positionOffset * 2.0f;
        } else {
            selectedPercent = 1.0f - (positionOffset - 0.5f) * 2.0f;
        }
        selectedPercent = selectedPercent < 0.0f ? 0.f : selectedPercent;
        if (mPos == null) {
            mPos = new GuildLinePos();
        }
        mPos.width = (int) (selectedWidth + (nextWidth * selectedPercent)) - DifViewUtils.dp2px(mContext, 60f);
        float nextPercent = (positionOffset - 0.5f) * 2.0f;
        nextPercent = nextPercent < 0.0f ? 0.0f : nextPercent;
        mPos.left = selectedChild.getLeft() + (int) ((selectedWidth + nextWidth) * nextPercent * 0.5f) + DifViewUtils.dp2px(mContext, 25f);
    }

    /**
     * The cast requires the indicator to sit inside a ConstraintLayout, and pos must be non-null,
     * so calculateScrollXForTab has to run first.
     */
    private void setViewPosition(GuildLinePos pos) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mViewGuildLine.getLayoutParams();
        lp.leftMargin = pos.left;
        lp.width = pos.width;
        mViewGuildLine.setLayoutParams(lp);
    }

    /**
     * Keeps the caller's tab list by reference and returns the fragments created up front, instead
     * of building new ones in getItem.
     */
    private static class TabsAdapter extends FragmentPagerAdapter {
        private final List<TabInfo> mTabs;

        TabsAdapter(FragmentManager fm, Context context, List<TabInfo> tabs) {
            super(fm);
            this.mTabs = tabs;
        }

        /**
         * Clears before copying, so passing the adapter's own list leaves it empty.
         */
        public void setData(List<TabInfo> tabs) {
            mTabs.clear();
            mTabs.addAll(tabs);
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mTabs.get(position).fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs.get(position).title;
        }

        public void setPageTitle(int position, String title) {
            mTabs.get(position).title = title;
        }

        /**
         * Titles beyond the number of tabs are ignored; fewer titles leave the remaining tabs
         * unchanged.
         */
        public void setPageTitle(String... titles) {
            for (int i = 0; i < titles.length; i++) {
                if (i < mTabs.size()) {
                    mTabs.get(i).title = titles[i];
                }
            }
        }

        final static class TabInfo {
            public Fragment fragment;
            public String title;

            TabInfo(String title, Fragment fragment) {
                this.title = title;
                this.fragment = fragment;
            }
        }
    }

    /**
     * Indicator left margin and width, both in pixels.
     */
    private static class GuildLinePos {
        int left;
        int width;
    }

}
