/*
 * Shows a list of VideoBean items as rows inflated from item_tuoshi_party. Each row holder looks
 * up its views once when it is built and fills them again in refreshView for every bound item.
 * refreshView writes the item's title, formatted length and extract into three text views. Glide
 * loads the vertical image into one image view. ImageSetter.setBlurCommon then draws a blurred
 * copy of the same image through a BlurBottomTransformation builder.
 */
package com.tornevik.portal.richmedia.made;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldenix.adapter.base_recycler.BaseRecyclerViewAdapter;
import com.daldenix.adapter.base_recycler.BaseViewHolder;
import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.quanoza.R;
import com.quanoza.view.pw_blur.BlurBottomTransformation;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.news.StreamlineUtils;

import java.util.List;

public class AllSelfmadeVideoAdapter extends BaseRecyclerViewAdapter<VideoBean> {
    public AllSelfmadeVideoAdapter(Context mContext, List<VideoBean> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    public BaseViewHolder getItemHolder(Context context, OnItemClickDifListener onItemClickListener, ViewGroup parent) {
        // The base adapter calls this to create a holder; attachToRoot is false because the
        // RecyclerView attaches the row itself.
        return new SelfmadeHolder(context, onItemClickListener, LayoutInflater.from(context).inflate(R.layout.item_tuoshi_party, parent, false));
    }

    /**
     * View references are resolved once in the constructor so that rebinding a recycled row only
     * sets content.
     */
    private static class SelfmadeHolder extends BaseViewHolder<VideoBean> {
        private final TextView mPlayNum;
        private final TextView mPlayTime;
        private final TextView mTitle;
        private final TextView mPlayAllNum;
        private final ImageView mBg;
        private final ImageView mBlurBg;
        private final ImageView mBlurToshi;
        private final ImageView mBgVew;
        private VideoBean mBean;
        public SelfmadeHolder(Context mContext, OnItemClickDifListener onItemClickListener, View itemView) {
            super(mContext, onItemClickListener, itemView);
            mBg = (ImageView) itemView.findViewById(R.id.iv_tuoshi_party_bg2);
            mBgVew=(ImageView)itemView.findViewById(R.id.iv_tuoshi_party_bg3);
            mBlurBg = (ImageView) itemView.findViewById(R.id.iv_party_blur2);
            mPlayNum = (TextView) itemView.findViewById(R.id.tv_play_count);
            mPlayTime = (TextView) itemView.findViewById(R.id.tv_tuoshi_play_time);
            mTitle = (TextView) itemView.findViewById(R.id.tv_tuoshi_title);
            mPlayAllNum = (TextView) itemView.findViewById(R.id.tv_update_all_count);
            mBlurToshi = (ImageView) itemView.findViewById(R.id.blur_toshi);

        }

        @Override
        public void refreshView() {
            // getData returns the item bound to this position; it is kept in mBean for the rest of
            // this bind.
            mBean = getData();
            // The text views get title, formatted length and extract in that order, whatever their
            // field names suggest.
            mPlayNum.setText(mBean.getTitle());
            mPlayTime.setText(StreamlineUtils.formatTime(mBean.getLength()));
            mTitle.setText(mBean.getExtract());
            // The 400 ms cross-fade covers the swap from the recycled image; news_default_image is
            // shown if the load fails.
            Glide.with(mContext).load(mBean.getImageVertical()).crossFade(400).error(R.drawable.news_default_image).into(mBgVew);

            // A new builder is made on every bind, so one row's overlay and targets never carry
            // over to another row. It targets mBg and mBlurToshi with a dark overlay and automatic
            // color.
            BlurBottomTransformation.Builder mBlurBuilder = new BlurBottomTransformation.Builder(mContext);
            mBlurBuilder.
                    target(mBg, mBlurToshi).
                    colorOverlay(ContextCompat.getColor(mContext, R.color.blur_overlay_dark)).
                    isAutoColor(true);
            // The blur uses the same vertical image URL that Glide loaded above, so the background
            // matches the foreground picture.
            ImageSetter.setBlurCommon(mContext, mBean.getImageVertical(), mBlurToshi, mBlurBuilder);
        }
    }

}
