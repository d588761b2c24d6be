/*
 * Lets the user pick one coupon for a goods item. actionStart passes the goods id and an album
 * flag, and the list is fetched through DiscountGiftPresenter with type "1". Tapping a row posts a
 * sticky LiveCouponMsgEvent carrying that coupon's discount and id, then closes the screen.
 * Loading and failure states go through the base activity's page progress view, and
 * pull-to-refresh repeats the same request.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.quanoza.view.refresh.TwinklingRefreshDelayLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiscountGiftListActivity extends AppBaseActivity {

    private CouponAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TwinklingRefreshDelayLayout mTwinklingRefreshDelayLayout;
    private DiscountGiftPresenter mPresenter;
    private String mID;
    private int mIsAlbum;


    /**
     * A type greater than 0 selects the "album" source in getDataList; 0 or less selects "live".
     */
    public static void actionStart(Context context, int goodsId, int type) {
        Intent intent = new Intent(context, DiscountGiftListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("album", type);
        bundle.putInt("goodsId", goodsId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void initVar() {
        mPresenter = new DiscountGiftPresenter(new CouponCallBack());
        // Requires the extras written by actionStart.
        mIsAlbum = this.getIntent().getExtras().getInt("album");
        // Turned into a decimal string for the presenter, so 42 becomes "42".
        mID = this.getIntent().getExtras().getInt("goodsId") + "";
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_coupon);
        setSecondaryTitleBar(getString(R.string.live_select_coupon));
        mTwinklingRefreshDelayLayout = (TwinklingRefreshDelayLayout) findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView)findViewById(R.id.recy_collec);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        RefreshHeaderOne headerOne = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(mTwinklingRefreshDelayLayout, true , false, headerOne, null);
        // Registers the progress view with the base activity, which setPageState drives later.
        setUpPageProgress(findViewById(R.id.pageProgress), "优惠券", null, mRecyclerView)
                .bgColor(ContextCompat.getColor(mContext, R.color.wires_left_bg));
        mTwinklingRefreshDelayLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getDataList();
            }
        });
    }

    @Override
    protected void onClickErrorLayout() {
        super.onClickErrorLayout();
    }

    /**
     * initListener and loadData each set page state 10 and request the list; how often each one
     * runs depends on the base activity's lifecycle.
     */
    @Override
    protected void initListener() {
        setPageState(10);
        getDataList();
    }

    @Override
    protected void loadData() {
        setPageState(10);
        getDataList();
    }

    private void getDataList() {
        // Type "1" is always requested here. Only the source label changes: "album" for a positive
        // flag and "live" otherwise.
        if (mIsAlbum > 0){
            mPresenter.getCouponList("1",mID,"album");
        }else{
            mPresenter.getCouponList("1",mID,"live");
        }

    }
    private class CouponCallBack implements DiscountGiftCallBack {

        @Override
        public void onCouponListGot(final List<CouponBean> couponBeans) {
            setPageState(14);
            mTwinklingRefreshDelayLayout.finishRefreshing();
            // A new adapter is built for each result and bound to the list just received, so the
            // click listener's couponBeans matches the rows on screen.
            mAdapter = new CouponAdapter(DiscountGiftListActivity.this,couponBeans);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new OnItemClickDifListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // postSticky keeps the last event in EventBus, so a subscriber that registers
                    // after this activity finishes still receives it. The event carries the
                    // constant 5 plus the tapped coupon's mDiscount and mId.
                    EventBus.getDefault().postSticky(new LiveCouponMsgEvent(5,couponBeans.get(position).mDiscount,couponBeans.get(position).mId));
                    finish();
                }
            });
        }

        /**
         * Exchange results are ignored here; this screen only lists coupons and selects one.
         */
        @Override
        public void onCouponExchanged(CouponBean coupon) {

        }

        @Override
        public void onCouponExchangeFailed(String msg) {

        }


        @Override
        public void onDataFail(int type, Object... objects) {
            // Stops the refresh indicator and shows the failure type unchanged as the page state.
            mTwinklingRefreshDelayLayout.finishRefreshing();
            setPageState(type);
        }
    }


}
