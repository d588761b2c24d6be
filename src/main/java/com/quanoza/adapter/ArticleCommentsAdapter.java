/*
 * Binds article comments into a recycler list on top of BaseRecyclerViewAdapter, whose
 * getItemHolder builds one ArticleCommentsViewHolder per row. Each holder gets the login and like
 * callbacks held at the moment it is created. It also gets a notify callback that writes an edited
 * item back into the data list and redraws every row. refreshView fills a row from its bound
 * CommentsBean.DataBean and installs the row and like click handlers. A like tap while logged in
 * reports to the like callback, flips the item's favor flag and count, then asks for a redraw;
 * while logged out it only asks for login.
 */
package com.quanoza.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.adapter.base_recycler.BaseRecyclerViewAdapter;
import com.daldenix.adapter.base_recycler.BaseViewHolder;
import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.view.ClickChecker;
import com.tornevik.portal.data.CommentsBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.news.StreamlineUtils;
import com.tornevik.portal.utils.GlideUtils;

import java.util.List;

/**
 * Function:文章评论适配器
 */
public class ArticleCommentsAdapter extends BaseRecyclerViewAdapter<CommentsBean.DataBean> {

    /**
     * Handed to each holder when getItemHolder creates it, so it should be set before rows are
     * first built; holders made earlier keep whatever listener they were given.
     */
    private OnLikeClickListener     mOnLikeClickListener;//当前评论点赞回调
    /**
     * Passed to holders the same way as the like listener, and called only when a like is tapped
     * while logged out.
     */
    private OnLoginClickListener    mOnLoginClickListener;//登录


    public ArticleCommentsAdapter(Context mContext, List<CommentsBean.DataBean> mData) {
        super(mContext, mData);
    }

    @Override
    public BaseViewHolder getItemHolder(Context mContext, OnItemClickDifListener onItemClickListener, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);

        // Lets a holder push its changed item back: the item replaces the list entry at the given
        // position, and every row is rebound, which reruns refreshView and shows the new like
        // state.
        OnNeedNotifyListener needNotifyListener = new OnNeedNotifyListener() {
            @Override
            public void onShouldNotify(int position, CommentsBean.DataBean data) {
                getmData().set(position, data);
                notifyDataSetChanged();
            }
        };

