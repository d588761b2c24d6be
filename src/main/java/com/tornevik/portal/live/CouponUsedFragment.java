/*
 * Shows one page of the user's coupons in a pull-to-refresh RecyclerView. The page index given to
 * newInstance picks which list type is requested and whether the coupon-code bar is shown.
 * Requests go from loadCouponData through DiscountGiftPresenter and come back to CouponCallBack,
 * which either refills the shared mCouponBeans list or passes a failure type to the
 * PageProgressManager. On page 0 a bottom bar holds the code field and the exchange button; a
 * soft-keyboard watcher slides it up above the keyboard and back down. The hosting activity calls
 * couponRect and isExchangeEnable to filter taps on that button.
 */
package com.tornevik.portal.live;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.R;
import com.quanoza.fragment.AppBaseV4Fragment;
import com.quanoza.view.refresh.PageProgressManager;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.quanoza.view.refresh.TwinklingRefreshDelayLayout;

import java.util.ArrayList;
import java.util.List;

public class CouponUsedFragment extends AppBaseV4Fragment {

    /**
     * One list instance shared with the adapter. The callbacks change it in place, so the adapter
     * sees new data without being replaced.
     */
    private List<CouponBean> mCouponBeans;
    private CouponAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TwinklingRefreshDelayLayout mTwinklingRefreshDelayLayout;
    private DiscountGiftPresenter mPresenter;
    private RelativeLayout mBottomView;
    private TextView mExchange;
    private EditText mCouponText;
    private ConstraintLayout mRoot;
    private PageProgressManager mPm;
    /**
     * Page index read from the arguments: 0 requests type "1", 1 requests type "2", and any other
     * value requests type "3".
     */
    private int mPage;
    /**
     * Stores the page in the fragment's arguments, which survive fragment recreation; initVar
     * reads it back.
     */
    public static CouponUsedFragment newInstance(int page) {
        CouponUsedFragment fragment = new CouponUsedFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        fragment.setArguments(bundle);
        return fragment;
    }

