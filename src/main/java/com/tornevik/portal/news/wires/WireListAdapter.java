/*
 * Lists wire posts as rows with a time, title and extract, plus a details button and a share
 * button, followed by one footer row. The details button opens WiresDetailsActivity for the row's
 * post. The share button opens a BlurShareWindow at the top of the screen. Clicks and popup
 * displays go through the GrowingIO VdsAgent. setData appends to the constructor's list, so the
 * caller's list grows too.
 */
package com.tornevik.portal.news.wires;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.activity.WiresDetailsActivity;
import com.quanoza.view.BlurShareWindow;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.news.EmptyFooterViewHolder;
import com.tornevik.portal.news.StreamlineUtils;

import java.util.List;

class WireListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //正常状态布局
    private int ITEM_NORMAL = 0x00;
    //尾部布局
    private int ITEM_FOOTER = 0x01;

    private List<PostBean> mData;
    private LayoutInflater mInflater;
    private Context mContext;

    WireListAdapter(Context context, List<PostBean> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    /**
     * Appends to, rather than replaces, the current list, then redraws every row.
     */
    public void setData(List<PostBean> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_NORMAL) {
            View view = mInflater.inflate(R.layout.wire_list_item2, parent, false);
            holder = new WireViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.layout_gray_empty, parent, false);
            holder = new EmptyFooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof WireViewHolder) {
            final PostBean postBean = mData.get(position);
            WireViewHolder wireHolder = (WireViewHolder) holder;
            // getTime must hold a numeric string; Long.parseLong throws NumberFormatException
            // otherwise.
            wireHolder.mTime.setText(StreamlineUtils.formatAMPM(Long.parseLong(postBean.getTime())));
            wireHolder.mTitle.setText(postBean.getTitle());
            wireHolder.mContent.setText(postBean.getExtract());
            // The tag carries the post for the listener set in WireViewHolder's constructor.
            wireHolder.mDetails.setTag(postBean);
            wireHolder.mShare.setTag(postBean);
            // This call replaces the listener set in WireViewHolder's constructor, so after
            // binding this one handles detail clicks.
            wireHolder.mDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The post is read at click time from mData using the position captured when
                    // the row was bound.
                    WiresDetailsActivity.actionStart(mContext, mData.get(position));
                }
            });
            wireHolder.mShare.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    BlurShareWindow popupWindow = new BlurShareWindow(mContext, postBean);
                    // A PopupWindow is shown through VdsAgent so the SDK records it; any other
                    // window is shown directly.
                    if (!(popupWindow instanceof PopupWindow)) {
                        popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
                    } else {
                        VdsAgent.showAtLocation((PopupWindow) popupWindow, v, Gravity.TOP, 0, 0);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the row at index mData.size(); mData must be non-null here and in
        // getItemCount.
        return position == mData.size() ? ITEM_FOOTER : ITEM_NORMAL;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer.
        return mData.size() + 1;
    }

    /**
     * Caches the row's views; the details listener set here opens the post stored in the button's
     * tag.
     */
    private class WireViewHolder extends RecyclerView.ViewHolder {

        private TextView mTime;
        private TextView mTitle;
        private TextView mContent;
        private TextView mDetails;
        private View mShare;
        private View mView;

        WireViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mTime = (TextView) itemView.findViewById(R.id.time);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mContent = (TextView) itemView.findViewById(R.id.content);
            mDetails = (TextView) itemView.findViewById(R.id.details);
            mDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    WiresDetailsActivity.actionStart(mContext, (PostBean) v.getTag());
                }
            });
            mShare = itemView.findViewById(R.id.share);
        }
    }
}
