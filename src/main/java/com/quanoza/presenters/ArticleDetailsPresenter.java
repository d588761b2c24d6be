/*
 * Drives the article and newsflash details screen. It fetches a post with its comments, related
 * posts and further pages of posts, and reports each result or error code to the
 * ArticleDetailsViewCallback. The last post received is kept in mPostBean, which saveHistory,
 * simpleCommand and activityGo read, so they depend on an earlier successful details response.
 * Like, keep and follow change the local post and update the view before the request is sent. A
 * failed request is handed to MainService as a retry record. Article HTML is built by filling
 * asset templates with font CSS, the content and a share footer.
 */
package com.quanoza.presenters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.daldenix.utils.DifWindowUtils;
import com.daldenix.utils.Logger;
import com.daldenix.utils.ToastUtils;
import com.quanoza.ArticleDetailsActivity;
import com.quanoza.ViewListener.ArticleDetailsViewCallback;
import com.quanoza.activity.WebViewActivity;
import com.quanoza.activity.WiresDetailsActivity;
import com.quanoza.handler.TextHoldHandler;
import com.quanoza.service.HttpRetryBean;
import com.quanoza.service.MainService;
import com.tornevik.portal.data.CommentsBean;
import com.tornevik.portal.data.FontSizeManager;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.data.PostRecordBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.HttpSimpleHandler;
import com.tornevik.portal.net.ResponseCallback;
import com.tornevik.portal.utils.DataUtils;
import com.tornevik.portal.utils.JsonArrayParser;
import com.tornevik.portal.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章、快讯Activity的Presenter
 */

public class ArticleDetailsPresenter {
    public static final String RETRY_ERROR_DATA = "retry_error_data";

    /**
     * Action ids that select the branch in simpleCommand. They are passed to
     * HttpSimpleHandler.simplePost and come back in SimpleCallback.onSuccess.
     */
    public static final int REQUEST_ACTION_LIKE = 301;
    public static final int REQUEST_ACTION_KEEP = 302;
    public static final int REQUEST_ACTION_FOLLOW = 303;

    private ArticleDetailsViewCallback mCallback;
    private TextHoldHandler mTextHoldHandler;
    private Context mContext;
    /**
     * Paging cursor for getMoreArticleData. It is kept between calls so a later page request can
     * continue from the last post received.
     */
    private String mLastID;
    /**
     * Replaced by every successful details response and changed in place by simpleCommand.
     */
    private PostBean mPostBean;
    /**
     * Records whether the latest getArticleDetails request carried a link.
     */
    private boolean mIsWeb = false;

    /**
     * Leaves every field null. addTask must run before any method that uses the callback, the
     * context or the text handler.
     */
    public ArticleDetailsPresenter() {
    }


    /**
     * Used only by create, so instances made this way are ready to use at once.
     */
    private ArticleDetailsPresenter(Context context, ArticleDetailsViewCallback mainViewCallback) {
        mContext = context;
        mCallback = mainViewCallback;
        mTextHoldHandler = new TextHoldHandler(context);
    }

    /**
     * Binds the context and callback to an existing instance and builds a new TextHoldHandler,
     * then returns the instance so calls can be chained.
     */
    public ArticleDetailsPresenter addTask(Context context, ArticleDetailsViewCallback mainViewCallback) {
        mContext = context;
        mCallback = mainViewCallback;
        mTextHoldHandler = new TextHoldHandler(context);
        return this;
    }

    public static ArticleDetailsPresenter create(Context context, ArticleDetailsViewCallback mainViewCallback) {
        return new ArticleDetailsPresenter(context, mainViewCallback);
    }

