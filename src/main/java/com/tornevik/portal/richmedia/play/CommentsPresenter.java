/*
 * Loads pages of comments for a post and submits new comments, toggles following and sends likes.
 * Every result is reported through CommentsViewCallback. Paging uses two shared fields.
 * refreshComments clears isLoadMore and getMoreComments sets it. Each request then sends mLastID
 * as a cursor only in load-more mode, and a non-empty page moves the cursor to the id of its last
 * comment. setLayoutState turns the failure codes passed to onDataFail into an error image and
 * text.
 */
package com.tornevik.portal.richmedia.play;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.net.GsonUtil;
import com.daldenix.utils.Logger;
import com.quanoza.R;
import com.tornevik.portal.BaseLoadCallBack;
import com.tornevik.portal.data.CommentsBean;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.HttpSimpleHandler;
import com.tornevik.portal.net.IResponseCallback;
import com.tornevik.portal.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentsPresenter {
private final boolean TEST_LOGIN_STATE = true;
    private int mHotCount;//热评多少条
    private Context mContext;
    private CommentsViewCallback mCallback;
    private List<CommentsBean> mHotComments;

    private CommentsPresenter(Context mContext, CommentsViewCallback mCallback) {
        this.mContext = mContext;
        this.mCallback = mCallback;
    }

    public static CommentsPresenter create(Context mContext, CommentsViewCallback callback) {
        return new CommentsPresenter(mContext, callback);
    }

    /**
     * Only refreshComments and getMoreComments set this; a direct call to getNewComments reuses
     * whatever mode was set last.
     */
    private boolean isLoadMore;
    public void getMoreComments(String postId, String postType) {
        isLoadMore = true;
        getNewComments(postId, postType);
    }

    public void getNewComments(String postId, String postType) {
        Map<String, String> params = new HashMap<>();
        params.put("id", postId);
        params.put("type", postType);
        // The cursor is sent only when loading more and one exists. With no cursor yet, load-more
        // asks for the first page but still reports through onMoreCommentsGet.
        if (!TextUtils.isEmpty(mLastID)&&isLoadMore) {
            params.put("last_id", mLastID);
        }
        // The mode is copied into a final local, so the response goes to the right callback even
        // if another call changes isLoadMore before it arrives.
        final boolean loadMore = isLoadMore;
        HttpHandler.getInstance().get("https://api.newsapp.example/user/comment_list", params, new IResponseCallback() {

            @Override
            protected void onDataFail(Exception e, int code) {
                super.onDataFail(e, code);
                // Transport-level data failures are reported as 10010 and network errors as 10086,
                // which setLayoutState maps to empty and net-error pages.
                mCallback.onDataFail(10010, "没有评论");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                mCallback.onDataFail(10086, e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.e(2, response);
                try {
                    JSONObject object = new JSONObject(response);
                    // The total count is read from the raw JSON (0 if absent); the list itself
                    // comes from a separate Gson parse of the same text.
                    int count = object.optInt("count");
                    CommentsBean bean = GsonUtil.gsonToBean(response, CommentsBean.class);
                    List<CommentsBean.DataBean> newComments = new ArrayList<>();
                    // A null bean or a null or empty mData all end up as an empty list.
                    if (bean != null && bean.mData != null && bean.mData.size() > 0) {
                        newComments.addAll(bean.mData);
                    }
                    if (newComments.size() == 0) {//无更多数据
                        // An empty page reports 40001 and leaves mLastID unchanged, so a later
                        // load-more repeats the same cursor.
                        mCallback.onDataFail(40001, "没有评论");
                    } else {
                        if (loadMore) {
                            mCallback.onMoreCommentsGet(newComments);
                        } else {
                            mCallback.onCommentsGet(newComments,count);
                        }
                        if (newComments != null && newComments.size() > 0) {
                            // Example: a page whose comment ids are 30, 29, 28 sets mLastID to
                            // "28" for the next load-more.
                            mLastID = newComments.get(newComments.size() - 1).mId + "";
                        }
                    }
                } catch (Exception e) {
                    Logger.i(2, "e = " + e.toString());
                    e.printStackTrace();
                    mCallback.onDataFail(10000, e.toString());
                }
            }
        });
    }

    /**
     * Refresh never clears this; it only leaves it out of the request.
     */
    private String mLastID;

    public void refreshComments(String postId, String postType) {
        isLoadMore = false;
        getNewComments(postId, postType);
    }

    public void submitComment(String postId, String postType, String replyId, String content) {

        // content must be non-null because trim is called on it before sending.
        HttpSimpleHandler.submitComment(postId, postType, replyId, content.trim(),
                new HttpSimpleHandler.OnResponseListener() {
                    @Override
                    public void onFailure(String errorMsg) {
                        Logger.i(2, "submit失败" + errorMsg);
                        mCallback.onCommentsSubmitFail(errorMsg);
                    }

                    @Override
                    public void onSuccess() {
                        mCallback.onCommentSubmit("发表评论成功");
                    }
                });

    }
    public void FollowUser(String userId) {

    }


    /**
     * Optimistic toggle: the local follow flag and the callback are updated before the POST is
     * sent, and the response is not examined. Example: is_follow 0 sends "1", stores 1 and reports
     * true. Any other value sends "0", stores 0 and reports false.
     */
    void followUser(VideoBean videoBean) {
        Map<String,String>map=new HashMap<>();
        map.put("post_id",videoBean.getId());
        map.put("post_type",videoBean.getType()+"");
        String url="https://api.newsapp.example/user/follow";
        boolean isNowFollow;
        if (videoBean.getUser().getIs_follow()==0){
            isNowFollow=true;
        }else {
            isNowFollow=false;
        }
        map.put("is_follow",getStateReverseString(videoBean.getUser().getIs_follow()));
        videoBean.getUser().setIs_follow(isNowFollow?1:0);
        mCallback.onFollowStateUpdate(videoBean,isNowFollow);
        HttpHandler.getInstance().post(url, map, new ResponseCallback() {

            @Override
            public void onResponse(String response, int id) {

            }

        });

    }
    /**
     * The request is built from obId and is_ok only, with type always "2". Network errors report
     * onLikeFail, and any response reports onLikeSuccess.
     */
    public void like(String postId,String obId,int type,int is_ok){

        Map<String,String>map=new HashMap<>();
        map.put("object_id",obId);
        map.put("type","2");
        map.put("is_ok",is_ok+"");
        HttpHandler.getInstance().post("https://api.newsapp.example/article/ok", map, new ResponseCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                mCallback.onLikeFail();
            }

            @Override
            public void onResponse(String response, int id) {
                mCallback.onLikeSuccess();
            }

        });
    }

    private String getStateReverseString(int is_ok) {
        return String.valueOf(getStateReverseInt(is_ok));
    }
    /**
     * Maps 0 to 1 and every other value to 0.
     */
    private int getStateReverseInt(int is_ok) {
        return is_ok == 0 ? 1 : 0;
    }

    /**
     * Sets both visibilities first, then fills the error view only when type is non-negative and
     * the error view isn't GONE. Codes 10086, 10010 and 10000 pick net-error, empty-comment and
     * server-error content. Any other code, such as 40001, passes image 0 and a null title.
     */
    public void setLayoutState(int type, View rv, int rvState, View error, int errorState) {
        rv.setVisibility(rvState);
        error.setVisibility(errorState);
        if (type >= 0 && errorState!=View.GONE) {
            ImageView img = (ImageView) error.findViewById(R.id.iv_net_error_img);
            TextView titlte = (TextView) error.findViewById(R.id.tv_error_text);
            int imgSrc = 0;
            String strTitle = null;
            if (type == 10086) {
                imgSrc = R.drawable.pic_page_state_net_error;
                strTitle = mContext.getString(R.string.net_error);
            } else if (type == 10010) {
                strTitle = mContext.getString(R.string.empty_comment);
                imgSrc = R.drawable.pic_page_state_empty;
            } else if (type == 10000) {
                imgSrc = R.drawable.pic_page_state_server_error;
                strTitle = mContext.getString(R.string.server_error);
            }
            img.setImageResource(imgSrc);
            titlte.setText(strTitle);
        }
    }


    /**
     * Extends BaseLoadCallBack, whose onDataFail receives the numeric codes used above.
     */
    public interface CommentsViewCallback extends BaseLoadCallBack {
        void onFollowStateUpdate(VideoBean videoBean, boolean isTrue);
        void onCommentsGet(List<CommentsBean.DataBean> newComments,int newCount);
        void onMoreCommentsGet(List<CommentsBean.DataBean> newComments);
        void onCommentSubmit(String msg);
        void onCommentsSubmitFail(String errorMsg);
        void onShouldLogin();
        void onLikeSuccess();
        void onLikeFail();
    }

}
