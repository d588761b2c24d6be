/*
 * Shows one of three lists for a user, picked by the "flag" extra: 100 gives that user's articles
 * through NpHjWlPresenter, 101 gives videos through LiveListPresenter, and any other value gives
 * the collection list through CollectionPresenter. initView creates only the presenter for that
 * mode. The refresh layout's pull-to-refresh and load-more listeners send each request to that
 * presenter. Before each request, isLoadMore is set; the matching callback reads it to decide
 * which spinner to close and whether to append to the current adapter or replace it. loadData and
 * the error-layout retry both just start a refresh. Collection rows can be removed through
 * HomeData.collect.
 */
package com.tornevik.portal.profile.infos;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.daldenix.utils.ToastUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.handler.ExpandToGoHandler;
import com.quanoza.home.AboutTagArticleActivity;
import com.quanoza.home.BetterRecyclerView;
import com.quanoza.home.HomeDetailActivity;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.tornevik.portal.HomeData;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.PartyBean;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.news.NpHjWlPresenter;
import com.tornevik.portal.news.NpHjWlViewCallback;
import com.tornevik.portal.richmedia.living.LiveListPresenter;
import com.tornevik.portal.richmedia.living.LiveListViewCallBack;

import java.util.List;

public class CollectionActivity extends AppBaseActivity {

    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private CollectionAdapter mCollectionAdapter;
    /**
     * Paging cursor: the id and type of the last item of the most recent non-empty collection
     * page, sent with each collection load-more.
     */
    private String mLastID;
    private int mLastType;
    /**
     * Written by the refresh listener just before each request and read by every callback, so a
     * result is always judged by the last request started.
     */
    private boolean isLoadMore = false;
    private ExpandToGoHandler mTogoHandler;
    /**
     * Only one of these three presenters is created in initView, depending on mDataType. The
     * refresh listener branches on the same values, so it only calls the one that exists.
     */
    private CollectionPresenter mPresent;
    private NpHjWlPresenter mPersonAllArticlePresenter;
    private LiveListPresenter mPersonAllVideoPresenter;
    private int mDataType;
    private CollectionAdapter2 mCollectionAdapter2;
    private AllVideoAdapter mVideoAdapter;
    private BetterRecyclerView mRecyclerView;
    private String mUserID;
    private String mStrType;

    /**
     * The two extras are read back in initVar; type 100 opens the article list, 101 the video
     * list, and any other value the collection list.
     */
    public static void startAction(Context context, String id, int type) {
        Intent intent = new Intent(context, CollectionActivity.class);
        intent.putExtra("userID", id);
        intent.putExtra("flag", type);
        context.startActivity(intent);
    }

    @Override
    protected void initVar() {
        // A missing "flag" reads as 0, which falls into the collection branch.
        mDataType = getIntent().getIntExtra("flag", 0);
        mUserID = getIntent().getStringExtra("userID");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_collection);
        mRecyclerView = (BetterRecyclerView) findViewById(R.id.recy_collec);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // pause image loading while the list is settling, resume otherwise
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
        // The mode also sets the title, and mStrType is passed on to setUpPageProgress.
        if (mDataType == 100) {
            setSecondaryTitleBar(getString(R.string.all_artical));
            mStrType = getString(R.string.all_artical);
            mPersonAllArticlePresenter = new NpHjWlPresenter();
            mPersonAllArticlePresenter.addNoPingTaskListener(new AllArticleDataCallBack());
        } else if (mDataType == 101) {
            setSecondaryTitleBar(getString(R.string.all_video));
            mStrType = getString(R.string.all_video);
            mPersonAllVideoPresenter = LiveListPresenter.create(new AllVideoDataCallBack());
        } else {
            setSecondaryTitleBar("收藏");
            mStrType = "收藏";
            mPresent = CollectionPresenter.create(new CollectionListener());
        }


