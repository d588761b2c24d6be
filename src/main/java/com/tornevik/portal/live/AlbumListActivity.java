/*
 * Shows a live album list with pull-to-refresh and load more, and opens the detail screen for an
 * album the user taps. LiveAlbumPresenter fetches the data and reports back through
 * TopAlbumCallback. That callback stops the refresh animations, feeds the adapter and keeps
 * mAlbumBeans in step with what is shown. The initial load and a pull-down both call
 * onRefreshData, while a pull-up calls getAlbumData(true).
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.ClickChecker;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.quanoza.view.refresh.TwinklingRefreshDelayLayout;
import com.tornevik.portal.data.LiveAlbumBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播专辑列表页
 */
public class AlbumListActivity extends AppBaseActivity {
    private LiveAlbumAdapter mAdapter;
    private LiveAlbumPresenter mPresenter;
    private RecyclerView mRecyclerView;
    private TwinklingRefreshDelayLayout mTwinklingRefreshDelayLayout;
    /**
     * This is the activity's own list of the albums on screen, used only to look up a tapped item.
     * It is refilled on refresh and extended on load more, so its indexes match adapter positions.
     */
    private List<LiveAlbumBean> mAlbumBeans;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, AlbumListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initVar() {
        mAlbumBeans = new ArrayList<>();
        mAdapter = new LiveAlbumAdapter(this);
        mPresenter = new LiveAlbumPresenter(new TopAlbumCallback());
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_live_album_list);
        setSecondaryTitleBar(getString(R.string.live_album));
        mRecyclerView = findViewById(R.id.recy_album);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTwinklingRefreshDelayLayout = findViewById(R.id.refresh_layout);
        RefreshHeaderOne header = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(mTwinklingRefreshDelayLayout, true, true, header, new LoadMoreBallPulseView(mContext));
        // Both gestures only ask the presenter for data. The animations end when the results
        // arrive asynchronously in TopAlbumCallback.
        mTwinklingRefreshDelayLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                mPresenter.onRefreshData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                mPresenter.getAlbumData(true);
            }
        });
        setUpPageProgress(findViewById(R.id.pageProgress), getString(R.string.live_album), mRecyclerView);
    }

    @Override
    protected void initListener() {
        // Needs mAdapter from initVar. The position is used directly as an index into mAlbumBeans,
        // and ClickChecker drops repeated taps.
        mAdapter.setOnItemClickListener(new OnItemClickDifListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!ClickChecker.isDoubleClick()) {
                    LiveAlbumDetailsActivity.actionStart(mContext, mAlbumBeans.get(position));
                }
            }
        });
    }

    @Override
    protected void loadData() {
        mPresenter.onRefreshData();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    private class TopAlbumCallback implements LiveAlbumCallback {

        @Override
        public void onDataFail(int state, Object... objects) {
            // A failure may come from either a refresh or a load more, so both animations are
            // stopped. The list and page state are left as they were.
            mTwinklingRefreshDelayLayout.finishRefreshing();
            mTwinklingRefreshDelayLayout.finishLoadmore();

        }

        @Override
        public void onDataGet(List<LiveAlbumBean> liveAlbumBeans) {
            setPageState(14);
            mTwinklingRefreshDelayLayout.finishRefreshing();
            // Cleared and refilled rather than reassigned, so mAlbumBeans stays a separate list
            // from the one handed to the adapter.
            mAlbumBeans.clear();
            mAlbumBeans.addAll(liveAlbumBeans);
            mAdapter.setData(liveAlbumBeans);
            // Setting the adapter again after setData makes the RecyclerView bind the new items.
            mRecyclerView.setAdapter(mAdapter);
        }

        @Override
        public void onLoadMore(List<LiveAlbumBean> liveAlbumBeans) {
            mTwinklingRefreshDelayLayout.finishLoadmore();
            mAdapter.setLoadMore(liveAlbumBeans);
            // Appended after the adapter, so both lists grow by the same items and positions keep
            // matching.
            mAlbumBeans.addAll(liveAlbumBeans);
        }
    }
}
