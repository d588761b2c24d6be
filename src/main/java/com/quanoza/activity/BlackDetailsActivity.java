/*
 * Shows one post as a detail page: a header image and author box, the article body in a WebView,
 * like, favourite and follow controls, comments and related posts. The static starters open it in
 * one of three ways: with a fade, from a notification by id and type, or with a shared-element
 * image transition. initVar creates the presenter around ViewCallBack. initView wires the views.
 * loadData asks the presenter for the details, and ViewCallBack fills the views when they arrive.
 * When opened from a notification, view wiring is deferred until onDetailsGotForInit has the post,
 * then replayed. JsInterface lets the loaded page trigger sharing through SharePresenter.
 */
package com.quanoza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldenix.utils.DifWindowUtils;
import com.daldenix.utils.Logger;
import com.quanoza.ArticleWebViewCreator;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.ViewListener.ArticleDetailsViewCallback;
import com.quanoza.handler.BlackBottomHandler;
import com.quanoza.presenters.ArticleDetailsPresenter;
import com.quanoza.presenters.SharePresenter;
import com.quanoza.view.BlurShareWindow;
import com.quanoza.view.ClickChecker;
import com.quanoza.view.LikeLayout;
import com.quanoza.view.PwTitleBar;
import com.quanoza.view.SelectableImageView;
import com.tornevik.portal.data.CommentsBean;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.ext.glide.ImageSetter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the inherited fields mPostBean, mPresenter, mWebView, mIsFromNotify, mId and mType.
 * Most handlers here read mPostBean, so it must be non-null before the views are wired.
 */
public class BlackDetailsActivity extends ArticleBaseActivity {

    private SharePresenter mSharePresenter;

    private ImageView mIvMainPic;
    private ImageView mIvAuthorHead;
    private TextView mTvAuthor;
    private TextView mTvDescription;
    private TextView mTvAuthor2;
    private TextView mTvTitle;
    private TextView mTvCommentsCount;
    private SelectableImageView mIvFollow;
    private LikeLayout mLLayoutLike;
    private LikeLayout mLLayoutAddFav;
    private View mMainBox;
    private NestedScrollView mScBlack;
    private RecyclerView mRvAbout;

    /**
     * Holds an enter animation resource to apply once. Zero means none.
     */
    private static int sTransRes;

    private ImageView mUserHeadAuthorBar;

