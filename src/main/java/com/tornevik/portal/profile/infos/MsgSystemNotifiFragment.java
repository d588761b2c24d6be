/*
 * Shows system push notifications taken from UserManager's stored list, with no network request.
 * loadData copies that list into mList, which the adapter shares, then posts message 1 with a 500
 * ms delay. handleMessage then shows the no-data state when the list is empty and the data state
 * otherwise. The refresh layout is set up with both flags false and gets no refresh listener, so a
 * pull triggers no reload here.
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

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.R;
import com.quanoza.fragment.AppBaseV4Fragment;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.refresh.PageProgressManager;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.tornevik.portal.data.PushSystemBean;
import com.tornevik.portal.data.UserManager;

import java.util.ArrayList;
import java.util.List;

public class MsgSystemNotifiFragment extends AppBaseV4Fragment {

    private RecyclerView mRvSimple;
    private List<PushSystemBean> mList;
    private MsgSystemNotifyAdapter mAdapter;
    private View mLayoutNoData;
    private TwinklingRefreshLayout mRefreshLayout;
    private PageProgressManager mPm;
    private MsgPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_simple_list;
    }

    public static MsgSystemNotifiFragment newInstance() {
        MsgSystemNotifiFragment fragment = new MsgSystemNotifiFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onVisibilityChange(boolean isShown) {

    }

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {

    }


    @Override
    protected void initVar(Context mContext) {
        mList = new ArrayList<>();
        // The adapter shares mList; loadData refills it in place so this binding stays valid.
        mAdapter = new MsgSystemNotifyAdapter(mContext, mList);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRvSimple = (RecyclerView) mView.findViewById(R.id.rv_simple);
        mRvSimple.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvSimple.setAdapter(mAdapter);
        mRefreshLayout = (TwinklingRefreshLayout) mView.findViewById(R.id.refreshLayout);
        RefreshHeaderOne header = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(mRefreshLayout, false, false, header, new LoadMoreBallPulseView
                (mContext));
        mLayoutNoData = mView.findViewById(R.id.c_layout_no_data);
        TextView tvNoData = (TextView) mView.findViewById(R.id.tv_no_data_tip);
        // Replaces the layout's default no-data tip with the no_notifi string.
        tvNoData.setText(getString(R.string.no_notifi));
        mPm = PageProgressManager.create(mContext, mView.findViewById(R.id.pageProgress))
                .setUp("通知");
    }

    @Override
    protected void loadData() {
        // Clearing first keeps items from doubling when loadData runs more than once.
        mList.clear();
        List<PushSystemBean> list = UserManager.getInstance().getNotifySystemList();
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
        // The page state is chosen 500 ms later in handleMessage, from mList as it is at that
        // moment.
        mHandler.sendEmptyMessageDelayed(1,500);
    }

    private void showNoDataView() {
        mPm.setPageState(40005);
    }

    private void showDataView() {
        mPm.setPageState(14);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                // An empty list gives state 40005 through showNoDataView; for example, 3 stored
                // notifications give state 14 through showDataView.
                if (mList.size() == 0){
                    showNoDataView();
                }else {
                    showDataView();
                }
                break;
        }
    }

}
