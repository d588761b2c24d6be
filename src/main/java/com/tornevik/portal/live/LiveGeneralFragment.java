/*
 * Shows a pull-to-refresh, paged list of LiveAlbumBean items loaded by a LiveListBasePresenter.
 * The presenter is either handed in through init(presenter) or, when the context given to initVar
 * implements OnLiveFragmentsCallBack, requested from it using the "fragment" argument. Either way
 * it reports back through an inner LiveListCallBack. Refresh and load-more gestures call
 * refreshData and loadData. The callback then replaces or extends mLiveBean, rebuilds or feeds the
 * adapter, sets the PageProgressManager state and stops the indicators. Item taps go to the host
 * as an OnSpreadCallBack.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.MainActivity;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.fragment.AppBaseV4Fragment;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.refresh.PageProgressManager;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.tornevik.portal.BaseArrayLoadCallBack;
import com.tornevik.portal.data.LiveAlbumBean;

import java.util.ArrayList;
import java.util.List;

public class LiveGeneralFragment extends AppBaseV4Fragment {

    //内容
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private RecyclerView mRecyclerView;
    private ManyClassTypeAdapter mAdapter;
    private OnSpreadCallBack mListener;
    /**
     * Created once and afterwards only cleared and refilled, so the adapter and the click handler
     * keep indexing the same instance.
     */
    private List<LiveAlbumBean> mLiveBean = new ArrayList<>();
    private OnLiveFragmentsCallBack mOnLiveFragmentsCallBack;
    private LiveListBasePresenter mPresenter;

    //专栏
    private boolean mIsAlbum = false;

    public String mTabResId;
    private PageProgressManager mPm;

    public LiveGeneralFragment(){

    }

    /**
     * Writes the presenter's tab resource id into the "fragment" argument, which initVar reads
     * when it asks a host for a presenter.
     */
    public LiveGeneralFragment init(LiveListBasePresenter presenter) {
        if(presenter instanceof RecommendIncompletePresenter) {
            Logger.i(1, "init! hot" + this);
        }else {
            Logger.i(1, "init! new " + this);
        }
        mPresenter = presenter;
        mPresenter.setCallBack(new LiveListCallBack());
        Bundle bundle = new Bundle();
        bundle.putInt("fragment", mPresenter.getTabResId());
        setArguments(bundle);
        return this;
    }

    /**
     * Stores arg as the "fragment" argument without creating a presenter, so on this path the
     * presenter comes from the host in initVar.
     */
    public LiveGeneralFragment init(int arg) {
        Bundle b = new Bundle();
        b.putInt("fragment", arg);
        setArguments(b);
        mTabResId = getTabResId(arg);
        return this;
    }

    /**
     * The flag is read only when onDataArrayLoad builds the adapter, so it takes effect at the
     * next first-page load.
     */
    public void setAlbumPage() {
        mIsAlbum = true;
    }

    /**
     * Treats arg as a string resource id and returns that resource's text.
     */
    public String getTabResId(int arg) {
        return PingApplication.getInstance().getString(arg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_many_class_type;
    }

    @Override
    protected void onVisibilityChange( boolean isShown) {

    }

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVar(Context context) {
        // A presenter from the host replaces one set through init(presenter). getArguments must
        // already hold "fragment", which either init method supplies.
        if(context instanceof OnLiveFragmentsCallBack){
            mOnLiveFragmentsCallBack = (OnLiveFragmentsCallBack) context;
            int type = getArguments().getInt("fragment");
            mPresenter = mOnLiveFragmentsCallBack.onRequestPresenter(type);
            mPresenter.setCallBack(new LiveListCallBack());
        }
        // Item taps are forwarded only to this listener, so a context that does not implement it
        // fails here.
        if (context instanceof OnSpreadCallBack) {
            mListener = (OnSpreadCallBack) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) mView.findViewById(R.id.trd_class_type);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recy_class_type);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        RefreshHeaderOne header = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(mTwinklingRefreshLayout, true, true,header,new LoadMoreBallPulseView(mContext));
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // The gestures only start requests; LiveListCallBack stops the indicators when
                // results or errors arrive.
                mPresenter.refreshData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                mPresenter.loadData();
            }
        });
        FrameLayout root = (FrameLayout) mView.findViewById(R.id.pageProgress);
        mPm = PageProgressManager.create(mView.getContext(), root).setUp(getString(R.string.content));
        mPm.setErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mPresenter.refreshData();
            }
        });
        mPm.setViewMoreBtnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("flag", false);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        // Starting the refresh animation fires onRefresh above, which asks the presenter for the
        // first page.
        mTwinklingRefreshLayout.startRefresh();
    }

    @Override
    public void handleMessage(Message msg) {
    }

    public static String getLineMethod(int lineMethod){
        // Frame 0 is getLineMethod itself and frame 1 is its caller; an index past the stack depth
        // throws ArrayIndexOutOfBoundsException.
        StackTraceElement traceElement = ((new Exception()).getStackTrace())[lineMethod];
        String className = traceElement.getFileName();
        if (className.contains(".java")){
            className = className.substring(0, className.length()-5);
        }
        return className + "." + traceElement.getMethodName() + "-" + traceElement.getLineNumber();
    }

    private class LiveListCallBack implements BaseArrayLoadCallBack<LiveAlbumBean>{
        @Override
        public void onDataFail(int errorCode, Object... msg) {
            // A code of 0 leaves the page state as it is. Both indicators are finished because the
            // callback is not told whether a refresh or a load-more failed.
            if (errorCode!=0){
                mPm.setPageState(errorCode);
            }
            mTwinklingRefreshLayout.finishRefreshing();
            mTwinklingRefreshLayout.finishLoadmore();
        }

        @Override
        public void onDataArrayLoad(List<LiveAlbumBean> dataArray) {
            if (mLiveBean == null){
                mLiveBean.addAll(dataArray);
            }else{
                mLiveBean.clear();
                mLiveBean.addAll(dataArray);
            }
            mPm.setPageState(14);
            mTwinklingRefreshLayout.finishRefreshing();
            if (mIsAlbum){
                // A new adapter is built on every first-page load, using the album variant when
                // setAlbumPage was called.
                mAdapter = new ManyClassTypeAdapter(mContext, mLiveBean,true);
            }else {
                mAdapter = new ManyClassTypeAdapter(mContext, mLiveBean);
            }
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new OnItemClickDifListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position indexes mLiveBean, the same list the adapter was built with.
                    mListener.onSpread(view, mLiveBean.get(position));
                }
            });
        }

        @Override
        public void onMoreArrayDataLoad(List<LiveAlbumBean> moreData) {
            // Needs a prior first-page load, since mAdapter is created only in onDataArrayLoad.
            // Only the new page goes to setData, while mLiveBean gets the appended items.
            mLiveBean.addAll(moreData);
            mTwinklingRefreshLayout.finishLoadmore();
            mPm.setPageState(14);
            mAdapter.setData(moreData);
        }

        @Override
        public void onCancelChargeSuccess() {
        }
    }

    public interface OnSpreadCallBack {
        void onSpread(View view, LiveAlbumBean liveBean);
    }

    /**
     * Lets the host supply a presenter for the tab id stored in the "fragment" argument.
     */
    public interface OnLiveFragmentsCallBack{
        LiveListBasePresenter onRequestPresenter(int index);
    }
}
