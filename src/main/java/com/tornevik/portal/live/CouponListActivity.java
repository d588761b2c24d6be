/*
 * Shows three coupon list pages in a ViewPager, each a CouponUsedFragment built with page index 0,
 * 1 or 2, and draws a custom tab strip above them. The three TextViews in mTabLayout take their
 * titles from TabsAdapter and switch pages when clicked. A guide line under the tabs follows the
 * pager's scroll progress: calculateScrollXForTab writes left and width into the shared mPos, and
 * setViewPosition then applies them as layout params, so the two are called in that order. Touches
 * are also screened so that some taps on the first page's exchange button are dropped.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.tornevik.portal.data.UserManager;

import java.util.ArrayList;
import java.util.List;

public class CouponListActivity extends AppBaseActivity {

    /**
     * Must hold TextView children: initView indexes children 0 to 2, and calculateScrollXForTab
     * casts every child to TextView.
     */
    private LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;
    private View mViewGuildLine;
    /**
     * The page-0 fragment, kept so dispatchTouchEvent can ask for its exchange button bounds and
     * its keyboard state.
     */
    private CouponUsedFragment mCouponUsedFragment;

    /**
     * Shared result buffer: calculateScrollXForTab fills it and setViewPosition reads it.
     */
    private GuildLinePos mPos;

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void initVar() {
        mPos = new GuildLinePos();
        Logger.i(1, "initVar!");
        List<TabsAdapter.TabInfo> tabs = new ArrayList<>();
        mCouponUsedFragment = CouponUsedFragment.newInstance(0);
        tabs.add(new TabsAdapter.TabInfo("未使用", mCouponUsedFragment));
        tabs.add(new TabsAdapter.TabInfo("已使用", CouponUsedFragment.newInstance(1)));
        tabs.add(new TabsAdapter.TabInfo("已失效", CouponUsedFragment.newInstance(2)));
        // The fragments are built once here and returned by position, so the adapter always hands
        // out these same instances.
        mTabsAdapter = new TabsAdapter(getSupportFragmentManager(), this, tabs);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_coupon_list);
        setSecondaryTitleBar(getString(R.string.live_coupon));

        mTabLayout = (LinearLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewGuildLine = findViewById(R.id.f_layout_guild_line);

        mViewPager.setAdapter(mTabsAdapter);
        // The fixed count of three must match the tab views in the layout and the three tabs built
        // in initVar.
        for (int i = 0; i < 3; i++) {
            // Copied into a final local so each anonymous listener captures its own iteration's
            // index.
            final int finalI = i;
            ((TextView)mTabLayout.getChildAt(i)).setText(mTabsAdapter.getPageTitle(i));
            mTabLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    mViewPager.setCurrentItem(finalI);
                }
            });
        }
        // Tab widths and left edges stay zero until layout has run, so the first guide-line
        // placement waits for a global layout pass. The listener removes itself so that it runs
        // only once.
        mTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Offset 0 on page 0 gives the first tab the accent color and the other tabs the
                // caption color, and sizes the line to the first tab's width.
                calculateScrollXForTab(0, 0);
                setViewPosition(mPos);
            }
        });
        // Clears the comment-notification flag held by UserManager whenever this screen's views
        // are set up.
        UserManager.getInstance().saveNotifyCommentsState(false);
    }

    @Override
    protected void initListener() {
        mViewPager.addOnPageChangeListener(new PagerListener());
    }

    @Override
    protected void loadData() {

    }

    /**
     * Turns pager scroll progress from tab position toward position+1 into tab colors and
     * guide-line geometry. positionOffset grows from 0 toward 1 as the next page slides in. On the
     * last tab there is no next tab, so its width counts as 0 and no next color is set.
     */
    private void calculateScrollXForTab(int position, float positionOffset) {
        TextView selectedTextView = (TextView) mTabLayout.getChildAt(position);
        TextView nextTextView = null;
        if (position + 1 < mTabLayout.getChildCount()) {
            nextTextView = (TextView) mTabLayout.getChildAt(position + 1);
        }

        int color1 = ContextCompat.getColor(mContext, R.color.text_caption);
        int color2 = ContextCompat.getColor(mContext, R.color.colorAccent);
        // As the offset grows, the next tab blends from caption color to accent and the selected
        // tab blends from accent to caption color.
        int color1S = ColorUtils.blendARGB(color1, color2, positionOffset);
        int color1Z = ColorUtils.blendARGB(color2, color1, positionOffset);
        if (nextTextView != null) {
            nextTextView.setTextColor(color1S);
        }
        // At rest every tab is first reset to caption color, so only the selected tab ends up
        // accented once its color is set below.
        if (positionOffset == 0) {
            for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                ((TextView) mTabLayout.getChildAt(i)).setTextColor(color1);
            }
        }
        selectedTextView.setTextColor(color1Z);

        int selectedWidth = selectedTextView.getWidth();
        int nextWidth = nextTextView != null ? nextTextView.getWidth() : 0;
        float widthOffset;
        // The line stretches, then shrinks back: widthOffset rises from 0 to 1 over the first half
        // of the scroll and falls to 0 over the second half. With widths 100 and 120, offset 0.25
        // gives 0.5 and a width of 160; offset 0.5 gives a width of 220.
        if (positionOffset  <= 0.5f) {
            widthOffset = positionOffset * 2;
        } else {
            widthOffset = 1 - (positionOffset - 0.5f) * 2;
        }
        if (widthOffset < 0)widthOffset = 0;
        if(mPos == null)mPos = new GuildLinePos();
        mPos.width = (int) (selectedWidth + nextWidth * widthOffset);

        // The left edge stays put for the first half and then slides. At offset 0.75 with widths
        // 100 and 120, transX is 0.5, so left moves by 220 * 0.5 * 0.5 = 55 while the width is
        // back to 160.
        float transX;
        if ((positionOffset - 0.5f)*2 < 0) {
            transX = 0;
        } else {
            transX = (positionOffset - 0.5f)*2;
        }

        mPos.left = selectedTextView.getLeft() + (int) ((selectedWidth + nextWidth)* transX * 0.5f);

    }

    /**
     * Left margin and width, in pixels, for the guide line.
     */
    private static class GuildLinePos {
        int left;
        int width;
    }

    /**
     * Writes the position into ConstraintLayout params, so the guide line's parent must be a
     * ConstraintLayout. Calling setLayoutParams applies the change.
     */
    private void setViewPosition(GuildLinePos pos) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mViewGuildLine.getLayoutParams();
        params.leftMargin = pos.left;
        params.width = pos.width;
        mViewGuildLine.setLayoutParams(params);
    }

    /**
     * Serves a fixed list of prebuilt fragments and titles. getItem returns the stored instance
     * instead of creating a new one.
     */
    private static class TabsAdapter extends FragmentPagerAdapter {
        private final List<TabInfo> mTabs;

        TabsAdapter(FragmentManager fm, Context context, List<TabInfo> tabs) {
            super(fm);
            mTabs = tabs;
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

        static final class TabInfo {
            public String title;
            public Fragment fragment;

            TabInfo(String title, Fragment frag) {
                this.title = title;
                this.fragment = frag;
            }
        }
    }

    private class PagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Runs on every scroll frame, so the tab colors and the guide line track the drag
            // continuously.
            calculateScrollXForTab(position, positionOffset);
            setViewPosition(mPos);
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // swallow a tap on the exchange button while the keyboard is up and no code has been entered
        if(ev.getAction() == MotionEvent.ACTION_DOWN ){
            // The rect always comes from the page-0 fragment, whichever page is showing. A
            // down-tap inside it is consumed only when isExchangeEnable returns false.
            if (mCouponUsedFragment.couponRect().contains((int) ev.getX(),(int) ev.getY())){
                if(!mCouponUsedFragment.isExchangeEnable())return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
