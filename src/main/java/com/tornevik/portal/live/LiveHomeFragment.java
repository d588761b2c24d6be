/*
 * Shows the live home tab: a pull-to-refresh recycler whose content comes from a LiveHomePresenter
 * that onCreateView creates and starts loading at once. The presenter answers through one of two
 * callbacks. onLoadSuccess builds a fresh LiveHomeAdapter from the presenter's public lists and
 * sends each item click to a detail, web, class or album screen. onDataFail hides the list and
 * passes the failure type to the page progress manager. Pull-to-refresh and the error view both
 * call loadData again. The running scroll offset is reset on each result and decides what is
 * passed to setStatusType.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daldenix.utils.Logger;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.MainPageTabFragment;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.activity.WebViewActivity;
import com.quanoza.handler.ExpandToGoHandler;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.refresh.PageProgressManager;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.quanoza.view.refresh.TwinklingRefreshDelayLayout;
import com.tornevik.portal.data.LiveAlbumBean;
import com.tornevik.portal.data.LiveBean;
import com.tornevik.portal.data.LiveTypeBean;

import java.util.List;

public class LiveHomeFragment extends MainPageTabFragment implements LiveHomePresenter.LiveHomeCallback {

    /**
     * Bundle key under which newInstance stores the status flag.
     */
    private static final String KEY_STATUS = "key_status";

    private View mView;
    private RecyclerView mLiveRecyclerView;
    private LiveHomeAdapter mLiveHomeAdapter;

    private TwinklingRefreshDelayLayout mLiveTwinklingRefreshLayout;

    private LiveHomePresenter mLiveHomePresenter;

    private PageProgressManager mPm;
    private Context mContext;

    /**
     * Sum of every vertical scroll delta since the last load result; it only matches the list
     * while the same adapter is shown, which is why both result callbacks zero it.
     */
    private int mScrollY;
    /**
     * Taken from the host activity in initLive; it plays the expand animation before detail
     * screens open.
     */
    private ExpandToGoHandler mToGoHandler;

    @Override
    public void onStart() {
        super.onStart();
        Logger.i(1, "live home onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(1, "live home onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i(1, "live home onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.i(1, "live home onStop");
    }

    /**
     * Puts the status flag in the arguments bundle, which the framework keeps when it recreates
     * the fragment from its arguments.
     */
    public static Fragment newInstance(boolean isStatusShow) {
        LiveHomeFragment fg = new LiveHomeFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_STATUS, isStatusShow);
        fg.setArguments(args);
        return fg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_live, container, false);

        mLiveHomePresenter = new LiveHomePresenter(this);
        // The load starts before initLive builds the views, and the result callbacks use
        // mLiveTwinklingRefreshLayout and mPm, so they rely on initLive having run by the time a
        // result is delivered.
        mLiveHomePresenter.loadData();

        initLive();
        return mView;
    }

    private void initLive() {
        mLiveRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_live_view);
        // mContext was set in onAttach, which the framework calls before onCreateView.
        mLiveRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mLiveRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: scrolls of 300 and then 250 pixels give 550, past 500, so true is
                // passed; scrolling back up adds a negative dy and can bring it back to false.
                mScrollY += dy;
                setStatusType(mScrollY > 500);
            }
        });

        mLiveTwinklingRefreshLayout = (TwinklingRefreshDelayLayout) mView.findViewById(R.id.tr_live);
        mLiveTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A refresh reloads everything; the result replaces the adapter rather than
                // merging with it.
                if (null != mLiveHomePresenter)
                    mLiveHomePresenter.loadData();
            }

            // Only the base handling runs; no further page is requested here.
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
            }
        });

        RefreshHeaderOne header = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(mLiveTwinklingRefreshLayout, true, false, header, new LoadMoreBallPulseView(mContext));

        FrameLayout root = (FrameLayout) mView.findViewById(R.id.f_layout_page_progress);
        mPm = PageProgressManager.create(mView.getContext(), root).setUp("Live");
        // State 10 is set before the first load starts; refresh() checks for this same value.
        mPm.setPageState(10);

        mPm.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets state 10 again before retrying, the same order used for the first load.
                mPm.setPageState(10);
                mLiveHomePresenter.loadData();
            }
        });

        mView.findViewById(R.id.btn_test_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The cast requires the host activity to be an AppBaseActivity; any other host throws
        // ClassCastException here.
        mToGoHandler = ((AppBaseActivity) getActivity()).initToGoHandler();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the layout manager, header views, adapter and navigation calls, which all run
        // after attach.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void refresh() {
        // A refresh starts only when the page state is not 10, so it is skipped while the state
        // set before a load is still showing.
        if (mPm.getPageState() != 10) {
            mLiveTwinklingRefreshLayout.startRefresh();
        }
    }

    @Override
    public void onLoadSuccess() {
        mLiveTwinklingRefreshLayout.setVisibility(View.VISIBLE);
        mLiveTwinklingRefreshLayout.finishRefreshing();
        // The new adapter starts at the top, so the accumulated offset is cleared with it.
        mScrollY = 0;
        mPm.setPageState(14);

        // A new adapter is built on every successful load from the lists the presenter has just
        // replaced, so the listener below always belongs to the data it was created with.
        mLiveHomeAdapter = new LiveHomeAdapter(mContext, mLiveHomePresenter.mBanner, mLiveHomePresenter.mTypes,
                mLiveHomePresenter.mNoCompleteList, mLiveHomePresenter.mNoCompleteCount,
                mLiveHomePresenter.mHotList, mLiveHomePresenter.mNewList, mLiveHomePresenter.mAlbumList);
        // Captured now so that position clicks index this adapter's album list, even after a later
        // load replaces the presenter's list.
        final List<LiveAlbumBean> album = mLiveHomePresenter.mAlbumList;
        mLiveHomeAdapter.setOnLiveHomeListener(new LiveHomeAdapter.OnLiveHomeListener() {
            @Override
            public void onLiveClick(View v, final LiveBean lb, final boolean isBannerr) {
                Logger.i(2, "lb.mType = " + lb.mType);
                // Type 300 opens its url in a web view at once; every other type first waits for
                // the expand animation.
                if (lb.mType == 300) {
                    WebViewActivity.actionStart(mContext, lb.url);
                } else {
                    // The handler calls onShouldGo once the animation on v is ready; the banner
                    // flag then picks which detail-start overload is used.
                    mToGoHandler.go(v, new ExpandToGoHandler.AnimReadyCallback() {
                        @Override
                        public void onShouldGo() {
                            if (isBannerr) {
                                PwLiveDetailsActivity.actionStartWithExpand(mContext, lb, isBannerr);
                            } else {
                                PwLiveDetailsActivity.actionStartWithExpand(mContext, lb);
                            }
                        }
                    });
                }
            }

            @Override
            public void onLiveRecommendClick(View v, int recommendType) {
                // A click carrying the live_recommend string id is ignored; any other id is passed
                // to ClassTabActivity as the tab to open.
                if (recommendType == R.string.live_recommend) return;
                ClassTabActivity.actionStart(mContext, recommendType);
            }

            @Override
            public void onLiveTypeClick(View v, LiveTypeBean classType) {
                ManyClassTypeActivity.actionStart(mContext, classType);
            }

            @Override
            public void onLiveTypeClick(View v, int pos) {
                // pos must be a valid index into album, or get throws IndexOutOfBoundsException.
                Logger.i(2, "album:" + album.get(pos));
                LiveAlbumDetailsActivity.actionStart(mContext, album.get(pos));
            }

            @Override
            public void onLiveAlbumClick(View v, final LiveAlbumBean bean) {
                Logger.i(2, "LiveAlbumBean = " + bean);
                mToGoHandler.go(v, new ExpandToGoHandler.AnimReadyCallback() {
                    @Override
                    public void onShouldGo() {
                        // Only albums with work type 4001 open a detail screen; other types play
                        // the animation and then stay put.
                        if (bean.mWorkType == 4001) {
                            LiveAlbumDetailsActivity.actionStartWithExpand(mContext, bean);
                        }
                    }
                });
            }
        });
        mLiveRecyclerView.setAdapter(mLiveHomeAdapter);
    }

    @Override
    public void onLoadFail(int type) {

    }

    @Override
    public void onDataFail(int type, Object... args) {
        mLiveTwinklingRefreshLayout.setVisibility(View.GONE);
        // Both the load-more and refresh indicators are stopped, so whichever gesture started the
        // load stops spinning.
        mLiveTwinklingRefreshLayout.finishLoadmore();
        mLiveTwinklingRefreshLayout.finishRefreshing();
        mScrollY = 0;
        // The failure type from the presenter, 10010 or 10086, becomes the page state of the
        // progress manager, whose error view retries through the listener set in initLive.
        mPm.setPageState(type);
    }


}
