/*
 * Lists hosts followed by guests in one recycler list, putting the host users at the front of the
 * data and marking those first entries with a host badge. The constructor records the host count
 * and hands it to every holder, which compares its position against it when binding.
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
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.ext.glide.ImageSetter;

import java.util.List;

public class VideoGuestAdapter extends BaseRecyclerViewAdapter<UserBean> {
    /**
     * Number of hosts at the front of the data; 0 when no host list is given.
     */
    private int mHostSize;

    public VideoGuestAdapter(Context mContext, List<UserBean> mDatas, List<UserBean> hosts) {
        super(mContext, mDatas);
        if (hosts != null) {
            mHostSize = hosts.size();
            List<UserBean> all = getmData();
            // Hosts go in at index 0 in their own order, so with 2 hosts and 5 guests the list
            // holds 7 users and indices 0 and 1 are hosts.
            all.addAll(0, hosts);
            setData(all);
        } else {
            mHostSize = 0;
        }
    }

    @Override
    public BaseViewHolder getItemHolder(Context c, OnItemClickDifListener listener, ViewGroup parent) {
        return new GuestItemHolder(c, listener, LayoutInflater.from(c).inflate(R.layout.item_video_guest, parent, false), mHostSize);
    }

    private static class GuestItemHolder extends BaseViewHolder<UserBean> {
        private final ImageView mIvHead;
        private final TextView mTvName;
        private UserBean userBean;
        private final View mViewHostIc;
        private int hostSize;

        GuestItemHolder(Context c, OnItemClickDifListener listener, View itemView, int hostSize) {
            super(c, listener, itemView);
            mIvHead = (ImageView) itemView.findViewById(R.id.iv_guest_head);
            mTvName = (TextView) itemView.findViewById(R.id.tv_guest_name);
            mViewHostIc = itemView.findViewById(R.id.tv_host_ic);
            this.hostSize = hostSize;
        }

        @Override
        public void refreshView() {
            userBean = getData();
            ImageSetter.setImage(mContext, userBean.getPhoto(), mIvHead);
            mTvName.setText(userBean.getNickname());
            // With 2 hosts, positions 0 and 1 show the badge and all later ones hide it; both
            // branches set visibility because holders are reused.
            if (position < hostSize) {
                mViewHostIc.setVisibility(View.VISIBLE);
            } else {
                mViewHostIc.setVisibility(View.GONE);
            }
        }
    }
}
