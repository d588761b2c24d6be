/*
 * Shows a vertically paged list of posts: a presenter fetches posts, its callback builds or
 * extends a RecyclerView adapter, and a paging scroll helper moves the list a page at a time.
 * Pull-to-refresh and load-more gestures on the refresh layout each send a presenter request with
 * fixed arguments. The callback stops the matching indicator when data or a failure arrives.
 * Tapping an item runs an expand animation before the detail screen opens, and each page change
 * after the first replays a synthetic tap on the list.
 */
package com.quanoza.activity;

import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.daldenix.utils.DifWindowUtils;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.R;
import com.quanoza.adapter.BlackMirrorAdapter;
import com.quanoza.handler.ExpandToGoHandler;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.PwTitleBar;
import com.quanoza.view.recy.PagingScrollHelper;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.news.NpHjWlPresenter;
import com.tornevik.portal.news.NpHjWlViewCallback;

import java.util.List;

/**
 * 黑镜界面
 */

public class BlackMirrorActivity extends AppBaseActivity implements PagingScrollHelper.onPageChangeListener {

    private PwTitleBar mPwTitleBar;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private RecyclerView mRecyclerView;
    private BlackMirrorAdapter mAdapter;

    /**
     * Screen height in pixels, used as the scroll distance for one page when the adapter asks for
     * the next page.
     */
    private int mScreenHeight;
    private ExpandToGoHandler mToGoHandler;

    private NpHjWlPresenter mPresenter;

    private PagingScrollHelper mScrollHelper;

    @Override
    protected void initVar() {
        mScrollHelper = new PagingScrollHelper();

        mScreenHeight = DifWindowUtils.getScreenHeight(this);

        mPresenter = new NpHjWlPresenter();
        // The callback is registered before any request is made, so the first refresh in loadData
        // reaches it; initView relies on this presenter and the scroll helper already existing.
        mPresenter.addNoPingTaskListener(new BlackMirrorDataListener());
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_black_mirror);

        mTwinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        RefreshHeaderOne head = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(mTwinklingRefreshLayout, true, true, head, new LoadMoreBallPulseView(this));

        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                mPresenter.refreshPost(String.valueOf(3),String.valueOf(0),null,null);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                mPresenter.loadMorePost(String.valueOf(3),String.valueOf(0),null);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.black_mirror_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The helper is attached after the layout manager is set, and this activity receives its
        // page-change events through onPageChange.
        mScrollHelper.setUpRecycleView(mRecyclerView);
        mScrollHelper.setOnPageChangeListener(this);

        mPwTitleBar = (PwTitleBar) findViewById(R.id.titleBar);
        mPwTitleBar.setShareVisibility(View.GONE);

        mToGoHandler = initToGoHandler();
    }

    @Override
    protected void initListener() {
        mPwTitleBar.setOnNavigationBtnClickListener(new PwTitleBar.onNavigationBtnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }

    @Override
    protected void loadData() {
        // Shows the refresh header right away, then sends the same request that the
        // pull-to-refresh listener sends.
        mTwinklingRefreshLayout.startRefresh();
        mPresenter.refreshPost(String.valueOf(3),String.valueOf(0),null,null);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * @param index The current page
     */
    @Override
    public void onPageChange(int index) {
        // Page 0 is skipped. For any later page a down/up pair is fed straight into the
        // RecyclerView at point (10,10), with the up event stamped 1000 ms after the down. Both
        // events come from MotionEvent's pool, so they are recycled once delivered.
        if(index > 0){
            long downTime = SystemClock.uptimeMillis();
            MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,
                    MotionEvent.ACTION_DOWN, 10, 10, 0);
            downTime += 1000;
            MotionEvent upEvent = MotionEvent.obtain(downTime, downTime,
                    MotionEvent.ACTION_UP, 10, 10, 0);
            mRecyclerView.onTouchEvent(downEvent);
            mRecyclerView.onTouchEvent(upEvent);
            downEvent.recycle();
            upEvent.recycle();
        }
    }

    private class BlackMirrorDataListener implements NpHjWlViewCallback {

        @Override
        public void onDataAnalytical(final List<PostBean> list) {
            mTwinklingRefreshLayout.finishRefreshing();
            // Each successful refresh discards the old adapter and builds a new one over the given
            // list, so pages appended earlier are replaced.
            mScrollHelper.updateLayoutManger();
            mAdapter = new BlackMirrorAdapter(BlackMirrorActivity.this,list);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setNextPageListener(new BlackMirrorAdapter.NextPageListener() {
                @Override
                public void nextPage(int currentPage) {
                    // Scrolls down exactly one screen height and records that offset as the
                    // helper's start Y; for example, on a 1920-pixel-high screen the list moves
                    // 1920 px.
                    mRecyclerView.smoothScrollBy(0, mScreenHeight);
                    mScrollHelper.setStartY(mScreenHeight);
                }
            });
            mAdapter.setOnItemClickListener(new BlackMirrorAdapter.ItemClickListener() {
                @Override
                public void itemClick(final View view, final int pos, final PostBean bean) {
                    // The detail screen opens only from onShouldGo, after the expand animation
                    // signals that it is ready.
                    mToGoHandler.go(view, new ExpandToGoHandler.AnimReadyCallback() {
                        @Override
                        public void onShouldGo() {
                            BlackDetailsActivity.actionStartWithExpand(BlackMirrorActivity.this, bean);
                        }
                    });
                }

                @Override
                public void itemIconClick(View view, int pos, PostBean bean) {

                }
            });
        }

        @Override
        public void onDataLoadMore(final List<PostBean> list) {
            // The footer is stopped first, so it ends even when nothing new arrives.
            mTwinklingRefreshLayout.finishLoadmore();
            if(list != null && list.size() > 0){
                // If no refresh has succeeded yet, loaded data goes through the full adapter setup
                // instead of being appended. A null or empty list only shows a toast.
                if(mAdapter == null){
                    onDataAnalytical(list);
                }else {
                    mAdapter.addData(list);
                }
                mScrollHelper.requestAutoScroll();
            }else {
                ToastUtils.showToast(BlackMirrorActivity.this,"没有更多数据");
            }
        }

        @Override
        public void onDataFail(int URLType, Object... arg) {
            // Both indicators are stopped because this handler does not check which request
            // failed.
            mTwinklingRefreshLayout.finishLoadmore();
            mTwinklingRefreshLayout.finishRefreshing();
            mScrollHelper.updateLayoutManger();
        }
    }
}
