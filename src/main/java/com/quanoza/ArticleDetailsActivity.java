/*
 * Shows one article's details screen, started with a full PostBean (actionStart,
 * actionStartWithExpand) or with only an id and type (actionStartFromNotify).
 * ArticleDetailsPresenter fetches the data and answers through ViewCallbackImp, which fills the
 * title, time, author, like and favourite counters, header images and comment count. It also
 * passes the article HTML to the presenter, then loads the result into the WebView, and marks the
 * post as read in the cached posts kept in the "widget" preferences. Like and favourite taps
 * become presenter commands through AddFavCallback, and share buttons inside the page reach
 * SharePresenter through a JavaScript bridge. The static sTransRes carries an enter animation from
 * actionStartWithExpand to the next initView, which uses it and resets it.
 */
package com.quanoza;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.daldenix.utils.DifWindowUtils;
import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.ViewListener.ArticleDetailsViewCallback;
import com.quanoza.activity.ArticleBaseActivity;
import com.quanoza.presenters.ArticleDetailsPresenter;
import com.quanoza.presenters.SharePresenter;
import com.quanoza.view.BlurShareWindow;
import com.quanoza.view.ClickChecker;
import com.quanoza.view.HeaderScaleNestedScrollView;
import com.quanoza.view.LikeLayout;
import com.quanoza.view.PwTitleBar;
import com.quanoza.view.SelectableImageView;
import com.tornevik.portal.data.CommentsBean;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.utils.DifDateUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailsActivity extends ArticleBaseActivity {

    /**
     * Like counter toggle; its callback is tagged "like", which AddFavCallback maps to a presenter
     * command.
     */
    private LikeLayout mLLayoutLike;
    private LikeLayout mLLayoutAddFav;
    private TextView mTvCommentsCount;
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvAuthor;
    private TextView mTvAuthor2;
    private TextView mTvDescription;
    private SelectableImageView mIvFollow;

    private SharePresenter mSharePresenter;

    /**
     * Header image; initPre sets its tag R.id.iv_detail_main_pic so onDetailsGot does not load the
     * same image a second time.
     */
    private ImageView mIvMainPic;
    private ImageView mUserHeadMain;
    private ImageView mUserHeadAuthorBar;
    /**
     * Horizontal list of recommended articles, filled by onArticleRecommendGot.
     */
    private RecyclerView mRvAbout;
    /**
     * Title bar whose menu item opens the share window; the item stays invisible until onHtmlLoad.
     */
    private PwTitleBar mTitleBar;

    /**
     * Receives the presenter's results and applies them to this activity's views and fields.
     */
    private class ViewCallbackImp implements ArticleDetailsViewCallback {


        @Override
        public void onDetailsGot(PostBean postBean, List<CommentsBean> comments) {
        }

        /**
         * When isReInit is true, the preview from the old mPostBean is shown again through initPre
         * before the new post replaces it.
         */
        @Override
        public void onDetailsGot(PostBean postBean, List<CommentsBean> comments, boolean isReInit) {

            if (isReInit) {
                initPre();
            }
            // mPostBean must be set before handleWidget, which compares the cached widget posts
            // against it.
            mPostBean = postBean;
            handleWidget();
            // Only the raw content goes to the presenter; the finished HTML comes back through
            // onHtmlLoad.
            mPresenter.loadHtmlWithModel(postBean.getContent());

            // The follow button's state is not set here; it arrives through onFollowStateUpdate.
            mPresenter.checkFollowing(postBean.getUser().getIsFollow());
            // The counter shows okCount as text and starts selected only when getIsOk() returns 1;
            // any other value, for example 0, shows the normal icon and grey text.
            mLLayoutLike.setUp(String.valueOf(postBean.getOkCount()), postBean.getIsOk() == 1,
                    R.drawable.icon_like1_sel, R.drawable.icon_like1_nor,
                    ContextCompat.getColor(mContext, R.color.colorAccent), Color.parseColor("#333333"));
            // The tag string must match the one checked in AddFavCallback.onShouldCheck.
            mLLayoutLike.setCallback("like", new AddFavCallback());
            mLLayoutAddFav.setUp(String.valueOf(postBean.getKeepCount()), postBean.getIsKeep() == 1,
                    R.drawable.icon_collect_sel, R.drawable.icon_collect_nor,
                    ContextCompat.getColor(mContext, R.color.colorKeep), Color.parseColor("#333333"));
            mLLayoutAddFav.setCallback("fav", new AddFavCallback());

            mTvTitle.setText(postBean.getTitle());
            // The stored time is in seconds and is multiplied by 1000 for the formatter, so
            // "1500000000" becomes 1500000000000 ms; a non-numeric string makes Long.valueOf throw
            // NumberFormatException.
            mTvTime.setText(DifDateUtils2.format(Long.valueOf(mPostBean.getTime()) * 1000));
            mTvAuthor.setText(postBean.getUser().getNickname());
            mTvAuthor2.setText(postBean.getUser().getNickname());
            mTvDescription.setText(postBean.getUser().getSign());
            // A non-null tag means initPre already loaded this image from the preview post, so the
            // header is not reloaded.
            Object isSetInfo = mIvMainPic.getTag(R.id.iv_detail_main_pic);
            if (isSetInfo == null) {
                ImageSetter.setImage(ArticleDetailsActivity.this, postBean.getImage() + "allowFormat", mIvMainPic);
            }
            // The same user photo fills both the main head view and the author bar head view.
            ImageSetter.setHead(ArticleDetailsActivity.this, postBean.getUser().getPhoto(), mUserHeadMain);
            ImageSetter.setHead(ArticleDetailsActivity.this, postBean.getUser().getPhoto(), mUserHeadAuthorBar);
            mTvCommentsCount.setText(String.valueOf(postBean.getCommentCount()));
        }

        @Override
        public void onDetailsGotFailed(int type, String msg) {
            // The failure type is passed straight through as the page state.
            setPageState(type);
        }

        @Override
        public void onArticleLinkChecked(PostBean postBean) {
            // Called after a link tapped in the page has been checked; the presenter then handles
            // the navigation.
            mPresenter.activityGo();
        }

        // Marks the current article as read in the widget's cached posts and refreshes the widget
        private void handleWidget() {
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences settingInfo = getSharedPreferences("setting", 0);
            // Defaults to false, so nothing in the widget cache changes until the flag has been
            // stored.
            boolean isWidgetEnabled = settingInfo.getBoolean("is_widget_enabled", false);
            if (isWidgetEnabled) {
                SharedPreferences sh = getSharedPreferences("widget", 0);
                Map<String, ?> allData = sh.getAll();
                // Each stored value is expected to be a JSON string of a post; a value of another
                // type makes the cast throw ClassCastException.
                for (String key : allData.keySet()) {
                    String value = (String) allData.get(key);
                    try {
                        JSONObject postInfo = new JSONObject(value);
                        PostBean savePostBean = new PostBean(postInfo);
                        // A match needs both the same id and the same type, so two posts sharing
                        // an id but not a type stay separate.
                        if (savePostBean.getId().equals(mPostBean.getId()) && savePostBean.getType() == mPostBean.getType()) {
                            postInfo.put("is_read", true);
                            // The updated JSON, now with "is_read" true, is written back under the
                            // current post's id as the key.
                            sh.edit().putString(mPostBean.getId(), postInfo.toString()).apply();
                            // The broadcast lets the widget redraw with the new read state.
                            Intent update = new Intent("com.pw.widget.UPDATE");
                            sendBroadcast(update);
                            // Only the first matching entry is updated.
                            break;
                        }
                    } catch (JSONException e) {
                        // A value that fails to parse is logged and skipped, and the loop goes on
                        // to the next key.
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onDetailsGotForInit(PostBean postBean, List<CommentsBean> comments) {
            // Once full details arrive, the activity no longer counts as opened from a push.
            mIsFromNotify = false;
            mPostBean = postBean;
            // initView runs with mPostBean already set, so initPre inside it fills the title, time
            // and header image from this post.
            initView();
            onDetailsGot(postBean, comments);
            // The type is sent as a string, so type 2 is passed as "2".
            mPresenter.getArticleRecommend(postBean.getId(), postBean.getType() + "");
        }

        @Override
        public void onArticleRecommendGot(List<PostBean> beanList) {
            showArticleRecomments(beanList, mRvAbout);
        }

        @Override
        public void onMoreArticleGot(List<PostBean> beanList) {

        }

        @Override
        public void onMoreArticleFail(int code, String ex) {

        }

        @Override
        public void onHtmlLoad(String path, String content, String action) {
            // Posted with zero delay, so the page state and the share item change on the handler's
            // next turn, after loadDataWithBaseURL below has been called.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setPageState(14);
                    mTitleBar.setItemVisibility(View.VISIBLE);
                }
            }, 0);
            // The path is used as the base URL so relative references in the HTML resolve against
            // it; no history URL is given.
            mWebView.loadDataWithBaseURL(path, content, "text/html", "utf-8", null);
        }

        @Override
        public void onCommandFail(String msg) {
            return;
        }

        @Override
        public void onShouldLogin() {
            // Shown when the presenter reports that the requested action needs a logged-in user.
            showLoginBlurWindow(false);
        }

        @Override
        public void onLikeSet(boolean isLike, int count) {
            // Only the new state is passed on; the count argument is not used.
            mLLayoutLike.updateInfo(isLike);
        }

        @Override
        public void onFavAdded(boolean isAdded, int count) {
            mLLayoutAddFav.updateInfo(isAdded);
        }

        @Override
        public void onFollowStateUpdate(boolean isNowFollow) {
            mIvFollow.setSelected(isNowFollow);
        }

        @Override
        public boolean isReady() {
            return !isFinishing();
        }

    }

    /**
     * Turns like and favourite taps into presenter commands: tag "like" sends 301, tag "fav" sends
     * 302, and any other tag does nothing; the requested target state is not forwarded.
     */
    private class AddFavCallback implements LikeLayout.LikeLayoutCallback {
        @Override
        public void onShouldCheck(String tag, boolean isGoingToSelected) {
            if (tag.equals("like")) {
                mPresenter.simpleCommand(301);
            } else if (tag.equals("fav")) {
                mPresenter.simpleCommand(302);
            }
        }

        @Override
        public void onStateUpdate(View view, boolean isSelected) {

        }
    }

    private class ClickUserInfo implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Rapid repeat taps, and taps when the post has no user, are dropped.
            if (ClickChecker.isDoubleClick() || mPostBean.getUser() == null)
                return;
        }
    }

    /**
     * Registered on the WebView as "jsCallback", so page scripts call these methods; by the
     * WebView contract they run on a background thread rather than the UI thread.
     */
    private class JsInterface {
        private Context context;
        private Map<String, String> mShareParams;

        JsInterface(Context context) {
            this.context = context;
        }

        /**
         * Builds the share map from mPostBean on the first call and reuses it afterwards, so later
         * changes to mPostBean are not picked up; each click overwrites only the "channel" entry.
         */
        private Map<String, String> getShareParams() {
            if (mShareParams == null) {
                mShareParams = new HashMap<>();
                mShareParams.put("url", mPostBean.getUrl());
                mShareParams.put("text", mPostBean.getTitle());
                mShareParams.put("imageUrl", mPostBean.getImage());
                return mShareParams;
            } else {
                return mShareParams;
            }
        }

        @JavascriptInterface
        public void callback(String img) {
            Logger.i(1, "img:" + img);
        }

        @JavascriptInterface
        public void onWeiboClick() {
            // getShareParams has already created mShareParams, so the field passed next is
            // non-null and carries the channel just written.
            getShareParams().put("channel", "11");
            mSharePresenter.shareToSingleChannel(mShareParams);
        }

        @JavascriptInterface
        public void onWechatClick() {
            getShareParams().put("channel", "12");
            mSharePresenter.shareToSingleChannel(mShareParams);
        }

        @JavascriptInterface
        public void onMomentsClick() {
            getShareParams().put("channel", "13");
            mSharePresenter.shareToSingleChannel(getShareParams());
            new AlertDialog.Builder(mContext);
        }
    }

    private class ShareCallback implements PlatformActionListener {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(Platform platform, int i) {
        }
    }

    /**
     * The post travels in the intent as a Parcelable under the key "PostBean".
     */
    public static void actionStart(Context context, PostBean postBean) {
        Intent i = new Intent(context, ArticleDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PostBean", postBean);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * sTransRes is set after startActivity returns; this works because the new activity's initView
     * runs later, and there it reads the value and resets it.
     */
    public static void actionStartWithExpand(Context context, PostBean postBean) {
        Intent i = new Intent(context, ArticleDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PostBean", postBean);
        i.putExtras(bundle);
        context.startActivity(i);
        sTransRes = R.anim.trans_fade_in;
    }

    /**
     * Shared by every instance; 0 means no custom enter animation.
     */
    private static int sTransRes;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity; the extras
     * carry only the id and type, plus the "state" and "isPushIn" flags.
     */
    public static void actionStartFromNotify(Context context, String postId, int type) {
        Intent i = new Intent(context, ArticleDetailsActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle b = new Bundle();
        b.putString("id", postId);
        b.putInt("type", type);
        b.putBoolean("state", true);
        b.putBoolean("isPushIn", true);
        i.putExtras(b);
        context.startActivity(i);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same exit path as the title bar's navigation button.
        finish(201);
    }

    private void hardwareAccelerate() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    private static long mStartTime;

    @Override
    protected void initVar() {
        super.initVar();
        // The presenter must exist before loadData or initView use it, and its callback gets every
        // result for this screen.
        mPresenter = ArticleDetailsPresenter.create(mContext, new ViewCallbackImp());
        mSharePresenter = new SharePresenter();
        mSharePresenter.addTask(mContext);

        // Push-started screens get the transparent-window theme; setTheme only affects views
        // inflated after it is called.
        if (getIntent().getBooleanExtra("isPushIn", false)) {
            setTheme(R.style.AppTheme_TransWindow);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_details;
    }

    @Override
    protected boolean isAutoSetStatusBar() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        // Used once and then cleared, so later starts through actionStart keep the default
        // transition.
        if (sTransRes != 0) {
            overridePendingTransition(sTransRes, 0);
            sTransRes = 0;
        }
        getStatusHandler().setStatusBarActive(getWindow());
        mViewCommentBox = findViewById(R.id.l_layout_comment);
        HeaderScaleNestedScrollView sc = (HeaderScaleNestedScrollView) findViewById(R.id.sc_main);
        Logger.i(1, "sc22:" + sc);
        getStatusHandler().setStatusBgTarget(getWindow(), sc);
        View cLayoutIvBox = findViewById(R.id.c_layout_iv_box);
        // The "scale" tag links this box to the scroll view's header set below, which lets the
        // header be scaled while scrolling.
        cLayoutIvBox.setTag("scale");
        ViewGroup.LayoutParams lp = cLayoutIvBox.getLayoutParams();
        // The header box is kept at a 4:3 ratio of the screen width; a 1080 px wide screen gives
        // 810 px.
        lp.height = DifWindowUtils.getScreenWidth(mContext) * 3 / 4;
        cLayoutIvBox.setLayoutParams(lp);
        sc.setHeaderTag("scale");
        mRvComment = (RecyclerView) findViewById(R.id.rv_comment);
        LinearLayoutManager managerComment = new LinearLayoutManager(mContext);
        mRvComment.setLayoutManager(managerComment);
        // Nested scrolling is off so both lists scroll together with the outer scroll view instead
        // of on their own.
        mRvComment.setNestedScrollingEnabled(false);
        mRvAbout = (RecyclerView) findViewById(R.id.rv_about);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvAbout.setLayoutManager(manager);
        mRvAbout.setNestedScrollingEnabled(false);
        mTitleBar = (PwTitleBar) findViewById(R.id.titleBar);
        mTitleBar.setOnNavigationBtnClickListener(new PwTitleBar.onNavigationBtnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish(201);
            }
        });
        mTitleBar.setOnItemClickListener(new PwTitleBar.OnMenuItemClickPwListener() {
            @Override
            public void onCLick(View view) {
                showUpShareWindow(view);
                return;
            }
        });
        // Hidden until onHtmlLoad, so the share menu cannot be opened before the article has
        // loaded.
        mTitleBar.setItemVisibility(View.INVISIBLE);
        setUpPageProgress(findViewById(R.id.pageProgress), "文章", null, mTitleBar);
        // Page state 10 is also set again in onClickErrorLayout before a retry.
        setPageState(10);
        mTvTitle = (TextView) findViewById(R.id.tv_article_title);
        mTvAuthor = (TextView) findViewById(R.id.tv_article_author);
        mTvTime = (TextView) findViewById(R.id.tv_article_time);
        mTvAuthor2 = (TextView) findViewById(R.id.tv_article_author2);
        mTvDescription = (TextView) findViewById(R.id.tv_article_author_description);
        mIvMainPic = (ImageView) findViewById(R.id.iv_detail_main_pic);
        mTvCommentsCount = (TextView) findViewById(R.id.tv_article_comments_count);
        View layoutComments = findViewById(R.id.l_layout_comments);
        layoutComments.setOnClickListener(new ClickGoToComments());
        mUserHeadMain = (ImageView) findViewById(R.id.iv_user_head_main);
        mUserHeadAuthorBar = (ImageView) findViewById(R.id.iv_user_head_author_bar);
        mLLayoutLike = (LikeLayout) findViewById(R.id.l_layout_like);
        mLLayoutAddFav = (LikeLayout) findViewById(R.id.l_layout_add_fav);
        mIvFollow = (SelectableImageView) findViewById(R.id.iv_follow);
        mIvFollow.setSelectSrc(R.drawable.button_following);
        mIvFollow.setOnClickListener(new ClickFollow());
        findViewById(R.id.r_layout_user_info_bar).setOnClickListener(new ClickUserInfo());
        findViewById(R.id.line_icon_name).setOnClickListener(new ClickUserInfo());
        FrameLayout webBox = (FrameLayout) findViewById(R.id.web_box);
        // When the page asks for a new window, its URL is passed to hyperlinkJudge; a successful
        // check comes back as onArticleLinkChecked.
        mWebView = ArticleWebViewCreator.create(new ArticleWebViewCreator.ArticleWebViewListener() {
            @Override
            public void onCreateWindow(String url) {
                Logger.i(1, "url:" + url);
                mPresenter.hyperlinkJudge(url);
            }
        }, null);
        // WebView remote debugging is turned on only when the app is built debuggable.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setDisplayZoomControls(false);
        webBox.addView(mWebView);
        // JavaScript must be on for the page to call the jsCallback bridge added on the next line.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new JsInterface(this), "jsCallback");

        // initPre needs the text and image views found above, so it runs last.
        initUpFinish();
        initPre();

        findViewById(R.id.btn_go).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                (ArticleDetailsActivity.this).getWindow().getDecorView().setSystemUiVisibility(-1);
            }
        });
    }

    /**
     * Does nothing when no PostBean was passed in, which is the case for an id-only start.
     */
    private void initPre() {
        if (mPostBean != null) {
            mTvTitle.setText(mPostBean.getTitle());
            mTvTime.setText(DifDateUtils2.format(Long.valueOf(mPostBean.getTime()) * 1000));
            ImageSetter.setImage(this, mPostBean.getImage() + "allowFormat", mIvMainPic);
            // Marks the header as loaded so onDetailsGot skips loading it again.
            mIvMainPic.setTag(R.id.iv_detail_main_pic, true);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        // Passes both the PostBean, which may be null, and the id and type, so details can be
        // fetched in either start mode.
        mPresenter.getArticleDetails(mPostBean, mId, mType, null);
        mPresenter.getArticleRecommend(mId, mType + "");
    }

    @Override
    protected void onClickErrorLayout() {
        super.onClickErrorLayout();
        setPageState(10);
        // A retry resets the page state and then repeats the two requests made in loadData.
        mPresenter.getArticleDetails(mPostBean, mId, mType, null);
        mPresenter.getArticleRecommend(mId, mType + "");
    }

    private BlurShareWindow mShareWindow;

    /**
     * Does nothing until a post is available; a new share window is built on each tap.
     */
    private void showUpShareWindow(View view) {
        if (mPostBean != null) {
            mShareWindow = new BlurShareWindow(mContext, mPostBean);
            // When BlurShareWindow is a PopupWindow it is shown through VdsAgent.showAtLocation;
            // otherwise it is shown directly at the top of the anchor.
            if(mShareWindow instanceof PopupWindow) {
                VdsAgent.showAtLocation((PopupWindow) mShareWindow, view, Gravity.TOP, 0, 0);
            }else {
                mShareWindow.showAtLocation(view, Gravity.TOP, 0, 0);
            }
        }
    }

}
