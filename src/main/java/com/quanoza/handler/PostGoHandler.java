/*
 * Routes a post to a detail screen chosen by its integer type. It has four static entry points,
 * and each maps types to its own set of activities.
 */
package com.quanoza.handler;

import android.content.Context;

import com.daldenix.utils.Logger;
import com.quanoza.ArticleDetailsActivity;
import com.quanoza.activity.BlackDetailsActivity;
import com.quanoza.activity.WebViewActivity;
import com.quanoza.activity.WiresDetailsActivity;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.richmedia.play.VideoDetailsActivity;

public class PostGoHandler {

    public static void activityGo(Context context, PostBean bean) {
        int tape = bean.getType();
        Logger.i(2, "tape = " + tape);
        // Type 1 opens nothing and type 3 opens BlackDetailsActivity with the expand start. Type 5
        // and any unlisted type open the post's URL in WebViewActivity, so unknown types still
        // land somewhere.
        switch (tape) {
            case 1://电讯稿，不处理
                break;
            case 2:
                ArticleDetailsActivity.actionStart(context, bean);
                break;
            case 3:
                BlackDetailsActivity.actionStartWithExpand(context, bean);
                break;
            case 5:
            default:
                WebViewActivity.actionStart(context, bean.getUrl());
                break;
        }
    }

    public static void goNormal(Context context, PostBean postBean) {
        // Types 2 and 3 both open ArticleDetailsActivity, and type 1 opens the wires page; any
        // other type starts nothing.
        if (postBean.getType() == 2) {
            ArticleDetailsActivity.actionStart(context, postBean);
        } else if (postBean.getType() == 1) {
            WiresDetailsActivity.actionStart(context, postBean);
        } else if (postBean.getType() == 3) {
            ArticleDetailsActivity.actionStart(context, postBean);
        }

    }

    public static void goWithExpand(Context context, PostBean postBean) {
        // Same mapping as goNormal, except that types 2 and 3 use the expand start.
        if (postBean.getType() == 2) {
            ArticleDetailsActivity.actionStartWithExpand(context, postBean);
        } else if (postBean.getType() == 1) {
            WiresDetailsActivity.actionStart(context, postBean);
        } else if (postBean.getType() == 3) {
            ArticleDetailsActivity.actionStartWithExpand(context, postBean);
        }
    }

    /**
     * @param context 客户端上下文
     * @param type    文章类型(1电讯稿 2文章 3Black文章 101~300视频)
     * @param id      文章ID
     */
    public static void goFromNotify(Context context, int type, int id) {
        // The id is passed on as a decimal string; types other than 1, 2, 3 and 101 to 300
        // inclusive start nothing.
        String postId = String.valueOf(id);
        if (type == 2) {
            ArticleDetailsActivity.actionStartFromNotify(context, postId, type);
        } else if (type == 1) {
            WiresDetailsActivity.actionStartFromNotify(context, postId, type);
        } else if (type == 3) {
            BlackDetailsActivity.actionStartFromNotify(context, postId, type);
        } else if (type >= 101 && type <= 300) {
            VideoDetailsActivity.actionStartFromNotify(context, postId, type);
        }
    }
}
