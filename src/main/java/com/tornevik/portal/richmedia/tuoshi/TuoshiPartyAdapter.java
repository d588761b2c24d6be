/*
 * Binds a party video list as one header row, one row per video and a trailing footer row. Adapter
 * position 0 shows the PartyBean summary over a blurred Glide background, positions 1 to n show
 * mList entries 0 to n-1, and position n+1 inflates an empty-footer layout. setData must come
 * before setMoreData, which appends to the list setData stored. Both click listeners must be set
 * before rows are tapped, because the row handlers call them without checks. The hosting screen
 * supplies the data and the listeners, and maps the row index it receives back to its own list.
 */
package com.tornevik.portal.richmedia.tuoshi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.view.ExpandableTextView;
import com.quanoza.view.LoadObserverImageView;
import com.quanoza.view.pw_blur.BlurBottomTransformation;
import com.tornevik.portal.data.PartyBean;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.news.EmptyFooterViewHolder;
import com.tornevik.portal.news.StreamlineUtils;

import java.util.List;

class TuoshiPartyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Handler.Callback {

    private static final int TYPE_HEADER = 0;       //头部
    private static final int TYPE_NORMAL = 1;       //普通item项
    private static final int TYPE_FOTTER = 2;       //底部

    private Context mContext;
    /**
     * Holds the list object passed to setData, not a copy; setMoreData adds to it in place.
     */
    private List<VideoBean> mList;
    private PartyBean mPartyBean;

    private OnItemClickDifListener onItemClickRecyclerListener;
    private OnHeadClickListener onHeadClickListener;

