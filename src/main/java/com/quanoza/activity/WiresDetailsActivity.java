/*
 * Shows an article as one of two stacked pages and lets the reader slide up to the next article.
 * Each page pairs a header box driven by a WireTitleBehavior with a NestedScrollView holding a
 * WebView. The second page is parked one screen height below the first. ArticleDetailsPresenter
 * fetches the first article and a list of follow-up articles into mBeanList, then renders HTML
 * back through onHtmlLoad, where action "111" targets the first page and "1112" the second. On
 * each switch, onScSelected preloads the next queued article into the page that just left the
 * screen, using lastIndex as the queue cursor, and JsInterface lets page scripts resize the
 * WebViews and trigger sharing.
 */
package com.quanoza.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldenix.utils.DifWindowUtils;
import com.daldenix.utils.Logger;
import com.quanoza.ArticleWebViewCreator;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.ViewListener.ArticleDetailsViewCallback;
import com.quanoza.handler.ArticleWebViewClient;
import com.quanoza.presenters.ArticleDetailsPresenter;
import com.quanoza.presenters.SharePresenter;
import com.quanoza.view.SlideUpSwitchBehavior;
import com.quanoza.view.WireTitleBehavior;
import com.tornevik.portal.data.CommentsBean;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.richmedia.share.ShareFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WiresDetailsActivity extends AppBaseActivity {
    /**
     * Shows the first page's article; onHtmlLoad swaps in a new instance for every load, so any
     * reference kept from earlier goes stale.
     */
    private WebView mWebView;
    private WebView mWebView2;
    private FrameLayout mWebBox;
    private FrameLayout mWebBox2;
    /**
     * Scroll containers of the two pages; the slide-up behavior and onScSelected tell the pages
     * apart by comparing against these two instances.
     */
    private NestedScrollView mSc1;
    private NestedScrollView mSc2;
    private View mMainBox;
    private View mMainBox2;
    private View mViewShadow;
    private View mViewShadow2;
    private WireTitleBehavior mWireTitleBehavior;
    private WireTitleBehavior mWireTitleBehavior2;
    private SlideUpSwitchBehavior mSlideUpBehavior;
    /**
     * First taken from DifWindowUtils, then replaced by the root view's measured height after the
     * first layout; the offscreen page is offset by this amount.
     */
    private int mScreenHeight;
    private View mRootView;
    private CoordinatorLayout.LayoutParams mScrollLp;
    /**
     * Set once setUpView has measured the header and placed the scroll views, so later global
     * layouts do not redo it.
     */
    private boolean mIsRuled = false;
    private long mStartTime;
    private PostBean mPostBean;
    private ArticleDetailsPresenter mPresenter;
    private SharePresenter mSharePresenter;
    /**
     * Follow-up articles in fetch order; mBeanList[0] fills the second page on entry, and later
     * batches are appended by onMoreArticleGot.
     */
    List<PostBean> mBeanList;
    private int mType;
    boolean isContentViewSet = false;
    private String mId;
    private TextView mTvTitle;
    /**
     * Index in mBeanList of the next article to preload, so lastIndex - 1 is the article now on
     * screen. Trace: it starts at 1 with mBeanList[0] on page 2; sliding to page 2 preloads
     * mBeanList[1] into page 1 and raises it to 2.
     */
    int lastIndex = 1;
    /**
     * Stays true until the first non-empty follow-up batch has filled the second page.
     */
    boolean mIsIn = true;
    /**
     * Set by onCardClick and read by dispatchTouchEvent while the share page is up.
     */
    private ShareFragment fragment;

    /**
     * The "image" and "title" pair names match the transition names that initView sets on the
     * first page, so the shared elements animate into it.
     */
    public static void actionStart(Context context, PostBean bean, View view, View title) {
        ActivityOptionsCompat transitionActivityOptions =
                ActivityOptionsCompat.makeSceneTransitionAnimation(((Activity) context),
                        new Pair<>(view, "image"),
                        new Pair<>(title, "title"));
        Intent intent = new Intent(context, WiresDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PostBean", bean);
        intent.putExtras(bundle);
        intent.putExtra("resId", view.getId());
        ActivityCompat.startActivity(context, intent, transitionActivityOptions.toBundle());
    }

    /**
     * Push entry: no shared-element transition, and isPushIn makes initVar pick the translucent
     * theme and initView turn off the header alpha change.
     */
    public static void actionStart(Context context, PostBean bean) {
        Intent intent = new Intent(context, WiresDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PostBean", bean);
        bundle.putBoolean("isPushIn", true);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Notification entry passes only id and type, so initVar and loadData fall back to those keys;
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen.
     */
    public static void actionStartFromNotify(Context context, String id, int type) {
        Intent intent = new Intent(context, WiresDetailsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("type", type);
        bundle.putBoolean("state", true);
        bundle.putBoolean("isPushIn", true);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Only the first page's WebView is resumed here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    /**
     * A share page that onCardClick pushed onto the back stack is closed first; only when none is
     * open does the screen finish and reverse the first header's title text-size animation.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
            supportFinishAfterTransition();
            mWireTitleBehavior.reversVaTextSize();
        }
    }

    @Override
    protected void initVar() {
        // Start of the reading time submitted in onStop.
        mStartTime = System.currentTimeMillis();
        Intent intent = getIntent();
        // Notification launches carry no PostBean, so this is null and the id and type extras are
        // used instead.
        mPostBean = intent.getExtras().getParcelable("PostBean");
        if (mPostBean == null) {
            mId = getIntent().getExtras().getString("id");
            mType = getIntent().getExtras().getInt("type");
        } else {
            mId = mPostBean.getId();
            mType = mPostBean.getType();
        }
        mPresenter = ArticleDetailsPresenter.create(mContext, new ViewCallBack());
        mSharePresenter = new SharePresenter();
        mSharePresenter.addTask(mContext);

        mScreenHeight = DifWindowUtils.getScreenHeight(mContext);
        Logger.i(1, "screenHeight:" + mScreenHeight);

        mBeanList = new ArrayList<>();

        // setTheme only takes effect if it runs before initView inflates the content view.
        if (getIntent().getBooleanExtra("isPushIn", false)) {
            setTheme(R.style.AppTheme_TransWindow);
        }
    }

    /**
     * Also called again from onDetailsGotForInit, which rebuilds both pages and their behaviors.
     */
    @Override
    protected void initView() {
        Logger.i(1, "initView");
        setContentView(R.layout.activity_wires_details);
        isContentViewSet = true;
        mMainBox = findViewById(R.id.main_box_1);
        mMainBox2 = findViewById(R.id.main_box_2);
        setFitStatus(mMainBox.findViewById(R.id.view_status_space_in_wires));
        setFitStatus(mMainBox2.findViewById(R.id.view_status_space_in_wires));

        mSc1 = ((NestedScrollView) findViewById(R.id.sc_test));
        mRootView = findViewById(R.id.root);
        mSc2 = ((NestedScrollView) findViewById(R.id.sc_2));
        mViewShadow = findViewById(R.id.shadow_top);
        mViewShadow2 = findViewById(R.id.shadow_top2);
        mWireTitleBehavior = getTitleBehavior(mSc1, mMainBox, mViewShadow);
        mWireTitleBehavior2 = getTitleBehavior(mSc2, mMainBox2, mViewShadow2);
        // Push entries skip the header alpha change; transition entries keep it.
        if (getIntent().getBooleanExtra("isPushIn", false)) {
            mWireTitleBehavior.setIsAlphaChange(false);
            mWireTitleBehavior2.setIsAlphaChange(false);
        } else {
            mWireTitleBehavior.setIsAlphaChange(true);
            mWireTitleBehavior2.setIsAlphaChange(true);
        }

        mScrollLp = ((CoordinatorLayout.LayoutParams) mSc1.getLayoutParams());

        mTvTitle = ((TextView) findViewById(R.id.tv_black_title));
        mTvTitle.setTextSize(14);
        // These names must match the pairs built in actionStart for the shared-element transition
        // to find its targets.
        ViewCompat.setTransitionName(mMainBox.findViewById(R.id.tv_black_title), "title");
        ViewCompat.setTransitionName(mMainBox.findViewById(R.id.iv_detail_main_pic), "image");
        if (mPostBean != null) {
            mWireTitleBehavior.setTitle(mPostBean.getTitle());
            mWireTitleBehavior.setTime(mPostBean.getTime());
        }

        // This first WebView has no jsCallback bridge; the one built by initWebView2 in onHtmlLoad
        // replaces it once content arrives.
        mWebView = ArticleWebViewCreator.create(new ArticleWebViewCreator.ArticleWebViewListener() {
            @Override
            public void onCreateWindow(String url) {
                mPresenter.hyperlinkJudge(url);
            }
        }, null);
        ArticleWebViewClient client = new ArticleWebViewClient();
        WebView.setWebContentsDebuggingEnabled(isDebuggableBuild());
        mWebView.setWebViewClient(client);
        // The WebView then stays out of nested scrolling with the enclosing NestedScrollView; this
        // View method exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.setNestedScrollingEnabled(false);
        }
        mWebBox = ((FrameLayout) findViewById(R.id.f_layout_web_box));
        mWebBox.addView(mWebView);

        mWebView2 = ArticleWebViewCreator.create(new ArticleWebViewCreator.ArticleWebViewListener() {
            @Override
            public void onCreateWindow(String url) {
                mPresenter.hyperlinkJudge(url);
            }
        }, null);
        WebView.setWebContentsDebuggingEnabled(isDebuggableBuild());
        mWebBox2 = ((FrameLayout) findViewById(R.id.f_web_box2));
        mWebBox2.addView(mWebView2);

        initUpFinish();
        // Runs once, after the root has a real height, to park the second page and its scroll view
        // exactly one root height below the screen.
        mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mRootView.removeOnLayoutChangeListener(this);
                Logger.i(1, "screenHeight:" + mRootView.getHeight());
                mScreenHeight = mRootView.getHeight();
                mMainBox2.setTranslationY(mScreenHeight);
                mSc2.setTranslationY(mScreenHeight);
            }
        });
        // Waits for the first layout so mMainBox.getBottom() is measured before setUpView uses it,
        // then unregisters itself.
        mWebBox.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mWebBox.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setUpView();
            }
        });
    }

    /**
     * Builds a content WebView whose page script can call the JsInterface methods through the
     * global name jsCallback.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private WebView initWebView2(int index) {
        WebView webView = ArticleWebViewCreator.create(new ArticleWebViewCreator.ArticleWebViewListener() {
            @Override
            public void onCreateWindow(String url) {
                mPresenter.hyperlinkJudge(url);
            }
        }, null);
        webView.addJavascriptInterface(new JsInterface(this), "jsCallback");
        WebView.setWebContentsDebuggingEnabled(isDebuggableBuild());
        return webView;
    }

    /**
     * True when the manifest marks the app debuggable; it gates WebView remote debugging.
     */
    private boolean isDebuggableBuild() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.i(1, "onWindowFocusChanged:" + hasFocus);
    }

    /**
     * Runs once per mIsRuled. Both scroll views get a top margin equal to the header's bottom, so
     * content starts below the header. The second shadow is offset by the screen height because
     * its page is parked below. Example: header bottom 240 and screen 1920 give shadows at 240 and
     * 2160.
     */
    private void setUpView() {
        if (!mIsRuled) {
            if (mTvTitle != null) {
                if (!getIntent().getBooleanExtra("isPushIn", false)) {
                    mWireTitleBehavior.startVaTextSize();
                    mWireTitleBehavior2.startVaTextSize();
                }
                mWireTitleBehavior.startVaText2(300);
                mWireTitleBehavior2.startVaText2(300);

            }
            if (mWireTitleBehavior != null) {
                mWireTitleBehavior.initRulers();
                mWireTitleBehavior2.initRulers();
            }
            if (mMainBox != null) {
                int height = mMainBox.getBottom();
                setScTopMargin(mSc1, height);
                setScTopMargin(mSc2, height);
                mViewShadow.setTranslationY(height);
                mViewShadow2.setTranslationY(mScreenHeight + height);
            }
            mIsRuled = true;
        }
    }

    /**
     * Sizes the header spacer to the status bar height so header content clears the status bar.
     */
    private void setFitStatus(View space) {
        ViewGroup.LayoutParams lp = space.getLayoutParams();
        lp.height = PingApplication.getInstance().getStatusHeight();
        space.setLayoutParams(lp);
    }

    private void setScTopMargin(View scrollView, int topMargin) {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) scrollView.getLayoutParams();
        lp.topMargin = topMargin;
        scrollView.setLayoutParams(lp);
    }

    /**
     * Attaches a WireTitleBehavior to the header box. onTopChanged keeps the page's scroll view
     * top margin equal to the header's reported top. onBackClick mirrors onBackPressed without
     * calling super, and it always reverses the first page's title animation.
     */
    private WireTitleBehavior getTitleBehavior(final View scrollView, View box, View shadow) {
        WireTitleBehavior behavior = new WireTitleBehavior(box, shadow);
        behavior.setONScrollCallback(new WireTitleBehavior.OnScrollCallback() {
            @Override
            public void onScroll(int dy) {

            }

            @Override
            public void onTopChanged(int top) {
                setScTopMargin(scrollView, top);
            }

            @Override
            public void onBackClick() {
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    supportFinishAfterTransition();
                    mWireTitleBehavior.reversVaTextSize();
                }
            }
        });
        CoordinatorLayout.LayoutParams minaLp = (CoordinatorLayout.LayoutParams) box.getLayoutParams();
        minaLp.setBehavior(behavior);
        box.setLayoutParams(minaLp);
        return behavior;
    }

    /**
     * Hooks the slide-up switch onto view_behavior_box over both scroll views. Sliding starts
     * disabled and is turned on once onMoreArticleGot receives a non-empty batch.
     */
    private void initUpFinish() {
        View viewBehaviorBox = findViewById(R.id.view_behavior_box);
        mSlideUpBehavior = new SlideUpSwitchBehavior(viewBehaviorBox, mSc1, mSc2, mRootView);
        mSlideUpBehavior.setCanUp(false);
        mSlideUpBehavior.setONScrollCallback(new SlideUpSwitchBehavior.OnScrollCallback() {
            @Override
            public void onUPSwitching(View view, int dy) {
                // A positive dy is reset to 0, so the pages never move below their resting place.
                if (dy > 0) {
                    float pro = dy / 500 + 1;
                    dy = 0;
                }

                // If view is mSc2, mMainBox2 follows dy and mMainBox sits one screen height below
                // it; otherwise the roles swap. Example: with a screen of 1920 and dy of -300, one
                // box is at -300 and the other at 1620. Each shadow stays at its box's height
                // below the box top.
                if (view == mSc2) {
                    mWireTitleBehavior.expandTitle();
                    mMainBox.setTranslationY(mScreenHeight + dy);
                    mMainBox2.setTranslationY(dy);
                    mViewShadow.setTranslationY(mMainBox.getHeight() + dy + mScreenHeight);
                    mViewShadow2.setTranslationY(mMainBox2.getHeight() + dy);
                } else {
                    mWireTitleBehavior2.expandTitle();
                    mMainBox2.setTranslationY(mScreenHeight + dy);
                    mMainBox.setTranslationY(dy);
                    mViewShadow.setTranslationY(mMainBox.getHeight() + dy);
                    mViewShadow2.setTranslationY(mMainBox2.getHeight() + dy + mScreenHeight);
                }
            }

            @Override
            public void onUpAnimSwitching(View view, int dy) {

            }

            // Called when a page settles: it refills the queue, updates the on-screen article, and
            // preloads the next article into the other page.
            @Override
            public void onScSelected(View view) {
                Logger.i(1, "lastIndex:" + lastIndex + ",beanSize:" + mBeanList.size());
                // Prefetches when fewer than four articles remain queued, using the last queued id
                // as the cursor. Example: size 5 with lastIndex 2 gives 3, so a fetch starts.
                if (mBeanList.size() - lastIndex < 4) {
                    mPresenter.getMoreArticleData(mType, mBeanList.get(mBeanList.size() - 1).getId());
                }
                // When nothing is left to preload, sliding is turned off until onMoreArticleGot
                // re-enables it.
                if (mBeanList.size() - lastIndex < 1) {
                    mSlideUpBehavior.setCanUp(false);
                }
                // Share actions, onCardClick and onStop read the on-screen article from here.
                mPostBean = mBeanList.get(lastIndex - 1);
                // The second page is now shown, so the first page is reset to the top and receives
                // the next article; the else branch does the same for the second page.
                if (view == mSc2) {
                    Logger.i(1, "onScSelected");
                    mWebView.scrollTo(0, 0);
                    mSc1.scrollTo(0, 0);
                    // Only preloads, and advances the cursor, while a queued article exists;
                    // otherwise the hidden page keeps its old content.
                    if (lastIndex < mBeanList.size()) {
                        mPresenter.loadHtmlWithModelWithCard(mBeanList.get(lastIndex).getContent(), "111");
                        mWireTitleBehavior.setTitle(mBeanList.get(lastIndex).getTitle());
                        mWireTitleBehavior.setTime(mBeanList.get(lastIndex).getTime());
                        lastIndex++;
                    }

                } else {
                    mWebView2.scrollTo(0, 0);
                    mSc2.scrollTo(0, 0);
                    if (lastIndex < mBeanList.size()) {
                        mPresenter.loadHtmlWithModelWithCard(mBeanList.get(lastIndex).getContent(), "1112");
                        mWireTitleBehavior2.setTitle(mBeanList.get(lastIndex).getTitle());
                        mWireTitleBehavior2.setTime(mBeanList.get(lastIndex).getTime());
                        lastIndex++;
                    }
                }

            }
        });

        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) viewBehaviorBox.getLayoutParams();
        lp.setBehavior(mSlideUpBehavior);
        viewBehaviorBox.setLayoutParams(lp);

    }

    @Override
    protected void initListener() {
    }

    /**
     * While the share page is shown, touches inside its coupon area are consumed here and reach no
     * view.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ShareFragment.mIsOnPage && fragment.couponRect().contains((int) ev.getX(), (int) ev.getY())) {
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Opened from a notification, the article may not have loaded yet
        if (mPostBean != null) {
            // The span runs from mStartTime, which only initVar sets, to this stop, so each later
            // stop measures again from creation.
            mPresenter.submitUseInfo(mPostBean.getId(), mPostBean.getType(), mStartTime, System.currentTimeMillis());
        }
        mPresenter.saveHistory();
    }

    @Override
    protected void loadData() {
        // A known PostBean takes priority over the id and type extras. Both the follow-up list and
        // the article itself are requested.
        String id = mId;
        int type = mType;
        if (mPostBean != null) {
            id = mPostBean.getId();
            type = mPostBean.getType();
        }
        mPresenter.getMoreArticleData(type, id);
        mPresenter.getArticleDetails(id, type);
    }

    /**
     * Page scripts call these methods off the main thread, so resize posts its view changes to the
     * UI thread.
     */
    private class JsInterface {
        /**
         * Reused across shares; putShareData and the channel put overwrite the same keys each
         * time.
         */
        private Map<String, String> map = new HashMap<>();
        private Context context;

        JsInterface(Context context) {
            this.context = context;
        }

        // The share data is read from mPostBean, the article on screen, when a share is tapped.
        private void putShareData() {
            map.put("url", mPostBean.getUrl());
            map.put("text", mPostBean.getTitle());
            map.put("imageUrl", mPostBean.getImage());
        }

        @JavascriptInterface
        public void callback(String img) {
            Logger.i(1, "img:" + img);
        }

        /**
         * Height arrives in CSS pixels and is scaled by display density. Example: 800 at density
         * 3.0 gives 2400 px. Index 1 selects the first page; any other value selects the second.
         */
        @JavascriptInterface
        public void resize(final float height, final int index) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.i(1, "resize height:" + height + ",index:" + index);
                    if (index == 1) {
                        mWebView.setLayoutParams(new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                                (int) (height * getResources().getDisplayMetrics().density)));
                    } else {
                        mWebView2.setLayoutParams(new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                                (int) (height * getResources().getDisplayMetrics().density)));
                    }
                }
            });
        }

        /**
         * Each share button refreshes the article fields from mPostBean and sets its own channel
         * code before handing the map to SharePresenter.
         */
        @JavascriptInterface
        public void onMomentsClick() {
            putShareData();
            map.put("channel", "13");
            mSharePresenter.shareToSingleChannel(map);
        }

        @JavascriptInterface
        public void onWechatClick() {
            putShareData();
            map.put("channel", "12");
            mSharePresenter.shareToSingleChannel(map);
        }

        @JavascriptInterface
        public void onWeiboClick() {
            putShareData();
            map.put("channel", "11");
            mSharePresenter.shareToSingleChannel(map);
        }

        /**
         * Opens the share page for the on-screen article in coor_share_root. The back-stack entry
         * lets onBackPressed and onBackClick close it, and the kept reference serves
         * dispatchTouchEvent.
         */
        @JavascriptInterface
        public void onCardClick() {
            fragment = (ShareFragment) ShareFragment.newInstance(mPostBean);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.addToBackStack("dachang");
            ft.replace(R.id.coor_share_root, fragment, "fdfdfff").commit();
        }
    }

    /**
     * Receives presenter results and routes them to the pages; callbacks with empty bodies take no
     * action.
     */
    private class ViewCallBack implements ArticleDetailsViewCallback {

        /**
         * Renders the article into the first page and sets its header title; the time is not set
         * here.
         */
        @Override
        public void onDetailsGot(PostBean postBean, List<CommentsBean> comments) {
            mPostBean = postBean;
            mPresenter.loadHtmlWithModelWithCard(postBean.getContent(), "111");
            mWireTitleBehavior.setTitle(postBean.getTitle());
        }

        @Override
        public void onDetailsGot(PostBean postBean, List<CommentsBean> comments, boolean isReInit) {

        }

        @Override
        public void onDetailsGotFailed(int code, String ex) {

        }

        @Override
        public void onArticleLinkChecked(PostBean postBean) {

        }

        /**
         * Rebuilds the whole view before rendering, so the first page is laid out again and
         * setUpView runs only if mIsRuled is still false.
         */
        @Override
        public void onDetailsGotForInit(PostBean postBean, List<CommentsBean> comments) {
            mPostBean = postBean;
            initView();
            onDetailsGot(postBean, comments);
        }

        @Override
        public void onArticleRecommendGot(List<PostBean> beanList) {
        }

        @Override
        public void onMoreArticleGot(List<PostBean> beanList) {
            Logger.i(1, "loadMore:" + beanList.toString());
            // An empty batch leaves nothing for the other page, so sliding up stays off.
            if (!beanList.isEmpty()) {
                mSlideUpBehavior.setCanUp(true);
            }
            // The batch is kept only when fewer than four articles are queued; otherwise it is
            // dropped. Sliding stays enabled either way. Example: size 6 with lastIndex 1 gives 5,
            // so the batch is discarded.
            if (mBeanList.size() - lastIndex < 4) {
                mBeanList.addAll(beanList);
            }

            // Fills the second page with the first follow-up article, matching lastIndex starting
            // at 1.
            if (mIsIn && !beanList.isEmpty()) {
                mPresenter.loadHtmlWithModelWithCard(beanList.get(0).getContent(), "1112");
                mWireTitleBehavior2.setTime(beanList.get(0).getTime());
                mWireTitleBehavior2.setTitle(beanList.get(0).getTitle());
                mIsIn = false;
            }
        }

        @Override
        public void onMoreArticleFail(int code, String ex) {
        }

        /**
         * The action picks the target page, and path serves as the base URL for relative links; a
         * null or unknown action loads nothing.
         */
        @Override
        public void onHtmlLoad(String path, String content, String action) {
            if (action != null) {
                switch (action) {
                    case "111":
                        // A new WebView is built for every load; its JsInterface reads the
                        // on-screen mPostBean when sharing.
                        mWebBox.removeAllViews();
                        // The old WebView is detached from its box before it is destroyed and
                        // replaced.
                        mWebView.destroy();
                        mWebView = initWebView2(1);
                        mWebBox.addView(mWebView);
                        mWebView.loadDataWithBaseURL(path, content, "text/html", "utf-8", null);
                        break;
                    case "1112":
                        mWebBox2.removeAllViews();
                        mWebView2.destroy();
                        mWebView2 = initWebView2(1);
                        mWebBox2.addView(mWebView2);
                        mWebView2.loadDataWithBaseURL(path, content, "text/html", "utf-8", null);
                        break;
                }
            }

        }

        @Override
        public void onCommandFail(String ex) {

        }

        @Override
        public void onShouldLogin() {

        }

        @Override
        public void onLikeSet(boolean isLike, int resCode) {
        }

        @Override
        public void onFavAdded(boolean isSucceed, int resCode) {
        }

        @Override
        public void onFollowStateUpdate(boolean isFollow) {
        }

        /**
         * Reports false once the activity is finishing.
         */
        @Override
        public boolean isReady() {
            return !isFinishing();
        }
    }
}