        return new ArticleCommentsViewHolder(mContext, onItemClickListener, mOnLoginClickListener, mOnLikeClickListener, view, needNotifyListener);
    }

    /*
         * 点赞
         */
    public interface OnLikeClickListener {
        /**
         * user and id receive the comment author's id and the comment's id as strings; title
         * receives the comment text.
         */
        void onClick(View view, int position, String user, String id, String title);
    }

    public void setOnLikeClickListener(OnLikeClickListener mOnLikeClickListener) {
        this.mOnLikeClickListener = mOnLikeClickListener;
    }

    /**
     * 通知刷新
     */
    public interface OnNeedNotifyListener {
        void onShouldNotify(int position, CommentsBean.DataBean data);
    }

    public void setOnLoginClickListener(OnLoginClickListener mOnLoginClickListener) {
        this.mOnLoginClickListener = mOnLoginClickListener;
    }

    /*
     * 假如未登录，显示登录对话框
     */
    public interface OnLoginClickListener {
        void onShowLogin();
    }

    public static class ArticleCommentsViewHolder extends BaseViewHolder<CommentsBean.DataBean> {
        private ImageView                 ivUserHead;
        private TextView                  tvUserName;
        private TextView                  tvContent;
        private TextView                  tvCommentTime;
        private View                      lLayoutLike;
        private ImageView                 ivLike;
        private TextView                  tvLikeCount;
        private OnItemClickDifListener    listener;             //item监听
        private OnLoginClickListener      mLoginListener;
        private OnLikeClickListener       mLikeListener;
        private OnNeedNotifyListener      onNeedNotifyListener;

        public ArticleCommentsViewHolder(Context mContext, OnItemClickDifListener listener, OnLoginClickListener mLoginListener, OnLikeClickListener mLikeListener, View view, OnNeedNotifyListener onNeedNotifyListener) {
            super(mContext, listener, view);
            this.ivUserHead                     = (ImageView) view.findViewById(R.id.iv_user_head);
            this.tvUserName                     = (TextView) view.findViewById(R.id.tv_user_nick_name);
            this.tvContent                      = (TextView) view.findViewById(R.id.tv_content);
            this.tvCommentTime                  = (TextView) view.findViewById(R.id.tv_comment_time);
            this.lLayoutLike                    = view.findViewById(R.id.l_layout_comments_like);
            this.ivLike                         = (ImageView) view.findViewById(R.id.iv_comments_like);
            this.tvLikeCount                    = (TextView) view.findViewById(R.id.tv_like_count);
            this.listener                       = listener;
            this.mLoginListener                 = mLoginListener;
            this.mLikeListener                  = mLikeListener;
            this.onNeedNotifyListener           = onNeedNotifyListener;
        }

        @Override
        public void refreshView() {
            // A comment with a parent is shown through StreamlineUtils.formatComment together with
            // the parent author's name; a comment without a parent shows its text as is.
            if (mData.mParent == null) {
                tvContent.setText(mData.mContent);
            } else {
                tvContent.setText(StreamlineUtils.formatComment(mData.mParent.mUser.mName,mData.mContent));
            }
            tvUserName.setText(mData.mUser.mName);
            // mTime is turned into its decimal string before StreamlineUtils.getSlashTime formats
            // it.
            tvCommentTime.setText(StreamlineUtils.getSlashTime(String.valueOf(mData.mTime)));
            GlideUtils.setImage(mContext, mData.mUser.mPhoto,ivUserHead,2);
            //条目点击
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The position is read at click time rather than at bind time. A negative
                    // value drops the click, as does a click that ClickChecker reports as a
                    // repeat.
                    int position = getAdapterPosition();
                    if(!ClickChecker.isDoubleClick() && position >= 0) {//重复点击检查
                        if (listener != null)
                            listener.onItemClick(v, position);
                    }
                }
            });
            // 设置点赞数及点赞状态
            int likeCount = mData.mFavorCount;
            // A negative count leaves the count text as it was, while the icon and color below are
            // still set.
            if(likeCount >= 0)
                tvLikeCount.setText(String.valueOf(likeCount));
            // Only a flag of exactly 1 shows the selected icon and accent color; any other value
            // shows the normal state.
            if (mData.mIsFavor == 1) {
                ivLike.setImageResource(R.drawable.icon_like2_sel);
                tvLikeCount.setTextColor(ContextCompat.getColor(mContext, R.color.textAccent));
            } else {
                ivLike.setImageResource(R.drawable.icon_like2_nor);
                tvLikeCount.setTextColor(ContextCompat.getColor(mContext, R.color.textPrimary));
            }
            // 点赞点击
            lLayoutLike.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Login is checked on every tap, so logging in later enables liking without a
                    // rebind.
                    if (UserManager.getInstance().isLogin()) {
                        // A row being rebound after notifyDataSetChanged has no position yet.
                        int position = getAdapterPosition();
                        if (position < 0) {
                            return;
                        }
                        // 若登录，调用点赞逻辑
                        if (null != mLikeListener) {
                            // The listener runs before the local toggle, so the item still carries
                            // the old state: an unliked comment with 5 likes is reported while
                            // mIsFavor is 0 and mFavorCount is 5.
                            mLikeListener.onClick(v, position, mData.mUser.mUserId + "", mData.mId + "", mData.mContent);
                        }
                        //计算点赞
                        CommentsBean.DataBean ss = mData;
                        int countTemp = ss.mFavorCount;
                        // A flag of 0 becomes 1 and the count goes up; any other flag becomes 0
                        // and the count goes down. For example, 0 and 5 become 1 and 6, and a
                        // second tap restores 0 and 5.
                        if (ss.mIsFavor == 0) {
                            countTemp++;
                            ss.mIsFavor = 1;
                            ss.mFavorCount = countTemp;
                        } else {
                            ss.mIsFavor = 0;
                            countTemp--;
                            ss.mFavorCount = countTemp;
                        }
                        // Without this callback the item is changed, but the row keeps its old
                        // icon and count until it is rebound some other way.
                        if (null != onNeedNotifyListener) {
                            onNeedNotifyListener.onShouldNotify(position, ss);
                        }
                    } else {
                        // 不登录, 显示登录框
                        if (null != mLoginListener) {
                            mLoginListener.onShowLogin();
                        }
                    }
                }
            });
        }
    }
}
