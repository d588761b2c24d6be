/*
 * Shows the article home feed in a pull-to-refresh list under a collapsing title bar. When the
 * view is created it builds the refresh layout and the list. It then takes the first data from a
 * response cached in PingApplication, or waits for that load and falls back to a fresh
 * PostsPresenter request. The presenter reports back through PostsCallback, which rebuilds the
 * adapter, counts new posts against the previous snapshot and ends the refresh with a matching
 * header message. isLoadMore tells the failure path which gesture to end, and stopping the
 * fragment schedules one reload on the next resume. The host must implement
 * ArticleFragmentCallback and be a MainActivity.
 */
package com.quanoza;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldenix.utils.DifViewUtils;
import com.daldenix.utils.DifWindowUtils;
import com.daldenix.utils.Logger;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.quanoza.ViewListener.PostItemClickListener;
import com.quanoza.ViewListener.PostsViewCallback;
import com.quanoza.activity.OurActivityActivity;
import com.quanoza.activity.WiresDetailsActivity;
import com.quanoza.adapter.ArticleHomeAdapter;
import com.quanoza.handler.ExpandToGoHandler;
import com.quanoza.handler.PostGoHandler;
import com.quanoza.presenters.PostsPresenter;
import com.quanoza.view.ClickChecker;
import com.quanoza.view.LoadMoreBallPulseView;
import com.quanoza.view.RecyCustomLayoutManager;
import com.quanoza.view.refresh.PageProgressManager;
import com.quanoza.view.refresh.RefreshHeaderOne;
import com.quanoza.view.refresh.RefreshLayoutSetUpHandler;
import com.quanoza.view.refresh.TwinklingRefreshDelayLayout;
import com.quanoza.widget.WidgetIntentService;
import com.tornevik.portal.data.ActivityBean;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.data.UserSettingManager;
import com.tornevik.portal.news.ItemIconClickListener;
import com.tornevik.portal.news.noping.NoPingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章页
 */
public class ArticleFragment extends MainPageTabFragment {
    /**
     * Argument key for the status-bar flag that newInstance writes and onCreateView reads back.
     */
    private static final String KEY_STATUS = "status_show";
    private PostsPresenter mPostsPresenter;
    private ArticleFragmentCallback mListener;
    private View mView;
    /**
     * Big-news groups and posts from the last parsed result. comp compares each new result against
     * them to count new items, and they stay null until the first result arrives.
     */
    private List<List<PostBean>> mTempBigNews;
    private List<PostBean> mTempPost;
    private ArticleHomeAdapter mHomeAdapter;
    private RefreshHeaderOne mRefreshHeader;
    /**
     * True while a load-more request is pending, so onDataFail stops the load-more spinner instead
     * of the refresh. Every first-page request resets it to false.
     */
    private boolean isLoadMore = false;
    /**
     * Set in onStop so that the next onResume reloads the first page once and then clears it.
     */
    private boolean isShowArticalData = false;
    private TwinklingRefreshDelayLayout mTwinklingRefreshLayout;
    private RecyclerView mHomeRecyclerView;
    private FrameLayout mFLayoutInTitle;
    private PageProgressManager mPm;
    private Context mContext;
    private ExpandToGoHandler mToGoHandler;
    /**
     * finishRefreshing replaces the #num# placeholder with the count of new items.
     */
    public static final String MSG_GOT_NEW = "已为你带来全新的#num#篇文章";
    public static final String MSG_GOT_NO_NEW = "没有新的内容,不妨看看经典文章";
    public static final String MSG_DEFAULT = "刷新成功";
    public static final String MSG_REFRESH_FAILED = "数据加载失败";
    /**
     * Status codes that finishRefreshing uses to pick the header message; any other value yields
     * MSG_DEFAULT.
     */
    public static final int REFRESH_TYPE_GOT_NEW = 1;
    public static final int REFRESH_TYPE_NET_FAIL = 2;
    public static final int REFRESH_TYPE_GOT_NO_NEW = 3;

