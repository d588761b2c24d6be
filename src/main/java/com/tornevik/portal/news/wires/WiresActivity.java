/*
 * Shows a pager of per-day news wire lists under a collapsing app bar, with a horizontal strip of
 * date tabs above it. startActivity computes the day list once and passes it in the intent.
 * initVar turns that list into tab labels and a starting position, and initView wires the tab
 * strip, the pager and the app bar together. The strip and the pager drive each other: a tab
 * settled by the scroll helper moves the pager, a pager swipe scrolls the strip, and mIsTabOperate
 * stops the two paths feeding back into each other. Collapsing the app bar shrinks the strip,
 * moves the shadow, and turns pull-to-refresh and paging on or off.
 */
package com.tornevik.portal.news.wires;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldenix.utils.DifViewUtils;
import com.daldenix.utils.DifWindowUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.tornevik.portal.news.StreamlineUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class WiresActivity extends AppBaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, WireTabAdapter.OnTabItemClickListener {
    private ImageView mBack;
    private RecyclerView mTabRecyclerView;
    private CollapsingToolbarLayout mToolbarLayout;
    private WireTabAdapter mWireAdapter;
    private CustomViewPager mViewPager;
    /**
     * True while a page change that started from the tab strip is running, so onPageScrolled does
     * not scroll the strip a second time; it is reset when the pager goes idle.
     */
    private boolean mIsTabOperate = false;
    /**
     * Horizontal scroll position of the tab strip in pixels, kept at half a screen width per page,
     * so onPageScrolled can scroll by the difference only.
     */
    private int mOffsetX;
    /**
     * Day strings in yyyy-MM-dd form, newest first, and their display labels at the same indices.
     */
    private List<String> mWireDateList, mWireDateTipList;
    private WiresListPageAdapter mWiresListAdapter;
    private AppBarLayout mAppBarLayout;
    private View mShadow;
    /**
     * Full height of the tab strip, taken on the first app bar offset callback and used as the
     * expanded size when shrinking it.
     */
    private int mTabMaxHeight;
    private boolean mIsInit = false;
    private int mSelectPosition;

    public static void startActivity(Context context, List<String> notWireDate, String wiresStartDate,
                                     String selectData) {
        Intent intent = new Intent(context, WiresActivity.class);
        Bundle bundle = new Bundle();
        List<String> wireDate = getAllDataString(notWireDate, wiresStartDate);
        // putStringArrayList needs an ArrayList, so the LinkedList result is copied into one.
        ArrayList<String> wireDateList = new ArrayList<>();
        wireDateList.addAll(wireDate);
        bundle.putStringArrayList("wireDateList", wireDateList);
        bundle.putString("selectDate", selectData);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initVar() {
        mWireDateList = getIntent().getExtras().getStringArrayList("wireDateList");
        mWireDateTipList = new ArrayList<>();
        // Labels have "•" replaced by a space, the same way selectDate is treated below, so
        // indexOf can match them.
        for (String date : mWireDateList) {
            mWireDateTipList.add(
                    StreamlineUtils.formatBigNewsListTime(date).toString().replace("•", " "));
        }
        String selectDate = getIntent().getExtras().getString("selectDate");
        if (!TextUtils.isEmpty(selectDate)) {
            selectDate = selectDate.replace("•", " ");
            // indexOf gives -1 when no label equals the given date.
            mSelectPosition = mWireDateTipList.indexOf(selectDate);
        } else {
            mSelectPosition = 0;
        }
    }

    /**
     * Lists every day from wiresStartDate up to the day that contains the current time, skipping
     * notWireDate entries. Each day is inserted at index 0, so the newest comes first. The start
     * day is always tried once, even if it lies in the future, because the check comes after the
     * body. For a start of yesterday with nothing skipped, the result is [today, yesterday]. A
     * parse failure is caught and returns whatever was collected, which may be an empty list.
     */
    private static List<String> getAllDataString(List<String> notWireDate, String wiresStartDate) {
        LinkedList<String> allDate = new LinkedList<>();
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            long dateNextLong;
            Date dateStart = sdf.parse(wiresStartDate);
            do {
                // One day is 86,400,000 ms; the loop ends once the next day's start is later than
                // now.
                dateNextLong = dateStart.getTime() + 24 * 60 * 60 * 1000;
                String dateNext = sdf.format(dateStart);
                if (!notWireDate.contains(dateNext)) {
                    allDate.add(0, dateNext);
                }
                dateStart = new Date(dateNextLong);
            } while (dateNextLong <= System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allDate;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_wires_list);
        mToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        // The collapsed bar keeps 55dp plus the status bar height, so the toolbar stays below the
        // status bar.
        mToolbarLayout.setMinimumHeight(DifViewUtils.dp2px(mContext, 55)
                + PingApplication.getInstance().getStatusHeight());
        mTabRecyclerView = (RecyclerView) findViewById(R.id.tab_view);
        ViewGroup.MarginLayoutParams l = (ViewGroup.MarginLayoutParams) mTabRecyclerView.getLayoutParams();
        // A negative left margin of a quarter screen width shifts the strip left; page steps
        // elsewhere in this class are half a screen width.
        l.setMargins(-DifWindowUtils.getScreenWidth(this) / 4, 0, 0, 0);
        mTabRecyclerView.setLayoutParams(l);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTabRecyclerView.setLayoutManager(linearLayoutManager);
        mWireAdapter = new WireTabAdapter(this, mWireDateTipList, this, mTabRecyclerView);
        mTabRecyclerView.setAdapter(mWireAdapter);
        // The helper snaps the strip to tab positions and reports the index it settles on.
        final WiresPagingScrollHelper scrollHelper = new WiresPagingScrollHelper(this);
        scrollHelper.setUpRecycleView(mTabRecyclerView);
        scrollHelper.setOnPageChangeListener(new WiresPagingScrollHelper.onPageChangeListener() {
            @Override
            public void onPageChange(int index) {
                // Marks the change as coming from the tabs. It is cleared when the pager reaches
                // the idle state. The strip has settled on the tab, so its offset is stored.
                mIsTabOperate = true;
                mOffsetX = DifWindowUtils.getScreenWidth(mContext) / 2 * index;
                mViewPager.setCurrentItem(index);
            }
        });
        mWiresListAdapter = new WiresListPageAdapter(getSupportFragmentManager(), mWireDateList);
        // This listener is shared by every page's list. When a list scrolls toward its top and
        // cannot go further up, the app bar expands again.
        mWiresListAdapter.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) {
                    mAppBarLayout.setExpanded(true);
                }
            }
        });
        mViewPager = (CustomViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mWiresListAdapter);
        mViewPager.setCurrentItem(mSelectPosition);

        mShadow = findViewById(R.id.shadow);

        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The first callback records the strip's full height before any shrinking changes
                // it.
                if (!mIsInit) {
                    mIsInit = true;
                    mTabMaxHeight = mTabRecyclerView.getHeight();
                }

                int currentHeight = appBarLayout.getHeight() + verticalOffset;
                // Fraction of the collapsible range still showing: 1 when fully expanded, 0 when
                // collapsed. For a 300px bar with a 150px minimum and an offset of -75, the
                // current height is 225 and per is 75/150 = 0.5.
                float per = (float) (currentHeight - mToolbarLayout.getMinimumHeight()) /
                        (appBarLayout.getHeight() - mToolbarLayout.getMinimumHeight());
                // Any collapse turns off pull-to-refresh in the pages, and only full expansion
                // turns it back on. The getCollapse check skips the work when the value has not
                // changed.
                if (per != 1) {
                    if (mWireAdapter.getCollapse() != per) {
                        mWireAdapter.onTitleCollapse(per);
                        mWiresListAdapter.setRefreshEnable(false);
                        ViewGroup.MarginLayoutParams l = (ViewGroup.MarginLayoutParams) mShadow.getLayoutParams();
                        // The shadow's top follows the lower edge of the visible app bar.
                        l.setMargins(0, appBarLayout.getHeight() + verticalOffset, 0, 0);
                        mShadow.setLayoutParams(l);

                        // The strip scales between its full height and the back button's height,
                        // less 20px. With a max of 200, a back button of 40 and per 0.5, newHeight
                        // is 80 and the height becomes 100.
                        int newHeight = (int) ((mTabMaxHeight - mBack.getHeight()) * per);
                        ViewGroup.MarginLayoutParams l1 = (ViewGroup.MarginLayoutParams) mTabRecyclerView.getLayoutParams();
                        l1.height = mBack.getHeight() + newHeight - 20;
                        mTabRecyclerView.setLayoutParams(l1);
                    }
                } else {
                    if (mWireAdapter.getCollapse() != per) {
                        mWireAdapter.onTitleCollapse(per);
                        mWiresListAdapter.setRefreshEnable(true);
                    }
                }
                // Swiping between days is allowed only while more than 80 percent of the
                // collapsible range shows.
                if (per > 0.8) {
                    if (!mViewPager.isPagingEnabled()) {
                        mViewPager.setPagingEnabled(true);
                    }
                } else {
                    if (mViewPager.isPagingEnabled()) {
                        mViewPager.setPagingEnabled(false);
                    }
                }
            }
        });

        mBack = (ImageView) findViewById(R.id.iv_wires_back);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mBack.getLayoutParams();
        // Places the back button below the status bar.
        lp.topMargin = PingApplication.getInstance().getStatusHeight();
        mBack.setLayoutParams(lp);
    }

    @Override
    protected void initListener() {
        mBack.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void handleMessage(Message message) {

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the GrowingIO agent before handling it.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.iv_wires_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Converts the pager position plus its fraction into strip pixels at half a screen per
        // page, then scrolls by the change. With a screen width of 1080, position 2 and offset 0.5
        // give 540*2+270 = 1350; from an mOffsetX of 1080 the strip scrolls 270px.
        if (!mIsTabOperate) {
            int pageSize = DifWindowUtils.getScreenWidth(mContext) / 2;
            int newX = (int) (pageSize * position + pageSize * positionOffset);
            int dx = newX - mOffsetX;
            mOffsetX = newX;
            mTabRecyclerView.scrollBy(dx, 0);
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 0 is ViewPager.SCROLL_STATE_IDLE. Once the pager settles, later swipes move the strip
        // again.
        if (state == 0) {
            mIsTabOperate = false;
        }
    }

    @Override
    public void onClick(View view, int position) {
        mViewPager.setCurrentItem(position);
    }
}
