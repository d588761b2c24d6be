/*
 * Lists the user's transaction records with pull-to-refresh and load more. An order whose status
 * is neither paid nor refunded can be cancelled after a confirmation dialog. ChargePresenter
 * fetches the data and reports through ChargeListCallBack, which ends the animations, sets the
 * page state and fills ChargeListAdapter. Confirming a cancel calls cancelCharge, and on success
 * the whole list is fetched again.
 */
package com.tornevik.portal.live;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.daldenix.base.DifBaseDialog;
import com.daldenix.utils.ToastUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.quanoza.view.refresh.TwinklingRefreshDelayLayout;
import com.tornevik.portal.BaseArrayLoadCallBack;
import com.tornevik.portal.data.ChargeBean;

import java.util.List;

public class ChargeActivity extends AppBaseActivity {
    private ChargePresenter mChargePresenter;
    private RecyclerView mRecyclerView;
    private TwinklingRefreshDelayLayout mRefreshDelayLayout;

    private ChargeListAdapter mAdapter;

    @Override
    protected void initVar() {
        mChargePresenter = new ChargePresenter(this);
        // The callback is set here, before loadData starts the first request, so that request's
        // results have somewhere to go.
        mChargePresenter.setCallBack(new ChargeListCallBack());
        mAdapter = new ChargeListAdapter(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_collection);
        setSecondaryTitleBar(getString(R.string.live_transaction_record));
        mRefreshDelayLayout = (TwinklingRefreshDelayLayout) findViewById(R.id.refreshLayout);
        // Pull-down calls refreshData and pull-up calls loadData. The presenter's answer, not
        // these methods, ends the animations.
        mRefreshDelayLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                mChargePresenter.refreshData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                mChargePresenter.loadData();
            }
        });

        RefreshHeaderOne header = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(mRefreshDelayLayout, true, true, header, new LoadMoreBallPulseView(mContext));
        mRecyclerView = findViewById(R.id.recy_collec);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ChargeActivity.this));
        setUpPageProgress(findViewById(R.id.pageProgress), getString(R.string.live_transaction_record), mRecyclerView);
    }

    @Override
    protected void initListener() {
        mAdapter.setCancelChargeListener(new ChargeListAdapter.CancelChargeListener() {
            @Override
            public void onCancelCharge(final String orderId) {
                CancelChargeDialog cancelChargeDialog = new CancelChargeDialog(ChargeActivity.this);
                cancelChargeDialog.setSureClickListener(new DifBaseDialog.ButtonSureClickListener() {
                    @Override
                    public void okClick() {
                        mChargePresenter.cancelCharge(orderId);
                    }

                    @Override
                    public void cancel() {

                    }
                });
                cancelChargeDialog.show();
            }
        });
    }

    @Override
    protected void loadData() {
        // Starting the refresh in code shows the header and fires onRefresh above, so the first
        // fetch takes the same refreshData path as a pull.
        mRefreshDelayLayout.startRefresh();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    private class ChargeListCallBack implements BaseArrayLoadCallBack<ChargeBean> {

        @Override
        public void onDataFail(int state, Object... objects) {
            mRefreshDelayLayout.finishRefreshing();
            mRefreshDelayLayout.finishLoadmore();
            // Both animations stop because a failure may come from either kind of request. The
            // page state changes only for a positive state, so zero or a negative value leaves the
            // current page as it is.
            if (state > 0) {
                setPageState(state);
            }
        }

        @Override
        public void onDataArrayLoad(List<ChargeBean> dataArray) {
            setPageState(14);
            mRefreshDelayLayout.finishRefreshing();
            // ChargeListAdapter.setData does not notify, so the adapter is set again to make the
            // list rebind with the new data.
            mAdapter.setData(dataArray);
            mRecyclerView.setAdapter(mAdapter);
        }

        @Override
        public void onMoreArrayDataLoad(List<ChargeBean> dataArray) {
            setPageState(14);
            mRefreshDelayLayout.finishLoadmore();
            // Appends to the adapter's current list, and the adapter notifies itself.
            mAdapter.setLoadMoreData(dataArray);
        }

        @Override
        public void onCancelChargeSuccess() {
            ToastUtils.showToast(ChargeActivity.this,"操作成功");
            // After a successful cancel the list is reloaded so the order shows its new status.
            mChargePresenter.refreshData();
        }
    }
}
