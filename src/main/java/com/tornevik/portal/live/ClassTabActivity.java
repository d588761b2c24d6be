/*
 * Shows a two-page tabbed screen of live course lists. The pair of pages depends on the "tabInfo"
 * string resource id in the starting intent: hot and new for those two ids, and single and album
 * lessons for any other id. initVar builds the fragments and the adapter. initView uses mTabInfo
 * and mTabsAdapter, so initVar must run first. Each fragment asks the activity for its presenter
 * through onRequestPresenter and reports taps through onSpread, which opens either an album or a
 * course detail page. While the pager scrolls, calculateScrollXForTab works out tab label colours
 * and the underline geometry into mPos, and setViewPosition applies that geometry to
 * mViewGuildLine.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.handler.ExpandToGoHandler;
import com.tornevik.portal.data.LiveAlbumBean;
import com.tornevik.portal.data.UserManager;

import java.util.ArrayList;
import java.util.List;

public class ClassTabActivity extends AppBaseActivity implements LiveGeneralFragment.OnSpreadCallBack, LiveGeneralFragment.OnLiveFragmentsCallBack {
    private LinearLayout mTabLayout;
    private TabsAdapter mTabsAdapter;
    private ViewPager mViewPager;
    private int mFirstPage = 0;   //当前在第几页
    /**
     * String resource id from the intent, or -1 when absent. -1 matches neither hot nor new, so it
     * selects the lesson tab set.
     */
    private int mTabInfo;
    /**
     * Underline view that is moved and resized under the current tab.
     */
    private View mViewGuildLine;
    /**
     * Reused for every pager scroll event. It is created lazily by the first
     * calculateScrollXForTab call, which in both callers runs before setViewPosition.
     */
    private GuildLinePos mPos;
    private ExpandToGoHandler mToGoHandler;
    private boolean mIsAlbum = false;

    @Override
    protected void initVar() {
        mTabInfo = getIntent().getIntExtra("tabInfo", -1);
        Logger.i(1, "initVar!");
        LiveGeneralFragment[] tabFragment;
        // Hot and new produce the same pair of pages. Only the initial page chosen in initView
        // differs.
        if (mTabInfo == R.string.live_hot || mTabInfo == R.string.live_new) {
            tabFragment = new LiveGeneralFragment[]{
                    new LiveGeneralFragment().init(R.string.live_hot),
                    new LiveGeneralFragment().init(R.string.live_new)
            };
        } else {
            tabFragment = new LiveGeneralFragment[]{
                    new LiveGeneralFragment().init(R.string.live_single_lesson),
                    new LiveGeneralFragment().init(R.string.live_album_lesson)
            };
            tabFragment[1].setAlbumPage();
        }
        List<TabsAdapter.TabInfo> tabs = new ArrayList<>();
        for (LiveGeneralFragment item : tabFragment) {
            // The fragment's mTabResId becomes the tab's title, which getPageTitle later returns
            // for the tab label.
            tabs.add(new TabsAdapter.TabInfo(item.mTabResId, item));
        }
        mTabsAdapter = new TabsAdapter(getSupportFragmentManager(), this, tabs);
    }

    private static class TabsAdapter extends FragmentPagerAdapter {
        private final List<TabInfo> mTabs;

        static final class TabInfo {
            public String title;
            public Fragment fragment;

            TabInfo(String title, Fragment fragment) {
                this.title = title;
                this.fragment = fragment;
            }
        }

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
    }

    /**
     * info is expected to be one of the four tab string ids handled in this class. Any other value
     * opens the lesson tabs, with page 0 selected.
     */
    public static void actionStart(Context context, int info) {
        Intent intent = new Intent(context, ClassTabActivity.class);
        intent.putExtra("tabInfo", info);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_hot_and_new_class);
        if (mTabInfo == R.string.live_hot || mTabInfo == R.string.live_new) {
            setSecondaryTitleBar(getString(R.string.live_course_recommended));
        } else {
            setSecondaryTitleBar(getString(R.string.live_my_courses));
        }
        mTabLayout = (LinearLayout) findViewById(R.id.tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewGuildLine = findViewById(R.id.f_layout_guild_line);
        mViewPager.setAdapter(mTabsAdapter);
        // Fixed at two, so the tab layout must have at least two TextView children and the adapter
        // at least two tabs.
        for (int i = 0; i < 2; i++) {
            final int finalI = i;
            ((TextView) mTabLayout.getChildAt(i)).setText(mTabsAdapter.getPageTitle(i));
            mTabLayout.getChildAt(finalI).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    mViewPager.setCurrentItem(finalI);
                }
            });
        }
        // Child widths and positions are known only after layout. The listener removes itself so
        // the underline is placed once, for mFirstPage.
        mTabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mTabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                calculateScrollXForTab(mFirstPage, 0);
                setViewPosition(mPos);
            }
        });

        // 个人动态通知：评论未读重置
        UserManager.getInstance().saveNotifyCommentsState(false);
        // mFirstPage is updated here, before the one-shot layout listener registered above fires,
        // so the first underline sits under the starting page.
        if (mTabInfo == R.string.live_hot) {
            mViewPager.setCurrentItem(0);
            mFirstPage = 0;
        } else if (mTabInfo == R.string.live_new) {
            mViewPager.setCurrentItem(1);
            mFirstPage = 1;
        }
        // onSpread depends on this handler, so it must be created before any fragment reports a
        // tap.
        mToGoHandler = initToGoHandler();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void initListener() {
        mViewPager.addOnPageChangeListener(new PagerListener());
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onSpread(View v, final LiveAlbumBean bean) {
        mToGoHandler.go(v, new ExpandToGoHandler.AnimReadyCallback() {
            @Override
            public void onShouldGo() {
                // mIsAlbum follows the selected page (see onPageSelected): the album lesson page.
                if (mIsAlbum) {
                    LiveAlbumDetailsActivity.actionStart(mContext, bean);
                } else {
                    PwLiveDetailsActivity.actionStartWithExpand(ClassTabActivity.this, bean);
                }
            }
        });
    }

    @Override
    public LiveListBasePresenter onRequestPresenter(int type) {
        LiveListBasePresenter presenter;
        switch (type) {
            case R.string.live_single_lesson:
                presenter = new RecommendIncompletePresenter(this);
                break;

            case R.string.live_album_lesson:
                presenter = new RecommendChargePresenter(this);
                break;

            case R.string.live_hot:
                presenter = new RecommendHotPresenter(this);
                break;

            case R.string.live_new:
                presenter = new RecommendNewPresenter(this);
                break;

            default:
                presenter = null;
        }
        return presenter;
    }

    private class PagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Every scroll step recomputes the tab colours and the underline geometry, then
            // applies them, so the underline follows the finger.
            calculateScrollXForTab(position, positionOffset);
            setViewPosition(mPos);
        }

        @Override
        public void onPageSelected(int position) {
            // Page 1 is the album page only in the lesson tab set. Pages other than 0 and 1 leave it
            // unchanged.
            switch (position) {
                default:
                    break;
                case 0:
                    mIsAlbum = false;
                    break;
                case 1:
                    mIsAlbum = mTabInfo != R.string.live_hot && mTabInfo != R.string.live_new;
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Fades the current tab's label from accent to normal, and the next tab's label the other way,
     * by positionOffset. The underline stretches over both tabs and then shrinks. With widths 100
     * and 80: at offset 0.25 the width is 100 + 80 × 0.5 = 140 and left stays at child.getLeft().
     * At 0.5 the width is 180. At 0.75 the width is 140 and left moves by 180 × 0.5 × 0.5 = 45.
     */
    private void calculateScrollXForTab(int position, float positionOffset) {
        TextView child = (TextView) mTabLayout.getChildAt(position);

        TextView nextChild = null;
        // The last tab has no next tab, so it gets no blend and adds no width.
        if (position + 1 < mTabLayout.getChildCount()) {
            nextChild = (TextView) mTabLayout.getChildAt(position + 1);
        }
        int normalColor = ContextCompat.getColor(mContext, R.color.text_caption);
        int selectedColor = ContextCompat.getColor(mContext, R.color.colorAccent);
        int transitionS = ColorUtils.blendARGB(normalColor, selectedColor, positionOffset);
        int transitionZ = ColorUtils.blendARGB(selectedColor, normalColor, positionOffset);
        if (nextChild != null) {
            nextChild.setTextColor(transitionS);
        }
        // At rest, every label is reset to normal first. The current tab is then recoloured below
        // with transitionZ, which at offset 0 equals the accent colour.
        if (positionOffset == 0) {
            for (int index = 0; index < mTabLayout.getChildCount(); index++) {
                TextView textView = (TextView) mTabLayout.getChildAt(index);
                textView.setTextColor(normalColor);
            }
        }
        child.setTextColor(transitionZ);
        int offset = child.getWidth();
        int nextOffset = 0;
        if (nextChild != null) {
            nextOffset = nextChild.getWidth();
        }
        float bottomOffsetScale = 0;
        float addingOffsetScale = 0;
        if (positionOffset <= 0.5) {
            addingOffsetScale = positionOffset * 2;
        } else {
            addingOffsetScale = 1 - (positionOffset - 0.5f) * 2;
        }
        float space;
        if (addingOffsetScale < 0) {
            space = bottomOffsetScale;
        } else {
            space = addingOffsetScale;
        }
        if (mPos == null) {
            mPos = new GuildLinePos();
        }
        mPos.width = (int) (offset + (nextOffset - bottomOffsetScale) * space);

        float offsetScale = (positionOffset - 0.5f) * 2;
        float space1 = offsetScale < 0 ? 0 : offsetScale;
        mPos.left = child.getLeft() + (int) (((offset + nextOffset) * space1) * 0.5f);
    }

    /**
     * Applies the pixel values as margin and width, so the underline's parent must be a
     * ConstraintLayout.
     */
    private void setViewPosition(GuildLinePos pos) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mViewGuildLine.getLayoutParams();
        layoutParams.leftMargin = pos.left;
        layoutParams.width = pos.width;
        mViewGuildLine.setLayoutParams(layoutParams);
    }

    /**
     * Underline geometry in pixels: left margin within the parent, and width.
     */
    private static class GuildLinePos {
        int left;
        int width;
    }
}
