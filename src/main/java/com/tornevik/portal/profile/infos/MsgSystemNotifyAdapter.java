/*
 * Binds PushSystemBean items to rows inflated from item_msg_notify_list, each showing a fixed
 * title, the item's content and its formatted time.
 */
package com.tornevik.portal.profile.infos;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.adapter.base_recycler.BaseRecyclerViewAdapter;
import com.daldenix.adapter.base_recycler.BaseViewHolder;
import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.quanoza.R;
import com.tornevik.portal.data.PushSystemBean;
import com.tornevik.portal.utils.DifDateUtils2;

import java.util.List;

public class MsgSystemNotifyAdapter extends BaseRecyclerViewAdapter {

    public MsgSystemNotifyAdapter(Context mContext, List mDatas) {
        super(mContext, mDatas);
    }

    /**
     * Builds one holder per row and passes in the base adapter's click listener. Inflating with
     * parent but false lets RecyclerView attach the view itself.
     */
    @Override
    public BaseViewHolder getItemHolder(Context mContext, OnItemClickDifListener li, ViewGroup parent) {
        return new MsgSystemNotifyViewHolder(mContext, li, LayoutInflater.from(mContext).inflate(R.layout
                        .item_msg_notify_list,
                parent, false));
    }

    /**
     * Finds the row views once in the constructor and refills the text views in refreshView for
     * each bound item.
     */
    private static class MsgSystemNotifyViewHolder extends BaseViewHolder<PushSystemBean> {

        private final ImageView mIvHead;
        private final TextView mTvMain;
        private final TextView mTvContent;
        private final TextView mTvTime;

        public MsgSystemNotifyViewHolder(Context mContext, OnItemClickDifListener li, View itemView) {
            super(mContext, li, itemView);
            mIvHead = (ImageView) itemView.findViewById(R.id.iv_head);
            mTvMain = (TextView) itemView.findViewById(R.id.tv_main);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }


        /**
         * Sets all three text views on every bind, so a reused row keeps no text from its previous
         * item.
         */
        @Override
        public void refreshView() {
            // The title is the same fixed string for every notification, whatever its content.
            mTvMain.setText("推送通知");
            mTvContent.setText(mData.content);
            // A null or empty time clears mTvTime. A non-numeric time makes Long.valueOf
            // throw NumberFormatException. Multiplying by 1000 turns seconds into milliseconds,
            // e.g. "1500000000" becomes 1500000000000.
            if (!TextUtils.isEmpty(mData.time)) {
                // time is in seconds
                mTvTime.setText(DifDateUtils2.format(Long.valueOf(mData.time) * 1000));
            } else {
                mTvTime.setText("");
            }
        }
    }


}
