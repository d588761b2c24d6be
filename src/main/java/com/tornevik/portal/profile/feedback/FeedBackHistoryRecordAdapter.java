/*
 * Backs the feedback history list: each row shows a topic's time, title and read state, and a tap
 * on the row is passed with its position to an optional OnItemClickDifListener. setData replaces
 * the rows without notifying, and setLoadMoreData appends and redraws.
 */
package com.tornevik.portal.profile.feedback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.tornevik.portal.utils.DifDateUtils2;

import java.util.ArrayList;
import java.util.List;

public class FeedBackHistoryRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Own list, with callers' beans copied in, so the activity's list and this one hold the same
     * beans but are separate objects.
     */
    private List<FeedbackBean> mFeedbackBeanList;

    public FeedBackHistoryRecordAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mFeedbackBeanList = new ArrayList<>();
    }

    public void setData(List<FeedbackBean> feedbackBeanList) {
        mFeedbackBeanList.clear();
        mFeedbackBeanList.addAll(feedbackBeanList);
    }

    public void setLoadMoreData(List<FeedbackBean> feedbackBeanList) {
        mFeedbackBeanList.addAll(feedbackBeanList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_fb_history_record2, parent, false);
        // The holder class belongs to this adapter and is distinct from the same-named one in
        // FeedBackDetailsAdapter.
        return new FeedBackDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The cast always holds because onCreateViewHolder creates only this holder type.
        FeedBackDetailsViewHolder viewHolder = (FeedBackDetailsViewHolder) holder;
        FeedbackBean bean = mFeedbackBeanList.get(position);
        // The stored time is multiplied by 1000 as a long, so it is read as seconds and formatted
        // as milliseconds.
        viewHolder.mTime.setText(DifDateUtils2.format(bean.mTime * 1000L));
        viewHolder.mTitle.setText(bean.mTitle);
        // A positive mUnreadCount enables the title and selects the read-state view; e.g. 3 unread
        // gives enabled and selected, while 0 gives both false.
        if (bean.mUnreadCount > 0) {
            viewHolder.mTitle.setEnabled(true);
            viewHolder.mReadState.setText("未读");
            viewHolder.mReadState.setSelected(true);
        } else {
            viewHolder.mTitle.setEnabled(false);
            viewHolder.mReadState.setText("已读");
            viewHolder.mReadState.setSelected(false);
        }

        // Reports the position this row was bound with, and the tap is dropped while no listener
        // is set.
        viewHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mOnItemClickDifListener != null) {
                    mOnItemClickDifListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFeedbackBeanList.size();
    }

    private class FeedBackDetailsViewHolder extends RecyclerView.ViewHolder {

        private TextView mTime;
        private TextView mTitle;
        private TextView mReadState;
        private View mView;

        public FeedBackDetailsViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mTime = (TextView) itemView.findViewById(R.id.tv_fb_history_time);
            mTitle = (TextView) itemView.findViewById(R.id.tv_fb_history_title);
            mReadState = (TextView) itemView.findViewById(R.id.tv_read_state);
        }
    }

    private OnItemClickDifListener mOnItemClickDifListener;

    public void setOnItemClick(OnItemClickDifListener onItemClickListener) {
        this.mOnItemClickDifListener = onItemClickListener;
    }
}
