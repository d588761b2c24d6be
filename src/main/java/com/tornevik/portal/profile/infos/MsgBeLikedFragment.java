/*
 * Shows the list of likes the user received, with pull-to-refresh and load-more, using
 * MsgPresenter for data and PageProgressManager for loading, empty and error states. initVar
 * builds the list, adapter and presenter, initView wires the refresh layout, RecyclerView and
 * progress manager, and loadData fetches the first page. Results come back through
 * ViewCallbackImp, which replaces or appends to mList and ends the matching refresh animation.
 * Tapping an item opens its post through PostGoHandler.
 */
package com.tornevik.portal.profile.infos;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.R;
import com.quanoza.fragment.AppBaseV4Fragment;
import com.quanoza.handler.PostGoHandler;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.refresh.PageProgressManager;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;

import java.util.ArrayList;
import java.util.List;

public class MsgBeLikedFragment extends AppBaseV4Fragment{

    private RecyclerView mRvSimple;
    /**
     * Handed to the adapter's constructor and afterwards only cleared or appended to, never
     * reassigned.
     */
    private List<MsgReplyBean> mList;
    private MsgLikedAdapter mAdapter;
    private MsgPresenter mPresenter;
    private TwinklingRefreshLayout mRefreshLayout;
    private PageProgressManager mPm;


    public static MsgBeLikedFragment newInstance() {
        MsgBeLikedFragment fragment=new MsgBeLikedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override protected int getLayoutId() {
        return R.layout.fragment_simple_list;
    }

    @Override protected void onVisibilityChange(boolean isShown) {
        Logger.i(1, "change;" + isShown);
    }

    @Override protected void initArguments(@Nullable Bundle savedInstanceState) {

    }

    @Override protected void initVar(Context context) {
        mList = new ArrayList<>();


        mAdapter = new MsgLikedAdapter(context,mList);
        mAdapter.setLi(new ClickGoDetails());



        mPresenter = MsgPresenter.create(new ViewCallbackImp());
    }

    @Override protected void initView(Bundle savedInstanceState) {
        mRefreshLayout = (TwinklingRefreshLayout) mView.findViewById(R.id.refreshLayout);
        RefreshHeaderOne header = new RefreshHeaderOne(mContext, false);

        RefreshLayoutSetUpHandler.setUp(mRefreshLayout, true, true, header, new LoadMoreBallPulseView(mContext));
        mRefreshLayout.setOnRefreshListener(new RefreshListener());
        mRvSimple = (RecyclerView) mView.findViewById(R.id.rv_simple);
        mRvSimple.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvSimple.setAdapter(mAdapter);
        ((TextView)mView.findViewById(R.id.tv_no_data_tip)).setText(getString(R.string.no_like));

        // Must come after mRvSimple is found, since the manager is set up with it.
        mPm = PageProgressManager.create(mContext, mView.findViewById(R.id.pageProgress)).setUp("点赞", mRvSimple);
        mPm.setErrorClickListener(new ClickLoadOnNodata());
    }

    @Override protected void loadData() {
        // false asks for the first page; pull-to-refresh makes the same call, while load-more
        // passes true.
        mPresenter.loadMsgLike(false);
    }

    @Override public void handleMessage(Message msg) {

    }

    private class ViewCallbackImp implements MsgPresenter.ViewCallback{
        @Override public void onMsgReplyLoadSuccess(List<MsgReplyBean> list) {

        }

        @Override public void onMsgReplyLoadMore(List<MsgReplyBean> list) {

        }

        @Override public void onMsgLikeLoadSuccess(List<MsgLikeBean> list) {
            // Sets page state 14, then replaces the whole list with the fresh first page and ends
            // the refresh animation.
            mPm.setPageState(14);
            mList.clear();
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
            mRefreshLayout.finishRefreshing();
        }

        @Override public void onMsgLikeLoadMore(List<MsgLikeBean> list) {
            // Appends to the current items and ends only the load-more animation.
            mList.addAll(list);
            mAdapter.notifyDataSetChanged();
            mRefreshLayout.finishLoadmore();
        }

        /**
         * The failure type is handed to the page manager as its state, and only the refresh
         * animation is ended, not load-more.
         */
        @Override public void onMsgReplyLoadFailed(int type,String msg) {
            mPm.setPageState(type);
            mRefreshLayout.finishRefreshing();
        }

        @Override public void onDataEmpty(String msg) {
            Logger.i(3332);
            // An empty result sets page state 10010 and ends refresh.
            mPm.setPageState(10010);
          mRefreshLayout.finishRefreshing();
        }

        @Override public void onNoMoreData(String msg) {
            // When no more pages exist, only the load-more animation stops and the list is left as
            // is.
            mRefreshLayout.finishLoadmore();

        }
    }

    /**
     * OnRefreshListener
     */
    private class RefreshListener extends RefreshListenerAdapter{
        @Override public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            mPresenter.loadMsgLike(false);
        }

        @Override public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            mPresenter.loadMsgLike(true);
        }
    }
    /**
     * 点击加载数据
     */
    private class ClickLoadOnNodata implements View.OnClickListener{

        @Override public void onClick(View view) {
            // Switches the page to state 10 before retrying the first page.
            mPm.setPageState(10);
            mPresenter.loadMsgLike(false);
        }
    }

    private class ClickGoDetails implements MsgLikedAdapter.OnGoDetailsClickListener{

        @Override public void onClickGoDetails(View view,int position) {
            Logger.i(1,"sssss:"+mList.get(position).toString());
            // workType and workId must hold decimal integers, because Integer.parseInt throws on
            // anything else; position indexes mList directly.
            PostGoHandler.goFromNotify(mContext,Integer.parseInt(mList.get(position).workType),Integer.parseInt(mList.get(position).workId));
        }
    }
}
