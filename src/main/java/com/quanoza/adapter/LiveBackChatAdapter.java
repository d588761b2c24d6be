/*
 * Shows chat messages from a live replay as avatar, nickname and text rows. All list storage,
 * holder creation flow and click wiring come from BaseRecyclerViewAdapter; this class only picks
 * the item_live_back_chat layout and says how each CommentsBean.DataBean is drawn.
 */
package com.quanoza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.adapter.base_recycler.BaseRecyclerViewAdapter;
import com.daldenix.adapter.base_recycler.BaseViewHolder;
import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.quanoza.R;
import com.tornevik.portal.data.CommentsBean;
import com.tornevik.portal.ext.glide.ImageSetter;

import java.util.List;

public class LiveBackChatAdapter extends BaseRecyclerViewAdapter<CommentsBean.DataBean> {

    public LiveBackChatAdapter(Context mContext, List<CommentsBean.DataBean> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public BaseViewHolder getItemHolder(Context context, OnItemClickDifListener onItemClickRecyclerListener, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_back_chat, parent, false);
        return new ChatViewHolder(context, onItemClickRecyclerListener, view);
    }

    private static class ChatViewHolder extends BaseViewHolder<CommentsBean.DataBean> {
        private final ImageView mIvUserHead;
        private final TextView mTvName;
        private final TextView mTvContent;

        ChatViewHolder(Context mContext, OnItemClickDifListener onItemClickRecyclerListener, View itemView) {
            super(mContext, onItemClickRecyclerListener, itemView);
            mIvUserHead = itemView.findViewById(R.id.iv_user_head);
            mTvName = itemView.findViewById(R.id.tv_user_nick_name);
            mTvContent = itemView.findViewById(R.id.tv_content);
        }

        @Override
        public void refreshView() {
            ImageSetter.setHead(mContext, mData.mUser.mPhoto, mIvUserHead);
            mTvName.setText(mData.mUser.mName);
            mTvContent.setText(mData.mContent);
        }
    }
}
