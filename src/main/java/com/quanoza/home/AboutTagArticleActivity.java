/*
 * Shows a paged list of articles for one tag, taken from the "id" and "name" extras set in
 * startActivity. A pull-refresh calls getInfo with no cursor and replaces the list. A load-more
 * passes last_id, the id of the last item received, and appends to the list. The isLoadingMore
 * flag is set by the refresh listener and read in getInfo's callback to pick between replace and
 * append and to pick which indicator to finish. Follow taps go through setFollow to HomeData, and
 * a login or logout seen by the UserManager observer restarts the refresh.
 */
package com.quanoza.home;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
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
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.home.sublabel.SubLabelActivity;
import com.quanoza.login.LoginActivity;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.refresh.PageProgressManager;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.tornevik.portal.HomeData;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.SubListBean;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.profile.infos.PersonInfoActivity;

import java.util.ArrayList;
import java.util.List;

//标签相关文章

public class AboutTagArticleActivity extends AppBaseActivity implements UserManager.IUserChangedObserver {

    private TwinklingRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private PageProgressManager mPm;
    /**
     * The adapter is given this same list instance, so getInfo changes it in place and then passes
     * it again through setSubData.
     */
    private List<SubListBean.DataBean> list = new ArrayList<>();
    private SubScribeAdapter adapter;
    /**
     * Set by the refresh listener just before getInfo, and read when the response arrives.
     */
    private boolean isLoadingMore;
    private UserManager mUserManager;
    private String tagId;
    /**
     * Paging cursor holding the mId of the last item from the latest non-empty page, as a string.
     * It stays null until a page with items arrives.
     */
    private String last_id;
    private String title;