    private View mViewBg;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_use;
    }

    @Override
    protected void onVisibilityChange(boolean isVisibleOnScreen) {

    }

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVar(Context context) {
        mPage = this.getArguments().getInt("page");
        mPresenter = new DiscountGiftPresenter(new CouponCallBack());
        mCouponBeans = new ArrayList<>();
        mAdapter = new CouponAdapter(mContext, mCouponBeans);
        // setEnable gets true only for page 0, the same page that shows the exchange bar.
        if (mPage == 0){
            mAdapter.setEnable(true);
        }else{
            mAdapter.setEnable(false);
        }
        // The raw screen height sets an offset for the keyboard animation. Below 1900 px the bar
        // stops 110 px short of the keyboard's full height; otherwise it rises the full height.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int mHeight = metric.heightPixels;
        if (mHeight < 1900){
            mTranslationY = 110;
        }else  if (mHeight >= 1900){
            mTranslationY = 0;
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTwinklingRefreshDelayLayout = (TwinklingRefreshDelayLayout) mView.findViewById(R.id.trd_coupon_use);
        mBottomView  = (RelativeLayout) mView.findViewById(R.id.rela_question);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recy_coupon_use);
        mExchange = (TextView) mView.findViewById(R.id.tv_exchange);
        mCouponText = (EditText)mView. findViewById(R.id.et_fb_question);
        mRoot = (ConstraintLayout) mView.findViewById(R.id.con_root);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mViewBg = mView.findViewById(R.id.view_white);
        mRecyclerView.setAdapter(mAdapter);
        // Pages other than 0 hide both the white background and the code-entry bar.
        if (mPage == 0){
            mViewBg.setVisibility(View.VISIBLE);
            mBottomView.setVisibility(View.VISIBLE);
        } else {
            mViewBg.setVisibility(View.GONE);
            mBottomView.setVisibility(View.GONE);
        }

        // Pull-to-refresh repeats the same request type. finishRefreshing is called from the
        // callbacks, not here.
        mTwinklingRefreshDelayLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                loadCouponData();
            }
        });
        RefreshHeaderOne headerOne = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(mTwinklingRefreshDelayLayout, true , false, headerOne, null);
        mExchange.setOnClickListener(new ClickExchangeCoupon());
        // Clicking the error view retries the same request.
        mPm = PageProgressManager.create(mContext, mView.findViewById(R.id.pageProgress)).setUp("优惠礼券",mRecyclerView)
                .bgColor(ContextCompat.getColor(mView.getContext(), R.color.wires_left_bg));
        mPm.setErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadCouponData();
            }
        });
        // Must run after mBottomView is found, because the listener animates it.
        softSate();
    }
    /**
     * True while the bar is at rest. It makes each keyboard open and each close animate once, even
     * if the watcher reports the same state again.
     */
    private boolean isTranslate = true;
    private int mTranslationY;

    /**
     * Watches the activity's decor view for keyboard changes. On open, the bar moves to keyboard
     * height negated plus mTranslationY: an 800 px keyboard gives -690 on screens under 1900 px
     * tall and -800 otherwise. On close it animates back to 0. Both animations take 100 ms.
     */
    private void softSate() {
        SoftKeyboardStateWatcher watcher = new SoftKeyboardStateWatcher(((Activity) mContext).getWindow().getDecorView(),mContext);
        watcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // Set before the isTranslate guard, so isExchangeEnable always sees the current
                // keyboard state.
                isSoftShow = true;
                if (isTranslate) {
                    isTranslate = false;
                    ObjectAnimator translationY = ObjectAnimator.ofFloat(mBottomView,"translationY",- keyboardHeightInPx + mTranslationY);
                    translationY.setDuration(100);
                    translationY.start();
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                isSoftShow = false;
                if (!isTranslate) {
                    isTranslate = true;
                    ObjectAnimator translationY = ObjectAnimator.ofFloat(mBottomView,"translationY",0);
                    translationY.setDuration(100);
                    translationY.start();
                }
            }
        });
    }
    /**
     * Returns the exchange button's visible bounds in global coordinates, as filled by
     * getGlobalVisibleRect, in a new Rect on each call.
     */
    public Rect couponRect() {
        Rect rect = new Rect();
        mExchange.getGlobalVisibleRect(rect);
        return rect;
    }
    private boolean isSoftShow;
    /**
     * True when the keyboard is hidden or the code field holds any text. It is false only while
     * the keyboard is up and the field is empty, which is the case the activity swallows.
     */
    public boolean isExchangeEnable() {
            return !isSoftShow || VdsAgent.trackEditTextSilent(mCouponText).length() != 0 ;
    }
    @Override
    protected void loadData() {
        // Page state 10 is set only on this initial load; refreshes and error retries call
        // loadCouponData directly and skip it.
        mPm.setPageState(10);
        loadCouponData();
    }

    private void loadCouponData() {

        // Defaults to "3" for any page index other than 0 or 1.
        String type = "3";
        if (mPage == 0){
            type = "1";
        }else if (mPage == 1){
            type = "2";
        }
        mPresenter.getCouponList(type, "","");
    }

    @Override
    public void handleMessage(Message msg) {

    }


    private class CouponCallBack implements DiscountGiftCallBack {

        @Override
        public void onCouponListGot(List<CouponBean> couponBeens) {
            // Stops the refresh indicator and replaces the list contents entirely, so earlier
            // results are not kept.
            mPm.setPageState(14);
            mTwinklingRefreshDelayLayout.finishRefreshing();
            mCouponBeans.clear();
            mCouponBeans.addAll(couponBeens);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onCouponExchanged(CouponBean coupon) {
        // After a successful exchange, this page's list is reloaded with the same type.
        ToastUtils.showToast(mContext,"兑换成功");
            mPm.setPageState(14);
            mTwinklingRefreshDelayLayout.finishRefreshing();
            loadCouponData();
        }

        @Override
        public void onCouponExchangeFailed(String msg) {
            Logger.i(2, "msg = " + msg);
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(mContext,msg);
                }
            });
        }

        @Override
        public void onDataFail(int type, Object... objects) {
            mTwinklingRefreshDelayLayout.finishRefreshing();
            Logger.i(2, type);
            // The failure type is passed through unchanged as the page state.
            mPm.setPageState(type);
        }
    }

    private class ClickExchangeCoupon implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The emptiness check uses the raw text; spaces are stripped only from the code sent
            // to the presenter.
            if (!TextUtils.isEmpty(VdsAgent.trackEditTextSilent(mCouponText).toString())){
                mPresenter.exchangeCoupon(VdsAgent.trackEditTextSilent(mCouponText).toString().replace(" ", ""));
            }else{
                // With no code entered, a toast asks for one and the soft input is toggled, which
                // shows or hides the keyboard depending on its current state.
                ToastUtils.showToast(mContext,"请输入优惠码");
                ((InputMethodManager )getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
