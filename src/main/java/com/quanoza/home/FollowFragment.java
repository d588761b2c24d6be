/*
 * Shows a paged, pull-to-refresh list of recommended authors and handles follow taps from it. The
 * refresh layout drives loading: a refresh resets page to 0 and replaces the author list, a
 * load-more raises page and appends, and both call getAuthorList, whose callbacks close the
 * matching refresh or load-more state. The list field is the same object the adapter holds, so
 * clearing it, appending to it and then calling setAuthorData redraws the rows. A follow tap is
 * checked for login and then goes to setFollow, which writes the new state back through
 * upDataPosition; login and logout events restart the refresh.
 */
package com.quanoza.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.R;
import com.quanoza.fragment.AppBaseV4Fragment;
import com.quanoza.login.LoginActivity;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.refresh.PageProgressManager;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.tornevik.portal.HomeData;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.RecommondAuthorBean;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.profile.infos.PersonInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class FollowFragment extends AppBaseV4Fragment implements UserManager.IUserChangedObserver {
    private BetterRecyclerView mRecyclerView;
    private TwinklingRefreshLayout mRefreshLayout;
    private FollowAdapter2 adapter;
    private PageProgressManager mPm;
    /**
     * Zero-based page index sent with each request; onDataError rolls it back so that a failed
     * load-more asks for the same page next time.
     */
    private int page = 0;
    /**
     * When true, a failed request is retried at once from onDataError; isShowHead sets it to
     * false.
     */
    private boolean isLoop;

    private List<RecommondAuthorBean.DataBean> list=new ArrayList<>();
    /**
     * Set by whichever refresh callback ran last; getAuthorList's callbacks read it to choose
     * between appending and replacing and to decide which spinner to close.
     */
    private boolean isLoadingMore;
    private UserManager mUserManager;

    public static FollowFragment newInstance() {
        FollowFragment fragment = new FollowFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_follow;
    }

    @Override
    protected void onVisibilityChange(boolean isShown) {

    }

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the observer registration made in initView.
        UserManager.getInstance().unregisterObserver(this);
    }
    @Override
    protected void initVar(Context context) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUserManager = UserManager.getInstance(getActivity());
        mUserManager.registerObserver(this);
        // The adapter gets the same list object that getAuthorList later clears and appends to.
        adapter=new FollowAdapter2(mContext,list);

        mRefreshLayout = (TwinklingRefreshLayout) mView.findViewById(R.id.refreshLayout);
        mRecyclerView = (BetterRecyclerView) mView.findViewById(R.id.rv_home_follow);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Pauses Glide requests when a fling starts settling while requests are running;
                // any later state change while they are paused, including another settling event,
                // resumes them.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING && !Glide.with(mContext).isPaused()) {
                    //暂停gif动画和图片请求
                    Glide.with(mContext).pauseRequests();
                } else if (Glide.with(mContext).isPaused()) {
                    //恢复gif动画和图片请求
                    Glide.with(mContext).resumeRequests();
                }
                
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        RefreshHeaderOne header=new RefreshHeaderOne(mContext,false);
        RefreshLayoutSetUpHandler.setUp(mRefreshLayout, false, false, header, new LoadMoreBallPulseView(mContext));
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Cleared before fetching so the result replaces the list instead of being
                // appended.
                isLoadingMore = false;
                super.onRefresh(refreshLayout);
                page = 0;
                getAuthorList();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                isLoadingMore = true;
                // For example, after a refresh and two load-mores page is 2; if that request
                // fails, onDataError sets it back to 1, so the next load-more asks for 2 again.
                page++;
                getAuthorList();
            }
        });
        FrameLayout root = (FrameLayout) mView.findViewById(R.id.pageProgress);
        mPm = PageProgressManager.create(mView.getContext(), root).setUp("关注", mRefreshLayout);

        mPm.setErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Retrying from the error view restarts a full refresh from page 0.
                mRefreshLayout.startRefresh();
            }
        });

        mRecyclerView.setAdapter(adapter);
        adapter.setOnFollowOnclickListener(new FollowAdapter2.OnFollowOnclickListener() {
            @Override
            public void setOnFollowOnclickListener(final int position, final int id, final int is_follow) {
                // When the user is not logged in, the login screen opens instead. A logged-in tap
                // with any state other than 1 is ignored, and the adapter only ever passes 1.
                if (mUserManager.isLogin()) {
                    if (is_follow==1){
                        setFollow(position,id,is_follow);
                    }
                }else {
                    LoginActivity.startActivity3(getActivity(),0);
                }
            }
        });

        adapter.setOnHeadOnclickListener(new FollowAdapter2.OnHeadclickListener() {
            @Override
            public void setOnHeadclickListener(String id) {
                PersonInfoActivity.actionStart(mContext,id);
            }
        });

        isShowHead();
    }

    /**
     * Enables both pull-to-refresh and load-more and clears isLoop; it must run after
     * mRefreshLayout has been found in initView.
     */
    private void isShowHead(){
                isLoop=false;
                mRefreshLayout.setEnableRefresh(true);
                mRefreshLayout.setEnableLoadmore(true);
    }


    @Override
    protected void loadData() {
        // Starting the refresh drives onRefresh, which makes the first request for page 0.
        mRefreshLayout.startRefresh();
    }

    private void getAuthorList(){
        // page is read when the call is made, so the request uses the latest increment or reset;
        // the first argument is always 1.
        HomeData.getRecommendAuthorList(1,page, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... args) {
                // The page-progress manager is set to state 14 on every success, even when no data
                // arrives.
                mPm.setPageState(14);
                if(args != null && args.length > 0) {
                    RecommondAuthorBean bean = (RecommondAuthorBean) args[0];
                    if (isLoadingMore) {
                        mRefreshLayout.finishLoadmore();
                    } else {
                        // On a refresh the old rows are dropped first; bean.mData is then appended
                        // in both cases.
                        list.clear();
                        mRefreshLayout.finishRefreshing();
                    }
                    list.addAll(bean.mData);
                    if(adapter!=null){
                        adapter.setAuthorData(list);
                    }else {
                        adapter=new FollowAdapter2(mContext,list);
                        mRecyclerView.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onDataError(int type, Object... args) {
                if (isLoadingMore) {
                    page--;
                    mRefreshLayout.finishLoadmore();
                } else {
                    // A failed refresh resets page and passes the error type on to the
                    // page-progress manager.
                    page = 0;
                    mRefreshLayout.finishRefreshing();
                    mPm.setPageState(type);
                }
                if(isLoop){
                    getAuthorList();
                }
            }
        });
    }



    @Override
    public void handleMessage(Message message) {

    }

    /**
     * Lets outside callers reload the list from its first page through the same refresh path.
     */
    public void setReresh(){
        mRefreshLayout.startRefresh();
    }

    @Override
    public void onUserLogin() {
        // Resetting page matches what onRefresh does anyway; the refresh then reloads the list
        // from the first page.
        page=0;
        mRefreshLayout.startRefresh();
    }

    @Override
    public void onUserInfoUpdate(UserBean user) {

    }

    @Override
    public void onUserLogout() {
        page=0;
        mRefreshLayout.startRefresh();
    }

    private void setFollow(final int position,int id , final int is_follow){
        HomeData.setFollow(id,is_follow, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... args) {
                // Any is_follow other than 1 is stored as 0; the adapter always sends 1, so the
                // row is marked as followed.
                adapter.upDataPosition(position,is_follow==1?1:0);
            }

            @Override
            public void onDataError(int type, Object... args) {
                // Shows the first callback argument, cast to String, as the message, or a fixed
                // fallback text when there are no arguments.
                ToastUtils.showToast(mContext,args != null && args.length > 0 ? (String) args[0] : "未知错误");
            }
        });
    }
}
