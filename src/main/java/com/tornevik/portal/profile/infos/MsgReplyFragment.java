/*
 * Shows a pull-to-refresh, load-more list of MsgReplyBean reply messages fetched through
 * MsgPresenter. initVar creates the shared list, the adapter and the presenter. initView wires the
 * refresh layout, RecyclerView, click listeners and PageProgressManager, and loadData requests the
 * first page. The presenter answers through ViewCallbackImp, which replaces or appends to mList in
 * place, notifies the adapter and stops the matching refresh animation. Item clicks open a
 * MsgCmdWindow for replying or reporting, a details click opens the replied work, and the progress
 * view's error click repeats the first load.
 */
package com.tornevik.portal.profile.infos;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.R;
import com.quanoza.activity.CommentsActivity;
import com.quanoza.fragment.AppBaseV4Fragment;
import com.quanoza.handler.PostGoHandler;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.MsgCmdWindow;
import com.quanoza.view.refresh.PageProgressManager;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.profile.report.ReportActivity;

import java.util.ArrayList;
import java.util.List;

public class MsgReplyFragment extends AppBaseV4Fragment {

    private RecyclerView mRvSimple;
    private MsgReplyAdapter mAdapter;
    /**
     * Backing list handed to the adapter; callbacks change it in place with clear and addAll, so
     * the adapter keeps seeing the same instance.
     */
    private List<MsgReplyBean> mList;
    private PageProgressManager mPm;
    private TwinklingRefreshLayout mRefreshLayout;
    private MsgPresenter mPresenter;
    /**
     * Popup for the clicked item, null whenever none is open, so at most one window exists at a
     * time.
     */
    private MsgCmdWindow mWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_simple_list;
    }

    public static MsgReplyFragment newInstance() {
        MsgReplyFragment fragment = new MsgReplyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onVisibilityChange(boolean isShown) {
        Logger.i(1, "change:" + isShown);
    }

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVar(Context mContext) {
        mList = new ArrayList<>();
        mAdapter = new MsgReplyAdapter(mContext, mList);
        // The presenter reports back only through ViewCallbackImp, which reads and writes this
        // fragment's fields.
        mPresenter = MsgPresenter.create(new ViewCallbackImp());
        mAdapter = new MsgReplyAdapter(getActivity(), mList);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRefreshLayout = (TwinklingRefreshLayout) mView.findViewById(R.id.refreshLayout);
        RefreshHeaderOne header = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(this.mRefreshLayout, true, true, header, new
                LoadMoreBallPulseView(mContext));
        mRefreshLayout.setOnRefreshListener(new RefreshListener());
        mRvSimple = (RecyclerView) mView.findViewById(R.id.rv_simple);
        mRvSimple.setLayoutManager(new LinearLayoutManager(getActivity()));
        // initView uses the adapter built in initVar, so initVar has to run first; the listeners
        // below are set on that same adapter.
        mRvSimple.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ItemClickMsg());
        mAdapter.setLi(new ClickGoDetails());
        mPm = PageProgressManager.create(mContext, mView.findViewById(R.id.pageProgress))
                .setUp("回复", mRvSimple);
        mPm.setErrorClickListener(new ClickLoadOnNodata());
    }


    @Override
    protected void loadData() {
        // Requests the first page; its result reaches the list through ViewCallbackImp.
        mPresenter.loadMsgReply(false);
        // loading state
        mPm.setPageState(10);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    private class ViewCallbackImp implements MsgPresenter.ViewCallback {

        @Override
        public void onMsgReplyLoadSuccess(List<MsgReplyBean> list) {
            mPm.setPageState(14);
            mRefreshLayout.finishRefreshing();
            mList.clear();
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onMsgReplyLoadMore(List<MsgReplyBean> list) {
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
            mRefreshLayout.finishLoadmore();
        }

        @Override
        public void onMsgLikeLoadSuccess(List<MsgLikeBean> list) {

        }

        @Override
        public void onMsgLikeLoadMore(List<MsgLikeBean> list) {

        }

        @Override
        public void onMsgReplyLoadFailed(int progressState, String msg) {
            mPm.setPageState(progressState);
            mRefreshLayout.finishRefreshing();
        }

        @Override
        public void onDataEmpty(String msg) {
            Logger.i(2, "333333333333");
            mPm.setPageState(10010);
            mRefreshLayout.finishRefreshing();
        }

        @Override
        public void onNoMoreData(String msg) {
            mRefreshLayout.finishLoadmore();
        }
    }

    private class RefreshListener extends RefreshListenerAdapter {
        @Override
        public void onFinishRefresh() {
            super.onFinishRefresh();
        }


        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            mPresenter.refreshMsgReply();
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            // Reaching the end asks the presenter for the next page, which arrives through
            // onMsgReplyLoadMore or another ViewCallbackImp method.
            super.onLoadMore(refreshLayout);
            mPresenter.loadMsgReplyMore();
        }


    }


    private class ItemClickMsg implements OnItemClickDifListener {
        @Override
        public void onItemClick(View view, int position) {
            // A window is built only when none is open. Its position is fixed here, so a click
            // while one is still open shows the existing window for its original item.
            if (mWindow == null) {
                mWindow = new MsgCmdWindow(getActivity(), position);
                mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Clearing the field lets the next click build a new window for the
                        // position clicked then.
                        mWindow = null;
                    }
                });
                mWindow.setOnCmdUpdateListener(new MsgCmdWindow.OnCmdClickListener() {
                    @Override
                    public void onReplyClick(View v, int position) {
                        // Opens comments for the replied work. Integer.parseInt throws
                        // NumberFormatException unless workType is a decimal int, so "2" works but
                        // "" does not.
                        PostBean bean = new PostBean();
                        bean.setId(mList.get(position).workId);
                        bean.setType(Integer.parseInt(mList.get(position).workType));
                        CommentsActivity.startActivity(mContext, bean);
                    }

                    @Override
                    public void onReportClick(View v, int position) {
                        // Passes the work's id and type plus this reply's own id to the report
                        // screen.
                        ReportActivity.startActivity(mContext, mList.get(position).workId, mList.get(position).workType, mList.get
                                (position).id);
                    }
                });
            }
            mWindow.show();
        }
    }

    private class ClickGoDetails implements MsgReplyAdapter.OnGoDetailsClickListener {

        @Override
        public void onClickGoDetails(View view, int position) {
            // Both workType and workId go through Integer.parseInt, so a non-numeric or
            // out-of-int-range value throws NumberFormatException.
            PostGoHandler.goFromNotify(mContext, Integer.parseInt(mList.get(position).workType), Integer.parseInt(mList.get(position)
                    .workId));
        }
    }

    private class ClickLoadOnNodata implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            // Retries with the same page state 10 and the same request that loadData uses.
            VdsAgent.onClick(this, v);
            mPm.setPageState(10);
            mPresenter.loadMsgReply(false);
        }
    }

}