    public TuoshiPartyAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<VideoBean> list, PartyBean partyBean) {
        mList = list;
        mPartyBean = partyBean;
    }

    /**
     * Appends to the list stored by setData, so setData must have been called first, and then
     * redraws every row. The caller's list passed to setData grows as well.
     */
    public void setMoreData(List<VideoBean> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_HEADER) {
            View viewHead = LayoutInflater.from(mContext).inflate(R.layout.item_tuoshi_party_head, parent, false);
            holder = new HeadHolder(viewHead);
        } else if (viewType == TYPE_FOTTER) {
            View viewLiveRoomMessage = LayoutInflater.from(mContext).inflate(R.layout.layout_party_empty, parent, false);
            holder = new EmptyFooterViewHolder(viewLiveRoomMessage);
        } else {
            View viewLiveRoomMessage = LayoutInflater.from(mContext).inflate(R.layout.item_tuoshi_party, parent, false);
            holder = new TuoshiPartyHolder(viewLiveRoomMessage);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // With three videos, position 0 is the header, 1 to 3 are videos and 4 (size + 1) is the
        // footer. Position 0 is tested first, so a null mList is never touched for the single
        // header row that getItemCount reports.
        return position == 0 ? TYPE_HEADER : (position == mList.size() + 1 ? TYPE_FOTTER : TYPE_NORMAL);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeadHolder) {
            HeadHolder headHolder = (HeadHolder) holder;
            // Header binding reads mPartyBean, so setData has to have supplied one before the
            // first layout.
            headHolder.mVideoName.setText(mPartyBean.getName());
            headHolder.mExtract.setText(mPartyBean.getExtract());
            headHolder.mPlayAllNum.setText(mContext.getString(R.string.video_all_play_count, mPartyBean.getPlayCount()));
            ImageSetter.setVideoIconImg(mContext, mPartyBean.getImageHorizontal(), headHolder.mVideoIcon);
            BlurBottomTransformation.Builder builder = new BlurBottomTransformation.Builder(mContext);
            // The bottom-blur transformation uses radius 21 and the dark overlay colour. It is
            // applied to the same horizontal image that is also loaded as the icon.
            builder.radius(21.0F).colorOverlay(ContextCompat.getColor(mContext, R.color.blur_overlay_dark));

            // Glide loads the image with a 400 ms cross-fade and falls back to video_default_image
            // on failure.
            Glide.with(mContext)
                    .load(mPartyBean.getImageHorizontal())
                    .crossFade(400)
                    .error(R.drawable.video_default_image)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            Logger.i(2, "e = " + e.toString());
                            // Returning false from either callback lets Glide carry on as usual,
                            // setting the image or the error drawable; a failure is only logged.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    }).transform(new BitmapTransformation[]{builder.create()})
                    .into(headHolder.mBlurBg);

            headHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Forwards the click on frame_head_icon to the head listener set by the
                    // activity.
                    onHeadClickListener.onHeadClick(v);
                }
            });
        } else if (holder instanceof TuoshiPartyHolder) {
            final TuoshiPartyHolder tuoshiHolder = (TuoshiPartyHolder) holder;
            // Adapter position 1 maps to list index 0; pos is also the value the item listener
            // receives.
            final int pos = position - 1;
            VideoBean videoBean = mList.get(pos);
            // Only the first video row shows the update line, built from the first entry's order.
            // Other rows hide it explicitly, because a recycled holder may still have it visible.
            if (pos == 0) {
                tuoshiHolder.mPlayAllNum.setVisibility(View.VISIBLE);
                tuoshiHolder.mPlayAllNum.setText(mContext.getString(R.string.video_party_update, mList.get(0).getOrder()));
            } else {
                tuoshiHolder.mPlayAllNum.setVisibility(View.GONE);
            }
            tuoshiHolder.mPlayNum.setText(mContext.getString(R.string.video_toshi_index, videoBean.getOrder()));
            tuoshiHolder.mPlayTime.setText(StreamlineUtils.formatTime(videoBean.getLength()));
            tuoshiHolder.mTitle.setText(videoBean.getTitle());
            ImageSetter.setVideoImg(mContext, videoBean.getImageHorizontal(), tuoshiHolder.mBlurBgImg);
            // The cover goes into mBlurBgImg, and a BlurHandler built from the same URL and the
            // mBlurToshi view is registered as its load listener.
            tuoshiHolder.mBlurBgImg.setImageLoadListener(new ImageSetter.BlurHandler(mContext, videoBean.getImageHorizontal(), tuoshiHolder.mBlurToshi));

            tuoshiHolder.mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // pos is captured at each bind, so a recycled holder reports the position of
                    // its latest bind.
                    onItemClickRecyclerListener.onItemClick(v, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // With no data only the header row is counted; with n videos the count is n + 2, for
        // example 5 for three videos.
        return mList == null ? 1 : mList.size() + 2;
    }

    public void setOnItemClickListener(OnItemClickDifListener listener) {
        this.onItemClickRecyclerListener = listener;
    }

    public void setOnHeadClickListener(OnHeadClickListener listener) {
        this.onHeadClickListener = listener;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves any message to the Handler's own handleMessage.
        return false;
    }

    /**
     * Views for one video row; mItemView is the whole row and takes the click.
     */
    private class TuoshiPartyHolder extends RecyclerView.ViewHolder {
        private final LoadObserverImageView mBlurBgImg;
        private final TextView mPlayNum;
        private final TextView mPlayTime;
        private final TextView mTitle;
        private final TextView mPlayAllNum;
        private final ImageView mBlurToshi;

        private View mItemView;

        TuoshiPartyHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mBlurBgImg = (LoadObserverImageView) itemView.findViewById(R.id.iv_tuoshi_party_bg3);
            mPlayNum = (TextView) itemView.findViewById(R.id.tv_play_count);
            mPlayTime = (TextView) itemView.findViewById(R.id.tv_tuoshi_play_time);
            mTitle = (TextView) itemView.findViewById(R.id.tv_tuoshi_title);
            mPlayAllNum = (TextView) itemView.findViewById(R.id.tv_update_all_count);
            mBlurToshi = (ImageView) itemView.findViewById(R.id.blur_toshi);
        }
    }

    class HeadHolder extends RecyclerView.ViewHolder {

        private TextView mVideoName;
        private TextView mPlayAllNum;
        private ImageView mBlurBg;
        private ImageView mVideoIcon;
        private ExpandableTextView mExtract;
        private View mView;
        private View mViewBg;

        HeadHolder(View view) {
            super(view);
            mVideoName = (TextView) view.findViewById(R.id.tv_party_play_type);
            mPlayAllNum = (TextView) view.findViewById(R.id.tv_party_play_num);
            mBlurBg = (ImageView) view.findViewById(R.id.iv_party_head_bg);
            mVideoIcon = (ImageView) view.findViewById(R.id.iv_party_icon);
            mExtract = (ExpandableTextView) view.findViewById(R.id.tv_party_extract);
            // itemView is the same view passed to the constructor, so these lookups search the
            // header layout as well.
            mView = itemView.findViewById(R.id.frame_head_icon);
            mViewBg = itemView.findViewById(R.id.view_party_head);
        }
    }

    interface OnHeadClickListener {
        void onHeadClick(View view);
    }
}
