/*
 * Shows a home-page tab that lists videos in a RecyclerView inside a pull-to-refresh layout, with
 * the data loaded through VideoListPresenter. Creating the view or pulling to refresh asks the
 * presenter for the whole list, while loading more asks for the next page. isVideoLoadMore records
 * which kind of request was last made, so VideoCallBack can close the matching header or footer.
 * PageProgressManager overlays the list with page states and retries a full load when the error
 * view is clicked.
 */
package com.quanoza;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daldenix.utils.Logger;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.RecyCustomLayoutManager;
import com.quanoza.view.refresh.PageProgressManager;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.quanoza.view.refresh.TwinklingRefreshDelayLayout;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.news.ScrollMoreListener;
import com.tornevik.portal.richmedia.VideoHomeAdapter;
import com.tornevik.portal.richmedia.VideoListPresenter;
import com.tornevik.portal.richmedia.VideoListViewCallBack;

import java.util.List;

public class VideoFragment extends MainPageTabFragment {

    private static final String KEY_STATUS = "key_status";
    private PageProgressManager mPm;
    //video
    private View mView;
    private TwinklingRefreshDelayLayout mVideoTwinklingRefreshLayout;
    private RecyclerView mVideoRecyclerView;
    private VideoHomeAdapter mVideoAdapter;
    //recy 自定义 滑动控制
    private RecyCustomLayoutManager mVideoCustomLayoutManager;
    private VideoListPresenter mVideoHomePresenter;


    /**
     * false 下拉刷新
     * true  上啦加载更多
     */
    private boolean isVideoLoadMore = false;

    /**
     * The flag is stored in the fragment's arguments under KEY_STATUS, so it is kept when the
     * system re-creates the fragment.
     */
    public static Fragment newInstance(boolean isStatusShow) {
        VideoFragment fg = new VideoFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_STATUS, isStatusShow);
        fg.setArguments(args);
        return fg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created once per fragment instance, before any view exists, so
        // onCreateView can use it right away. Its results come back through VideoCallBack.
        mVideoHomePresenter = VideoListPresenter.create(getActivity(), new VideoCallBack());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_video, container, false);
        initVideo();
        // Each new view starts a full load, so a rebuilt view reloads the list instead of
        // restoring the old one.
        isVideoLoadMore = false;
        mVideoHomePresenter.getVideoData();
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initVideo() {
        mVideoTwinklingRefreshLayout = (TwinklingRefreshDelayLayout) mView.findViewById(R.id.refreshLayout);
        mVideoTwinklingRefreshLayout.setEnableOverScroll(false);
        RefreshHeaderOne header = new RefreshHeaderOne(getActivity(), false);
        RefreshLayoutSetUpHandler.setUp(mVideoTwinklingRefreshLayout, true
                , true, header, new LoadMoreBallPulseView(getActivity()));
        mVideoTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // The flag is set before each request because the callback reads it to decide
                // whether to close the refresh header or the load-more footer.
                isVideoLoadMore = false;
                mVideoHomePresenter.getVideoData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                isVideoLoadMore = true;
                mVideoHomePresenter.getMoreVideoData();
            }
        });
        mVideoRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_video_view);
        //视频控制管理
        mVideoCustomLayoutManager = new RecyCustomLayoutManager(getActivity());
        mVideoRecyclerView.setLayoutManager(mVideoCustomLayoutManager);

        mVideoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running total of vertical scroll since the listener was added. For example, +300
            // then +250 gives 550, which is over 500, so setStatusType gets true. A further -100
            // gives 450, so it gets false.
            int scrollY = 0;

            public void reset() {
                scrollY = 0;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY += dy;//y轴偏移量
                setStatusType(scrollY > 500);
            }
        });


        FrameLayout root = (FrameLayout) mView.findViewById(R.id.f_layout_page_progress);
        mPm = PageProgressManager.create(mView.getContext(), root)
                .setUp("视频", mVideoTwinklingRefreshLayout);//刷新 挂载布局
        mPm.setErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                mPm.setPageState(10);
                // A retry always asks for the full list, never the next page.
                mVideoHomePresenter.getVideoData();
            }
        });
    }


    private class VideoCallBack implements VideoListViewCallBack {

        /**
         * 获取失败的回调接口
         */
        @Override
        public void onDataFail(int type, Object... args) {
            Logger.i(1, "onDataFail");
            // A failed load-more only closes the footer and keeps the current items. A failed
            // refresh also closes the header and passes the failure type to the page manager.
            if (isVideoLoadMore) {
                mVideoTwinklingRefreshLayout.finishLoadMoreWithDelay();
            } else {
                mVideoTwinklingRefreshLayout.finishRefreshing();
                mPm.setPageState(type);
            }
        }

        /**
         * 获取全部数据成功的回调接口
         */
        @Override
        public void onAllDataGet(List<VideoBean> mVideoBanBeans, List<VideoBean> ballBeans, List<VideoBean> beans) {
            Logger.i(1, "onDataGot");
            mVideoTwinklingRefreshLayout.setVisibility(View.VISIBLE);
            mPm.setPageState(14);
            mVideoTwinklingRefreshLayout.finishRefreshing();
            // Every full load builds a new adapter from the three lists and replaces the old one,
            // so earlier loaded-more items are dropped.
            mVideoAdapter = new VideoHomeAdapter(getActivity(), mVideoBanBeans, ballBeans, beans);
            mVideoRecyclerView.setAdapter(mVideoAdapter);

            mVideoAdapter.setRecyclerScrollListener(new ScrollMoreListener() {
                @Override
                public void onRecyclerScroll(boolean isScroll) {
                    // While the adapter reports an inner scroll, the outer list stops scrolling,
                    // and it scrolls again when the inner scroll ends.
                    mVideoCustomLayoutManager.setScrollEnabled(!isScroll);
                }
            });
        }

        /**
         * 加载更多视频
         */
        @Override
        public void onVideoLoadMore(List<VideoBean> beans) {
            mVideoTwinklingRefreshLayout.finishLoadMoreWithDelay();
            // A null or empty page shows a toast and leaves the list as it is. A non-empty page is
            // handed to mVideoAdapter, which must already exist from an earlier onAllDataGet.
            if (beans != null && beans.size() > 0) {
                mVideoAdapter.setData(beans);
            } else {
                ToastUtils.showToast(getActivity(), "没有更多数据");
            }
        }
    }

}
