/*
 * Binds a list of SubListBean.DataBean items to RecyclerView rows. getItemViewType picks an image
 * layout, a video layout or an empty layout from each item's mType and mIsImportant, and
 * onCreateViewHolder inflates the matching holder. The bind methods fill in author, cover, title,
 * first tag, time and, for video rows, follow state. isShow (the constructor's isHome) switches
 * the tag styling and whether tag taps are reported. Taps go to four callbacks set through the
 * setters, which are called directly, so each must be set before rows can be tapped. A follow tap
 * reports the row's position and current state, and the caller then writes the new state back with
 * upDataPosition, which redraws only that row.
 */
package com.quanoza.home;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldenix.utils.DifViewUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.tornevik.portal.data.SubListBean;
import com.tornevik.portal.news.EmptyFooterViewHolder;
import com.tornevik.portal.utils.DifDateUtils2;
import com.tornevik.portal.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class SubScribeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the caller's list itself, since the constructor and setSubData store the reference.
     * Changes the caller makes to that list show only after a notify call.
     */
    private List<SubListBean.DataBean> mlist = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Row type codes returned by getItemViewType; any other value, 0 in practice, gets the empty
     * layout.
     */
    private static final int TYPE_NEWS_IMAGE = 10;
    private static final int TYPE_NEWS_VIDEO = 11;
    /**
     * Set from the constructor's isHome and fixed for the adapter's lifetime.
     */
    private final boolean isShow;
    private RecyclerView mRecyclerView;
    private Context mContext;
    private OnFollowOnclickListener mOnFollowOnclickListener;
    private OnPclickListener mOnOnclickListener;
    private OnHeadclickListener mOnHeadclickListener;
    private OnTagclickListener mOnTagclickListener;

    public SubScribeAdapter(Context context, List<SubListBean.DataBean> list, boolean isHome) {
        this.mContext = context;
        this.mlist = list;
        this.isShow=isHome;
        mInflater = LayoutInflater.from(mContext);

    }

    public void setRecyclerView(RecyclerView mRecyclerView) {
        this.mRecyclerView = mRecyclerView;
    }


    /**
     * Swaps in a new list and redraws every row.
     */
    public void setSubData(List<SubListBean.DataBean> mDatas) {
        mlist = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case TYPE_NEWS_IMAGE:
                view = mInflater.inflate(R.layout.item_news_image, parent, false);
                holder = new PictureNewsViewHolder(view);
                break;
            case TYPE_NEWS_VIDEO:
                view = mInflater.inflate(R.layout.item_video_news, parent, false);
                holder = new VideoNewsViewHolder(view);
                break;
            // Type 0 inflates layout_empty; its holder gets only the whole-row click in
            // onBindViewHolder.
            default:
                view = mInflater.inflate(R.layout.layout_empty, parent, false);
                holder = new EmptyFooterViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder's class, so empty holders skip the data binding.
        if (holder instanceof PictureNewsViewHolder) {
            setPicNewsData((PictureNewsViewHolder) holder, position);
        } else if (holder instanceof VideoNewsViewHolder) {
            setVideoNewsData((VideoNewsViewHolder) holder, position);
        }
        // Every row type, empty rows included, reports its item's mId and mType as strings; for
        // example, mId 42 and mType 3 give "42" and "3". The position is the one captured at bind
        // time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mOnOnclickListener.setOnPclickListener(mlist.get(position).mId + "", mlist.get(position).mType + "");
            }
        });
    }

    private void setPicNewsData(PictureNewsViewHolder holder, int position) {
        final SubListBean.DataBean bean = mlist.get(position);
        // For a null item nothing is rebound, so a recycled holder keeps what it showed before.
        if (bean != null) {
            // Without an author, the head image and name are left as they were.
            if (bean.mAuthor != null) {
                GlideUtils.setImage(mContext, bean.mAuthor.mPhoto, holder.iv_author_head, 2);
                holder.tv_author_name.setText(bean.mAuthor.mName + "");
            }
            GlideUtils.setImage(mContext, bean.mImage, holder.iv_home_item_round, 1);
            // Joining with "" turns the title into text, and a null title shows as "null".
            holder.tv_content.setText(bean.mTitle + "");
            // The tag row is shown only when the item has a first tag with a non-empty name;
            // otherwise it is made INVISIBLE, so it still takes up its space.
            if (bean.mTag != null && bean.mTag.size()>0&& !TextUtils.isEmpty(bean.mTag.get(0).mName)) {
                holder.tv_type.setText(bean.mTag.get(0).mName);
                holder.ll_tag.setVisibility(View.VISIBLE);
                // Home mode shows the marker icon with #ff5831 text on #f5f5f5. Otherwise the
                // marker is hidden and the tag uses #C1C1C1 text on white with no padding.
                if (isShow) {
                    holder.iv_jinghao.setVisibility(View.VISIBLE);
                    holder.tv_type.setTextColor(Color.parseColor("#ff5831"));
                    holder.ll_tag.setBackgroundColor(Color.parseColor("#f5f5f5"));
                } else {
                    holder.iv_jinghao.setVisibility(View.GONE);
                    holder.tv_type.setTextColor(Color.parseColor("#C1C1C1"));
                    holder.ll_tag.setBackgroundColor(Color.WHITE);
                    holder.ll_tag.setPadding(0,0,0,0);
                }
            } else {
                holder.ll_tag.setVisibility(View.INVISIBLE);
            }
            // mTime is in seconds and becomes milliseconds through long arithmetic, so the product
            // does not overflow an int; 90 becomes 90000. A value of 0 or less shows an empty
            // time.
            if (bean.mTime>0) {
                holder.tv_artical_time.setText(DifDateUtils2.format(Long.valueOf(bean.mTime)*1000));
            } else {
                holder.tv_artical_time.setText("");
            }
            holder.iv_author_head.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    //               那个人的id
                    if (bean.mAuthor != null) {
                        // Reports the author's id as a string; taps on rows without an author do
                        // nothing.
                        mOnHeadclickListener.setOnHeadclickListener(bean.mAuthor.mId + "");
                    }
                }
            });
            holder.ll_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Tag taps are reported only in home mode. An INVISIBLE view gets no touches,
                    // so this runs only when the tag row was shown, which means mTag has a first
                    // entry.
                    if (isShow){
                        mOnTagclickListener.click(bean.mTag.get(0).mId+"",bean.mTag.get(0).mName);
                    }
                }
            });
        }
    }

    /**
     * Fills a video-layout row the same way as setPicNewsData, and also sets the play icon, the
     * follow button and a different tag padding.
     */
    private void setVideoNewsData(VideoNewsViewHolder holder, final int position) {
        final SubListBean.DataBean bean = mlist.get(position);
        if (bean != null) {
            if (bean.mAuthor != null) {
                GlideUtils.setImage(mContext, bean.mAuthor.mPhoto, holder.iv_author_head, 2);
                holder.tv_author_name.setText(bean.mAuthor.mName + "");
            }
            GlideUtils.setImage(mContext, bean.mImage, holder.iv_home_item_round, 1);
            holder.tv_content.setText(bean.mTitle + "");
            if (bean.mTag != null && bean.mTag.size()>0&& !TextUtils.isEmpty(bean.mTag.get(0).mName)) {
                holder.tv_type.setText(bean.mTag.get(0).mName);
                holder.ll_tag.setVisibility(View.VISIBLE);
            } else {
                holder.ll_tag.setVisibility(View.INVISIBLE);
            }
            if (bean.mTime>0) {
                holder.tv_artical_time.setText(DifDateUtils2.format(Long.valueOf(bean.mTime)*1000));
            } else {
                holder.tv_artical_time.setText("");
            }
            // mType 1 reaches this layout only when mIsImportant is not 0, and it hides the play
            // icon; mType 3 shows it.
            if (bean.mType==1){
                holder.iv_play.setVisibility(View.GONE);
            }else {
                holder.iv_play.setVisibility(View.VISIBLE);
            }

            // The styling is applied whether or not the tag row is visible. Home mode clears the
            // padding; otherwise the tag gets 4dp of padding on every side.
            if (isShow) {
                holder.iv_jinghao.setVisibility(View.VISIBLE);
                holder.tv_type.setTextColor(Color.parseColor("#ff5831"));
                holder.ll_tag.setBackgroundColor(Color.parseColor("#f5f5f5"));
                holder.ll_tag.setPadding(0,0,0,0);
            } else {
                holder.iv_jinghao.setVisibility(View.GONE);
                holder.tv_type.setTextColor(Color.parseColor("#C1C1C1"));
                holder.ll_tag.setBackgroundColor(Color.WHITE);
                holder.ll_tag.setPadding(DifViewUtils.dp2px(mContext,4),DifViewUtils.dp2px(mContext,4),DifViewUtils.dp2px(mContext,4),DifViewUtils.dp2px(mContext,4));
            }
            // A follow flag of 1 selects the button and shows the "followed" text, and 0 shows the
            // plain follow text. Any other value, or no author, leaves the recycled button's
            // previous state.
            if (bean.mAuthor != null && bean.mAuthor.mIs_Follw == 1) {
                holder.tv_is_follow.setSelected(true);
                holder.tv_is_follow.setText("已关注");
            } else if (bean.mAuthor != null && bean.mAuthor.mIs_Follw == 0) {
                holder.tv_is_follow.setSelected(false);
                holder.tv_is_follow.setText("关注");
            }
            holder.tv_is_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (bean.mAuthor != null) {
                        // Passes the bound position, the author's id and the follow flag as it was
                        // before this tap; the receiver decides the new state and hands it back
                        // through upDataPosition.
                        mOnFollowOnclickListener.setOnFollowOnclickListener(position, bean.mAuthor.mId, bean.mAuthor.mIs_Follw);
                    }
                }
            });
            holder.iv_author_head.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    //               那个人的id
                    if (bean.mAuthor != null) {
                        mOnHeadclickListener.setOnHeadclickListener(bean.mAuthor.mId + "");
                    }
                }
            });
            holder.ll_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (isShow){
                        mOnTagclickListener.click(bean.mTag.get(0).mId+"",bean.mTag.get(0).mName);
                    }
                }
            });
        }
    }

    /**
     * Views of the image-row layout. tv_type is looked up under R.id.tv_issuing_comment_num.
     */
    private class PictureNewsViewHolder extends RecyclerView.ViewHolder {
        View mItemView;
        TextView tv_author_name, tv_artical_time, tv_content, tv_type;
        ImageView iv_author_head, iv_home_item_round,iv_jinghao;
        LinearLayout ll_tag;

        PictureNewsViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            iv_author_head = itemView.findViewById(R.id.iv_author_head);
            iv_home_item_round = itemView.findViewById(R.id.iv_home_item_round);
            tv_author_name = itemView.findViewById(R.id.tv_author_name);
            tv_artical_time = itemView.findViewById(R.id.tv_artical_time);
            tv_type = itemView.findViewById(R.id.tv_issuing_comment_num);
            tv_content = itemView.findViewById(R.id.tv_home_item_content);
            ll_tag=itemView.findViewById(R.id.ll_tag);
            iv_jinghao=itemView.findViewById(R.id.iv_jinghao);
        }
    }

    /**
     * Views of the video-row layout; it adds the play icon and the follow button to the image
     * row's views.
     */
    private class VideoNewsViewHolder extends RecyclerView.ViewHolder {
        View mItemView;
        TextView tv_author_name, tv_artical_time, tv_content, tv_type, tv_is_follow;
        ImageView iv_author_head, iv_home_item_round, iv_play,iv_jinghao;
        LinearLayout ll_tag;

        VideoNewsViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            iv_author_head = itemView.findViewById(R.id.iv_author_head);
            iv_home_item_round = itemView.findViewById(R.id.iv_home_item_round);
            iv_play = itemView.findViewById(R.id.iv_play);
            tv_author_name = itemView.findViewById(R.id.tv_author_name);
            tv_artical_time = itemView.findViewById(R.id.tv_artical_time);
            tv_type = itemView.findViewById(R.id.tv_issuing_comment_num);
            tv_content = itemView.findViewById(R.id.tv_home_item_content);
            tv_is_follow = itemView.findViewById(R.id.tv_is_follow);
            ll_tag=itemView.findViewById(R.id.ll_tag);
            iv_jinghao=itemView.findViewById(R.id.iv_jinghao);
        }
    }

    private class AdvertNoPicViewHolder extends RecyclerView.ViewHolder {
        AdvertNoPicViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class AdvertHasPicViewHolder extends RecyclerView.ViewHolder {
        AdvertHasPicViewHolder(View itemView) {
            super(itemView);

        }
    }

    private void setAdvertNotHasPicData(AdvertNoPicViewHolder holder, int position) {
    }

    private void setAdvertHasPicData(AdvertHasPicViewHolder holder, int position) {
    }

    /**
     * mType 1 with mIsImportant 0 gives TYPE_NEWS_IMAGE, and mType 1 with any other mIsImportant
     * gives TYPE_NEWS_VIDEO. mType 3 also gives TYPE_NEWS_VIDEO, and any other mType gives 0, the
     * empty layout.
     */
    @Override
    public int getItemViewType(int position) {
        int typeNoBig = mlist.get(position).mType;
        int bigtype = mlist.get(position).mIsImportant;
        if (typeNoBig == 1) {
            if (bigtype == 0) {
                return TYPE_NEWS_IMAGE;
            } else {
                return TYPE_NEWS_VIDEO;
            }
        } else if (typeNoBig == 3) {
            return TYPE_NEWS_VIDEO;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // One row per item; no extra footer row is added.
        return mlist.size();
    }

    /**
     * Writes the new follow flag into that row's author and rebinds only that row; the item at
     * adapterPosition must have an author.
     */
    public void upDataPosition(int adapterPosition, int isfollow) {
        mlist.get(adapterPosition).mAuthor.mIs_Follw = isfollow;
        notifyItemChanged(adapterPosition);
    }

    /**
     * Receives the row position, the author id and the follow flag as it was before the tap.
     */
    interface OnFollowOnclickListener {
        void setOnFollowOnclickListener(int position, int mId, int mIs_Follow);
    }

    public void setOnFollowOnclickListener(OnFollowOnclickListener onFollowOnclickListener) {
        mOnFollowOnclickListener = onFollowOnclickListener;
    }

    /**
     * Receives the tapped item's id and type as strings.
     */
    interface OnPclickListener {
        void setOnPclickListener(String id, String type);
    }

    public void setOnOnclickListener(OnPclickListener onOnclickListener) {
        mOnOnclickListener = onOnclickListener;
    }

    /**
     * Receives the author's id as a string.
     */
    interface OnHeadclickListener {
        void setOnHeadclickListener(String id);
    }

    public void setOnHeadOnclickListener(OnHeadclickListener onHeadOnclickListener) {
        mOnHeadclickListener = onHeadOnclickListener;
    }

    /**
     * Receives the first tag's id as a string and its name; called only in home mode.
     */
    interface OnTagclickListener {
        void click(String tabId, String tabName);
    }

    public void setOnTagclickListener(OnTagclickListener onTagclickListener) {
        mOnTagclickListener = onTagclickListener;
    }

}
