package com.daldenix.adapter.base_recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A click on the item view goes to the listener with the adapter position; refreshView runs on every bind
 * with mData and position already set.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected Context mContext;
    protected T mData;
    protected int position;

    public BaseViewHolder(Context context, final OnItemClickDifListener listener, View itemView) {
        super(itemView);
        mContext = context;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, getAdapterPosition());
                }
            }
        });
    }

    void bind(T data, int position) {
        mData = data;
        this.position = position;
        refreshView();
    }

    public T getData() {
        return mData;
    }

    public abstract void refreshView();
}
