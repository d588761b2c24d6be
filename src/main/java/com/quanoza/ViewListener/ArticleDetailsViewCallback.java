/*
 * Callback contract through which a post details screen receives results: the post with its
 * comments in three variants (plain, for initial load, and with a cache flag), recommended and
 * further posts, error codes and messages, HTML content to render, a login prompt, and favourite,
 * like and follow state with counts.
 */
package com.quanoza.ViewListener;

import com.tornevik.portal.data.CommentsBean;
import com.tornevik.portal.data.PostBean;

import java.util.List;

public interface ArticleDetailsViewCallback {

    void onDetailsGot(PostBean details, List<CommentsBean> commentsList);

    void onDetailsGotFailed(int errorCode, String errorMsg);

    void onCommandFail(String msg);

    void onArticleRecommendGot(List<PostBean> postBeanList);

    void onDetailsGotForInit(PostBean details, List<CommentsBean> commentsList);

    void onMoreArticleGot(List<PostBean> postBeanList);

    void onMoreArticleFail(int errorCode,String errorMsg);

    void onHtmlLoad(String actionUrl, String data, String mime);

    void onShouldLogin();

    void onArticleLinkChecked(PostBean details);

    void onFavAdded(boolean isFav,int size);

    void onLikeSet(boolean isLiked,int size);

    void onFollowStateUpdate(boolean isFollowed);

    void onDetailsGot(PostBean details, List<CommentsBean> commentsList,boolean isCache);

    boolean isReady();
}
