/*
 * Shows live items in a RecyclerView, delegating each row's layout and binding to
 * NewLiveItemHolder. The adapter keeps the caller's list by reference, so changes to that list
 * show up here once the adapter is notified. Click events are forwarded to an optional listener
 * with the row's position.
 */
package com.tornevik.portal.live;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tornevik.portal.data.LiveBean;

import java.util.List;

public class LiveAboutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LiveBean> mLiveBeanList;
    private OnItemClickDifListener mOnItemClickListener;

    public LiveAboutAdapter(List<LiveBean> liveBeanList) {
        mLiveBeanList = liveBeanList;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The click listener is attached once per created holder, not per bind, and reads
        // getAdapterPosition() at click time. This keeps the reported position current after items
        // move, though it can be NO_POSITION while a layout is pending.
        final NewLiveItemHolder viewHolder = NewLiveItemHolder.initHolder(parent.getContext(),
                LayoutInflater.from(parent.getContext()), parent, false);
        viewHolder.setOnLiveListener(new View.OnClickListener() {
            @Override @Instrumented public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, viewHolder.getAdapterPosition());
                }
            }
        });
        return viewHolder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewLiveItemHolder lh = (NewLiveItemHolder) holder;
        // Assumes a non-null list. getItemCount returns 0 when the list is null, so binding is
        // never requested in that case.
        lh.bindData(mLiveBeanList.get(position));
    }

    @Override public int getItemCount() {
        return mLiveBeanList == null ? 0 : mLiveBeanList.size();
    }

    public void setOnItemClickListener(OnItemClickDifListener listListener) {
        mOnItemClickListener = listListener;
    }
}
