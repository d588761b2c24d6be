package com.tornevik.portal.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanoza.R;

/**
 * A LiveItemHolder laid out as a small grid card (two side by side, or a grid of related lives).
 */
class NewLiveItemHolder extends LiveItemHolder {

    private NewLiveItemHolder(View itemView, Context context, boolean isAutoMargin) {
        super(itemView, context, isAutoMargin);
    }

    static NewLiveItemHolder initHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
        return initHolder(context, inflater, parent, true);
    }

    /**
     * isAutoMargin false keeps the layout params the parent gives (needed inside a RecyclerView).
     */
    static NewLiveItemHolder initHolder(Context context, LayoutInflater inflater, ViewGroup parent, boolean isAutoMargin) {
        View view = inflater.inflate(R.layout.item_live_grid, parent, false);
        return new NewLiveItemHolder(view, context, isAutoMargin);
    }
}