    /**
     * Stores the status-bar flag in the fragment arguments, so the value survives re-creation and
     * is applied when the view is built.
     */
    public static Fragment newInstance(boolean isStatusShow) {
        ArticleFragment fg = new ArticleFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_STATUS, isStatusShow);
        fg.setArguments(args);
        return fg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept as the search callback. Attaching to any other context fails here at
        // once, not at the first search tap.
        if (context instanceof ArticleFragmentCallback) {
            mListener = (ArticleFragmentCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ArticleFragmentCallback");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume that follows onStop reloads. The first resume after creation leaves
        // loading to onCreateView.
        if (isShowArticalData) {
            isShowArticalData = false;
            isLoadMore = false;
            mPostsPresenter.getAnalyticalData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isShowArticalData = true;
        Logger.i(2, "onStoponStoponStoponStoponStop");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.i(2, "hidden = " + hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext and mView must be set before initPost, which uses mContext for the refresh
        // header and footer and mView to find the progress container.
        mContext = getActivity();
        setStatusType(true);
        View view = inflater.inflate(R.layout.fragment_article, container, false);
        mView = view;
        initPost(view);
        isLoadMore = false;
        boolean isStatus = getArguments().getBoolean(KEY_STATUS);
        // Runs after initPost because mFLayoutInTitle only exists once initPost has run. The
        // argument flag then overrides the layout that initPost chose from the user setting.
        setUpViewForStatusSetting(isStatus);
        mPostsPresenter = new PostsPresenter();
        mPostsPresenter.addPostsTaskListener(mContext, new PostsCallback());
        // Home-page response cached by the application. Consuming it clears the cache, so a later
        // view creation does not parse the same data again.
        String ss = PingApplication.getInstance().getMainPageData();
        if (ss != null) {
            mPostsPresenter.parsAnalyticalData(ss);
            PingApplication.getInstance().clearMainPageData();
        } else {
            // With no cached data, wait for the application's own load. A successful response is
            // kept cached, and a failure falls back to the presenter's own request.
            PingApplication.getInstance().setOnMainPageDataLoadListener(new PingApplication.OnMainPageDataLoadListener() {
                @Override
                public void onSuccess(String response) {
                    mPostsPresenter.parsAnalyticalData(response);
                    PingApplication.getInstance().setMainPageData(response);
                }

                @Override
                public void onFailed(String msg) {
                    mPostsPresenter.getAnalyticalData();
                    PingApplication.getInstance().clearMainPageData();
                }
            });
            PingApplication.getInstance().getDataFail();
        }
        // Casts the host to MainActivity. The handler runs the expand animation before an item
        // click opens a detail screen.
        mToGoHandler = ((MainActivity) getActivity()).initToGoHandler();
        return view;
    }

    private void initPost(View viewHome) {
        AppBarLayout appBarLayout = (AppBarLayout) viewHome.findViewById(R.id.appbar);
        mTwinklingRefreshLayout =
                (TwinklingRefreshDelayLayout) viewHome.findViewById(R.id.refreshLayout);
        mTwinklingRefreshLayout.setEnableOverScroll(false);
        mRefreshHeader = new RefreshHeaderOne(mContext, true);
        RefreshLayoutSetUpHandler.setUp(mTwinklingRefreshLayout,
                true, true, mRefreshHeader, new LoadMoreBallPulseView(mContext));
        // A pull-down reloads the first page and starts the widget service if the widget is
        // enabled. A pull-up requests the next page and sets isLoadMore so that a failure stops
        // the right spinner.
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                isLoadMore = false;
                mPostsPresenter.getAnalyticalData();
                handleWidget();//widget start
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                isLoadMore = true;
                mPostsPresenter.getMoreArticleData();
            }
        });
        FrameLayout root = (FrameLayout) mView.findViewById(R.id.f_layout_page_progress);
        mPm = PageProgressManager.create(mView.getContext(), root, appBarLayout)
                .setUp("资讯", mTwinklingRefreshLayout);
        // A retry from the error page switches the page state back before it requests the first
        // page again.
        mPm.setErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mPm.setPageState(10);
                mPostsPresenter.getAnalyticalData();
            }
        });
        mFLayoutInTitle = (FrameLayout) appBarLayout.findViewById(R.id.f_layout_in_title);
        // Lays out the title for the user's status-bar setting; onCreateView later reapplies the
        // layout from the fragment argument.
        if (!(UserSettingManager.getInstance().getSetting().isHideStatusBar)) {
            setUpViewForStatusSetting(true);
        } else {
            setUpViewForStatusSetting(false);
        }
        AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) mFLayoutInTitle.getLayoutParams();
        lp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);//必须绑定滚动类型
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {//只有AppBarLayout完全展开时才允许下拉刷新
                // A nonzero offset means the title bar is partly or fully collapsed.
                if (verticalOffset != 0) {
                    mTwinklingRefreshLayout.setEnableRefresh(false);
                } else {
                    mTwinklingRefreshLayout.setEnableRefresh(true);
                }
            }
        });
        mHomeRecyclerView = (RecyclerView) viewHome.findViewById(R.id.recycler_view);
        mHomeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When canScrollVertically(-1) is false the list is already at its top. An upward
                // scroll there reopens the title bar, which lets the offset listener enable
                // pull-to-refresh again.
                if (dy < 0 && !mHomeRecyclerView.canScrollVertically(-1)) {//dy为负值表示向上滑动
                    appBarLayout.setExpanded(true);
                }
            }
        });
        RecyCustomLayoutManager mainCustomLayoutManager = new RecyCustomLayoutManager(mContext);
        mHomeRecyclerView.setLayoutManager(mainCustomLayoutManager);
        viewHome.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // ClickChecker filters out rapid repeat taps, so the host gets one search request.
                if (!ClickChecker.isDoubleClick()) {
                    mListener.onShouldSearch();
                }
            }
        });
    }

    /**
     * Receives the presenter's results: the raw response, the parsed feed sections, extra pages
     * and failures.
     */
    private class PostsCallback implements PostsViewCallback {
        @Override
        public void onDataGet(String response) {
            // The fresh response replaces the application's cached copy before it is parsed.
            PingApplication.getInstance().setMainPageData(response);
            mPostsPresenter.parsAnalyticalData(response);
        }

        @Override
        public void onDataAnalytical(final List<PostBean> bang,
                                     final List<List<PostBean>> bigNews,
                                     final List<PostBean> heiJingNoPings,
                                     final List<PostBean> posts,
                                     final ArrayList<String> mNoWireDate,
                                     final List<String> mWireDate,
                                     final String wireStartDate,
                                     final List<ActivityBean> activityBeens) {
            mTwinklingRefreshLayout.setVisibility(View.VISIBLE);
            mPm.setPageState(14);
            // comp must run before mTempPost and mTempBigNews are replaced below. On the first
            // load both are null, so num is 0 and the no-new message is shown.
            int num = comp(posts, bigNews);
            if (num == 0) {
                finishRefreshing(REFRESH_TYPE_GOT_NO_NEW, num);
            } else {
                finishRefreshing(REFRESH_TYPE_GOT_NEW, num);
            }
            mTempPost = posts;
            mTempBigNews = bigNews;
            // The adapter is rebuilt and re-attached on every first-page result rather than
            // updated in place.
            mHomeAdapter = new ArticleHomeAdapter(mContext, bang, bigNews,
                    heiJingNoPings, posts, mNoWireDate, mWireDate, wireStartDate, activityBeens);
            mHomeAdapter.setRecyclerView(mHomeRecyclerView);
            mHomeRecyclerView.setAdapter(mHomeAdapter);
            mHomeRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mHomeRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
            mHomeAdapter.setOnIconClickListener(new ItemIconClickListener() {
                @Override
                public void onIconClick(View imgPic, PostBean post) {
                }
            });
            mHomeAdapter.setOnItemClickListener(new PostItemClickListener() {
                @Override
                public void onItemClick(final View sharePic, int positon, final PostBean bean) {
                    // A tap first runs the expand animation through mToGoHandler. The detail
                    // screen opens only when onShouldGo reports that the animation is ready.
                    mToGoHandler.go(sharePic, new ExpandToGoHandler.AnimReadyCallback() {
                        @Override
                        public void onShouldGo() {
                            ArticleDetailsActivity.actionStartWithExpand(mContext,
                                    bean);
                        }
                    });
                }

                @Override
                public void onBangItemClick(View sharePic, final PostBean bean) {
                    mToGoHandler.go(sharePic, new ExpandToGoHandler.AnimReadyCallback() {
                        @Override
                        public void onShouldGo() {
                            PostGoHandler.activityGo(mContext, bean);
                        }
                    });
                }

                @Override
                public void onBigNewsItemClick(View shareView, PostBean post) {
                    // The shared image sits in the item's grandparent view. The shared title
                    // depends on which of the item's two news blocks was tapped.
                    View sharePic = ((View) shareView.getParent().getParent()).findViewById(R.id.view_for_share);
                    TextView title;
                    if (shareView.getId() == R.id.linear_first_news) {
                        title = (TextView) shareView.findViewById(R.id.title_for_share1);
                    } else {
                        title = (TextView) shareView.findViewById(R.id.title_for_share2);
                    }
                    Logger.i(1, "sharePic:" + sharePic + ",title:" + title);
                    WiresDetailsActivity.actionStart(mContext, post, sharePic, title);
                }

                @Override
                public void onHeiNoDetailClick(View sharePic, Drawable drawable, boolean isNoPing, PostBean bean) {
                    // Only no-ping items open a detail screen; other taps do nothing.
                    if (isNoPing) {
                        NoPingActivity.startActivity(mContext, bean);
                    }
                }

                @Override
                public void onActivityDetailClick(View sharePic, Drawable drawable, boolean isNoPing, final ActivityBean bean) {
                    mToGoHandler.go(sharePic, new ExpandToGoHandler.AnimReadyCallback() {
                        @Override
                        public void onShouldGo() {
                            OurActivityActivity.actionStart(mContext, bean.mListUrl);
                        }
                    });
                }

                @Override
                public void onHeiNoListDetailClick(boolean isNoPing, PostBean bean) {
                    if (isNoPing) {
                        // Passing null opens the no-ping screen without a specific post.
                        NoPingActivity.startActivity(mContext, null);
                    }
                }
            });
        }

        @Override
        public void onPostLoadMore(List<PostBean> postBeen) {
            // The load-more spinner stops for every result, including an empty page, which only
            // shows a toast.
            mTwinklingRefreshLayout.finishLoadMoreWithDelay();
            if (postBeen == null || postBeen.size() <= 0) {
                ToastUtils.showToast(mContext, "没有更多数据");
            } else {
                // The adapter is still null if a page arrives before the first full result, and
                // the page is then dropped.
                if (mHomeAdapter != null) {
                    mHomeAdapter.setPostsData(postBeen);
                }
            }
        }

        @Override
        public void onDataFail(int type, Object... argus) {
            Logger.i(2, "");
            // isLoadMore decides which spinner to stop. A first-page failure also shows the
            // failure message and passes the presenter's type to the progress page.
            if (isLoadMore) {
                mTwinklingRefreshLayout.finishLoadMoreWithDelay();
            } else {
                finishRefreshing(REFRESH_TYPE_NET_FAIL, 0);
                getActivity();
                mPm.setPageState(type);
            }
        }
    }

    /**
     * Sets the title container's height to 55dp plus the status-bar height when the bar is shown,
     * and pads its top by that same height so content sits below the bar. For example, a 72 px
     * status bar with 55dp at 165 px gives a height of 237 px and 72 px of top padding. A hidden
     * bar gives 165 px and no padding.
     */
    @Override
    public void setUpViewForStatusSetting(boolean isStatusShow) {
        AppBarLayout.LayoutParams lp = (AppBarLayout.LayoutParams) mFLayoutInTitle.getLayoutParams();
        int statusHeight = 0;
        if (isStatusShow) {
            statusHeight = DifWindowUtils.getStatusBarHeight(mFLayoutInTitle.getContext());
        }
        lp.height = statusHeight + DifViewUtils.dp2px(mFLayoutInTitle.getContext(), 55);
        mFLayoutInTitle.setPadding(0, statusHeight, 0, 0);
    }

    /**
     * Picks the header message for the outcome and sets it on the header, then ends the refresh so
     * the header shows it. For example, REFRESH_TYPE_GOT_NEW with num 3 puts 3 in the placeholder,
     * and num 0 falls back to the no-new message.
     */
    private void finishRefreshing(int status, int num) {
        String msg;
        switch (status) {
            case REFRESH_TYPE_GOT_NEW:
                msg = MSG_GOT_NEW;
                if (num != 0) {
                    msg = msg.replace("#num#", String.valueOf(num));
                } else {
                    msg = MSG_GOT_NO_NEW;
                }
                break;
            case REFRESH_TYPE_GOT_NO_NEW:
                msg = MSG_GOT_NO_NEW;
                break;
            case REFRESH_TYPE_NET_FAIL:
                msg = MSG_REFRESH_FAILED;
                break;
            default:
                msg = MSG_DEFAULT;
        }
        mRefreshHeader.setMsg(msg);
        mTwinklingRefreshLayout.finishRefreshing();
    }

    /**
     * Counts items absent from the previous result, first among posts and then among all big-news
     * entries flattened across their groups. For example, old posts A,B and new posts B,C,D give
     * 2, plus any new big-news entries. It returns 0 when there are no previous posts, and counts
     * posts only when there are no previous big-news groups.
     */
    private int comp(List<PostBean> postList, List<List<PostBean>> bigNews) {
        int num = 0;
        if (mTempPost == null) return num;
        for (PostBean postBean : postList) {
            if (!isContains(mTempPost, postBean)) {
                num = num + 1;
            }
        }
        if (mTempBigNews == null) return num;
        List<PostBean> allNews = new ArrayList<>();
        for (List<PostBean> bigNew : bigNews) {
            for (PostBean postBean : bigNew) {
                allNews.add(postBean);
            }
        }
        List<PostBean> allOldNews = new ArrayList<>();
        for (List<PostBean> mTempBigNew : mTempBigNews) {
            for (PostBean postBean : mTempBigNew) {
                allOldNews.add(postBean);
            }
        }
        for (PostBean allNew : allNews) {
            if (!isContains(allOldNews, allNew)) {
                num = num + 1;
            }
        }
        return num;
    }

    /**
     * Linear search using PostBean.equals, so what counts as the same post depends on that method.
     * comp calls it once per new item, so the work grows with old size times new size.
     */
    private boolean isContains(List<PostBean> list, PostBean post) {
        for (PostBean postBean : list) {
            if (postBean.equals(post)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the widget flag from the "setting" preferences, which defaults to false, and starts
     * WidgetIntentService only when the flag is set.
     */
    private void handleWidget() {
        boolean isWidgetEnabled = mContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("is_widget_enabled", false);
        if (isWidgetEnabled) {
            Intent intent = new Intent(mContext, WidgetIntentService.class);
            mContext.startService(intent);
        }
    }

    /**
     * Contract the host activity must implement. onAttach enforces it, and the search button calls
     * it.
     */
    interface ArticleFragmentCallback {
        void onShouldSearch();
    }

    /**
     * Logs the status background state after the base class has updated it.
     */
    @Override
    public void updateStatusState() {
        super.updateStatusState();
        Logger.i(1, "update!!" + isStatusBgShow());
    }
}
