/*
 * Shows a paged, pull-to-refresh feed of dynamic entries in a RecyclerView and sends taps on its
 * rows to detail, web, profile, tag and login screens. A refresh or load-more gesture sets page
 * and isLoadingMore, then getInfo asks HomeData for that page. The success callback either clears
 * and refills list or appends to it, and the DynamicAdapter holds the same list. Follow taps go
 * through setFollow and, on success, update the adapter row in place, while the change-author
 * button pages through recommended authors with its own counter. The fragment registers as a user
 * observer in initView, unregisters in onDetach, and restarts the refresh on each login and
 * logout.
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
import com.quanoza.activity.WebViewActivity;
import com.quanoza.fragment.AppBaseV4Fragment;
import com.quanoza.login.LoginActivity;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.refresh.PageProgressManager;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.tornevik.portal.HomeData;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.DynamicListBean;
import com.tornevik.portal.data.RecommondAuthorBean;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.profile.infos.PersonInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends AppBaseV4Fragment implements UserManager.IUserChangedObserver {

    private TwinklingRefreshLayout mRefreshLayout;
    private DynamicAdapter adapter;
    private PageProgressManager mPm;
    /**
     * Zero-based feed page: reset to 0 by a refresh, raised by load-more, and stepped back when a
     * load-more fails.
     */
    private int page = 0;
    private BetterRecyclerView mRecyclerView;
    private UserManager mUserManager;
    /**
     * Feed rows shared with the adapter; a refresh clears it before refilling, and a load-more
     * appends to it.
     */
    private List<DynamicListBean.DataBean> list = new ArrayList<>();
    /**
     * Static handle set in initView and cleared in onDetach, so other code can reach the live
     * fragment, for example to call setReresh; it is null before initView and after detach.
     */
    public static DynamicFragment dynamicFragment;
    /**
     * Tells the shared getInfo callbacks which gesture started the request, so they close the
     * matching refresh or load-more indicator.
     */
    private boolean isLoadingMore;
    /**
     * Page requested by the next change-author tap; it starts at 1, rises after each successful
     * fetch and falls back to 1 after a failed one.
     */
    private int chnagAuthorPage = 1;
    /**
     * Reused buffer for the recommended authors handed to the adapter.
     */
    List<DynamicListBean.DataBean.AuthorsBean> listAuthor = new ArrayList<>();

    public static DynamicFragment newInstance() {
        DynamicFragment fragment = new DynamicFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dynamic;
    }

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initVar(Context context) {
    }

    /**
     * Starts the refresh animation, which fires onRefresh and so reloads page 0.
     */
    public void setReresh(){
        mRefreshLayout.startRefresh();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRefreshLayout = mView.findViewById(R.id.refreshLayout);
        dynamicFragment = this;
        mUserManager = UserManager.getInstance(getActivity());
        // Paired with unregisterObserver in onDetach.
        mUserManager.registerObserver(this);
        mRecyclerView = mView.findViewById(R.id.rv_home_dynamic);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setNestedScrollingEnabled(false);
        // Entering the settling state of a fling pauses Glide image requests; a later state change
        // such as idle or dragging resumes them.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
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
                super.onRefresh(refreshLayout);
                isLoadingMore = false;
                page =0;
                getInfo(page);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                isLoadingMore = true;
                page++;
                getInfo(page);
            }
        });

        FrameLayout root = mView.findViewById(R.id.pageProgress);
        mPm = PageProgressManager.create(mView.getContext(), root).setUp("动态", mRefreshLayout);
        mPm.setErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mPm.setPageState(10);
                getInfo(0);
            }
        });
        adapter = new DynamicAdapter(mContext, list);
        mRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new DynamicAdapter.OnImtemClickListener() {
            @Override
            public void Onclick(String id, String type,String url) {
                if(TextUtils.isEmpty(url)&&!TextUtils.isEmpty(id)&&!TextUtils.isEmpty(type)){
                    HomeDetailActivity.startActivity(mContext, id, type, "");
                }else{
                    WebViewActivity.actionStartFromNotify(mContext,url);
                }
            }
        });
        adapter.setOnFollowClickListener(new DynamicAdapter.OnFollowClickListener() {
            @Override
            public void Onclick(String types ,int position, int id, int follow) {
                if (mUserManager.isLogin()) {
                    if (follow != 1) {
                        setFollow(types,position, id, follow);
                    }
                } else {
                    LoginActivity.startActivity3(getActivity(), 0);
                }
            }
        });
        adapter.setChangeAuthorClickListener(new DynamicAdapter.ChangeAuthorClickListener() {
            @Override
            public void Onclick() {
                getChangeAutor(chnagAuthorPage);
            }
        });

        adapter.setOnHeadOnclickListener(new DynamicAdapter.OnHeadclickListener() {
            @Override
            public void setOnHeadclickListener(String id) {
                PersonInfoActivity.actionStart(mContext,id);
            }
        });
        adapter.setOnTagclickListener(new DynamicAdapter.OnTagclickListener() {
            @Override
            public void click(String id, String name) {
                AboutTagArticleActivity.startActivity(mContext,id,name);
            }
        });
    }

    /**
     * 获取 推荐作者
     *
     * @param page
     */
    private void getChangeAutor(int page) {
        // Copies each returned author into an AuthorsBean field by field, replaces the previous
        // batch in listAuthor and hands it to the adapter before advancing the page counter; an
        // empty args array leaves everything as it was.
        HomeData.getRecommendAuthorList(2, page, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... args) {
                if (args != null && args.length > 0) {
                    RecommondAuthorBean bean = (RecommondAuthorBean) args[0];
                    if (listAuthor.size() > 0) {
                        listAuthor.clear();
                    }
                    for (int i = 0; i < bean.mData.size(); i++) {
                        DynamicListBean.DataBean.AuthorsBean info = new DynamicListBean.DataBean.AuthorsBean();
                        RecommondAuthorBean.DataBean infos = bean.mData.get(i);
                        info.mIsFollow = infos.mIsFollow;
                        info.mArticleCount = infos.mArticleCount;
                        info.mFollowCount = infos.mFollowCount;
                        info.mId = infos.mId;
                        info.mName = infos.mName;
                        info.mPhoto = infos.mPhoto;
                        listAuthor.add(info);
                    }
                    adapter.setItemData(listAuthor);
                    chnagAuthorPage++;
                }
            }

            @Override
            public void onDataError(int type, Object... args) {
                chnagAuthorPage = 1;
            }
        });

    }

    @Override
    protected void loadData() {
        // The first load goes through the refresh gesture, so it follows the same onRefresh path
        // as a manual pull.
        mRefreshLayout.startRefresh();
    }

    private void getInfo(int page) {
        // The callbacks read isLoadingMore when the response arrives, not when the request was
        // sent.
        HomeData.getDynamicList(page, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... args) {
                mPm.setPageState(14);
                if (args != null && args.length > 0) {
                    DynamicListBean bean = (DynamicListBean) args[0];
                    // A refresh clears list only once a response arrives, so the old rows stay
                    // visible while it loads.
                    if (isLoadingMore) {
                        mRefreshLayout.finishLoadmore();
                    } else {
                        list.clear();
                        mRefreshLayout.finishRefreshing();
                    }
                    // A response without data still closes the indicator but leaves list
                    // unchanged, or empty after a refresh.
                    if (bean.mData != null) {
                        list.addAll(bean.mData);
                        if (adapter != null) {
                            adapter.setDynamicData(list);
                        } else {
                            // Rebuilds the adapter if it is missing, reusing the same list.
                            adapter = new DynamicAdapter(getActivity(), list);
                            mRecyclerView.setAdapter(adapter);
                        }
                    }
                }
            }

            @Override
            public void onDataError(int type, Object... args) {
                // A failed load-more stops the footer and steps the page back so it is requested
                // again. A failed refresh also passes the error type to the page-progress view.
                if (isLoadingMore) {
                    // The qualifier is needed because the parameter page shadows the field.
                    DynamicFragment.this.page--;
                    mRefreshLayout.finishLoadmore();
                } else {
                    mRefreshLayout.finishRefreshing();
                    mPm.setPageState(type);
                }
            }
        });
    }

    @Override
    protected void onVisibilityChange(boolean isShown) {

    }

    @Override
    public void handleMessage(Message message) {

    }

    /**
     * 设置关注
     */
    private void setFollow(String types,int position, int id, int is_follow) {
        // Sends 2 when is_follow is 1 and 1 otherwise; on success the row at position is marked 0
        // or 1 respectively. The follow listener calls this only when follow is not 1, so from
        // there 1 is sent and the row becomes 1.
        HomeData.setFollow(id, is_follow == 1 ? 2 : 1, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... args) {
                adapter.upDataPosition( types ,position, is_follow == 1 ? 0 : 1);
            }

            @Override
            public void onDataError(int type, Object... args) {
                // Shows the first callback argument as the error text, and falls back to a fixed
                // message when no argument is given.
                String err = args != null && args.length > 0 ? (String) args[0] : "未知错误";
                ToastUtils.showToast(mContext, err);
            }
        });
    }

    @Override
    public void onUserLogin() {
        // Login and logout both reload the feed from page 0.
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
        // Clears the static handle so it no longer points at a detached fragment.
        dynamicFragment = null;
    }
}
