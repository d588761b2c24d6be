/*
 * Holds an item view for a RecyclerView, adding no fields or behavior.
 */
package com.tornevik.portal.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 空view
 */
public class EmptyFooterViewHolder extends RecyclerView.ViewHolder {
    public EmptyFooterViewHolder(View itemView) {
        super(itemView);
    }
}
