/*
 * Gives a RecyclerView of VideoBean items a single layout, layout_zhong_xia_test, on top of
 * BaseRecyclerViewAdapter, which holds the data and creates holders through getItemHolder. The
 * holder's refreshView is empty, so rows show only what the layout itself defines and no VideoBean
 * field reaches the screen.
 */
package com.quanoza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldenix.adapter.base_recycler.BaseRecyclerViewAdapter;
import com.daldenix.adapter.base_recycler.BaseViewHolder;
import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.quanoza.R;
import com.tornevik.portal.data.VideoBean;

import java.util.List;

public class LiveListAdapter extends BaseRecyclerViewAdapter<VideoBean> {

    public LiveListAdapter(Context mContext, List<VideoBean> datas) {
        super(mContext, datas);
    }

    @Override
    public BaseViewHolder getItemHolder(Context context, OnItemClickDifListener onItemClickRecyclerListener, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_zhong_xia_test, parent, false);
        return new LiveListHolder(context, onItemClickRecyclerListener, view);
    }

    private static class LiveListHolder extends BaseViewHolder<VideoBean> {

        public LiveListHolder(Context mContext, OnItemClickDifListener onItemClickRecyclerListener, View itemView) {
            super(mContext, onItemClickRecyclerListener, itemView);
        }

        @Override
        public void refreshView() {

        }
    }
}