    /**
     * Passes the whole post parcelled under "PostBean", so the title can be shown before the
     * details load.
     */
    public static void actionStartWithExpand(Context context, PostBean bean){
        Intent intent = new Intent(context, BlackDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PostBean", bean);
        intent.putExtras(bundle);
        context.startActivity(intent);
        // Kept static because the new instance reads it in initView. It is set after startActivity
        // and is reset once initView has applied it.
        sTransRes = R.anim.trans_fade_in;
    }

    /**
     * Passes only the id and type, so the post must be fetched before any view can be filled.
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context. initVar reads "isPushIn"
     * to choose a translucent theme.
     */
    public static void actionStartFromNotify(Context context, String id, int type) {
        Intent intent = new Intent(context, BlackDetailsActivity.class);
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
     * The drawable goes through the application singleton rather than the intent, because a
     * Drawable cannot be put in extras. initView reads it and then clears it. The context is cast
     * to Activity, so callers must pass one. The transition name "image" must match the one set on
     * mIvMainPic in initView.
     */
    public static void actionStartWithSharedElement(Context context, PostBean bean, View view, Drawable drawable){
        PingApplication.getInstance().setShareElementDrawable(drawable);
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, view ,"image");
        Intent intent = new Intent(context, BlackDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PostBean", bean);
        intent.putExtra("resId", view.getId());
        intent.putExtras(bundle);
        ActivityCompat.startActivity((Activity) context, intent, optionsCompat.toBundle());
    }

    /**
     * Ends with the reverse of the scene transition, so the image animates back to the view that
     * launched it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        supportFinishAfterTransition();
    }

    @Override
    protected void initVar() {
        super.initVar();
        // Every presenter result comes back to this activity through this ViewCallBack instance.
        mPresenter = ArticleDetailsPresenter.create(mContext, new ViewCallBack());
        mSharePresenter = new SharePresenter();
        // The theme is set here, before the layout is inflated, so that it takes effect. Only the
        // notification starter sets "isPushIn".
        if(getIntent().getBooleanExtra("isPushIn", false)){
            setTheme(R.style.AppTheme_TransWindow);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_black_details;
    }

    @Override
    protected void initView() {
        super.initView();
        // The animation is consumed once and cleared, so a later instance started another way does
        // not reuse it.
        if(sTransRes != 0){
            overridePendingTransition(sTransRes, 0);
            sTransRes = 0;
        }
        getStatusHandler().setStatusBarActive(getWindow());

        // A notification start has no post yet, so all wiring is skipped. onDetailsGotForInit
        // clears mIsFromNotify and calls this method again.
        if(!mIsFromNotify) {

            mRvComment = (RecyclerView) findViewById(R.id.rv_comment);
            LinearLayoutManager managerComment = new LinearLayoutManager(mContext);
            mRvComment.setLayoutManager(managerComment);
            // Nested scrolling is disabled so the list moves with the enclosing NestedScrollView
            // instead of scrolling on its own.
            mRvComment.setNestedScrollingEnabled(false);

            mViewCommentBox = findViewById(R.id.l_layout_comment);
            mTvCommentsCount = (TextView) findViewById(R.id.tv_article_comments_count);
            mIvMainPic = (ImageView) findViewById(R.id.iv_detail_main_pic);
            LinearLayout iconAndName = (LinearLayout)findViewById(R.id.l_layout_author);
            iconAndName.setOnClickListener(new ClickIcon());

            // 共享动画初始图片显示
            mIvMainPic.setImageDrawable(PingApplication.getInstance().getShareElementDrawable());
            findViewById(R.id.rela_black_icon).setOnClickListener(new ClickIcon());
            // The drawable is cleared right after use, so the application does not keep a
            // reference to it.
            PingApplication.getInstance().clearShareElementDrawable();
            ViewCompat.setTransitionName(mIvMainPic, "image");

            PwTitleBar titleBar = (PwTitleBar) findViewById(R.id.titleBar);
            titleBar.setOnNavigationBtnClickListener(new PwTitleBar.onNavigationBtnClickListener() {
                @Override
                public void onClick(View v) {
                    supportFinishAfterTransition();
                }
            });
            // The share window is built from the mPostBean current at the time of the click, so it
            // reflects any bean replaced by onDetailsGot.
            titleBar.setOnItemClickListener(new PwTitleBar.OnMenuItemClickPwListener() {
                @Override
                public void onCLick(View v) {
                    BlurShareWindow window = new BlurShareWindow(mContext, mPostBean);
                    window.showAtLocation(v, Gravity.TOP, 0, 0);
                }
            });

            // Horizontal row of related posts, filled by onArticleRecommendGot.
            mRvAbout = (RecyclerView) findViewById(R.id.rv_about);
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRvAbout.setLayoutManager(manager);
            mRvAbout.setNestedScrollingEnabled(false);

            mMainBox = findViewById(R.id.l_layout_black_main_box);
            // 设置固定高
            setMainBoxSize(mPresenter.getBlackMainBoxHeight());

            View viewUpScroll = findViewById(R.id.iv_up_scroll);
            viewUpScroll.setOnClickListener(new ClickUpScroll());

            mIvAuthorHead = (ImageView) findViewById(R.id.iv_author_head);
            mTvAuthor = (TextView) findViewById(R.id.tv_article_author);
            mTvTitle = (TextView) findViewById(R.id.tv_black_title);
            mTvAuthor2 = (TextView) findViewById(R.id.tv_article_author2);
            mTvDescription = (TextView) findViewById(R.id.tv_article_author_description);
            mUserHeadAuthorBar = (ImageView) findViewById(R.id.iv_user_head_author_bar);

            // Links the page opens in a new window are passed to the presenter, which may answer
            // through onArticleLinkChecked.
            mWebView = ArticleWebViewCreator.create(new ArticleWebViewCreator.ArticleWebViewListener() {
                @Override
                public void onCreateWindow(String url) {
                    mPresenter.hyperlinkJudge(url);
                }
            }, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mWebView.setNestedScrollingEnabled(false);
            }
            // JsInterface copies mPostBean's url, title and image in its constructor, so mPostBean
            // must be set before this point. On the notification path, onDetailsGotForInit assigns
            // it before calling initView. Page scripts reach the interface under the name
            // "jsCallback".
            mWebView.addJavascriptInterface(new JsInterface(this), "jsCallback");
            FrameLayout webBox = (FrameLayout) findViewById(R.id.f_layout_web_box);
            webBox.addView(mWebView);

            View layoutComments = findViewById(R.id.l_layout_comments);
            layoutComments.setOnClickListener(new ClickGoToComments());
            mLLayoutLike = (LikeLayout) findViewById(R.id.l_layout_like);
            mLLayoutAddFav = (LikeLayout) findViewById(R.id.l_layout_add_fav);
            mIvFollow = ((SelectableImageView) findViewById(R.id.iv_follow));
            mIvFollow.setSelectSrc(R.drawable.button_follow, R.drawable.button_following);
            mIvFollow.setOnClickListener(new ClickFollow());

            final View bottomBar = findViewById(R.id.l_layout_bottom_bar);
            // Removing the CoordinatorLayout behaviour stops the layout from moving the bar.
            // BlackBottomHandler moves it from scroll events instead, starting 300 px below its
            // resting place.
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) bottomBar.getLayoutParams();
            lp.setBehavior(null);
            bottomBar.setLayoutParams(lp);

            final BlackBottomHandler bottomHandler = new BlackBottomHandler(bottomBar);
            bottomBar.setTranslationY(300);

            mScBlack = (NestedScrollView) findViewById(R.id.sc_black_content);
            getStatusHandler().setStatusBgTarget(getWindow(), mScBlack);
            mScBlack.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    bottomHandler.onScroll(v, scrollX, scrollY, oldScrollX, oldScrollY);
                }
            });

            // Shows the title from the passed bean at once. onDetailsGot overwrites it with the
            // server copy.
            if(mPostBean != null){
                mTvTitle.setText(mPostBean.getTitle());
            }

            initUpFinish();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

        // The notification path fetches by the stored id and type, and its result arrives in
        // onDetailsGotForInit. Otherwise the passed bean must be non-null, and the result arrives
        // in onDetailsGot.
        if (mIsFromNotify) {
            mPresenter.getArticleDetailsForInit(mId, mType);
        } else {
            mPresenter.getArticleDetails(mPostBean.getId(), mPostBean.getType());
        }
    }

//----------------------------interface------------------------------------------------

    @Override
    public void handleMessage(Message msg) {

    }

//----------------------private method----------------------------------------------------

    private void setMainBoxSize(int blackMainBoxHeight) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mMainBox.getLayoutParams();
        lp.height = blackMainBoxHeight;
        mMainBox.setLayoutParams(lp);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     *  小部件处理，将小部件中保存的当前文章标记为已读并通知小部件更新
     */
    private void handleWidget() {
        // Works only when the "is_widget_enabled" setting is true. Every value in the "widget"
        // preferences is cast to String and parsed as a post, and the entry matching the current
        // post's id and type is rewritten under that id with "is_read" set. The loop stops at the
        // first match. An entry that fails to parse is logged and skipped, so the scan goes on.
        SharedPreferences settingsSP = getSharedPreferences("setting", Context.MODE_PRIVATE);
        boolean isWidgetEnabled = settingsSP.getBoolean("is_widget_enabled", false);
        if (isWidgetEnabled) {
            SharedPreferences sh = getSharedPreferences("widget", Context.MODE_PRIVATE);
            Map<String, ?> allData = sh.getAll();
            for (String key : allData.keySet()) {
                String value = (String) allData.get(key);
                try {
                    JSONObject postInfo = new JSONObject(value);
                    PostBean savePostBean = new PostBean(postInfo);
                    if (savePostBean.getId().equals(mPostBean.getId()) && savePostBean.getType() == mPostBean.getType()) {
                        postInfo.put("is_read", true);
                        sh.edit().putString(mPostBean.getId() , postInfo.toString()).apply();
                        // The broadcast is sent only after a match has been written, so the widget
                        // refreshes only when its stored data changed.
                        Intent update = new Intent("com.pw.widget.UPDATE");
                        sendBroadcast(update);
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
//----------------------click listener------------------------------------------------

    private class ClickIcon implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Logger.i(2, "mPostBean.getUser() = " + mPostBean.getUser());
            if(!ClickChecker.isDoubleClick() && mPostBean.getUser() != null) {
            }
        }
    }

    private class ClickUpScroll implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(!ClickChecker.isDoubleClick()) {
                // Scrolls to a y offset equal to the screen height, past the fixed-height main
                // box. For example, on a 1920 px screen it scrolls to y = 1920, clamped by
                // NestedScrollView to its maximum scroll.
                mScBlack.smoothScrollTo(0, DifWindowUtils.getScreenHeight(mContext));
            }
        }
    }

    private class ClickGoToComments implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(!ClickChecker.isDoubleClick()) {
                CommentsActivity.startActivity(mContext, mPostBean);
            }
        }
    }

    private class ClickFollow implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!ClickChecker.isDoubleClick()) {
                // Command codes 301 to 303 are interpreted by the presenter. Its answers return
                // through ViewCallBack, for example onShouldLogin.
                mPresenter.simpleCommand(303);
            }
        }
    }

    /**
     * One class serves both LikeLayouts. They are told apart by the tag given in setCallback.
     * isGoingToSelected is not passed on, so the presenter decides the new state.
     */
    private class AddFavCallback implements LikeLayout.LikeLayoutCallback {
        @Override
        public void onStateUpdate(View view, boolean isSelected) {
        }

        @Override
        public void onShouldCheck(String tag, boolean isGoingToSelected) {
            if(tag.equals("like")){
                mPresenter.simpleCommand(301);
            } else if(tag.equals("fav")) {
                mPresenter.simpleCommand(302);
            }
        }
    }

