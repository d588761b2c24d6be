/*
 * Shows a news item's comments in one RecyclerView, with an optional header, a hot-comment section
 * and an all-comments section. The constructor and refreshData flatten everything into mAllData.
 * Integer markers in that list stand for the header and the section titles, and DataBean entries
 * stand for comments. getItemViewType turns each entry into a view type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills titles or comment rows. Like taps flip
 * the like state on the shared DataBean objects and report the tap to an outside listener, which
 * is expected to make the server call.
 */
package com.quanoza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.view.ClickChecker;
import com.tornevik.portal.data.CommentsBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.news.StreamlineUtils;
import com.tornevik.portal.utils.DifDateUtils2;
import com.tornevik.portal.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示评论的列表
 */
public class CommentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes double as the Integer markers stored in mAllData, so a marker read back from
     * the list can be returned as its view type unchanged.
     */
    private static final int ITEM_TYPE_COMMENT = 10;
    private static final int ITEM_TYPE_COMMENT2 = 16;
    private static final int ITEM_TYPE_COMMENT3 = 17;
    /**
     * Title and header codes are stored in mAllData as boxed Integers; comment codes 10, 16 and 17
     * are only ever computed by getItemViewType.
     */
    private static final int TITLE_COMMENT_HOT = 11;
    private static final int TITLE_COMMENT_NEW = 12;
    private static final int ITEM_TYPE_HEADER = 13;
    private static final int ITEM_TYPE_NO_DATA = 14;
    private static final int ITEM_TYPE_FOOT = 15;
    /**
     * The caller's list instances are kept, not copied, so later changes the caller makes to them
     * show up in the title counts.
     */
    private List<CommentsBean.DataBean> mHotComments = new ArrayList<>();
    private List<CommentsBean.DataBean> mNewComments = new ArrayList<>();
    /**
     * Set from the hot list size on each title bind; the all-comments count instead comes from
     * setCommentCount.
     */
    private int mHotCount = 0;
    private int mNewCount = 0;
    private Context mContext;
    /**
     * Flat row model: Integer markers for the header and section titles mixed with DataBean
     * comments, in display order.
     */
    private List<Object> mAllData;
    private OnItemClickDifListener onItemClickRecyclerListener;

    private View mHeader;
    private View mNoDataHeader;
    private OnLikeClickListener mOnLikeClickListener;

    private OnLoginClickListener mOnLoginClickListener;

    /**
     * Builds rows as [hot title, hot comments..., new title, new comments...], leaving out a
     * section whose list is null or empty; the header row is added later through addHeader.
     */
    public CommentsAdapter(Context context, List<CommentsBean.DataBean> hotComments, List<CommentsBean.DataBean> newComments, View noDataHeader) {
        mContext = context;
        mAllData = new ArrayList<>();

        mHotComments = hotComments;
        mNewComments = newComments;
        if (mHotComments != null && mHotComments.size() > 0) {
            mAllData.add(Integer.valueOf(TITLE_COMMENT_HOT));
            mAllData.addAll(mHotComments);
        }
        if (mNewComments != null && mNewComments.size() > 0) {
            mAllData.add(Integer.valueOf(TITLE_COMMENT_NEW));
            mAllData.addAll(mNewComments);
        }
    }


    /**
     * Total shown in the all-comments title, which can be larger than the number of comments
     * loaded so far.
     */
    public void setCommentCount(int count) {
        mNewCount = count;
    }

    /**
     * Inserts the header marker at index 0 without notifying the RecyclerView, so it is meant to
     * be called before the adapter is attached or before a full refresh; calling it twice adds a
     * second marker.
     */
    public void addHeader(View header) {
        mHeader = header;
        mAllData.add(0, Integer.valueOf(ITEM_TYPE_HEADER));
    }


    /**
     * Rebuilds mAllData from scratch, keeping the header marker first when a header was set. It
     * does not notify the RecyclerView, so the caller has to call notifyDataSetChanged afterwards.
     */
    public void refreshData(List<CommentsBean.DataBean> hotComments, List<CommentsBean.DataBean> otherComments) {
        mHotComments = hotComments;
        mNewComments = otherComments;
        mAllData.clear();

        if (mHeader != null) {
            mAllData.add(0, Integer.valueOf(ITEM_TYPE_HEADER));
        }
        if (mHotComments != null && mHotComments.size() > 0) {
            mAllData.add(Integer.valueOf(TITLE_COMMENT_HOT));
            mAllData.addAll(hotComments);
        }
        if (mNewComments != null && mNewComments.size() > 0) {
            mAllData.add(Integer.valueOf(TITLE_COMMENT_NEW));
            mAllData.addAll(otherComments);
        }
    }

    /**
     * Appends a loaded page to the end of both the new-comments list and the flat rows, which is
     * correct only while the all-comments section is the last section. No title marker is added,
     * so if that section was empty before, the new comments appear without a title.
     */
    public void setMoreRefreshData(List<CommentsBean.DataBean> moreList) {
        mNewComments.addAll(moreList);
        mAllData.addAll(moreList);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Both ITEM_TYPE_COMMENT2 and ITEM_TYPE_COMMENT3 inflate item_comment3, so only the row at
        // position 1 gets the item_comment layout. A view type with no case here returns null.
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                holder = new HeaderViewHolder(mHeader);
                break;
            case ITEM_TYPE_NO_DATA:
                holder = new HeaderViewHolder(mNoDataHeader);
                break;
            case ITEM_TYPE_COMMENT:
                View viewComment1 = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
                holder = new CommentHolder(viewComment1);
                break;
            case ITEM_TYPE_COMMENT2:
                View viewComment2 = LayoutInflater.from(mContext).inflate(R.layout.item_comment3, parent, false);
                holder = new CommentHolder(viewComment2);
                break;
            case ITEM_TYPE_COMMENT3:
                View viewComment3 = LayoutInflater.from(mContext).inflate(R.layout.item_comment3, parent, false);
                holder = new CommentHolder(viewComment3);
                break;
            case TITLE_COMMENT_HOT:
            case TITLE_COMMENT_NEW:
                View viewTitle = LayoutInflater.from(mContext).inflate(R.layout.item_comment_title, parent, false);
                holder = new TitleHolder(viewTitle);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // A comment at position 1 gets ITEM_TYPE_COMMENT, a comment in the last row gets
        // ITEM_TYPE_COMMENT3, and any other comment gets ITEM_TYPE_COMMENT2. For example, [13, 11,
        // hotA, 12, newA] maps to 13, 11, 16, 12, 17. Without a header, [11, hotA, 12, newA] gives
        // hotA type 10, because it sits at position 1.
        Object o = mAllData.get(position);
        if (o instanceof CommentsBean.DataBean) {
            if (position == 1) {
                return ITEM_TYPE_COMMENT;
            } else if (position == mAllData.size() - 1) {
                return ITEM_TYPE_COMMENT3;
            } else {
                return ITEM_TYPE_COMMENT2;
            }
        } else if (o instanceof Integer) {
            return (int) o;
        }
        // Any entry that is neither a comment nor an Integer marker is treated as the header.
        return ITEM_TYPE_HEADER;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class rather than by view type, so header holders fall through
        // to the log call and are never bound here; their content belongs to the outside view.
        if (holder instanceof TitleHolder) {
            bindTitle(holder);
        } else if (holder instanceof CommentHolder) {
            CommentsBean.DataBean item = (CommentsBean.DataBean) mAllData.get(position);
            bindCommentItem(item, holder);
        } else {
            Logger.i(1, "头部外部处理");
        }
    }

    /**
     * Both section titles share TitleHolder, and the holder's own view type decides which label it
     * shows.
     */
    private void bindTitle(RecyclerView.ViewHolder holder) {
        TitleHolder titleHolder = (TitleHolder) holder;
        int hotCount = 0;
        int newCount = 0;
        if (mHotComments != null) {
            hotCount = mHotComments.size();
        }
        mHotCount = hotCount;

        if (mNewComments != null) {
            newCount = mNewComments.size();
        }
        // The all-comments title shows the value from setCommentCount, not mNewComments.size();
        // for example, 20 loaded out of 135 total still shows 135.
        String newCountName = "全部评论" + "\t" + "(" + mNewCount + ")";

        // The hot title shows the current size of the hot list, re-read on every bind.
        if (titleHolder.getItemViewType() == TITLE_COMMENT_HOT) {
            newCountName = "热门评论" + "(" + mHotCount + ")";
        }

        titleHolder.mTitle.setText(newCountName);

    }

    /**
     * Binds one comment row and installs fresh click listeners on every bind, so each recycled row
     * always acts on the bean it currently shows.
     */
    private void bindCommentItem(final CommentsBean.DataBean bean, RecyclerView.ViewHolder holder) {
        final CommentHolder commentHolder = (CommentHolder) holder;
        // A non-empty parent id marks a reply, which StreamlineUtils formats together with the
        // parent author's name. The code reads bean.mParent and bean.mUser directly, so both must
        // be non-null.
        if (TextUtils.isEmpty(bean.mParent.mId)) {
            ((CommentHolder) holder).tvContent.setText(bean.mContent);
        } else {
            ((CommentHolder) holder).tvContent.setText(StreamlineUtils.formatCommenta(bean.mParent.mUser.mName, bean.mContent));
        }

        // User type 1 gets the highlight color; every other type gets grey.
        if (bean.mUser.mUserType == 1) {
            commentHolder.tvUserName.setTextColor(Color.parseColor("#ff5831"));
        } else {
            commentHolder.tvUserName.setTextColor(Color.parseColor("#BBBBBB"));
        }
        commentHolder.tvUserName.setText(bean.mUser.mName);
        // mTime holds seconds as a string and is scaled to milliseconds; for example, "1500000000"
        // becomes 1500000000000. A non-numeric value makes Long.valueOf throw a
        // NumberFormatException.
        commentHolder.tvCommentTime.setText(DifDateUtils2.format(Long.valueOf(bean.mTime) * 1000));
        GlideUtils.setImage(mContext, bean.mUser.mPhoto, commentHolder.ivUserHead, 2);
        commentHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The position is read when the click happens, not when the row was bound, so
                // inserts or removals since binding are taken into account. A value of -1 (no
                // position) and rapid repeat taps caught by ClickChecker are ignored.
                int position = commentHolder.getAdapterPosition();
                if (!ClickChecker.isDoubleClick() && position >= 0) {
                    if (onItemClickRecyclerListener != null) {
                        onItemClickRecyclerListener.onItemClick(v, position);
                    }
                }
            }
        });

        final int likeCount = bean.mFavorCount;
        // A negative count leaves the text as it was.
        if (likeCount >= 0) {
            commentHolder.tvLikeCount.setText(String.valueOf(likeCount));
        }
        if (bean.mIsFavor == 1) {
            commentHolder.ivLike.setImageResource(R.drawable.icon_like_sel_small);
            commentHolder.tvLikeCount.setTextColor(ContextCompat.getColor(mContext, R.color.zzl_ff5831));
        } else {
            commentHolder.ivLike.setImageResource(R.drawable.icon_like_nor_small);
            commentHolder.tvLikeCount.setTextColor(ContextCompat.getColor(mContext, R.color.textPrimary));
        }
        commentHolder.lLayoutLike.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Logged-in users get the like callback and an immediate local toggle; everyone
                // else triggers the login prompt and nothing changes.
                if (UserManager.getInstance().isLogin()) {
                    int position = commentHolder.getAdapterPosition();
                    if (position < 0) {
                        return;
                    }
                    if (mOnLikeClickListener != null) {
                        // Ids are turned into strings by concatenation before they reach the
                        // listener.
                        mOnLikeClickListener.onClick(v, position, "" + bean.mUser.mUserId, "" + bean.mId, bean.mContent);
                    }
                    // toggle the like state locally on every entry of this comment
                    for (int i = 0; i < mAllData.size(); i++) {

                        Object o = mAllData.get(i);
                        if (o instanceof CommentsBean.DataBean) {
                            CommentsBean.DataBean it = (CommentsBean.DataBean) o;
                            // Ids are compared as strings. Each match is flipped: not liked with 5
                            // likes becomes liked with 6, and liked with 6 goes back to not liked
                            // with 5. The list is refreshed once for every match found.
                            if (TextUtils.equals(it.mId + "", "" + bean.mId)) {
                                int likeCount = it.mFavorCount;
                                if (it.mIsFavor == 0) {
                                    likeCount++;
                                    it.mIsFavor = 1;
                                    it.mFavorCount = likeCount;
                                } else {
                                    it.mIsFavor = 0;
                                    likeCount--;
                                    it.mFavorCount = likeCount;
                                }
                                notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    if (mOnLoginClickListener != null) {
                        mOnLoginClickListener.onShowLogin();
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count includes the header and title markers, not just comments.
        return mAllData.size();
    }


    /**
     * Returns the raw entry, which can be an Integer marker instead of a DataBean, so callers must
     * check the type before casting.
     */
    public Object getItem(int position) {
        return mAllData.get(position);
    }

    public void setOnLikeClickListener(OnLikeClickListener onLikeClickListener) {
        mOnLikeClickListener = onLikeClickListener;
    }

    public void setOnItemClickListener(OnItemClickDifListener onItemClickRecyclerListener) {
        this.onItemClickRecyclerListener = onItemClickRecyclerListener;
    }


    /**
     * Wraps an outside view that this adapter never inflates or binds.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Used for all three comment view types, so every comment layout must contain each id looked
     * up below.
     */
    private class CommentHolder extends RecyclerView.ViewHolder {
        private ImageView ivUserHead;
        private TextView tvUserName;
        private TextView tvContent;
        private TextView tvCommentTime;
        private View lLayoutLike;
        private ImageView ivLike;
        private TextView tvLikeCount;

        CommentHolder(View itemView) {
            super(itemView);
            ivUserHead = itemView.findViewById(R.id.iv_user_head);
            tvUserName = itemView.findViewById(R.id.tv_user_nick_name);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvCommentTime = itemView.findViewById(R.id.tv_comment_time);
            lLayoutLike = itemView.findViewById(R.id.l_layout_comments_like);

            ivLike = itemView.findViewById(R.id.iv_comments_like);
            tvLikeCount = itemView.findViewById(R.id.tv_like_count);
        }
    }

    private class TitleHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;

        TitleHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.comment_title);
        }
    }

    public void setOnLoginClickListener(OnLoginClickListener loginClickListener) {
        mOnLoginClickListener = loginClickListener;
    }

    public interface OnLoginClickListener {
        void onShowLogin();
    }


    /**
     * The position passed in is the adapter position, which counts the header and title rows.
     */
    public interface OnLikeClickListener {
        void onClick(View v, int position, String userId, String commentId, String objectContent);
    }

}
