/*
 * Holds one paid-album row for a RecyclerView: initHolder inflates the row layout, the constructor
 * caches its icon, title and paid-count views, and bindData fills them from a LiveBean.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanoza.R;
import com.tornevik.portal.data.LiveBean;
import com.tornevik.portal.ext.glide.ImageSetter;

class LiveAlbumHolder extends RecyclerView.ViewHolder {
    private ImageView mIvIcon;

    private TextView mTvTitle;
    private TextView mTvPayCount;

    private View mView;

    private Context mContext;

    /**
     * A click contract that carries the clicked view and its LiveBean; setOnLiveListener takes a
     * plain View.OnClickListener instead.
     */
    interface OnLiveListener {
        void onLiveClick(View view, LiveBean liveBean);
    }

    static LiveAlbumHolder initHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_live_album_pay, parent, false);
        return new LiveAlbumHolder(view, context);
    }

    LiveAlbumHolder(View itemView, Context context) {
        super(itemView);
        mView = itemView;
        mContext = context;
        initView();
    }

    /**
     * The listener goes on the row's root view, so a tap anywhere on the row triggers it.
     */
    void setOnLiveListener(View.OnClickListener onClickListener) {
        mView.setOnClickListener(onClickListener);
    }

    public void initView() {
        mIvIcon = (ImageView) itemView.findViewById(R.id.iv_album_list_main_pic);

        mTvTitle = (TextView) itemView.findViewById(R.id.tv_album_title);
        mTvPayCount = (TextView) itemView.findViewById(R.id.tv_album_pay_count);
    }

    /**
     * Sets title, image and the formatted paid count; the pos argument does not affect what is
     * shown.
     */
    void bindData(LiveBean lb, int pos) {

        mTvTitle.setText(lb.mTitle);

        ImageSetter.setImage(mContext, lb.mImage, mIvIcon);
        mTvPayCount.setText(mContext.getString(R.string.live_buy_num, lb.mChargeCount));
    }


    public View getItemView() {
        return mView;
    }
}
