/*
 * Shows a pull-to-refresh list of posts from the presenter and, when started with a post, scrolls
 * to that post once the first page arrives. initVar reads the launching post and registers the
 * callback listener. initView builds the refresh layout, whose refresh and load-more handlers ask
 * the presenter for data. loadData starts a refresh, so initView must already have set
 * mTwinklingRefreshLayout. Results arrive in NoPingListener: a refresh result replaces the
 * adapter, and a load-more result appends to it.
 */
package com.tornevik.portal.news.noping;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.daldenix.utils.ToastUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.news.NpHjWlPresenter;
import com.tornevik.portal.news.NpHjWlViewCallback;

import java.util.List;

public class NoPingActivity extends AppBaseActivity {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private NpHjWlPresenter mNoPingPresenter;
    private NoPingAdapter mNoPingAdapter;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private PostBean mSelectBean;
    private boolean isRefresh = false;

    /**
     * The post is stored under "post", the same key initVar reads back, so the two keys must stay
     * identical.
     */
    public static void startActivity(Context context, PostBean bean) {
        Intent intent = new Intent(context, NoPingActivity.class);
        intent.putExtra("post", bean);
        context.startActivity(intent);
    }

    @Override
    protected void initVar() {
        // Null when the activity was started without the extra; onDataAnalytical checks for this
        // before searching.
        mSelectBean = getIntent().getParcelableExtra("post");
        mNoPingPresenter = new NpHjWlPresenter();
        // This listener gets both refresh and load-more results, and both feed the same
        // RecyclerView.
        mNoPingPresenter.addNoPingTaskListener(new NoPingListener());
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_no_ping);
        setSecondaryTitleBar(getString(R.string.nopingwest));
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        RefreshHeaderOne header = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(mTwinklingRefreshLayout, true, true, header, new LoadMoreBallPulseView(NoPingActivity.this));
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refresh and load more pass the same first two arguments, "4" and "0", so both
                // calls page the same list.
                mNoPingPresenter.refreshPost(String.valueOf(4), String.valueOf(0), null, null);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                mNoPingPresenter.loadMorePost(String.valueOf(4), String.valueOf(0), null);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.noping_recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        // startRefresh runs the refresh listener set in initView, which asks the presenter for the
        // first page.
        mTwinklingRefreshLayout.startRefresh();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Receives the presenter's results on the activity's views. onDataFail ignores type and stops
     * both indicators, so whichever request failed, its spinner stops.
     */
    private class NoPingListener implements NpHjWlViewCallback {
        @Override
        public void onDataFail(int type, Object... msg) {
            mTwinklingRefreshLayout.finishLoadmore();
            mTwinklingRefreshLayout.finishRefreshing();
        }

        /**
         * Linear search by id in which the first match wins; returns -1 when no post has the
         * selected id.
         */
        private int getSelectPosition(List<PostBean> beans) {
            int position = -1;
            for (int i = 0; i < beans.size(); i++) {
                PostBean bean = beans.get(i);
                if (bean.getId().equals(mSelectBean.getId())) {
                    position = i;
                    break;
                }
            }
            return position;
        }

        @Override
        public void onDataAnalytical(List<PostBean> been) {
            // Every refresh builds a new adapter over the new list, so pages added by load more
            // are dropped.
            mTwinklingRefreshLayout.finishRefreshing();
            int position = 0;
            if (mSelectBean != null) {
                position = getSelectPosition(been);
                // Cleared after the first use, so later refreshes start at position 0 instead of
                // jumping back to the launching post.
                mSelectBean = null;
            }
            // The position also anchors the adapter's colour cycle, so the selected post gets the
            // same background each time.
            mNoPingAdapter = new NoPingAdapter(NoPingActivity.this, been, position);
            mRecyclerView.setAdapter(mNoPingAdapter);
            // Offset 0 puts the selected item at the top edge of the list.
            mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
        }

        @Override
        public void onDataLoadMore(List<PostBean> been) {
            mTwinklingRefreshLayout.finishLoadmore();
            if (been != null && been.size() > 0) {
                // Load more can finish before any refresh has produced an adapter; in that case
                // the first page built here starts its colour cycle at 0.
                if (mNoPingAdapter == null) {
                    mNoPingAdapter = new NoPingAdapter(NoPingActivity.this, been, 0);
                    mRecyclerView.setAdapter(mNoPingAdapter);
                } else {
                    mNoPingAdapter.addData(been);
                }
            } else {
                // A null or empty page is taken as the end of the list, and only a toast is shown.
                ToastUtils.showToast(NoPingActivity.this, getString(R.string.toast_mo_more_data));
            }
        }
    }
}