        mTogoHandler = initToGoHandler();
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshLayout);

        RefreshHeaderOne header = new RefreshHeaderOne(mContext, false);
        RefreshLayoutSetUpHandler.setUp(mTwinklingRefreshLayout, true, true, header, new LoadMoreBallPulseView(this));

        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Reset before the request so the callback closes the refresh header and builds a
                // fresh adapter instead of appending.
                isLoadMore = false;
                if (mDataType == 100) {
                    // A refresh starts without a cursor and scopes articles to mUserID.
                    mPersonAllArticlePresenter.refreshPost(null, "0", mUserID, null);
                } else if (mDataType == 101) {
                    mPersonAllVideoPresenter.refresh(-1, null);
                } else {
                    // Null id and type ask for the first collection page.
                    mPresent.onCollectionData(null, null);
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                isLoadMore = true;
                if (mDataType == 100) {
                    mPersonAllArticlePresenter.loadMorePost(null, "0", mUserID);
                } else if (mDataType == 101) {
                    mPersonAllVideoPresenter.getLiveListData(-1, null);
                } else {
                    // Sends the saved cursor, with the type as a string. For example, a last item
                    // with id "57" and type 3 sends ("57", "3"); before any non-empty page has
                    // arrived it sends (null, "0").
                    mPresent.onCollectionData(mLastID, String.valueOf(mLastType));
                }
            }
        });
        setUpPageProgress(findViewById(R.id.pageProgress), mStrType, mRecyclerView);
    }

    @Override
    protected void onClickErrorLayout() {
        super.onClickErrorLayout();
        // Retrying from the error layout goes through the same onRefresh path as a pull.
        mTwinklingRefreshLayout.startRefresh();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void loadData() {
        // The first fetch is a programmatic refresh, so it runs onRefresh with isLoadMore false.
        mTwinklingRefreshLayout.startRefresh();
    }

    @Override
    public void handleMessage(Message msg) {

    }

    /**
     * Collection results: a refresh replaces the adapter and its listeners, and a load-more
     * appends to it.
     */
    private class CollectionListener implements CollectionCollBack {

        @Override
        public void onDataFail(int type, Object... args) {
            // A failed load-more only closes the footer and keeps the list. A failed refresh also
            // sets the page state from the type the presenter reports.
            if (isLoadMore) {
                mTwinklingRefreshLayout.finishLoadmore();
            } else {
                mTwinklingRefreshLayout.finishRefreshing();
                setPageState(type);
            }
        }

        @Override
        public void onDataCallBack(final List<PostBean> lists) {
            // Every result, even an empty one, calls setPageState(14) before the spinners close.
            setPageState(14);
            if (isLoadMore) {
                mTwinklingRefreshLayout.finishLoadmore();
            } else {
                mTwinklingRefreshLayout.finishRefreshing();
            }
            // An empty page leaves the cursor unchanged, so the next load-more sends the same id
            // and type again.
            if (lists.size() > 0) {
                mLastID = lists.get(lists.size() - 1).getId();
                mLastType = lists.get(lists.size() - 1).getType();
            }
            // Append only when an adapter already exists and this result answers a load-more. In
            // every other case a new adapter is built from this page.
            if (mCollectionAdapter != null && isLoadMore) {
                mCollectionAdapter.addData(lists);
            } else {
                mCollectionAdapter = new CollectionAdapter(CollectionActivity.this, lists);
                mCollectionAdapter.setClickable(true);
                mRecyclerView.setAdapter(mCollectionAdapter);
                mCollectionAdapter.setOnItemsClickListener(new CollectionAdapter.ItemsClickListener() {
                    @Override
                    public void onItemsClick(View v, int position) {
                        // The type goes to HomeDetailActivity as a string, built by concatenating
                        // it with "".
                        HomeDetailActivity.startActivity(mContext, lists.get(position).getId(), lists.get(position).getType() + "", "");
                    }
                });
                mCollectionAdapter.setOnHeadOnclickListener(new CollectionAdapter.OnHeadclickListener() {
                    @Override
                    public void setOnHeadclickListener(String id) {
                        PersonInfoActivity.actionStart(mContext, id);
                    }
                });
                mCollectionAdapter.setOnItemDeletClickListener(new CollectionAdapter.ItemDeletClickListener() {
                    @Override
                    public void onItemDeletClick(View v, String id, int position) {
                        // The position is the adapter position taken when the delete button is
                        // clicked; setCollect removes that row once the server call succeeds.
                        setCollect(id,position);
                    }
                });
                mCollectionAdapter.setOnTagclickListener(new CollectionAdapter.OnTagclickListener() {
                    @Override
                    public void click(String id, String name) {
                        AboutTagArticleActivity.startActivity(mContext, id, name);
                    }
                });
            }
        }
    }

    /**
     * Calls HomeData.collect with the item id and "2". Only on success does it remove the row at
     * position from the adapter's data and notify the removal. When that leaves the list empty,
     * the page state becomes 40000. On error the row stays.
     */
    private void setCollect(String id, final int position) {
        HomeData.collect(id, "2",
                null, new BaseDataCallback() {
                    @Override
                    public void onDataSuccess(int type, Object... args) {
                        mCollectionAdapter.getmData().remove(position);
                        mCollectionAdapter.notifyItemRemoved(position);
                        if (mCollectionAdapter.getmData().size() == 0) {
                            setPageState(40000);
                        }
                    }

                    @Override
                    public void onDataError(int type, Object... args) {

                    }
                });
    }

    /**
     * Article results: onDataAnalytical always builds a new CollectionAdapter2 for a first page,
     * and onDataLoadMore appends to it.
     */
    private class AllArticleDataCallBack implements NpHjWlViewCallback {

        @Override
        public void onDataFail(int type, Object... args) {
            if (isLoadMore) {
                mTwinklingRefreshLayout.finishLoadmore();
                // On load-more failure the first argument, if there is one, is cast to String and
                // shown as a toast.
                if (args != null && args.length > 0) {
                    ToastUtils.showToast(mContext, (String) args[0]);
                }
            } else {
                mTwinklingRefreshLayout.finishRefreshing();
                setPageState(type);
            }
        }

        @Override
        public void onDataAnalytical(final List<PostBean> beans) {
            setPageState(14);
            // Both spinners are closed because this method is reached from a refresh and also from
            // onDataLoadMore.
            mTwinklingRefreshLayout.finishLoadmore();
            mTwinklingRefreshLayout.finishRefreshing();
            mCollectionAdapter2 = new CollectionAdapter2(CollectionActivity.this, beans);
            mCollectionAdapter2.setClickable(false);
            mRecyclerView.setAdapter(mCollectionAdapter2);
            mCollectionAdapter2.setOnItemsClickListener(new CollectionAdapter2.ItemsClickListener() {
                @Override
                public void onItemsClick(View v, int position) {
                    HomeDetailActivity.startActivity(mContext, "" + beans.get(position).getId(), "" + beans.get(position).getType(), "");
                }
            });
            mCollectionAdapter2.setOnTagclickListener(new CollectionAdapter2.OnTagclickListener() {
                @Override
                public void click(String id, String name) {
                    AboutTagArticleActivity.startActivity(mContext, id, name);

                }
            });
        }

        @Override
        public void onDataLoadMore(List<PostBean> beans) {
            mTwinklingRefreshLayout.finishLoadmore();
            mTwinklingRefreshLayout.finishRefreshing();
            // Before any first page has arrived (a failed refresh), the page is shown as a first
            // page.
            if (mCollectionAdapter2 == null) {
                onDataAnalytical(beans);
            } else {
                mCollectionAdapter2.addData(beans);
            }
        }
    }


    /**
     * Video results use the same isLoadMore rules as the collection list.
     */
    private class AllVideoDataCallBack implements LiveListViewCallBack {
        @Override
        public void onDataFail(int type, Object... args) {
            if (isLoadMore) {
                mTwinklingRefreshLayout.finishLoadmore();
                if (args != null && args.length > 0) {
                    ToastUtils.showToast(mContext, (String) args[0]);
                }
            } else {
                mTwinklingRefreshLayout.finishRefreshing();
                setPageState(type);
            }
        }

        @Override
        public void onLivingListData(final List<VideoBean> beans, PartyBean bean) {
            // Every video result sets page state 14 first, as the collection callback does.
            setPageState(14);
            if (isLoadMore) {
                mTwinklingRefreshLayout.finishLoadmore();
            } else {
                mTwinklingRefreshLayout.finishRefreshing();
            }


            // The adapter is created on the first result and on every refresh. Load-more results
            // go through addData.
            if (mVideoAdapter == null || !isLoadMore) {
                mVideoAdapter = new AllVideoAdapter(mContext, beans);
                mRecyclerView.setAdapter(mVideoAdapter);
                mVideoAdapter.setOnItemClickListener(new OnItemClickDifListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                    }
                });
            } else {
                mVideoAdapter.addData(beans);
            }


        }

    }


}
