/*
 * Lists the user's comments in a RecyclerView with pull-to-refresh and load-more paging. Both
 * gestures call the presenter's onCommentData: refresh passes null, and load-more passes last_id,
 * the id of the last item received. isLoadMore records which request is in flight, so the MyCollet
 * callback knows whether to replace or append and which spinner to stop. Loading starts from
 * loadData and from a tap on the error layout, both by starting a refresh.
 */
package com.quanoza.activity;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.R;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;

import java.util.List;

public class MyCommentActivity extends AppBaseActivity {

    private RecyclerView mRecyclerView;
    private MyCommentAdapter myCommentAdapter;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private MyCommentPresenter mPresent;
    private boolean isLoadMore = false;
    private String last_id;

    protected void initVar() {

    }

    protected void initView() {
        setContentView(R.layout.fragment_my_comment);
        mRecyclerView = (RecyclerView) findViewById(R.id.recy_collec);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // State 2 is RecyclerView.SCROLL_STATE_SETTLING, so Glide pauses image requests
                // during a fling; any other state, such as a drag or idle, resumes them if they
                // were paused.
                if (newState == 2 && !Glide.with(mContext).isPaused()) {
                    Glide.with(mContext).pauseRequests();
                } else if (Glide.with(mContext).isPaused()) {
                    Glide.with(mContext).resumeRequests();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        setSecondaryTitleBar("评论");
        mPresent = MyCommentPresenter.create(new MyCollet());
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        RefreshHeaderOne refreshHeaderOne = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(mTwinklingRefreshLayout, true, true, refreshHeaderOne, new LoadMoreBallPulseView(this));
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // The flag is set before the request so the callback reads the mode of this
                // request.
                isLoadMore = false;
                mPresent.onCommentData(null);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                isLoadMore = true;
                mPresent.onCommentData(last_id);
            }
        });

        setUpPageProgress(findViewById(R.id.pageProgress), "", mRecyclerView);
    }


    @Override
    protected void onClickErrorLayout() {
        super.onClickErrorLayout();
        mTwinklingRefreshLayout.startRefresh();
    }

    protected void initListener() {

    }

    protected void loadData() {
        mTwinklingRefreshLayout.startRefresh();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    private class MyCollet implements MyCommentCallBack {

        @Override
        public void onDataCallBack(List<MyCommentBean.DataBean> dataBeans) {

            if (isLoadMore) {
                mTwinklingRefreshLayout.finishLoadmore();
            } else {
                // Only a refresh changes the page state; load-more results leave it as it was.
                setPageState(14);
                mTwinklingRefreshLayout.finishRefreshing();
            }

            // A refresh always builds a new adapter, so its results replace the list; load-more
            // appends to the existing one.
            if (myCommentAdapter == null || !isLoadMore) {
                myCommentAdapter = new MyCommentAdapter(MyCommentActivity.this, dataBeans);
                mRecyclerView.setAdapter(myCommentAdapter);
            } else {
                myCommentAdapter.addData(dataBeans);
            }

            // For items with mId 40, 41 and 42, last_id becomes "42"; an empty page keeps the old
            // value, so the next load-more asks from the same id again.
            if (dataBeans.size() > 0) {
                last_id = dataBeans.get(dataBeans.size() - 1).mId + "";
            }

        }

        @Override
        public void onDataFail(int errorCode, Object... args) {
            // A failed load-more only stops the footer spinner; the page state passes on errorCode
            // only for a refresh.
            if (isLoadMore) {
                mTwinklingRefreshLayout.finishLoadmore();
            } else {
                mTwinklingRefreshLayout.finishRefreshing();
                setPageState(errorCode);

            }
        }

    }
}
