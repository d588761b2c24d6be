/*
 * Shows a paged list of the user's comments in a RecyclerView wrapped in a pull-to-refresh layout.
 * The first load, a pull-down refresh and a tap on the error layout ask the presenter for the
 * first page with a null cursor, while a pull-up load passes last_id instead. The shared
 * isLoadMore flag is set just before each request. It tells the MyCollet callback which indicator
 * to finish and whether to append to the adapter or replace it. The presenter is created in
 * initView, so initView must run before loadData and before any refresh listener fires.
 */
package com.quanoza;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.daldenix.utils.ToastUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.activity.MyCommentAdapter;
import com.quanoza.activity.MyCommentBean;
import com.quanoza.activity.MyCommentCallBack;
import com.quanoza.activity.MyCommentPresenter;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;

import java.util.List;

/**
 * 我的评论
 */

public class CommentActivity extends AppBaseActivity {
    private RecyclerView mRecyclerView;

    private MyCommentPresenter mPresent;
    private MyCommentAdapter myCommentAdapter;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    /**
     * Cursor for the next page: the mId of the last item of the latest non-empty page, as a
     * string. An empty page leaves it unchanged, so the next pull-up asks with the same cursor
     * again.
     */
    private String last_id;
    private boolean isLoadMore = false;

    @Override
    protected void initVar() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.fragment_my_comment);
        mRecyclerView = (RecyclerView) findViewById(R.id.recy_collec);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        setSecondaryTitleBar("我的评论");
        // The callback is bound when the presenter is created, so every result or failure of
        // onCommentData comes back through MyCollet.
        mPresent = MyCommentPresenter.create(new MyCollet());

        mTwinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        RefreshHeaderOne footerMain = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(mTwinklingRefreshLayout, true, true, footerMain, new LoadMoreBallPulseView
                (this));

        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // The flag must be set before the request, because the callback reads it to decide
                // between finishing refresh or load-more and between replacing or appending.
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
        setPageState(10);
        mPresent.onCommentData(null);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        setPageState(10);
        mPresent.onCommentData(null);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Presenter callback; it handles the result of whichever request last set isLoadMore.
     */
    private class MyCollet implements MyCommentCallBack {

        @Override
        public void onDataFail(int type, Object... objects) {
            // A failed load-more keeps the list already shown and only toasts the first extra
            // argument, which is cast to String. A failed refresh passes type to setPageState
            // instead.
            if (isLoadMore) {
                mTwinklingRefreshLayout.finishLoadmore();
                if (objects != null && objects.length > 0) {
                    ToastUtils.showToast(CommentActivity.this, (String) objects[0]);
                }
            } else {
                mTwinklingRefreshLayout.finishRefreshing();
                setPageState(type);
            }
        }

        @Override
        public void onDataCallBack(List<MyCommentBean.DataBean> lists) {
            if (isLoadMore) {
                mTwinklingRefreshLayout.finishLoadmore();
            } else {
                setPageState(14);
                mTwinklingRefreshLayout.finishRefreshing();
            }
            // Only a load-more with an existing adapter appends. A refresh, or a load-more before
            // any adapter exists, builds a new adapter, so a refresh drops the earlier pages.
            if (myCommentAdapter != null && isLoadMore) {
                myCommentAdapter.addData(lists);
            } else {
                myCommentAdapter = new MyCommentAdapter(CommentActivity.this, lists);
                mRecyclerView.setAdapter(myCommentAdapter);
            }
            // Example: a page whose last item has mId 57 sets last_id to "57", and the next
            // pull-up sends "57" to the presenter.
            if (lists.size() > 0) {
                last_id = lists.get(lists.size() - 1).mId + "";
            }

        }
    }
}
