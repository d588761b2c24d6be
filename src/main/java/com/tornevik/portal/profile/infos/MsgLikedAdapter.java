/*
 * Binds a list of MsgLikeBean items to rows inflated from item_msg_list, with one row for each
 * like received. The adapter holds a details-click listener and gives it to each view holder when
 * that holder is created. Each bind fills the avatar, the nickname line, the quoted comment and
 * the time from the bound item. Taps on the show-all view go to that listener together with the
 * row's current adapter position.
 */
package com.tornevik.portal.profile.infos;

import android.content.Context;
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
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.news.StreamlineUtils;

import java.util.List;

public class MsgLikedAdapter extends BaseRecyclerViewAdapter<MsgLikeBean> {

    /**
     * Each holder gets a copy of this field in getItemHolder. setLi must therefore run before
     * holders are created, because holders made earlier keep the listener, possibly null, that
     * they were given.
     */
    private OnGoDetailsClickListener mGoDetailsListener;

    public MsgLikedAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public BaseViewHolder getItemHolder(Context context, OnItemClickDifListener onItemClickDifListener, ViewGroup parent) {
        MsgLikedViewHolder holder = null;
        holder = new MsgLikedViewHolder(context, onItemClickDifListener, LayoutInflater.from(context).inflate(R.layout.item_msg_list, parent, false));
        // The holder takes the listener value held at this moment, and a later setLi call never
        // reaches it.
        holder.setGoDetailsClickListener(mGoDetailsListener);
        return holder;
    }

    private static class MsgLikedViewHolder extends BaseViewHolder<MsgLikeBean> {

        private final ImageView mIvHead;
        private final TextView mTvMain;
        private final TextView mTvContent;
        private final TextView mTvQuoteContent;
        private final View mTvShowAll;
        private final TextView mTvTime;
        private OnGoDetailsClickListener mGoDetailsListener;

        MsgLikedViewHolder(Context context, OnItemClickDifListener onItemClickDifListener, View view) {
            super(context, onItemClickDifListener, view);
            mIvHead = (ImageView) view.findViewById(R.id.iv_head);
            mTvMain = (TextView) view.findViewById(R.id.tv_main);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mTvQuoteContent = (TextView) view.findViewById(R.id.tv_quote_content);
            mTvShowAll = view.findViewById(R.id.tv_show_all);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
        }

        @Override
        public void refreshView() {
            // For likes the plain content view stays hidden even though its text is set below, so
            // only the main line, the quote and the time are shown.
            mTvContent.setVisibility(View.GONE);
            // With no photo the image is cleared rather than left alone, so a reused row does not
            // keep the avatar of the item it showed before.
            if (mData.user.getPhoto() != null) {
                ImageSetter.setHead(PingApplication.getInstance(), mData.user.getPhoto(), mIvHead);
            } else {
                mIvHead.setImageDrawable(null);
            }
            // The main line is the nickname followed directly by the like_me string, with no
            // separator added here.
            String contentMain = mData.user.getNickname() + mContext.getString(R.string.like_me);
            mTvMain.setText(contentMain);
            mTvContent.setText(mData.content);
            // The comment is cast to MsgReplyBean to read its content. With no comment the quote
            // view is hidden, so a reused row does not keep an old quote.
            if (mData.comment != null) {
                mTvQuoteContent.setText(((MsgReplyBean) mData.comment).content);
                mTvQuoteContent.setVisibility(View.VISIBLE);
            } else {
                mTvQuoteContent.setVisibility(View.GONE);
            }
            // Each bind replaces the previous click listener. The position is read through
            // getAdapterPosition at click time, so it follows the row if it has moved since the
            // bind.
            mTvShowAll.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (mGoDetailsListener != null) {
                        mGoDetailsListener.onClickGoDetails(v, getAdapterPosition());
                    }
                }
            });
            // The numeric time is turned into its decimal string and then formatted by
            // StreamlineUtils.getSlashTime.
            mTvTime.setText(StreamlineUtils.getSlashTime(String.valueOf(mData.time)));
        }

        public void setGoDetailsClickListener(OnGoDetailsClickListener goDetailsClickListener) {
            mGoDetailsListener = goDetailsClickListener;
        }
    }

    /**
     * Only holders created after this call receive the new listener.
     */
    public void setLi(OnGoDetailsClickListener li) {
        mGoDetailsListener = li;
    }

    /**
     * Receives the tapped show-all view and the adapter position of its row.
     */
    public static interface OnGoDetailsClickListener {
        void onClickGoDetails(View view, int pos);
    }
}
