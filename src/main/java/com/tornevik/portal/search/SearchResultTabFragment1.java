/*
 * Shows one page of search results, either the article list (PAGE_1) or the "zixunList" list
 * (PAGE_2), chosen by the "page" argument. The parent pushes the first batch through refreshData.
 * Pulling to load more calls SearchPresenter.search with a type of "0" or "1" and a per-page
 * counter, and ViewCallback.onResultGot appends the returned batch and advances that counter. Any
 * scroll asks the host, which must implement OnSearchFragmentCallback, to hide the input.
 */
package com.tornevik.portal.search;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.daldenix.utils.Logger;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.R;
import com.quanoza.fragment.AppBaseV4Fragment;
import com.quanoza.home.HomeDetailActivity;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;

import java.util.ArrayList;
import java.util.Map;

public class SearchResultTabFragment1 extends AppBaseV4Fragment {
    private SearchPresenter mPresenter;
    private OnSearchFragmentCallback mListener;
    private SearchResultAdapter mAdapter;
    private ArrayList<SearchBean> mSearchBeans;
    private String mkeyWord;
    /**
     * Only one of these counters is used per instance, selected by mPage; both are set to 2
     * because the first batch arrives through refreshData.
     */
    private int mLastID_1 = 1;
    private int mLastID_2 = 1;
    private RecyclerView mRecyclerView;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private LinearLayout mNoResult;
    private int mPage;
    public static final int PAGE_1 = 1;
    public static final int PAGE_2 = 2;

    public static Fragment newInstance(String keyWord, int page) {
        SearchResultTabFragment1 fragment = new SearchResultTabFragment1();
        Bundle bundle = new Bundle();
        bundle.putString("keyWord", keyWord);
        bundle.putInt("page", page);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result_tab1;
    }

    @Override
    protected void onVisibilityChange(boolean isShown) {

    }

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVar(Context context) {
        if (context instanceof OnSearchFragmentCallback) {
            mListener = (OnSearchFragmentCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
        mPresenter = SearchPresenter.create(mContext, new ViewCallback());
        Bundle bundle = getArguments();
        mSearchBeans = new ArrayList<>();
        mkeyWord = bundle.getString("keyWord");
        // A missing "page" yields 0, which matches neither constant, so loading more then sends no
        // request.
        mPage = bundle.getInt("page");
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Logger.i(2, "initView");
        mLastID_1 = 2;
        mLastID_2 = 2;
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) mView.findViewById(R.id.refreshLayout);
        // View.setOnScrollChangeListener exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= 23) {
            mTwinklingRefreshLayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    mListener.onShouldHideInput();
                }
            });
        }
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recy_search_result);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Logger.i(1, "shouldHide");
                mListener.onShouldHideInput();
            }
        });
        mNoResult = (LinearLayout) mView.findViewById(R.id.layout_no_search_result);

        mRecyclerView.setVisibility(View.VISIBLE);
        mNoResult.setVisibility(View.GONE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        RefreshHeaderOne header = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(mTwinklingRefreshLayout, false, true, header, new LoadMoreBallPulseView(mContext));
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                Logger.i(2, "mPage = " + mPage);
                // The page decides both the type string sent to the presenter and which counter it
                // uses.
                if (mPage == PAGE_1) {
                    mPresenter.search(mkeyWord, "0", mLastID_1);
                } else if (mPage == PAGE_2) {
                    mPresenter.search(mkeyWord, "1", mLastID_2);
                }
            }
        });
        // The adapter shares mSearchBeans by reference, so changing that list and then notifying
        // is enough to update the rows.
        mAdapter = new SearchResultAdapter(mContext, mSearchBeans, mPage);

        mAdapter.setOnItemClickListener(new OnItemClickDifListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked position indexes the shared list directly.
                SearchBean searchBean = mSearchBeans.get(position);
                HomeDetailActivity.startActivity(mContext,"" + searchBean.getId(), "" + searchBean.getType(), "");
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void loadData() {

    }

    /**
     * Needs initView to have run, because mNoResult and mAdapter are set there. An empty or null
     * batch shows the no-result panel but leaves the current rows.
     */
    public void refreshData(ArrayList<SearchBean> searchBeans, String keyWord) {
        if (mSearchBeans != null) {
            if (searchBeans != null && searchBeans.size() > 0) {
                mNoResult.setVisibility(View.GONE);
                mkeyWord = keyWord;
                mLastID_1 = 2;
                mLastID_2 = 2;
                boolean needAnim = false;
                // The first fill animates the rows in as an insertion; later fills redraw
                // everything.
                if (mSearchBeans.size() == 0) {
                    needAnim = true;
                }
                mSearchBeans.clear();
                mSearchBeans.addAll(searchBeans);
                if (needAnim) {
                    mAdapter.notifyItemRangeInserted(0, searchBeans.size());
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                mNoResult.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setData() {

    }

    @Override
    public void handleMessage(Message msg) {
    }

    public class ViewCallback implements SearchPresenter.SearchViewCallback {
        @Override
        public void onResultGot(Map<String, ArrayList<SearchBean>> resultMap, Map<String, Integer> countMap, String keyWord, int requestType) {
            mTwinklingRefreshLayout.finishLoadmore();
            ArrayList<SearchBean> needAP = null;
            if (mPage == PAGE_1) {
                // Picks the list that matches this page; for any other page value, needAP stays
                // null.
                needAP = resultMap.get("article");
            } else if (mPage == PAGE_2) {
                needAP = resultMap.get("zixunList");
            }

            mSearchBeans.addAll(needAP);
            // The counter advances whenever the accumulated list is non-empty, even if this batch
            // was empty; for example, 10 rows plus an empty batch still moves the counter from 2
            // to 3.
            if (mSearchBeans.size() > 0) {
                if (mPage == PAGE_1) {
                    mLastID_1++;
                } else if (mPage == PAGE_2) {
                    mLastID_2++;
                }
            }
            if (mAdapter != null && needAP.size() > 0) {
                // Inserts at the old end of the list: 10 existing rows plus 5 new ones gives
                // position 10 and count 5.
                mAdapter.notifyItemRangeInserted(mSearchBeans.size() - needAP.size(), needAP.size());
            }

        }

        @Override
        public void onDataFail(int requestType, Object... objects) {
            // On failure only the load-more indicator stops, and the counter stays the same, so
            // the next attempt requests the same value again.
            mTwinklingRefreshLayout.finishLoadmore();
            Logger.i(2, "args = " + objects);
        }
    }
}
