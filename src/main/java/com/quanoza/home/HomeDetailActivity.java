/*
 * Shows one article inside an embedded WebView, with a header for the author and follow button and
 * a bottom bar for like, collect, comments and share. loadData picks the path: a bare link is
 * loaded as is, while an id and type go through getArticleInfo, which fills mPostBean, picList and
 * userId, sets cookies and then loads the article's page URL. Clicks inside the page reach
 * getClick through the creator's window callback, and page script calls JsInterface through the
 * "PWJSBridge" bridge. Like, collect and follow state lives in view selected flags and isfollows,
 * which the server callbacks flip on success. initView must run before initListener and loadData,
 * which use the views and extras it stores.
 */
package com.quanoza.home;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.ArticleWebViewCreator;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.activity.CommentsActivity;
import com.quanoza.activity.WebViewActivity;
import com.quanoza.login.LoginActivity;
import com.quanoza.presenters.SharePresenter;
import com.quanoza.view.BlurShareWindow;
import com.quanoza.view.ClickChecker;
import com.quanoza.view.refresh.PageProgressManager;
import com.tornevik.portal.HomeData;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.profile.infos.ArticleDetailBean;
import com.tornevik.portal.profile.infos.PersonInfoActivity;
import com.tornevik.portal.richmedia.share.ShareFragment;
import com.tornevik.portal.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeDetailActivity extends AppBaseActivity implements View.OnClickListener {
    private LinearLayout web_parent;
    private WebView mWebView;
    private LinearLayout l_layout_comments;
    private PageProgressManager mPm;
    private ImageView iv_author_icon;
    private BlurShareWindow mShareWindow;
    private LinearLayout ll_share, ll_start, ll_dianzan;
    private LinearLayout ll_title_icons, ll_bottoms;
    private TextView tv_author_names;
    private TextView tv_dianzan, tv_collect, tv_commont;
    private boolean text = true;
    /**
     * Image URLs of the current article, rebuilt by setInfo; a tapped image is matched here by
     * exact string to find its index for PicActivity.
     */
    private ArrayList<String> picList = new ArrayList<>();
    /**
     * Read from the intent extras; contentType "2" skips the author section, hides the bottom bar
     * and sends rmTag "1" when fetching details.
     */
    private String contentId, contentType;
    private String linkUrl;
    /**
     * Null until article details arrive, so share, sharing-window and copy-link actions do nothing
     * before then.
     */
    private PostBean mPostBean;
    private FrameLayout coorr_share_root;
    /**
     * Created on first use and kept, so later copy-link taps reuse the same fragment instance.
     */
    private ShareFragment fragment;
    private TextView tv_follow;
    /**
     * Author id kept as a string; stays null until details load, which blocks follow and
     * author-profile actions.
     */
    private String userId;
    /**
     * 1 means not following and 2 means following; setInfo sets it from the server, and it is both
     * the value sent to setFollow and the value reported back to the page.
     */
    private int isfollows;
    private SharePresenter mSharePresenter;
    /**
     * Reused for each share; goToShare clears it before filling so no keys from an earlier share
     * remain.
     */
    Map<String, String> map = new HashMap<>();
    private TextView text_zixun_title;
    private View view_line_top;
    private UserManager mUserManager;

    @Override
    protected void initVar() {

    }

    /**
     * With an empty id and type and a non-empty url, loadData loads the url directly instead of
     * fetching article details.
     */
    public static void startActivity(Context context, String id, String type, String url) {
        Intent intent = new Intent(context, HomeDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Same extras as startActivity, plus FLAG_ACTIVITY_NEW_TASK so it can be started from a
     * context that is not an activity.
     */
    public static void startActivity2(Context context, String id, String type, String url) {
        Intent intent = new Intent(context, HomeDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_home_detail);
        mUserManager = UserManager.getInstance(mContext);

        web_parent = (LinearLayout) findViewById(R.id.web_parent);
        // web_parent must be found first because initWebView adds the created WebView into it.
        initWebView();

        mSharePresenter = new SharePresenter();
        mSharePresenter.addTask(mContext);

        view_line_top = findViewById(R.id.view_line_top);
        coorr_share_root = (FrameLayout) findViewById(R.id.coorr_share_root);
        iv_author_icon = (ImageView) findViewById(R.id.iv_author_icon);
        findViewById(R.id.f_layout_back).setOnClickListener(this);
        tv_author_names = (TextView) findViewById(R.id.tv_author_name);
        text_zixun_title = (TextView) findViewById(R.id.text_zixun_title);
        // The progress manager covers coorr_share_root; its state is later driven by page progress
        // and by fetch errors.
        mPm = PageProgressManager.create(this, coorr_share_root).setUp("");
        View l_layout_bottom_bar = findViewById(R.id.l_layout_bottom_bar);
        ll_bottoms = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_dianzan = (LinearLayout) l_layout_bottom_bar.findViewById(R.id.ll_dianzan);
        ll_title_icons = (LinearLayout) findViewById(R.id.ll_title_icons);
        tv_follow = (TextView) findViewById(R.id.tv_follow);
        ll_start = (LinearLayout) l_layout_bottom_bar.findViewById(R.id.ll_start);
        l_layout_comments = (LinearLayout) l_layout_bottom_bar.findViewById(R.id.l_layout_comments);
        ll_share = (LinearLayout) l_layout_bottom_bar.findViewById(R.id.ll_share);
        tv_dianzan = (TextView) l_layout_bottom_bar.findViewById(R.id.tv_dianzan);
        tv_collect = (TextView) l_layout_bottom_bar.findViewById(R.id.tv_collect);
        tv_commont = (TextView) l_layout_bottom_bar.findViewById(R.id.tv_commont);

        tv_follow.setOnClickListener(this);

        // These extras decide in loadData whether to load a link directly or fetch the article by
        // id and type.
        contentId = getIntent().getStringExtra("id");
        contentType = getIntent().getStringExtra("type");
        linkUrl = getIntent().getStringExtra("url");
        ll_start.setSelected(false);
        ll_dianzan.setSelected(false);
    }

    private void initWebView() {
        mWebView = ArticleWebViewCreator.create(new ArticleWebViewCreator.ArticleWebViewListener() {
            @Override
            public void onCreateWindow(String url) {
                getClick(url);
            }
        },null);
        web_parent.addView(mWebView);
        // Page script reaches the JsInterface methods under the name "PWJSBridge".
        mWebView.addJavascriptInterface(new JsInterface(this), "PWJSBridge");
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                Logger.e(2, i + "");
                // From 40 percent progress on, the page state is set to 14 once; the early return
                // stops the bottom bar visibility from being reset on every later progress step.
                if (i >= 40) {
                    if (mPm.getPageState() == 14) return;
                    mPm.setPageState(14);
                    // Same direct-link test as loadData: the bar is hidden for type "2" and for
                    // pages opened only by URL.
                    if (TextUtils.equals(contentType, "2") || (!TextUtils.isEmpty(linkUrl) && TextUtils.isEmpty(contentType) && TextUtils.isEmpty(contentId))) {
                        ll_bottoms.setVisibility(View.GONE);
                    } else {
                        ll_bottoms.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        VdsAgent.setWebChromeClient(mWebView, webChromeClient);
    }

    /**
     * The page is blanked and timers paused before the view is detached from web_parent and
     * destroyed, so nothing keeps running in a view that is being torn down.
     */
    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.loadUrl("about:blank");
            mWebView.freeMemory();
            mWebView.pauseTimers();
            if (web_parent != null && web_parent.getChildCount() > 0) {
                web_parent.removeAllViews();
            }
            mWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * pauseTimers acts on all WebViews in the process, so it is paired with resumeTimers in
     * onResume.
     */
    @Override
    protected void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
            mWebView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.resumeTimers();
        }
    }

    private void getClick(String url) {
        Logger.e(2, "getClick ====" + url);
        if (TextUtils.isEmpty(url)) return;
        if (url.contains("pw://select_")) {
            if (url.contains("select_")) {
                String[] urls = url.split("select_");
                if (urls == null || urls.length <= 1) return;
                String type = urls[1];
                if (TextUtils.equals(type, "wechat")) {
                    goToShare(1);
                } else if (TextUtils.equals(type, "friend_cicle")) {
                    goToShare(2);
                } else if (TextUtils.equals(type, "wei_bo")) {
                    goToShare(3);
                } else if (type.contains("picture/")) {
                    String[] pics = type.split("picture/");
                    if (pics == null || pics.length <= 1) return;
                    String pic_url = pics[1];
                    if (TextUtils.isEmpty(pic_url)) return;
                    for (int i = 0; i < picList.size(); i++) {
                        if (TextUtils.equals(picList.get(i), pic_url)) {
                            setGoPic(i);
                            return;
                        }
                    }
                } else if (type.contains("article/")) {
                    // For "article/123/1" the parts are ["article", "123", "1"], so a new detail
                    // screen opens with id "123" and type "1"; fewer than three parts or an empty
                    // part is ignored.
                    String[] articleTypes = type.split("/");
                    if (articleTypes.length <= 2) return;
                    if (TextUtils.isEmpty(articleTypes[1]) || TextUtils.isEmpty(articleTypes[2])) return;
                    goToHotArticle(articleTypes[1], articleTypes[2]);
                }
            }
        } else {
            // These three checks are independent ifs, so any URL that contains "http" and has no
            // select prefix also opens in WebViewActivity.
            if (TextUtils.equals(url, "pw://author_detail")) {
                if (!TextUtils.isEmpty(userId)) {
                    PersonInfoActivity.actionStart(mContext, userId);
                }
            }
            if (TextUtils.equals(url, "pw://copy_article_url")) {
                if (mPostBean != null) {
                    // The share fragment is shown in coorr_share_root and pushed on the back
                    // stack, so the back key removes it.
                    coorr_share_root.setVisibility(View.VISIBLE);
                    if (fragment == null) {
                        fragment = (ShareFragment) ShareFragment.newInstance(mPostBean);
                    }
                    FragmentManager fm = getFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.addToBackStack("dachang");
                    ft.add(R.id.coorr_share_root, fragment, "fdfdfff").commit();
                }
            }
            if (url.contains("http") && !url.contains("pw://select_")) {
                WebViewActivity.actionStartFromNotify(mContext, url);
            }
        }
    }

    /**
     * type 1, 2 and 3 map to channel "12", "13" and "11"; any other type sends the map with no
     * channel.
     */
    private void goToShare(int type) {
        if (map != null && map.size() > 0) {
            map.clear();
        }
        if (mPostBean != null) {
            map.put("url", mPostBean.getUrl());
            map.put("text", mPostBean.getTitle());
            map.put("imageUrl", mPostBean.getImage());
            switch (type) {
                case 1:
                    map.put("channel", "12");
                    break;
                case 2:
                    map.put("channel", "13");
                    break;
                case 3:
                    map.put("channel", "11");
                    break;
            }
            mSharePresenter.shareToSingleChannel(map);
        }
    }

    /**
     * Opens another instance of this screen with id and type but no url, so its loadData takes the
     * article-fetch path.
     */
    private void goToHotArticle(String id, String type) {
        Intent intent = new Intent(this, HomeDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * The whole image list goes along with the start index, so the viewer can page through every
     * image of the article.
     */
    private void setGoPic(int page) {
        Logger.e(2, "setGoPic");
        Intent intent = new Intent(mContext, PicActivity.class);
        intent.putExtra("piclist", picList);
        intent.putExtra("page", page);
        startActivity(intent);
    }

    private void getArticleInfo() {
        String rmTag = "";
        // rmTag stays empty for every type except "2", for which it is "1".
        if (TextUtils.equals(contentType, "2")) {
            rmTag = "1";
        }
        HomeData.getArticleDetailInfo(contentId, contentType, rmTag, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... objects) {
                if (objects != null && objects.length > 0) {
                    ArticleDetailBean detailBean = (ArticleDetailBean) objects[0];
                    mPostBean = new PostBean();
                    // Type "2" only fills the header title; other types also take the like state,
                    // the author id and the bottom-bar counts through setInfo.
                    if (detailBean != null) {
                        mPostBean.setTitle("" + detailBean.mData.mTitle);
                        mPostBean.setImage(detailBean.mData.mImage);
                        mPostBean.setType(Integer.valueOf(contentType));
                        mPostBean.setId(contentId);
                        mPostBean.setUrl("" + detailBean.mData.pc_url);
                        mPostBean.setTime("" + detailBean.mData.mTime);
                        mPostBean.setContent(detailBean.mData.mContent);
                        if (!TextUtils.equals(contentType, "2")) {
                            mPostBean.setIsOk(detailBean.mData.mIsOk);
                            userId = "" + detailBean.mData.mUser.mId;
                            setInfo(detailBean);
                        } else {
                            text_zixun_title.setText(detailBean.mData.mTitle);
                        }
                        String pageUrl = detailBean.mData.mobj_url;

                        // Cookies are written before loadUrl so the first page request already
                        // carries the token, platform and app_version values.
                        syncCookie(pageUrl);

                        mWebView.loadUrl("" + pageUrl);
                        Logger.e(2, "文章url ====" + pageUrl);
                    }
                }
            }

            @Override
            public void onDataError(int type, Object... objects) {
                // The error type from the callback is passed straight to the progress manager as
                // the page state.
                mPm.setPageState(type);
            }
        });

    }

    /**
     * A flag of 1 selects the control and any other value clears it; a follow flag other than 0 or
     * 1 leaves isfollows and the button unchanged.
     */
    private void setInfo(ArticleDetailBean detailBean) {
        if (detailBean.mData.mIsOk == 1) {
            ll_dianzan.setSelected(true);
        } else {
            ll_dianzan.setSelected(false);
        }
        if (detailBean.mData.mIsKeep == 1) {
            ll_start.setSelected(true);
        } else {
            ll_start.setSelected(false);
        }

        if (detailBean.mData.mUser.mIsFollow == 1) {
            tv_follow.setSelected(true);
            tv_follow.setText("已关注");
            isfollows = 2;
        } else if (detailBean.mData.mUser.mIsFollow == 0) {
            tv_follow.setSelected(false);
            tv_follow.setText("关注");
            isfollows = 1;
        }

        // The list is cleared first so reloading details never duplicates images; a null image
        // list leaves it empty.
        if (picList.size() > 0) picList.clear();
        if (detailBean.mData.mImages != null) {
            for (int i = 0; i < detailBean.mData.mImages.size(); i++) {
                picList.add(detailBean.mData.mImages.get(i).mImageUrl);
            }
        }
        tv_author_names.setText(detailBean.mData.mUser.mName);
        ImageSetter.setHead(mContext, detailBean.mData.mUser.mPhoto, iv_author_icon);
        tv_dianzan.setText("" + detailBean.mData.mOkCount);
        tv_collect.setText("" + detailBean.mData.mKeepCount);
        tv_commont.setText("" + detailBean.mData.mCommentCount);
    }

    /**
     * Back and follow listeners were already set in initView; these are the bottom-bar controls.
     */
    @Override
    protected void initListener() {
        ll_dianzan.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_start.setOnClickListener(this);
        l_layout_comments.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // State 10 is set before loading; the WebChromeClient later moves it to 14, or onDataError
        // sets the error type.
        mPm.setPageState(10);
        if (!TextUtils.isEmpty(linkUrl) && TextUtils.isEmpty(contentType) && TextUtils.isEmpty(contentId)) {
            Logger.e(2, linkUrl);
            mWebView.loadUrl(linkUrl);
        } else {
            getArticleInfo();
        }
    }

    @Override
    public void handleMessage(Message message) {
    }

    /**
     * Does nothing until article details have filled mPostBean.
     */
    private void showUpShareWindow(View view) {
        if (mPostBean != null) {
            Log.e("feng", mPostBean.toString());
            mShareWindow = new BlurShareWindow(mContext, mPostBean);
            VdsAgent.showAtLocation(mShareWindow, view, Gravity.TOP, 0, 0);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.f_layout_back:
                finish();
                break;
            case R.id.tv_follow:
                // Follow needs a login and a loaded author id; without a login the login screen
                // opens instead.
                if (mUserManager.isLogin()) {
                    if (!TextUtils.isEmpty(userId)) {
                        setFollow(Integer.valueOf(userId), isfollows);
                    }
                } else {
                    LoginActivity.startActivity2(mContext, 1);
                }
                break;
            case R.id.l_layout_comments:
                if (!ClickChecker.isDoubleClick())
                    CommentsActivity.startActivity(mContext, mPostBean);
                break;
            case R.id.ll_dianzan:
                if (mUserManager.isLogin()) {
                    // The selected state picks the request: "2" when already liked, "1" otherwise;
                    // collect follows the same rule.
                    if (ll_dianzan.isSelected()) {//点过赞
                        dianZan("2");
                    } else {
                        dianZan("1");
                    }
                } else {
                    LoginActivity.startActivitys(mContext, 1);
                }
                break;
            case R.id.ll_start:
                if (mUserManager.isLogin()) {
                    if (ll_start.isSelected()) {//收藏过
                        collect("2");
                    } else {
                        collect("1");
                    }
                } else {
                    LoginActivity.startActivitys(mContext, 1);
                }
                break;
            case R.id.ll_share:
                showUpShareWindow(ll_share);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * On success the star state and count are toggled from the current selected flag, not from
     * types; for example a count of "5" with the star off becomes "6" and the star turns on.
     */
    private void collect(final String types) {
        //types 1-收藏 2-取消收藏
        HomeData.setCollect(contentId, contentType, types, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... objects) {
                String s = tv_collect.getText().toString().trim();
                if (ll_start.isSelected()) {
                    ll_start.setSelected(false);
                    setType(2, false);
                    tv_collect.setText("" + (Integer.valueOf(s) - 1));
                } else {
                    ll_start.setSelected(true);
                    setType(2, true);
                    tv_collect.setText("" + (Integer.valueOf(s) + 1));
                }
            }

            @Override
            public void onDataError(int type, Object... objects) {
                if (TextUtils.equals(types, "1")) {
                    ToastUtils.showToast(mContext, "收藏失败");
                } else {
                    ToastUtils.showToast(mContext, "取消收藏失败");
                }
            }
        });
    }

    /**
     * Mirrors collect for likes: success flips ll_dianzan and its children and moves the shown
     * count by one, while failure shows a toast chosen by types.
     */
    private void dianZan(final String types) {
        HomeData.setOk(contentId, "1", types, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... objects) {
                String s = tv_dianzan.getText().toString().trim();
                if (ll_dianzan.isSelected()) {
                    ll_dianzan.setSelected(false);
                    setType(1, false);
                    tv_dianzan.setText("" + (Integer.valueOf(s) - 1));
                } else {
                    ll_dianzan.setSelected(true);
                    setType(1, true);
                    tv_dianzan.setText("" + (Integer.valueOf(s) + 1));
                }
            }

            @Override
            public void onDataError(int type, Object... objects) {
                if (TextUtils.equals(types, "1")) {
                    ToastUtils.showToast(mContext, "点赞失败");
                } else {
                    ToastUtils.showToast(mContext, "取消点赞失败");
                }
            }
        });
    }

    /**
     * @param type    1-点赞
     *                2-收藏
     * @param isclick 子控件的选中状态
     */
    private void setType(int type, boolean isclick) {
        // Children get the same selected flag as the parent; any type other than 1 or 2 changes
        // nothing.
        if (type == 1) {
            for (int i = 0; i < ll_dianzan.getChildCount(); i++) {
                ll_dianzan.getChildAt(i).setSelected(isclick);
            }
        } else if (type == 2) {
            for (int i = 0; i < ll_start.getChildCount(); i++) {
                ll_start.getChildAt(i).setSelected(isclick);
            }
        }
    }

    /**
     * On success isfollows flips between 1 and 2 along with the button label, and the page is told
     * the new value; for example a request sent with 1 leads to followAuthorCallback(2). The
     * script result is ignored.
     */
    private void setFollow(int id, int is_follow) {
        HomeData.setFollow(id, is_follow, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... objects) {
                if (isfollows == 1) {
                    isfollows = 2;
                    tv_follow.setSelected(true);
                    tv_follow.setText("已关注");
                } else if (isfollows == 2) {
                    isfollows = 1;
                    tv_follow.setSelected(false);
                    tv_follow.setText("关注");
                }

                mWebView.evaluateJavascript("javascript:Client.followAuthorCallback(" + isfollows + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }

            @Override
            public void onDataError(int type, Object... objects) {
                // The first callback argument is shown as the message when present, otherwise a
                // fixed fallback text.
                ToastUtils.showToast(mContext, objects != null && objects.length > 0 ? (String) objects[0] : "未知错误");
            }
        });
    }

    /**
     * Writes token, platform and app_version cookies for the given URL from MyUtils.getParams; an
     * empty token still sets "token=" so that cookie is always written.
     */
    public void syncCookie(String url) {
        Map<String, String> stringStringMap = MyUtils.getParams(mContext);
        // only the keys are logged so the token stays out of the log
        Logger.e(2, stringStringMap.keySet().toString());
        CookieManager cookieManager = CookieManager.getInstance();
        if (!TextUtils.isEmpty(stringStringMap.get("token"))) {
            cookieManager.setCookie(url, "token=" + stringStringMap.get("token"));
        } else {
            cookieManager.setCookie(url, "token=");
        }
        cookieManager.setCookie(url, "platform=" + stringStringMap.get("platform"));
        cookieManager.setCookie(url, "app_version=" + stringStringMap.get("app_version"));
        // Before Lollipop cookies are synced through CookieSyncManager; later versions persist
        // them with CookieManager.flush.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    private class JsInterface {
        private Context context;

        JsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void setIsFollow(int isfollow) {
            if (mUserManager.isLogin()) {
                if (!TextUtils.isEmpty(userId)) {
                    if (isfollow > 0) {
                        isfollows = isfollow;
                        setFollow(Integer.valueOf(userId), isfollow);
                    }
                }
            } else {
                LoginActivity.startActivitys(mContext, 1);
            }
        }

        @JavascriptInterface
        public void onScrollInfo(int type) {
            // The current visibility is checked first so a runnable is posted only when the title
            // and line actually need to change.
            if (type == 1) {//exposure   曝光
                if (text_zixun_title.getVisibility() == View.INVISIBLE) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            text_zixun_title.setVisibility(View.VISIBLE);
                            view_line_top.setVisibility(View.VISIBLE);
                        }
                    });
                }
            } else if (type == 2) {//hidden         隐藏
                if (text_zixun_title.getVisibility() == View.VISIBLE) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            text_zixun_title.setVisibility(View.INVISIBLE);
                            view_line_top.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void onScrollArticle(int type) {
            // Same pattern as onScrollInfo, but for the author icons, follow button and top line.
            if (type == 1) {//exposure   曝光
                if (ll_title_icons.getVisibility() == View.INVISIBLE) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_title_icons.setVisibility(View.VISIBLE);
                            tv_follow.setVisibility(View.VISIBLE);
                            view_line_top.setVisibility(View.VISIBLE);
                        }
                    });
                }
            } else if (type == 2) {//hidden         隐藏
                if (ll_title_icons.getVisibility() == View.VISIBLE) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ll_title_icons.setVisibility(View.INVISIBLE);
                            tv_follow.setVisibility(View.INVISIBLE);
                            view_line_top.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }
        }
    }
}
