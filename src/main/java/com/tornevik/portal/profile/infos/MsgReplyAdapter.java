/*
 * Binds MsgReplyBean items to rows inflated from item_msg_list, with one row for each reply
 * received. As with the like list, the adapter passes its details-click listener to each holder
 * when that holder is created. Each bind fills the avatar, the nickname line, the reply text, the
 * quoted parent text and the time. It then sends taps on the show-all view to the listener along
 * with the row's current adapter position.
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
import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.news.StreamlineUtils;

import java.util.List;

/**
 * The adapter is declared with the raw type, but its holders read their item as MsgReplyBean, so
 * the list passed in must hold MsgReplyBean objects.
 */
public class MsgReplyAdapter extends BaseRecyclerViewAdapter {

    /**
     * Copied into each holder when it is created, so setLi has to be called before the rows are
     * first built.
     */
    private OnGoDetailsClickListener mGoDetailsListener;

    public MsgReplyAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public BaseViewHolder getItemHolder(Context context, OnItemClickDifListener onItemClickDifListener, ViewGroup parent) {
        MsgReplyViewHolder holder = null;
        holder = new MsgReplyViewHolder(context, onItemClickDifListener, LayoutInflater.from(context).inflate(R.layout.item_msg_list, parent, false));
        // Only the listener held at this moment reaches the holder, and later setLi calls leave it
        // unchanged.
        holder.setGoDetailsClickListener(mGoDetailsListener);
        return holder;
    }

    private static class MsgReplyViewHolder extends BaseViewHolder<MsgReplyBean> {

        private final ImageView mIvHead;
        private final TextView mTvMain;
        private final TextView mTvContent;
        private final TextView mTvQuoteContent;
        private final View mTvShowAll;
        private final TextView mTvTime;
        private OnGoDetailsClickListener mGoDetailsListener;
        private OnItemClickDifListener mItemClickListener;

        MsgReplyViewHolder(Context context, OnItemClickDifListener onItemClickDifListener, View view) {
            super(context, onItemClickDifListener, view);
            mIvHead = (ImageView) view.findViewById(R.id.iv_head);
            mTvMain = (TextView) view.findViewById(R.id.tv_main);
            mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mTvQuoteContent = (TextView) view.findViewById(R.id.tv_quote_content);
            mTvShowAll = view.findViewById(R.id.tv_show_all);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mItemClickListener = onItemClickDifListener;
        }

        /**
         * In the code shown, this is called only from getItemHolder, right after the holder is
         * built.
         */
        public void setGoDetailsClickListener(OnGoDetailsClickListener goDetailsClickListener) {
            mGoDetailsListener = goDetailsClickListener;
        }

        @Override
        public void refreshView() {
            // A missing photo clears the image, so a reused row does not keep a previous avatar.
            if (mData.user.getPhoto() != null) {
                ImageSetter.setHead(PingApplication.getInstance(), mData.user.getPhoto(), mIvHead);
            } else {
                mIvHead.setImageDrawable(null);
            }
            // The main line is the nickname followed directly by the reply_me string.
            String contentMain = mData.user.getNickname() + mContext.getString(R.string.reply_me);
            mTvMain.setText(contentMain);
            // The reply's own text goes here, and unlike the like rows, this bind never changes
            // the view's visibility.
            mTvContent.setText(mData.content);
            Logger.i(1, "parent:" + mData.parent);
            // MsgReplyBean leaves parent null when the JSON has no "parent" object; the quote
            // text is then cleared, and the quote row is never hidden here.
            mTvQuoteContent.setText(mData.parent != null ? ((MsgReplyBean) mData.parent).content : "");
            // Each bind replaces the previous click listener. The position is read at click time,
            // so it matches the row's place in the adapter when it is tapped.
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
            // The numeric time is turned into its decimal string and formatted by
            // StreamlineUtils.getSlashTime.
            mTvTime.setText(StreamlineUtils.getSlashTime(String.valueOf(mData.time)));
        }
    }

    /**
     * Receives the tapped show-all view and the adapter position of its row.
     */
    public static interface OnGoDetailsClickListener {
        void onClickGoDetails(View view, int pos);
    }

    /**
     * Only holders created after this call receive the new listener.
     */
    public void setLi(OnGoDetailsClickListener li) {
        mGoDetailsListener = li;
    }
}
