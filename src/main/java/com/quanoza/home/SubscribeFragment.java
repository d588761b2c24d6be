/*
 * Shows the subscription feed in a pull-to-refresh list that pages by the id of the last loaded
 * item. Pull-to-refresh, load-more, login and logout events, and a notifyAllActivity call with "1"
 * all lead to getInfo. getInfo shares isLoadingMore and last_id with the refresh callbacks, and
 * uses them to decide whether to replace or append the list and which indicator to stop. Adapter
 * callbacks open detail, profile and tag screens, or send a follow request whose success updates
 * one row. The observer and listener registered in initView are removed in onDetach.
 */
package com.quanoza.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class SubscribeFragment extends AppBaseV4Fragment implements UserManager.IUserChangedObserver, IListener {

    private RecyclerView mRecyclerView;
    /**
     * Backing list shared with the adapter. It is cleared and refilled on refresh and appended to
     * on load-more.
     */
    private List<SubListBean.DataBean> list = new ArrayList<>();
    private TwinklingRefreshLayout mRefreshLayout;
    /**
     * Set by the refresh listener just before each request and read in the getInfo callback. It
     * chooses between append and replace, and between the footer and header indicator.
     */
    private boolean isLoadingMore;
    /**
     * Paging cursor holding the mId, as a string, of the last item of the most recent non-empty
     * page. It is null until a page with items arrives.
     */
    private String last_id;
    private SubScribeAdapter adapter;
    private PageProgressManager mPm;
    private UserManager mUserManager;

    public static SubscribeFragment newInstance() {
        SubscribeFragment fragment = new SubscribeFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subscriber;
    }

    @Override
    protected void onVisibilityChange(boolean isShown) {
    }

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initVar(Context context) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mUserManager = UserManager.getInstance(getActivity());
        // Both registrations are undone in onDetach. Login, logout and notifyAllActivity("1") each
        // restart the refresh.
        mUserManager.registerObserver(this);
        ListenerManager.getInstance().registerListtener(this);
        mRefreshLayout = (TwinklingRefreshLayout) mView.findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.rv_home_sub);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image requests pause only while the list settles after a fling. Any other state
                // change, such as idle or dragging, resumes them if they are paused.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING && !Glide.with((Context) mContext).isPaused()) {
                    Glide.with((Context) mContext).pauseRequests();
                } else if (Glide.with((Context) mContext).isPaused()) {
                    Glide.with((Context) mContext).resumeRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        RefreshHeaderOne header = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(mRefreshLayout, true, true, header, new LoadMoreBallPulseView(mContext));
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Cleared before the request so the success callback replaces the list instead of
                // appending to it.
                isLoadingMore = false;
                super.onRefresh(refreshLayout);    //加载最新数据
                getInfo(null);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);   //加载更多
                isLoadingMore = true;
                // Sends the cursor from the last page. The refresh path sends null to ask for the
                // first page.
                getInfo(last_id);
            }
        });
        FrameLayout root = (FrameLayout) mView.findViewById(R.id.pageProgress);
        mPm = PageProgressManager.create(mView.getContext(), root).setUp("订阅", mRefreshLayout);

        // Tapping the error view retries by starting a refresh, which goes through onRefresh and
        // getInfo(null).
        mPm.setErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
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

        adapter = new SubScribeAdapter(mContext, list, true);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnFollowOnclickListener(new SubScribeAdapter.OnFollowOnclickListener() {
            @Override
            public void setOnFollowOnclickListener(final int position, int id, int is_follow) {
                // Users who are not logged in are sent to login. For logged-in users, a request is
                // sent only when is_follow is not 1, so a tap on an item whose flag is 1 does
                // nothing.
                if (mUserManager.isLogin()) {
                    if (is_follow != 1) {
                        setFollow(position, id, is_follow);
                    }
                } else {
                    LoginActivity.startActivitys(getActivity(), 0);
                }
            }
        });

        adapter.setOnOnclickListener(new SubScribeAdapter.OnPclickListener() {
            @Override
            public void setOnPclickListener(String id, String type) {
                HomeDetailActivity.startActivity(mContext, id, type, "");
            }
        });

        adapter.setOnHeadOnclickListener(new SubScribeAdapter.OnHeadclickListener() {
            @Override
            public void setOnHeadclickListener(String id) {
                PersonInfoActivity.actionStart(mContext, id);
            }
        });

        adapter.setOnTagclickListener(new SubScribeAdapter.OnTagclickListener() {
            @Override
            public void click(String id, String name) {
                AboutTagArticleActivity.startActivity(mContext, id, name);
            }
        });


    }

    @Override
    protected void loadData() {
        // Starting the refresh fires onRefresh, which issues the first-page request. The initial
        // load therefore follows the same path as a pull.
        mRefreshLayout.startRefresh();
    }

    public void setReresh() {
        mRefreshLayout.startRefresh();
    }

    @Override
    public void handleMessage(Message message) {

    }


    public void getInfo(final String lasts_id) {
        HomeData.getSubList(lasts_id, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... data) {
                // Page state 14 is set on every success, before the data is checked.
                mPm.setPageState(14);
                // A null or empty result leaves the list and the cursor as they are and only stops
                // the refresh or load-more indicator.
                if (data != null && data.length > 0) {
                    SubListBean bean = (SubListBean) data[0];
                    if (isLoadingMore) {
                        mRefreshLayout.finishLoadmore();
                    } else {
                        // A refresh clears the list before appending, so afterwards the list holds
                        // only the new page.
                        list.clear();
                        mRefreshLayout.finishRefreshing();
                    }
                    list.addAll(bean.mData);
                    if (adapter != null) {
                        adapter.setSubData(list);
                    } else {
                        // Fallback for when no adapter exists yet: a new one is built over the
                        // same list and attached.
                        adapter = new SubScribeAdapter(getActivity(), list, true);
                        mRecyclerView.setAdapter(adapter);
                    }
                    // an empty page keeps the previous paging cursor
                    if (!bean.mData.isEmpty()) {
                        // Example: a page with ids 30, 29 and 28 sets last_id to "28", which the
                        // next load-more sends.
                        last_id = bean.mData.get(bean.mData.size() - 1).mId + "";
                    }
                } else if (isLoadingMore) {
                    mRefreshLayout.finishLoadmore();
                } else {
                    mRefreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onDataError(int errorType, Object... info) {
                // A failed load-more keeps the list and the page state and only stops the footer.
                // A failed refresh also passes errorType to the page manager.
                if (isLoadingMore) {
                    mRefreshLayout.finishLoadmore();
                } else {
                    mPm.setPageState(errorType);
                    mRefreshLayout.finishRefreshing();
                }
            }
        });
    }

    //关注
    private void setFollow(final int position, int id, final int is_follow) {
        // The flag sent is 2 when is_follow is 1 and 1 otherwise. Because the click handler calls
        // this only when is_follow is not 1, a tap on an item with is_follow 0 sends 1. On
        // success, row position is set to 1.
        HomeData.setFollow(id, (is_follow == 1) ? 2 : 1, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... data) {
                adapter.upDataPosition(position, is_follow == 1 ? 0 : 1);
            }

            @Override
            public void onDataError(int errorType, Object... info) {
                // Shows the first info item as the message when one is present, otherwise a fixed
                // fallback text.
                ToastUtils.showToast(mContext, (info != null && info.length > 0) ? (String) info[0] : "未知错误");
            }
        });
    }

    @Override
    public void onUserLogin() {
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
    public void onDetach() {
        super.onDetach();
        UserManager.getInstance().unregisterObserver(this);
        ListenerManager.getInstance().unregisterListener(this);
    }

    @Override
    public void notifyAllActivity(String str) {
        // Only the string "1" triggers a refresh. TextUtils.equals returns false for null instead
        // of throwing.
        if (TextUtils.equals(str, "1")) {
            setReresh();
        }
    }
}
