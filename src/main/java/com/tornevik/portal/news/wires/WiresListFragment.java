/*
 * Shows the wire posts for one day, loading them from WiresPresenter in pages within that day's
 * time window. The date argument becomes start and end seconds, and the refresh layout's
 * pull-to-refresh and load-more gestures call the presenter, which answers through
 * WireCallListener. A refresh clears the paging cursor and replaces the adapter, while a load-more
 * passes the id of the last post received. The owning pager adapter switches pull-to-refresh
 * through setRefreshEnable and supplies a shared scroll listener.
 */
package com.tornevik.portal.news.wires;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.R;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.tornevik.portal.data.PostBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

@Instrumented
public class WiresListFragment extends Fragment {
    private static final String ARG_DATE = "date";
    private WiresPresenter mPresenter;
    private RecyclerView mRecyclerView;
    private WireListAdapter mWireAdapter;
    /**
     * Id of the last post received, sent as the cursor for load-more; null asks for the first
     * page.
     */
    private String mLastId;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    /**
     * Tells the callback whether an answer belongs to a load-more rather than a refresh.
     */
    private boolean isLoadMore;
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * The day's window in seconds since the epoch.
     */
    private long mDateStart, mDateEnd;
    /**
     * Kept even before the view exists, then applied in onCreateView.
     */
    private boolean isRefreshEnable = true;

    /**
     * The scroll listener is set on the instance rather than in the arguments, since a listener
     * cannot go in a Bundle.
     */
    public static WiresListFragment newInstance(String date, RecyclerView.OnScrollListener onScrollListener) {
        WiresListFragment fragment = new WiresListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DATE, date);
        fragment.setArguments(args);
        fragment.setOnScrollListener(onScrollListener);
        return fragment;
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /**
     * Calls into the refresh layout only when the value changes and the view has been created.
     */
    public void setRefreshEnable(boolean isRefresh) {
        if (isRefreshEnable != isRefresh) {
            if (mTwinklingRefreshLayout != null) {
                mTwinklingRefreshLayout.setEnableRefresh(isRefresh);
            }
            isRefreshEnable = isRefresh;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wires_list, container, false);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The activity's listener expands the app bar when this list reaches its top.
        if (mOnScrollListener != null) {
            mRecyclerView.addOnScrollListener(mOnScrollListener);
        }

        mTwinklingRefreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        RefreshHeaderOne header = new RefreshHeaderOne(getActivity());
        RefreshLayoutSetUpHandler.setUp(mTwinklingRefreshLayout, true, true, header,
                new LoadMoreBallPulseView(getActivity()));
        mTwinklingRefreshLayout.setEnableRefresh(isRefreshEnable);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                isLoadMore = false;
                mLastId = null;
                mPresenter.onWiresData(String.valueOf(mDateStart), String
                        .valueOf(mDateEnd), null);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                isLoadMore = true;
                mPresenter.onWiresData(String.valueOf(mDateStart), String
                        .valueOf(mDateEnd), mLastId);
            }
        });

        String date = getArguments().getString(ARG_DATE);
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Parsed in the device's default time zone; the window spans the next 86,400 seconds.
            mDateStart = sdf.parse(date).getTime() / 1000;
            mDateEnd = mDateStart + 24 * 60 * 60;

            // The presenter is created only if the date parses.
            mPresenter = new WiresPresenter();
            mPresenter.addWiresTaskListener(getActivity(), new WireCallListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts a refresh on creation; onRefresh above issues the first request.
        mTwinklingRefreshLayout.startRefresh();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // These lifecycle hooks forward to the GrowingIO agent.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

    private class WireCallListener implements WiresViewCallListener {

        @Override
        public void onDataFail(int type, Object... obj) {
            // Both indicators are stopped, since either kind of request may have failed.
            mTwinklingRefreshLayout.finishRefreshing();
            mTwinklingRefreshLayout.finishLoadmore();
        }

        @Override
        public void onWiresDataAnalytical(List<PostBean> listMap) {
            mTwinklingRefreshLayout.finishRefreshing();
            mTwinklingRefreshLayout.finishLoadmore();
            // An empty answer leaves the current list and cursor unchanged.
            if (listMap.size() > 0) {
                // A load-more hands the new posts to the existing adapter. A refresh, or a
                // load-more with no adapter yet, builds a new adapter, which is skipped if the
                // fragment is detached.
                if (isLoadMore && mWireAdapter != null) {
                    mWireAdapter.setData(listMap);
                } else {
                    Context context = getActivity();
                    if (context != null) {
                        mWireAdapter = new WireListAdapter(context, listMap);
                        mRecyclerView.setAdapter(mWireAdapter);
                    }
                }
                if (listMap.size() > 0) {
                    // The last post's id becomes the cursor for the next load-more.
                    mLastId = listMap.get(listMap.size() - 1).getId();
                }
            }
        }
    }
}
