/*
 * Shows a pull-to-refresh, load-more list of party videos under a header, and opens a video's
 * detail screen with a shared-element transition when a row or the header is tapped. initVar
 * creates the presenter with a PartyListener callback. loadData, the error-layout retry and the
 * two refresh gestures all ask the presenter for list 201. Each response comes back to
 * PartyListener, which reads the shared isLoadMore flag to decide whether to replace or extend
 * mBeans, which gesture animation to finish and how to update the adapter. The flag has to be set
 * before each request, since the answer is read against whatever value it holds when it arrives.
 */
package com.tornevik.portal.richmedia.tuoshi;

import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.BlurShareWindow;
import com.quanoza.view.ClickChecker;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.PwTitleBar;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.tornevik.portal.data.PartyBean;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.richmedia.living.LiveListPresenter;
import com.tornevik.portal.richmedia.living.LiveListViewCallBack;
import com.tornevik.portal.richmedia.play.VideoDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class TuoshiPartyActivity extends AppBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mRecyclerView;
    private TwinklingRefreshLayout mSwipeRefreshLayout;
    private PwTitleBar mTitleBar;
    private TuoshiPartyAdapter mAdapter;

    /**
     * Activity-side list of every loaded video, kept in step with the adapter's list, so a row
     * index from a click can be looked up here.
     */
    private List<VideoBean> mBeans = new ArrayList<>();
    private LiveListPresenter mPartyPresenter;
    /**
     * True for a pending load-more and false for a refresh; PartyListener reads it when a result
     * or a failure arrives. loadData and the error retry leave it unchanged.
     */
    private boolean isLoadMore = false;

    @Override
    protected void initVar() {
        // Every response is routed to PartyListener, so the presenter must be created here before
        // loadData makes the first request.
        mPartyPresenter = LiveListPresenter.create(new PartyListener());
    }

    @Override
    protected void initView() {
        getStatusHandler().setStatusBarActive(getWindow());
        setContentView(R.layout.activity_tuoshi_party);
        mSwipeRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.swipe_party_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recy_tuoshi_party);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        getStatusHandler().setStatusBgTarget(getWindow(), mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Cleared before the request so that the answer replaces the list instead of being
                // appended to it.
                isLoadMore = false;
                // refresh() drops the presenter's last id, so a pull asks for the first page again.
                mPartyPresenter.refresh(201, "");
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Set before the request so the answer is appended to mBeans and the adapter, and
                // so finishLoadmore ends the gesture rather than finishRefreshing.
                isLoadMore = true;
                mPartyPresenter.getLiveListData(201, "");
            }
        });

        RefreshHeaderOne header = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(mSwipeRefreshLayout, true, true, header, new LoadMoreBallPulseView(this));

        mTitleBar = (PwTitleBar) findViewById(R.id.titleBar);
        mTitleBar.setOnNavigationBtnClickListener(new PwTitleBar.onNavigationBtnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        mTitleBar.setOnItemClickListener(new PwTitleBar.OnMenuItemClickPwListener() {
            @Override
            public void onCLick(View view) {
                BlurShareWindow blurShareWindow = new BlurShareWindow(mContext);
                // A BlurShareWindow that is a PopupWindow is shown through VdsAgent so the
                // analytics agent sees it; otherwise it is shown directly.
                if (!(blurShareWindow instanceof PopupWindow)) {
                    blurShareWindow.showAtLocation(view, Gravity.TOP, 0, 0);
                } else {
                    VdsAgent.showAtLocation((PopupWindow) blurShareWindow, view, Gravity.TOP, 0, 0);
                }
            }
        });
        mTitleBar.setShareVisibility(View.GONE);
        setUpPageProgress(findViewById(R.id.pageProgress), "PingTalk", mRecyclerView);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onClickErrorLayout() {
        super.onClickErrorLayout();
        // setPageState(code) is called only for failed refreshes, when isLoadMore is false, and
        // this retry leaves the flag as it is.
        mPartyPresenter.getLiveListData(201, "");
    }

    @Override
    protected void loadData() {
        // The page is put into state 10 before the first request; a successful response later
        // moves it to 14.
        setPageState(10);
        mPartyPresenter.getLiveListData(201, "");
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * This SwipeRefreshLayout callback does nothing; refreshes come from the
     * TwinklingRefreshLayout listener set in initView.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * Receives the presenter's results. Both methods branch on isLoadMore to stop the animation of
     * the gesture that made the request.
     */
    class PartyListener implements LiveListViewCallBack {

        @Override
        public void onDataFail(int code, Object... data) {
            // data must hold at least one element or this line throws. The failure code of a
            // refresh goes to setPageState unchanged; a failed load-more keeps the list.
            Logger.i(2, "msg = " + data[0]);
            if (isLoadMore) {
                mSwipeRefreshLayout.finishLoadmore();
            } else {
                mSwipeRefreshLayout.finishRefreshing();
                setPageState(code);
            }
        }

        @Override
        public void onLivingListData(List<VideoBean> list, PartyBean partyBean) {
            // Every successful response sets state 14, whether it answers a refresh or a
            // load-more.
            setPageState(14);
            // mBeans is reset on refresh, grows with every loaded page and backs both click
            // lookups. The adapter keeps a separate list reference.
            if (!isLoadMore) {
                mBeans.clear();
            }
            mBeans.addAll(list);
            if (isLoadMore) {
                mSwipeRefreshLayout.finishLoadmore();
            } else {
                mSwipeRefreshLayout.finishRefreshing();
            }

            // The adapter is built only once. A refresh replaces its data, and later pages are
            // appended only when non-empty.
            if (mAdapter == null) {
                mAdapter = new TuoshiPartyAdapter(TuoshiPartyActivity.this);
                // The first response hands the adapter the presenter's list object itself, not
                // mBeans. Later load-more pages are added into that same object by setMoreData.
                mAdapter.setData(list, partyBean);
                mRecyclerView.setAdapter(mAdapter);
            } else if (!isLoadMore) {
                mAdapter.setData(list, partyBean);
                mAdapter.notifyDataSetChanged();
            } else if (list.size() > 0) {
                mAdapter.setMoreData(list);
            }
            // Both listeners are replaced on every response, including empty load-mores. They are
            // set in the same callback that attaches the adapter, and the adapter's row handlers
            // call them without a null check, so they are in place before a row can be tapped.
            mAdapter.setOnItemClickListener(new OnItemClickDifListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Taps that ClickChecker reports as double clicks are ignored.
                    if (!ClickChecker.isDoubleClick()) {
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_tuoshi_party_bg3);
                        // position arrives already shifted past the header, so it indexes mBeans
                        // directly: adapter position 3 gives 2 and opens mBeans.get(2). The tapped
                        // cover's drawable and the view_party view are passed along for the
                        // shared-element transition.
                        VideoDetailsActivity.actionStartWithShareElement(mContext, mBeans.get(position), view.findViewById(R.id.view_party), imageView.getDrawable());
                    }
                }
            });

            mAdapter.setOnHeadClickListener(new TuoshiPartyAdapter.OnHeadClickListener() {
                @Override
                public void onHeadClick(View view) {
                    if (!ClickChecker.isDoubleClick()) {
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_party_icon);
                        // The header opens the last element of mBeans, so at least one video must
                        // be loaded; with three loaded it opens mBeans.get(2). The shared element
                        // is view_party_head inside the clicked frame, and the drawable comes from
                        // iv_party_icon.
                        VideoDetailsActivity.actionStartWithShareElement(mContext, mBeans.get(mBeans.size() - 1), view.findViewById(R.id.view_party_head), imageView.getDrawable());
                    }
                }
            });
        }
    }
}
