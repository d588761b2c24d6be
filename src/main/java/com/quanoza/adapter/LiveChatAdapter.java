/*
 * Lists live-room chat messages in a RecyclerView that may have one outside header view at adapter
 * position 0. Every other position maps to list entry position - 1 while a header exists, or to
 * the same index when it does not. The view-type, count and position methods all depend on
 * mHeaderView in the same way. Clicks on a row or on its avatar go to separate optional listeners,
 * each given the list index.
 */
package com.quanoza.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.richmedia.play.LiveChatBean;

import java.util.List;

public class LiveChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnHeadClickListener onHeadClickListener;

    /**
     * TYPE_HEADER is used only for position 0, and only while a header is set.
     */
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_NORMAL = 1;
    private View mHeaderView;

    /**
     * The caller's list is kept as is; changes the caller makes to it need a notify call to show.
     */
    List<LiveChatBean> list;
    Context mContext;

    public LiveChatAdapter(Context context, List<LiveChatBean> list) {
        this.list = list;
        mContext = context;
    }

    /**
     * Announces one inserted row at position 0. Replacing a header that is already set also
     * reports an insert even though the row count stays the same, and passing null removes the
     * header row without announcing a removal.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header every position is a normal row, including position 0.
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    private OnItemClickDifListener onItemClickRecyclerListener;

    /**
     * Holds the outside header view; it is never bound.
     */
    class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    private class MessageViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvContent;
        private final ImageView ivHead;

        public MessageViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_user_nick_name);
            tvContent = itemView.findViewById(R.id.tv_content);
            ivHead = itemView.findViewById(R.id.iv_user_head);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            // If the header was cleared after the type was reported, this case falls through and
            // returns null.
            case TYPE_HEADER:
                if (mHeaderView != null) {
                    return new Holder(mHeaderView);
                }
                break;
            case TYPE_NORMAL:
                View viewLiveRoomMessage = LayoutInflater.from(mContext).inflate(R.layout.item_live_back_chat, parent, false);
                holder = new MessageViewHolder(viewLiveRoomMessage);

                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Header rows are skipped before any list lookup, so position 0 never indexes the list
        // while a header exists.
        if (getItemViewType(position) == TYPE_HEADER) return;
        // The list index is captured when the row is bound and kept by both click listeners. If
        // items are inserted before this row without a rebind, the clicks report the old index.
        final int pos = getRealPosition(holder, position);
        final LiveChatBean data = list.get(pos);
        if (holder instanceof MessageViewHolder) {
            ((MessageViewHolder) holder).tvName.setText(data.getNickname());
            ((MessageViewHolder) holder).tvContent.setText(data.getMsg());
            ImageSetter.setHead(mContext, data.getPhoto(), ((MessageViewHolder) holder).ivHead);
            ((MessageViewHolder) holder).ivHead.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (onHeadClickListener != null) {
                        onHeadClickListener.onHeadClick(((MessageViewHolder) holder).itemView, pos, list.get(pos));
                    }
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (onItemClickRecyclerListener != null) {
                        onItemClickRecyclerListener.onItemClick(holder.itemView, pos);
                    }
                }
            });

        }

    }

    /**
     * Uses the holder's layout position and ignores originalPosition. With a header, layout
     * position 3 maps to list index 2; without one, it maps to 3.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder, int originalPosition) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    @Override
    public int getItemCount() {
        // Counts the header row as one extra row; for example, 10 messages plus a header gives 11.
        return mHeaderView == null ? list.size() : list.size() + 1;
    }

    public void setOnItemClickListener(OnItemClickDifListener onItemClickRecyclerListener) {
        this.onItemClickRecyclerListener = onItemClickRecyclerListener;
    }

    public void setOnHeadClickListener(OnHeadClickListener onHeadClickListener) {
        this.onHeadClickListener = onHeadClickListener;
    }


    public interface OnHeadClickListener {
        void onHeadClick(View view, int pos, LiveChatBean bean);
    }
}
