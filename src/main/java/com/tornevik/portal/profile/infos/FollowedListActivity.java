/*
 * Shows the follow list of the user whose id arrives in the intent, and lets the viewer follow or
 * unfollow people from it. Pull-down asks FollowedPresenter for the first page with no cursor, and
 * pull-up asks for the page after last_id. FollowedCallBack gets the results and replaces or
 * extends mFollowLists, which the adapter holds by reference. Follow taps come back from the
 * adapter through initListener, and followSuccess later removes or updates the row at mposition.
 * initListener needs the adapter built in initView, and loadData starts the first fetch by
 * triggering the refresh layout.
 */
package com.tornevik.portal.profile.infos;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.daldenix.base.DifBaseDialog;
import com.daldenix.utils.Logger;
import com.daldenix.utils.ToastUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.news.CancelFollowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝关注列表
 */

public class FollowedListActivity extends AppBaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private UserManager mUserManager;
    //用户id
    private String userId = "";
    private RecyclerView mRecyclerView;
    private FollowedListAdapter2 mFollowedAdapter;
    private TwinklingRefreshLayout mRefreshLayout;
    private List<UserBean> mFollowLists;
    /**
     * Set by the refresh and load-more handlers so that onDataFail knows which spinner to stop,
     * and whether to change the page state.
     */
    private boolean isLoadingMore;
    private FollowedPresenter myFollowedPresenter;
    /**
     * Id of the last user loaded so far, sent as the cursor for the next page and updated after
     * every successful page.
     */
    private String last_id;
    private CancelFollowDialog dialog;
    /**
     * mposition and mId hold the row and user of the latest follow tap, and the dialog and
     * followSuccess read them later; a second tap before the reply arrives overwrites them.
     */
    private int mposition;
    private String mId;
    /**
     * When true, every row is someone the viewer follows, so a confirmed action removes the row
     * instead of toggling it.
     */
    private boolean isMine;

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void initVar() {
        mFollowLists = new ArrayList<>();
        // The presenter keeps this callback, so every network result for this screen arrives in
        // FollowedCallBack.
        myFollowedPresenter = FollowedPresenter.create(new FollowedCallBack());
    }

    /**
     * The "id" and "isMine" extras written here are read back in initView.
     */
    public static void startActivitys(Context context, String userid, boolean isMine) {
        Intent intent = new Intent(context, FollowedListActivity.class);
        intent.putExtra("id", userid);
        intent.putExtra("isMine", isMine);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_collection);
        mUserManager = UserManager.getInstance(FollowedListActivity.this);
        // userId stays "" when the extra is missing or empty, and the presenter then leaves
        // author_id out of the request.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("id"))) {
            userId = getIntent().getStringExtra("id");
        }
        isMine = getIntent().getBooleanExtra("isMine", false);
        // The adapter needs isMine at construction, because it decides what the follow button
        // reports.
        mFollowedAdapter = new FollowedListAdapter2(this,isMine);
        dialog = new CancelFollowDialog(this);
        // The dialog can only be closed through its own buttons or after a successful unfollow.
        dialog.setCanceledOnTouchOutside(false);
        setSecondaryTitleBar("关注");
        mRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recy_collec);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //惯性滑动时暂停图片加载，其他状态下恢复加载
                if (newState == RecyclerView.SCROLL_STATE_SETTLING && !Glide.with(mContext).isPaused()) {
                    Glide.with(mContext).pauseRequests();
                } else if (Glide.with(mContext).isPaused()) {
                    Glide.with(mContext).resumeRequests();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        //下拉刷新和上啦加载
        RefreshHeaderOne header = new RefreshHeaderOne(mContext, false);
        //自定义dialog监听
        dialog.setSureClickListener(new DifBaseDialog.ButtonSureClickListener() {
            @Override
            public void okClick() {
                // Sends "2" (unfollow) for the tapped user; the dialog stays open until
                // followSuccess dismisses it, so after a failure it is still showing.
                myFollowedPresenter.setFollowState(mId, "2");
            }

            @Override
            public void cancel() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Turns on both pull-down refresh and pull-up load-more, with this header and a ball
        // footer.
        RefreshLayoutSetUpHandler.setUp(mRefreshLayout, true, true, header, new LoadMoreBallPulseView(this));
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Cleared before the request so that a failure ends the refresh spinner and
                // updates the page state.
                isLoadingMore = false;
                super.onRefresh(refreshLayout);
                myFollowedPresenter.getFollowList(null, userId);
            }


            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                isLoadingMore = true;
                // Pages with the cursor; if last_id is still null the presenter treats this as a
                // first-page request.
                myFollowedPresenter.getFollowList(last_id, userId);
            }

        });
        setUpPageProgress(findViewById(R.id.pageProgress),"关注",mRecyclerView);
    }

    @Override
    protected void initListener() {
        mFollowedAdapter.setOnItemClickListener(new FollowedListAdapter2.FollowClickListener() {
            @Override
            public void onFollow(View view, boolean isFollow, UserBean bean, int position) {
                mposition = position;
                mId = bean.getId();
                // The adapter always passes true when isMine, so here each tap opens the confirm
                // dialog; otherwise true sends "1" (follow) and false sends "2" (unfollow) at
                // once.
                if (isMine) {
                    if (isFollow) {
                        dialog.show();
                    }
                } else {
                    myFollowedPresenter.setFollowState(mId, isFollow ? "1" : "2");
                }
            }

            @Override
            public void onItemClick(View view, String id, int position) {
                // A row tap opens that user's profile with the id bound to the row.
                PersonInfoActivity.actionStart(mContext, id);
            }
        });
    }

    @Override
    protected void loadData() {
        // startRefresh fires onRefresh on the layout listener, which loads the first page.
        mRefreshLayout.startRefresh();
    }


    @Override
    public void onRefresh() {
        // The SwipeRefreshLayout callback is routed into the same TwinklingRefreshLayout refresh
        // path.
        mRefreshLayout.startRefresh();
    }


    private class FollowedCallBack implements FollowedListCallBack {

        @Override
        public void onDataFail(int type, Object... obj) {
            // A load-more failure only stops the footer; a refresh failure also passes the
            // presenter's code (4008, 10010 or 10086) to setPageState.
            if (isLoadingMore) {
                mRefreshLayout.finishLoadmore();
            } else {
                mRefreshLayout.finishRefreshing();
                setPageState(type);
            }
        }

        @Override
        public void dataCallBack(List<UserBean> users, int fansconut) {
            // A first page replaces the whole list and reattaches the adapter; with users a, b, c,
            // last_id becomes c's id.
            mRefreshLayout.finishRefreshing();
            Logger.e(2, "" + users.size());
            mFollowLists.clear();
            mFollowLists.addAll(users);
            setPageState(14);
            mFollowedAdapter.setData(mFollowLists);
            mRecyclerView.setAdapter(mFollowedAdapter);
            last_id = mFollowLists.get(mFollowLists.size() - 1).getId();
        }

        @Override
        public void dataLoadMoreCallBack(List<UserBean> users, int fansconut) {
            // A later page is appended to the same list, and setLoadMoreDate redraws all rows.
            mRefreshLayout.finishLoadmore();
            mFollowLists.addAll(users);
            Logger.e(2, "dataLoadMoreCallBack" + mFollowLists.size() + "\n" + users.size());
            last_id = mFollowLists.get(mFollowLists.size() - 1).getId();
            mFollowedAdapter.setLoadMoreDate(mFollowLists);
        }

        @Override
        public void followSuccess(String id) {
            // The argument is the follow value that was sent ("1" follow, "2" unfollow), not a
            // user id.
            if (TextUtils.equals(id, "1")) {
                ToastUtils.showToast(FollowedListActivity.this, "关注成功");
            } else if (TextUtils.equals(id, "2")) {
                ToastUtils.showToast(FollowedListActivity.this, "取消关注成功");
            }
            if (isMine) {
                // The size check keeps mposition inside the list before removing; the row goes
                // away because the viewer no longer follows that user.
                if (mFollowLists != null && mFollowLists.size() > mposition) {
                    mFollowLists.remove(mposition);
                    mFollowedAdapter.setData(mFollowLists);
                    mFollowedAdapter.notifyItemRemoved(mposition);
                }
                if (mFollowLists.size() == 0) {
                    // 4008 is the same code the presenter sends for an empty list, so removing the
                    // last row shows the same page as an empty response.
                    setPageState(4008);
                }
            } else {
                if (mFollowLists != null && mFollowLists.size() > mposition) {
                    // On other users' lists the row stays, and is_follow is set to 1 or 0 so that
                    // the rebound button shows the new state.
                    if (TextUtils.equals(id, "1")) {
                        mFollowLists.get(mposition).setIsFollow(1);
                        mFollowedAdapter.setData(mFollowLists);
                        mFollowedAdapter.notifyItemChanged(mposition);
                    } else if (TextUtils.equals(id, "2")) {
                        mFollowLists.get(mposition).setIsFollow(0);
                        mFollowedAdapter.setData(mFollowLists);
                        mFollowedAdapter.notifyItemChanged(mposition);
                    }
                    mFollowedAdapter.setData(mFollowLists);
                }
            }

            // Closes the confirm dialog once an unfollow from it has succeeded.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void followFail(String id) {
            // A failure only shows a toast; list data and the dialog stay as they were.
            if (TextUtils.equals(id, "1")) {
                ToastUtils.showToast(FollowedListActivity.this, "关注失败");
            } else if (TextUtils.equals(id, "2")) {
                ToastUtils.showToast(FollowedListActivity.this, "取消关注失败");
            }
        }
    }
}