//----------------------view callback------------------------------------------------

    private class ViewCallBack implements ArticleDetailsViewCallback {
        @Override
        public void onDetailsGot(PostBean postBean, List<CommentsBean> comments) {
            // The server copy replaces the passed bean before handleWidget runs, because
            // handleWidget matches on mPostBean's id and type.
            mPostBean = postBean;
            handleWidget();

            Logger.i(1, "post:" + postBean.toString());
            // The integer flags count as set only when they equal 1. Any other value shows the
            // unselected icon and colour.
            mLLayoutLike.setUp(String.valueOf(postBean.getOkCount()), postBean.getIsOk() == 1,
                    R.drawable.icon_like1_sel, R.drawable.icon_like1_nor,
                    ContextCompat.getColor(mContext, R.color.colorAccent), Color.parseColor("#333333"));
            mLLayoutLike.setCallback("like", new AddFavCallback());
            mLLayoutAddFav.setUp(String.valueOf(postBean.getKeepCount()), postBean.getIsKeep() == 1,
                    R.drawable.icon_collect_sel, R.drawable.icon_collect_nor,
                    ContextCompat.getColor(mContext, R.color.colorKeep), Color.parseColor("#909090"));
            mLLayoutAddFav.setCallback("fav", new AddFavCallback());
            // Reads getUser() without a null check, so a post without a user would fail here and
            // in the head and name lines below.
            mPresenter.checkFollowing(postBean.getUser().getIsFollow());
            mPresenter.getArticleRecommend(postBean.getId(), String.valueOf(postBean.getType()));
            Logger.i(1, "isFinish!:"+isFinishing()+","+isDestroyed());
            ImageSetter.setImage(mContext, postBean.getImage(), mIvMainPic, false, 400);
            Logger.i(1, "dir:" + getFilesDir().getPath());
            ImageSetter.setHead(mContext, postBean.getUser().getPhoto(), mIvAuthorHead);
            ImageSetter.setHead(mContext, postBean.getUser().getPhoto(), mUserHeadAuthorBar);
            mTvAuthor.setText(postBean.getUser().getNickname());
            mTvAuthor2.setText(postBean.getUser().getNickname());
            mTvDescription.setText(postBean.getUser().getSign());
            mTvTitle.setText(postBean.getTitle());
            mTvCommentsCount.setText(String.valueOf(postBean.getCommentCount()));
            // The presenter turns the content into a page and hands it back through onHtmlLoad.
            mPresenter.loadHtmlWithModel(postBean.getContent());
            Logger.i(1, "bean:"+postBean.getContent());
        }

        @Override
        public void onDetailsGot(PostBean postBean, List<CommentsBean> comments, boolean isReInit) {

        }

        @Override
        public void onDetailsGotFailed(int status, String error) {

        }

        @Override
        public void onArticleLinkChecked(PostBean bean) {
            mPresenter.activityGo();
        }

        /**
         * The flag must be cleared before initView, or initView would skip wiring again. The view
         * fields are created before onDetailsGot writes to them.
         */
        @Override
        public void onDetailsGotForInit(PostBean postBean, List<CommentsBean> comments) {
            mIsFromNotify = false;
            mPostBean = postBean;
            initView();
            onDetailsGot(postBean, comments);
            mPresenter.getArticleRecommend(postBean.getId(), String.valueOf(postBean.getType()));
        }

        @Override
        public void onArticleRecommendGot(List<PostBean> beanList) {
            // 相关推荐
            showArticleRecomments(beanList, mRvAbout);
        }

        @Override
        public void onMoreArticleGot(List<PostBean> beanList) {
        }

        @Override
        public void onMoreArticleFail(int status, String error) {

        }

        @Override
        public void onHtmlLoad(String url, String model, String css) {
            // The url is used as the base, so relative links and resources in the generated HTML
            // resolve against it.
            mWebView.loadDataWithBaseURL(url, model,"text/html", "utf-8", null);
        }

        @Override
        public void onCommandFail(String msg) {

        }

        @Override
        public void onShouldLogin() {
            showLoginBlurWindow(false);
        }

        @Override
        public void onLikeSet(boolean isSet, int count) {
            // Only the selected state is shown. The returned count is not applied to the label.
            mLLayoutLike.updateInfo(isSet);
        }

        @Override
        public void onFavAdded(boolean isAdded, int count) {
            mLLayoutAddFav.updateInfo(isAdded);
        }

        @Override
        public void onFollowStateUpdate(boolean isNowFollow) {
            // Picks the same two drawables registered with setSelectSrc in initView.
            int src = isNowFollow ? R.drawable.button_following :R.drawable.button_follow;
            mIvFollow.setImageResource(src);
        }

        /**
         * Lets the presenter skip delivering results once the activity is finishing.
         */
        @Override
        public boolean isReady() {
            boolean isReady = !isFinishing();
            return isReady;
        }
    }

    private class JsInterface {
        private Context context;
        private Map<String ,String> map = new HashMap<String ,String>();

        JsInterface(Context context){
            this.context = context;
            map.put("url", mPostBean.getUrl());
            map.put("text", mPostBean.getTitle());
            map.put("imageUrl", mPostBean.getImage());
        }

        @JavascriptInterface
        public void callback(String img) {
            Logger.i(1, "img:" + img);
        }

        @JavascriptInterface
        public void onMomentsClick(){
            // Each click overwrites the single "channel" entry, so the same map serves all three
            // share targets.
            map.put("channel","13");
            mSharePresenter.shareToSingleChannel(map);
        }
        @JavascriptInterface
        public void onWechatClick(){
            map.put("channel","12");
            mSharePresenter.shareToSingleChannel(map);
        }
        @JavascriptInterface
        public void onWeiboClick(){
            map.put("channel","11");
            mSharePresenter.shareToSingleChannel(map);
        }
    }

}