    @Override
    protected void initVar() {

    }
    /**
     * The "id" and "name" extras become tagId and the title bar text in initView.
     */
    public static void startActivity(Context context, String id,String name) {
        Intent intent = new Intent(context, AboutTagArticleActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_about_tag_article);
        mUserManager = UserManager.getInstance(mContext);
        // Registered here and removed in onDestroy, so onUserLogin and onUserLogout can reload the
        // list.
        mUserManager.registerObserver(this);
        tagId = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("name");
        setSecondaryTitleBar(title);
        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_home_sub);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滑动的时候停止glide加载
                if (newState == 2 && !Glide.with(mContext).isPaused()) {
                    Glide.with(mContext).pauseRequests();
                } else if (Glide.with(mContext).isPaused()) {
                    Glide.with(mContext).resumeRequests();
                }
            }
        });

        //初始化下拉刷新上拉加载更多
        RefreshHeaderOne header = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(mRefreshLayout, true, true, header, new LoadMoreBallPulseView(mContext));
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Cleared before the fetch, so the callback replaces the list instead of appending
                // to it.
                isLoadingMore = false
                ;
                super.onRefresh(refreshLayout);

                // A null cursor asks for the first page.
                getInfo(null);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                isLoadingMore = true;
                // Uses the cursor saved from the last non-empty page, so after an empty page the
                // same cursor is sent again.
                getInfo(last_id);
            }
        });

        //初始化ProgressManager，用于标准页面状态切换
        FrameLayout layout = (FrameLayout) findViewById(R.id.pageProgress);
        mPm = PageProgressManager.create(mContext, layout).setUp("标签相关文章", mRefreshLayout);
        mPm.setErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Retrying from the error view restarts the refresh, which goes back to the first
                // page.
                mRefreshLayout.startRefresh();
            }
        });

        mPm.setViewMoreBtnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                SubLabelActivity.startActivity(mContext);
            }
        });


        adapter = new SubScribeAdapter(mContext, list, false);
        mRecyclerView.setAdapter(adapter);

        //关注监听
        adapter.setOnFollowOnclickListener(new SubScribeAdapter.OnFollowOnclickListener() {
            @Override
            public void setOnFollowOnclickListener(int position, int parent_id, int is_subscribe) {
                // Only items that are not subscribed send a request. A logged-out user is sent to
                // the login screen instead.
                if (mUserManager.isLogin()) {
                    //当前是订阅的话就不请求
                    if (is_subscribe == 1) {

                    } else {//未订阅的话请求当前订阅
                        setFollow(position, parent_id, is_subscribe);
                    }
                } else {
                    LoginActivity.startActivitys(mContext, 0);
                }


            }
        });

        //条目点击监听
        adapter.setOnOnclickListener(new SubScribeAdapter.OnPclickListener() {
            @Override
            public void setOnPclickListener(String parent_id, String isMu) {
                HomeDetailActivity.startActivity(mContext, parent_id, isMu, "");
            }
        });

        //头像监听
        adapter.setOnHeadOnclickListener(new SubScribeAdapter.OnHeadclickListener() {
            @Override
            public void setOnHeadclickListener(String user_id) {
                PersonInfoActivity.actionStart(mContext, user_id);
            }
        });

    }

    @Override
    protected void initListener() {


    }

    public void setReresh() {
        mRefreshLayout.startRefresh();
    }

    @Override
    protected void loadData() {
        //首次默认刷新
        mRefreshLayout.startRefresh();
    }

    @Override
    public void handleMessage(Message msg) {

    }


    /**
     * lasts_id is null for the first page. Otherwise it is the id to continue after.
     */
    public void getInfo(String lasts_id) {
        HomeData.getTagArticleList(lasts_id, tagId, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... obj) {
                // The page state is switched before the result is checked, so this also runs when
                // obj is empty.
                mPm.setPageState(14);
                if (obj == null || obj.length <= 0) return;
                SubListBean msg = (SubListBean) obj[0];
                // A load-more keeps the existing items, while a refresh clears them so the new
                // page replaces them.
                if (isLoadingMore)
                    mRefreshLayout.finishLoadmore();
                else {
                    list.clear();
                    mRefreshLayout.finishRefreshing();
                }
                list.addAll(msg.mData);
                if (adapter != null) {
                    adapter.setSubData(list);
                } else {
                    adapter = new SubScribeAdapter(mContext, list, false);
                    mRecyclerView.setAdapter(adapter);

                }

                // Example: a page whose items have mId 31, 27, 19 leaves last_id as "19". An empty
                // page leaves last_id unchanged.
                if (!msg.mData.isEmpty()) last_id = msg.mData.get(msg.mData.size() - 1).mId + "";

            }

            @Override
            public void onDataError(int type, Object... obj) {

                // A failed load-more only stops the footer and keeps the list. A failed refresh
                // also shows an error state through the page manager.
                if (isLoadingMore) {
                    mRefreshLayout.finishLoadmore();
                } else {
                    // Error type 30000 is shown as page state 10010, and every other type is
                    // passed to the page manager unchanged.
                    if (type == 30000) {
                        mPm.setPageState(10010);
                    } else
                        mPm.setPageState(type);
                    mRefreshLayout.finishRefreshing();
                }
            }
        });

    }

    private void setFollow(final int position, int parent_id, final int is_subscribe) {
        // tll is the follow action sent with the request: 2 when the item is already subscribed,
        // otherwise 1. The only caller passes is_subscribe values other than 1, so tll is 1 here.
        // For example, is_subscribe 0 gives tll 1, and on success the row at position is marked 1.
        int tll = (is_subscribe == 1 ? 2 : 1);


        HomeData.setFollow(parent_id, tll, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... obj) {

                adapter.upDataPosition(position, is_subscribe == 1 ? 0 : 1);
            }

            @Override
            public void onDataError(int type, Object... obj) {
                // Uses the first callback argument as the toast text, or a generic unknown-error
                // text when none is given.
                String msg = (obj != null && obj.length > 0) ? (String) obj[0] : "未知错误";
                ToastUtils.showToast(mContext, msg);
            }
        });


    }

    @Override
    public void onUserLogin() {
        // Login and logout both restart the refresh, so the list is fetched again under the new
        // user state.
        mRefreshLayout.startRefresh();
    }

    @Override
    public void onUserInfoUpdate(UserBean user) {

    }

    @Override
    public void onUserLogout() {
        mRefreshLayout.startRefresh();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observer registered in initView, so login changes no longer reach this
        // activity after it is destroyed.
        UserManager.getInstance().unregisterObserver(this);
    }


}