    /**
     * Sends post_id only when it is non-empty and post_type only when it is positive, with no
     * version parameter. A transport error reports 10086, a data failure reports 10010 and a parse
     * error reports 10000. When the response has no "comments" array, the view receives a null
     * list.
     */
    public void getArticleDetailsForInit(String postId, int postType) {
        Map<String, String> parms = new HashMap<>();
        if (!TextUtils.isEmpty(postId)) {
            parms.put("post_id", postId);
        }
        if (postType > 0) {
            parms.put("post_type", "" + postType);
        }
        HttpHandler.getInstance().get("https://api.newsapp.example/article/post", parms, new ResponseCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                mCallback.onDetailsGotFailed(10086, e.toString());
            }

            @Override
            protected void onDataFail(Exception e, int errno) {
                super.onDataFail(e, errno);
                mCallback.onDetailsGotFailed(10010, e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The response text is parsed twice: once for the post and once for its
                    // comments array.
                    mPostBean = new PostBean(new JSONObject(response));
                    JSONArray jaComment = new JSONObject(response).optJSONArray("comments");
                    List<CommentsBean> commentsBeanList = null;
                    if (jaComment != null) {
                        commentsBeanList = new JsonArrayParser<CommentsBean>(jaComment)
                                .parasToObjects(new JsonArrayParser.JsonObjectParseIt<CommentsBean>() {
                                    @Override
                                    public CommentsBean parasJsonObject(JSONObject jb) {
                                        return new CommentsBean(jb);
                                    }
                                });
                    }
                    mCallback.onDetailsGotForInit(mPostBean, commentsBeanList);
                } catch (Exception e) {
                    Logger.i(2, "JSONException e = " + e.toString());
                    e.printStackTrace();
                    mCallback.onDetailsGotFailed(10000, e.toString());
                }
            }
        });

    }

    /**
     * Passes a null link to the private overload, so the response always goes to the two-argument
     * onDetailsGot.
     */
    public void getArticleDetails(String postId, int postType) {
        getArticleDetails(postId, postType, null);
    }

    /**
     * postBean is read only to build the last onDetailsGot argument, which is true when the caller
     * passed no post. A non-empty link is URL-safe Base64 encoded into post_url. Both transport
     * and data failures report 10086 here.
     */
    public void getArticleDetails(final PostBean postBean, String postId, int postType, String link) {
        Map<String, String> parms = new HashMap<>();
        if (!TextUtils.isEmpty(postId)) {
            parms.put("post_id", postId);
        }
        if (postType > 0) {
            parms.put("post_type", "" + postType);
        }
        final boolean isWeb = !TextUtils.isEmpty(link);
        mIsWeb = isWeb;
        if (isWeb) {
            parms.put("post_url", StringUtils.urlSafeBase64Encode(link));
        }
        parms.put("version","1");

        HttpHandler.getInstance().get("https://api.newsapp.example/article/post", parms, new ResponseCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                mCallback.onDetailsGotFailed(10086, e.toString());
            }

            @Override
            protected void onDataFail(Exception e, int errno) {
                super.onDataFail(e, errno);
                mCallback.onDetailsGotFailed(10086, e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Logger.i(2, "response:" + response);
                    System.out.println(response);
                    mPostBean = new PostBean(new JSONObject(response));
                    JSONArray jaComment = new JSONObject(response).optJSONArray("comments");
                    // A missing comments array becomes an empty one, so the view always receives a
                    // non-null, possibly empty list.
                    if (jaComment == null) {
                        jaComment = new JSONArray();
                    }
                    Logger.i(2, "jsComment:" + jaComment.toString());
                    List<CommentsBean> commentsBeanList = new JsonArrayParser<CommentsBean>(jaComment)
                            .parasToObjects(new JsonArrayParser.JsonObjectParseIt<CommentsBean>() {
                                @Override
                                public CommentsBean parasJsonObject(JSONObject jb) {
                                    return new CommentsBean(jb);
                                }
                            });
                    // Whether this request carried a link decides which callback receives the
                    // response.
                    if (isWeb) {
                        mCallback.onArticleLinkChecked(mPostBean);
                    } else {
                        mCallback.onDetailsGot(mPostBean, commentsBeanList, postBean == null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mCallback.onDetailsGotFailed(10000, e.toString());
                }
            }
        });
    }

    /**
     * Builds the same request as the public overload but reports through the two-argument
     * onDetailsGot. It is reached from getArticleDetails(postId, postType) and from
     * hyperlinkJudge.
     */
    private void getArticleDetails(String postId, int postType, String link) {
        Map<String, String> parms = new HashMap<>();
        if (!TextUtils.isEmpty(postId)) {
            parms.put("post_id", postId);
        }
        if (postType > 0) {
            parms.put("post_type", "" + postType);
        }
        final boolean isWeb = !TextUtils.isEmpty(link);
        mIsWeb = isWeb;
        if (isWeb) {
            parms.put("post_url", StringUtils.urlSafeBase64Encode(link));
        }
        parms.put("version","1");

        HttpHandler.getInstance().get("https://api.newsapp.example/article/post", parms, new ResponseCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                mCallback.onDetailsGotFailed(10086, e.toString());
            }

            @Override
            protected void onDataFail(Exception e, int errno) {
                super.onDataFail(e, errno);
                mCallback.onDetailsGotFailed(10086, e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    mPostBean = new PostBean(new JSONObject(response));
                    Logger.i(1, "response:" + response);
                    JSONArray jaComment = new JSONObject(response).optJSONArray("comments");
                    if (jaComment == null) {
                        jaComment = new JSONArray();
                    }

                    Logger.i(1, "jsComment:" + jaComment.toString());
                    List<CommentsBean> commentsBeanList = new JsonArrayParser<CommentsBean>(jaComment)
                            .parasToObjects(new JsonArrayParser.JsonObjectParseIt<CommentsBean>() {
                                @Override
                                public CommentsBean parasJsonObject(JSONObject jb) {
                                    return new CommentsBean(jb);
                                }
                            });
                    if (isWeb) {
                        mCallback.onArticleLinkChecked(mPostBean);
                    } else {
                        mCallback.onDetailsGot(mPostBean, commentsBeanList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mCallback.onDetailsGotFailed(10000, e.toString());
                }
            }
        });
    }

    /**
     * Posts a like state for one comment. The response is ignored and the view is never notified,
     * even on error.
     */
    public void like(String post_id, String comment_id, int post_type, int ok) {
        Map<String, String> parms = new HashMap<>();
        parms.put("post_id", post_id);
        parms.put("comment_id", comment_id);
        parms.put("post_type", "" + post_type);
        parms.put("is_ok", "" + ok);

        HttpHandler.getInstance().post("https://api.newsapp.example/article/ok", parms, new ResponseCallback() {
            @Override
            public void onResponse(String s, int i) {
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }
        });
    }

    /**
     * Only 1 counts as following; every other value reports false.
     */
    public void checkFollowing(int isFollow) {
        mCallback.onFollowStateUpdate(isFollow == 1);
    }

    /**
     * "1" maps to 1, and anything else, including null, maps to 0. Calling equals on the literal
     * means a null argument does not throw.
     */
    public void checkFollowing(String isFollow) {
        checkFollowing("1".equals(isFollow) ? 1 : 0);
    }

    /**
     * Does nothing until a details response has set mPostBean. It stores the post's id, type and
     * title as a browsing record.
     */
    public void saveHistory() {
        if (mPostBean != null) {
            PostRecordBean postRecordBean = new PostRecordBean(mPostBean.getId(), mPostBean.getType(), mPostBean.getTitle());
            UserManager.getInstance().getHistoryManager().saveBrowsHistory(postRecordBean);
        }
    }

    /**
     * Sends the reading time only for a logged-in user and only when at least 5000 ms have passed.
     * For example, a start of 1000 and an end of 5999 differ by 4999, so nothing is sent.
     */
    public void submitUseInfo(final String post_id, final int post_type, long start_time, long end_time) {
        if (!UserManager.getInstance().isLogin()) {
            Logger.i("没用登陆，不提交使用信息");
            return;
        }
        if (end_time - start_time < 5 * 1000) {
            Logger.i("使用时间太短，不提交使用信息");
            return;
        }

        final Map<String, String> parms = new HashMap<>();
        parms.put("post_id", post_id);
        parms.put("post_type", String.valueOf(post_type));
        // Millisecond times are sent as whole seconds by integer division. For example, 12345678
        // becomes 12345.
        parms.put("start_time", String.valueOf(start_time / 1000l));
        parms.put("end_time", String.valueOf(end_time / 1000l));

        HttpHandler.getInstance().post("https://api.newsapp.example/use_info", parms, new ResponseCallback() {
            @Override
            public void onResponse(String s, int i) {
                Logger.w("使用信息上传成功");
            }
        });
    }

    /**
     * Parses the response as a bare array of posts. A parse error is only printed, so the view
     * gets no callback.
     */
    public void getArticleRecommend(String postId, String postType) {
        Map<String, String> parms = new HashMap<>();
        parms.put("post_id", postId);
        parms.put("post_type", postType);

        HttpHandler.getInstance().get("https://api.newsapp.example/related_list", parms, new ResponseCallback() {
            @Override
            public void onResponse(String s, int i) {
                try {
                    JSONArray ja = new JSONArray(s);
                    List<PostBean> postBeanList = new ArrayList<PostBean>();
                    PostBean postBean;
                    for (int j = 0; j < ja.length(); j++) {
                        postBean = new PostBean(ja.getJSONObject(j));
                        postBeanList.add(postBean);
                    }
                    mCallback.onArticleRecommendGot(postBeanList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same page with no share image path.
     */
    public void loadHtmlWithModel(String content) {
        loadHtmlWithModel(content, null);
    }

    /**
     * Differs from loadHtmlWithModel only in its footer template, Share_card.html. The font CSS is
     * applied before the content is inserted, so the content text is not touched by the size
     * placeholder replacement.
     */
    public void loadHtmlWithModelWithCard(String content, String shareImgPath) {
        String str = mTextHoldHandler.getStringFromAssets("model.html");
        str = applyFontSizeCss(str);
        // Base URL handed to the view so that relative references in the template resolve against
        // the app's assets.
        String LOCAL_PATH = "file:///android_asset/";

        String shareImg = mTextHoldHandler.getStringFromAssets("Share_card.html");
        // The title placeholder is always emptied.
        str = str.replace("#title#", "");
        str = str.replace("#content#", content);
        str = str.replace("#footer#", shareImg);

        mCallback.onHtmlLoad(LOCAL_PATH, str, shareImgPath);
    }

    public void loadHtmlWithModel(String content, String shareImgPath) {
        String str = mTextHoldHandler.getStringFromAssets("model.html");
        str = applyFontSizeCss(str);
        String LOCAL_PATH = "file:///android_asset/";

        String shareImg = mTextHoldHandler.getStringFromAssets("Share.html");
        str = str.replace("#title#", "");
        str = str.replace("#content#", content);
        str = str.replace("#footer#", shareImg);

        mCallback.onHtmlLoad(LOCAL_PATH, str, shareImgPath);
    }

    /**
     * Writes a fixed map of placeholder-to-size values through DataUtils under the key "sizeMap".
     * It then replaces #style_size1# in the template with the CSS from FontSizeManager.
     */
    private String applyFontSizeCss(String res) {
        Map<String, Integer> sizeMap = new HashMap<>();
        sizeMap.put("#body#", 17);
        sizeMap.put("#h1#", 26);
        sizeMap.put("#h2#", 19);
        sizeMap.put("#h3#", 18);
        sizeMap.put("#caption#", 14);
        DataUtils.serializationWithSP(sizeMap, "sizeMap");
        String sa = FontSizeManager.getInstance().getCss();
        return res.replace("#style_size1#", sa);
    }

    /**
     * A non-empty lastPostId replaces the stored cursor, while an empty or null one reuses it. For
     * example, a call with "" after a page that ended at id "42" sends last_post_id=42. With no
     * cursor at all, only type is sent.
     */
    public void getMoreArticleData(int type, String lastPostId) {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(lastPostId)) {
            mLastID = lastPostId;
        }
        if (!TextUtils.isEmpty(mLastID)) {
            params.put("last_post_id", mLastID);
        }
        params.put("type", String.valueOf(type));
        HttpHandler.getInstance().get("https://api.newsapp.example/post_list", params, new ResponseCallback() {
            @Override
            protected void onDataFail(Exception e, int errno) {
                super.onDataFail(e, errno);
                mCallback.onMoreArticleFail(10010, e.toString());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                mCallback.onMoreArticleFail(10086, e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    List<PostBean> postBeanList = new ArrayList<PostBean>();
                    JSONArray ja = new JSONArray(response);
                    for (int i = 0; i < ja.length(); i++) {
                        PostBean postBean = new PostBean(ja.optJSONObject(i));
                        postBeanList.add(postBean);
                    }
                    // The cursor moves to the id of the last post received. An empty page leaves
                    // it unchanged, so the next call asks for the same position.
                    if (postBeanList.size() > 0) {
                        mLastID = postBeanList.get(postBeanList.size() - 1).getId();
                    }
                    mCallback.onMoreArticleGot(postBeanList);
                } catch (Exception e) {
                    e.printStackTrace();
                    mCallback.onMoreArticleFail(10000, e.toString());
                }
            }
        });
    }

    /**
     * A user who is not logged in only gets onShouldLogin and no request is sent. The view and
     * mPostBean are updated before the post goes out, so the screen reflects the new state without
     * waiting for the server. Follow sends the author's id instead of post_id and post_type.
     */
    public void simpleCommand(int commandType) {
        if (!UserManager.getInstance().isLogin()) {
            mCallback.onShouldLogin();
        } else {
            String url = null;
            Map<String, String> parms = new HashMap<>();
            if (commandType != REQUEST_ACTION_FOLLOW) {
                parms.put("post_id", mPostBean.getId());
                parms.put("post_type", "" + mPostBean.getType());
            }

            switch (commandType) {
                case REQUEST_ACTION_LIKE:
                    url = "https://api.newsapp.example/ok";
                    // is_ok is computed from the state before the toggle. For example, with isOk 1
                    // and a count of 10, it sends "0", sets isOk to 0, stores 9 and calls
                    // onLikeSet(false, 9).
                    parms.put("is_ok", getStateReverseString(mPostBean.getIsOk()));
                    int likeCount = mPostBean.getOkCount();
                    if (mPostBean.getIsOk() == 1) {
                        mPostBean.setIsOk(0);
                        --likeCount;
                        mCallback.onLikeSet(false, likeCount);
                    } else {
                        ++likeCount;
                        mPostBean.setIsOk(1);
                        mCallback.onLikeSet(true, likeCount);
                    }
                    mPostBean.setOkCount(likeCount);
                    break;

                case REQUEST_ACTION_KEEP:
                    url = "https://api.newsapp.example/keep";
                    // Works like the like branch. With isKeep 0 and a count of 3, it sends "1",
                    // sets isKeep to 1, stores 4 and calls onFavAdded(true, 4).
                    parms.put("is_keep", getStateReverseString(mPostBean.getIsKeep()));
                    int keepCount = mPostBean.getKeepCount();
                    if (mPostBean.getIsKeep() == 1) {
                        --keepCount;
                        mPostBean.setIsKeep(0);
                        mCallback.onFavAdded(false, keepCount);
                    } else {
                        ++keepCount;
                        mPostBean.setIsKeep(1);
                        mCallback.onFavAdded(true, keepCount);
                    }
                    mPostBean.setKeepCount(keepCount);
                    break;

                case REQUEST_ACTION_FOLLOW:
                    url = "https://api.newsapp.example/user/follow";
                    if (mPostBean.getUser().getIs_follow() == 1) {
                        mPostBean.getUser().setIs_follow(0);
                        mCallback.onFollowStateUpdate(false);
                    } else {
                        mPostBean.getUser().setIs_follow(1);
                        mCallback.onFollowStateUpdate(true);
                    }
                    // is_follow is read after the toggle, so it carries the new state. This
                    // differs from like and keep, which compute the reversed value first.
                    parms.put("id", mPostBean.getUser().getId());
                    parms.put("is_follow", "" + mPostBean.getUser().getIs_follow());
                    break;
            }
            // commandType travels as the action id so onSuccess can tell the request apart. The
            // callback keeps the parameters and URL for a retry.
            HttpSimpleHandler.simplePost(url, parms, commandType, new SimpleCallback(parms, url));
        }
    }

    private String getStateReverseString(int state) {
        return String.valueOf(getStateReverseInt(state));
    }

    /**
     * 0 becomes 1, and any other value, not just 1, becomes 0.
     */
    private int getStateReverseInt(int state) {
        return state == 0 ? 1 : 0;
    }

    public int getBlackMainBoxHeight() {
        return DifWindowUtils.getScreenHeight(mContext);
    }

    public void hyperlinkJudge(String url) {
        // Uses a plain substring test, so any URL containing that prefix is loaded in place. A
        // null id and a type of -1 leave post_id and post_type out, and the response goes to
        // onArticleLinkChecked. All other URLs open in WebViewActivity.
        if (url.contains("http://www.newsapp.example")) {
            ToastUtils.showToast(mContext, "文章马上就到~");
            getArticleDetails(null, -1, url);
        } else {
            WebViewActivity.actionStart(mContext, url);
        }
    }

    public void activityGo() {
        // Types 2 and 3 open ArticleDetailsActivity and type 1 opens WiresDetailsActivity. Any
        // other type starts nothing.
        if (mPostBean.getType() == 2) {
            ArticleDetailsActivity.actionStart(mContext, mPostBean);
        } else if (mPostBean.getType() == 1) {
            WiresDetailsActivity.actionStart(mContext, mPostBean);
        } else if (mPostBean.getType() == 3){
            ArticleDetailsActivity.actionStart(mContext, mPostBean);
        }
    }

    /**
     * Holds one request's parameters and URL so that a failure can pass them on for a retry.
     */
    private class SimpleCallback implements HttpSimpleHandler.SimpleRequestListner {
        private Map<String, String> mParms;
        private String mUrl;

        public SimpleCallback(Map<String, String> parms, String url) {
            mParms = parms;
            mUrl = url;
        }

        @Override
        public void onFailure(String errorMsg) {
            mCallback.onCommandFail(errorMsg);
            Logger.i(2, "errorMsg = " + errorMsg);
            Intent intent = new Intent(mContext, MainService.class);
            intent.setAction("action_save_error_data");

            Bundle bundle = new Bundle();
            HttpRetryBean httpRetryBean = new HttpRetryBean();
            httpRetryBean.setMap(mParms);
            httpRetryBean.setUrl(mUrl);
            bundle.putSerializable("HttpRetryBean", httpRetryBean);
            intent.putExtras(bundle);
            mContext.startService(intent);
        }

        @Override
        public void onSuccess(int actionId) {
            switch (actionId) {
                case REQUEST_ACTION_LIKE:
                    Logger.i(1, "like suc");
                    break;

                case REQUEST_ACTION_KEEP:
                    Logger.i(1, "keep suc");
                    break;

                case REQUEST_ACTION_FOLLOW:
                    Logger.i(1, "follow suc");
                    break;
            }
        }
    }


}
