/*
 * Behaves like LiveAlbumLivesAdapter: it renders LiveBean items through LiveItemHolder rows and
 * reports each tap, with the row's adapter position, to an optional OnItemClickDifListener. The
 * listener field is read on every tap, so setting or replacing it later also affects holders
 * already created.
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

public class LiveDetailsAboutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<LiveBean> mLiveBeanList;
    private OnItemClickDifListener mOnItemClickListener;

    public LiveDetailsAboutAdapter(List<LiveBean> lives) {
        mLiveBeanList = lives;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LiveItemHolder viewHolder = LiveItemHolder.initHolder(parent.getContext(),LayoutInflater.from(parent.getContext()),parent);
        viewHolder.setOnLiveListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(v,viewHolder.getAdapterPosition());
                }
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LiveItemHolder lh = (LiveItemHolder)holder;
        // RecyclerView passes only positions below getItemCount, so the position indexes the list
        // directly; with a null list the count is zero and this is never reached.
        lh.bindData(mLiveBeanList.get(position));
    }

    @Override
    public int getItemCount() {
        return mLiveBeanList == null ? 0 : mLiveBeanList.size();
    }

    public void setOnItemClickListener(OnItemClickDifListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
