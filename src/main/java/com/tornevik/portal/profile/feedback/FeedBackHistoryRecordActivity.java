/*
 * Shows the user's feedback topics in a pull-to-refresh list and opens a topic's detail screen
 * when it is tapped. Loading goes through FeedBackHistoryRecordPresenter: the initial load and a
 * pull call onRefreshData, reaching the end calls getHistoryRecordData, and results come back on
 * HistoryRecordListener. The activity keeps mTopicBeans in step with the adapter's own list so
 * that a tapped position maps back to a bean. Returning from the new-feedback screen opened by the
 * commit button reloads the list.
 */
package com.tornevik.portal.profile.feedback;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.quanoza.view.refresh.TwinklingRefreshDelayLayout;

import java.util.ArrayList;
import java.util.List;

public class FeedBackHistoryRecordActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Request code for the new-feedback screen, matched in onActivityResult.
     */
    private static final int Mars = 0x000;
    private FeedBackHistoryRecordPresenter mPresenter;
    private FeedBackHistoryRecordAdapter mAdapter;
    private TwinklingRefreshDelayLayout mRefreshDelayLayout;
    private TextView mTVCommit;
    private RecyclerView mRecyclerView;
    /**
     * Mirrors the adapter's rows in the same order; item clicks index into it, so both lists must
     * receive the same batches.
     */
    private List<FeedbackBean> mTopicBeans;


    @Override
    protected void initVar() {
        mPresenter = new FeedBackHistoryRecordPresenter(new HistoryRecordListener());
        mAdapter = new FeedBackHistoryRecordAdapter(this);
        mTopicBeans = new ArrayList<>();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feed_back_history_record);
        setSecondaryTitleBar(getString(R.string.feedback_history));
        mTVCommit = (TextView) findViewById(R.id.tv_idea_commit);
        mRefreshDelayLayout = (TwinklingRefreshDelayLayout) findViewById(R.id.refreshLayout);
        mRefreshDelayLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                mPresenter.onRefreshData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                mPresenter.getHistoryRecordData();
            }
        });

        RefreshHeaderOne headerOne = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(mRefreshDelayLayout, true, true, headerOne, new
                LoadMoreBallPulseView(mContext));
        mRecyclerView = (RecyclerView) findViewById(R.id.recy_collec);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        setUpPageProgress(findViewById(R.id.pageProgress), "反馈", mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        setPageState(10);
    }

    @Override
    protected void onClickErrorLayout() {
        super.onClickErrorLayout();
        // Resets the page state to 10, as loadData does, before asking for the first page again.
        setPageState(10);
        mPresenter.onRefreshData();
    }

    @Override
    protected void initListener() {
        mTVCommit.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        setPageState(10);
        mPresenter.onRefreshData();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_idea_commit:
                Intent intent = new Intent(mContext, FeedBackSpecificContentActivity.class);
                // The same value 1 that FeedBackDialog passes to
                // FeedBackSpecificContentActivity.actionStart.
                intent.putExtra("page", 1);
                startActivityForResult(intent, Mars);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts, so leaving the new-feedback screen without sending also reloads
        // from the first page.
        if (requestCode == Mars) {
            mPresenter.onRefreshData();
        }
    }

    private class HistoryRecordListener implements FeedBackHistoryRecordCallBack {

        @Override
        public void onHistoryRecordData(List<FeedbackBean> beanList, int pageCount) {
            // A first page replaces everything; e.g. a refresh returning 5 topics leaves
            // mTopicBeans and the adapter each holding just those 5.
            mRefreshDelayLayout.finishRefreshing();
            setPageState(14);
            mTopicBeans.clear();
            mTopicBeans.addAll(beanList);
            // setData does not notify, so setting the adapter on the RecyclerView again makes
            // every row rebind with the new data.
            mAdapter.setData(mTopicBeans);
            mRecyclerView.setAdapter(mAdapter);
            // Reinstalled with each first page; it looks the tapped position up in mTopicBeans,
            // which matches the adapter's rows.
            mAdapter.setOnItemClick(new OnItemClickDifListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    FeedBackDetailsActivity.actionStart(mContext, mTopicBeans.get(pos));
                }
            });
        }

        @Override
        public void onHistoryRecordLoadMore(List<FeedbackBean> beanList, int pageCount) {
            mRefreshDelayLayout.finishLoadmore();
            // The same batch is appended to both lists so positions stay aligned, and
            // setLoadMoreData redraws the rows.
            mTopicBeans.addAll(beanList);
            mAdapter.setLoadMoreData(beanList);
        }

        @Override
        public void onDataEmpty() {
            // Only the load-more indicator stops; the shown rows and the page state stay as they
            // are.
            mRefreshDelayLayout.finishLoadmore();
        }

        @Override
        public void onDataFail(int dateErrorType, Object... msg) {
            // Both indicators are stopped because the failure may answer either a refresh or a
            // load-more request.
            mRefreshDelayLayout.finishRefreshing();
            mRefreshDelayLayout.finishLoadmore();
            // When no rows are shown, the error type is passed straight through as the page state.
            if (mTopicBeans.isEmpty()) {
                setPageState(dateErrorType);
            }
        }
    }


}
