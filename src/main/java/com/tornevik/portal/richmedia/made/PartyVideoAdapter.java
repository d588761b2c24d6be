/*
 * Shows VideoBean items as rows inflated from item_tuoshiparty. Each row holder finds its views in
 * the constructor and refreshes them from the bound item in refreshView. A row shows an index
 * label built from the item's order, its title and its formatted length. The horizontal image
 * loads into a LoadObserverImageView, whose load listener is an ImageSetter.BlurHandler that fills
 * a second image view with a blurred copy.
 */
package com.tornevik.portal.richmedia.made;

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
import com.quanoza.view.LoadObserverImageView;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.news.StreamlineUtils;

import java.util.List;

public class PartyVideoAdapter extends BaseRecyclerViewAdapter<VideoBean> {
    public PartyVideoAdapter(Context mContext, List<VideoBean> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public BaseViewHolder getItemHolder(Context context, OnItemClickDifListener onItemClickListener, ViewGroup parent) {
        // Creates one holder per inflated row; the base adapter reuses holders when rows are
        // recycled.
        return new SelfMadeHolder(context, onItemClickListener, LayoutInflater.from(context).inflate(R.layout.item_tuoshiparty, parent, false));
    }

    private static class SelfMadeHolder extends BaseViewHolder<VideoBean> {
        private final LoadObserverImageView mBg;
        private final TextView mTitle;
        private final TextView mPlayTime;
        private final ImageView mBlur;
        private final TextView mExtract;
        /**
         * Keeps the constructor's context so that refreshView can format strings and start image
         * loads.
         */
        private final Context mContext;
        public SelfMadeHolder(Context mContext, OnItemClickDifListener onItemClickListener, View itemView) {
            super(mContext, onItemClickListener, itemView);
            this.mContext=mContext;
            mBg = (LoadObserverImageView) itemView.findViewById(R.id.iv_tuoshi_party_bg);
            mBlur = (ImageView) itemView.findViewById(R.id.iv_party_blur);
            mTitle = (TextView) itemView.findViewById(R.id.tv_play_count);
            mExtract = (TextView) itemView.findViewById(R.id.tv_extract);
            mPlayTime = (TextView) itemView.findViewById(R.id.tv_selfmade_play_time);
        }

        @Override
        public void refreshView() {
            // The order number is passed as a format argument to video_toshi_index, so the label
            // follows the string resource's format.
            mTitle.setText(mContext.getString(R.string.video_toshi_index, mData.getOrder()));
            mExtract.setText(mData.getTitle());
            mPlayTime.setText(StreamlineUtils.formatTime(mData.getLength()));
            // setVideoImg2 starts the horizontal image load into mBg.
            ImageSetter.setVideoImg2(mContext, mData.getImageHorizontal(), mBg);
            // A new BlurHandler is attached on each bind and carries this row's URL and mBlur
            // view, so the blur follows the row's current item.
            mBg.setImageLoadListener(new ImageSetter.BlurHandler(mContext, mData.getImageHorizontal(), mBlur));
        }
    }

}
