/*
 * Shows related videos in a recycler list, one card per VideoBean with title, horizontal cover,
 * episode order and formatted length. getItemHolder inflates the card layout, and each holder
 * binds its current mData in refreshView. Binding also attaches a blur handler to the cover image
 * view, so the blurred background comes from the same horizontal image as the cover.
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
import com.quanoza.view.LoadObserverImageView;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.news.StreamlineUtils;

import java.util.List;

public class VideoRelatedAdapter extends BaseRecyclerViewAdapter<VideoBean> {
    public VideoRelatedAdapter(Context mContext, List<VideoBean> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public BaseViewHolder getItemHolder(Context c, OnItemClickDifListener listener, ViewGroup parent) {
        return new RelatedItemHolder(c, listener, LayoutInflater.from(c).inflate(R.layout.item_video_related, parent, false));
    }

    /**
     * Looks up the card's child views once in the constructor, so refreshView only sets their
     * content.
     */
    private static class RelatedItemHolder extends BaseViewHolder<VideoBean> {
        private final TextView mTvTitle;
        private final LoadObserverImageView mIvPic;
        private final TextView mTvIndex;
        private final TextView mTvLength;
        private final ImageView mIvBlur;

        RelatedItemHolder(Context c, OnItemClickDifListener listener, View inflate) {
            super(c, listener, inflate);
            mTvTitle = (TextView) inflate.findViewById(R.id.tv_title);
            mIvPic = (LoadObserverImageView) inflate.findViewById(R.id.iv_top_pic);
            mTvIndex = (TextView) inflate.findViewById(R.id.tv_video_index);
            mTvLength = (TextView) inflate.findViewById(R.id.tv_video_length);
            mIvBlur = (ImageView) inflate.findViewById(R.id.blur_normal);
        }

        @Override
        public void refreshView() {
            mTvTitle.setText(mData.getTitle());
            ImageSetter.setVideoImg(mContext, mData.getImageHorizontal(), mIvPic);
            // The load listener gets the same image address and the blur ImageView, so the blurred
            // layer follows whatever cover this holder is bound to.
            mIvPic.setImageLoadListener(new ImageSetter.BlurHandler(mContext, mData.getImageHorizontal(), mIvBlur));
            // The order is passed as the format argument of the video_toshi_index string resource.
            mTvIndex.setText(mContext.getString(R.string.video_toshi_index, mData.getOrder()));
            mTvLength.setText(StreamlineUtils.formatTime(mData.getLength()));
        }
    }
}
