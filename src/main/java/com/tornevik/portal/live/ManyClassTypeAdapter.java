/*
 * Chooses one row kind for its whole life from isAlbum. viewType is ignored, and every holder is
 * either a LiveAlbumHolder or a LiveItemHolder. Rows bind from the adapter's own list. A tap goes
 * through clickOf to OnItemClickDifListener with the row's current position.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tornevik.portal.data.LiveAlbumBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of lives (LiveItemHolder rows) or of albums (LiveAlbumHolder rows). The adapter keeps
 * its own copy of the first page; setData appends a further page.
 */
public class ManyClassTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<LiveAlbumBean> mData;
    private final boolean mIsAlbum;
    private OnItemClickDifListener mOnItemClickListener;

    /**
     * Shows live rows; this is the same as passing isAlbum false.
     */
    public ManyClassTypeAdapter(Context context, List<LiveAlbumBean> data) {
        this(context, data, false);
    }

    public ManyClassTypeAdapter(Context context, List<LiveAlbumBean> data, boolean isAlbum) {
        mContext = context;
        // Copied, so later changes to the caller's list do not reach the adapter; the caller's
        // list must be non-null.
        mData = new ArrayList<>(data);
        mIsAlbum = isAlbum;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (mIsAlbum) {
            LiveAlbumHolder holder = LiveAlbumHolder.initHolder(mContext, inflater, parent);
            holder.setOnLiveListener(clickOf(holder));
            return holder;
        }
        LiveItemHolder holder = LiveItemHolder.initHolder(mContext, inflater, parent);
        holder.setOnLiveListener(clickOf(holder));
        return holder;
    }

    private View.OnClickListener clickOf(final RecyclerView.ViewHolder holder) {
        return new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mOnItemClickListener != null) {
                    // The position is read at tap time, so it stays right after setData inserts
                    // rows. It is RecyclerView.NO_POSITION (-1) once the holder has left the
                    // adapter. The listener field is read here too, so setOnItemClickListener
                    // works even after holders exist.
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast matches the holder from onCreateViewHolder, since both branch on the same final
        // flag.
        if (mIsAlbum) {
            ((LiveAlbumHolder) holder).bindData(mData.get(position), position);
        } else {
            ((LiveItemHolder) holder).bindData(mData.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<LiveAlbumBean> more) {
        // Appends after the current rows: with 10 rows and 5 more, rows 10 to 14 are announced as
        // inserted. An empty page inserts nothing.
        int start = mData.size();
        mData.addAll(more);
        notifyItemRangeInserted(start, more.size());
    }

    public void setOnItemClickListener(OnItemClickDifListener listener) {
        mOnItemClickListener = listener;
    }
}
