/*
 * Binds a list to RecyclerView holders. onCreateViewHolder asks the subclass for a holder wired to
 * the internal click relay, and onBindViewHolder hands the item at each position to that holder's
 * bind. setData replaces the list and addData appends to it in place, and both then refresh
 * everything. A click goes from the holder to the relay, then to whatever listener is set at that
 * moment.
 */
package com.daldenix.adapter.base_recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over the given list (kept, not copied); subclasses only make holders in getItemHolder.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    private List<T> mData;
    private OnItemClickDifListener mOnItemClickListener;

    // Holders get this one, so a listener set after they were made is still reached.
    private final OnItemClickDifListener mItemClick = new OnItemClickDifListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, position);
            }
        }
    };

    public BaseRecyclerViewAdapter(Context context, List<T> data) {
        mContext = context;
        // A null list becomes an empty one, so getItemCount and addData need no null checks.
        mData = data != null ? data : new ArrayList<T>();
    }

    public abstract BaseViewHolder getItemHolder(Context context, OnItemClickDifListener listener, ViewGroup parent);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getItemHolder(mContext, mItemClick, parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // BaseViewHolder is used raw here, which is why the unchecked warning is suppressed.
        holder.bind(mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<T> data) {
        mData = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        if (data != null) {
            // This appends into the list the adapter holds, so the caller's list from the
            // constructor or setData changes too. An unmodifiable list throws
            // UnsupportedOperationException here.
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it skip the notify calls.
     */
    public List<T> getmData() {
        return mData;
    }

    public void setOnItemClickListener(OnItemClickDifListener listener) {
        mOnItemClickListener = listener;
    }
}
