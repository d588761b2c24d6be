/*
 * A RecyclerView adapter that shows the chosen feedback pictures followed by one "add picture"
 * footer cell. Pictures are appended one at a time by setData and removed by index with
 * removeData, and each change redraws the whole list. getItemViewType picks picture or footer for
 * each position, and that type decides both the holder built in onCreateViewHolder and the branch
 * taken in onBindViewHolder. Taps are passed to the FBCameraListener set through setPicItemClick;
 * before a listener is set, taps do nothing.
 */
package com.tornevik.portal.profile.feedback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daldenix.utils.Logger;
import com.quanoza.R;
import com.tornevik.portal.ext.glide.ImageSetter;

import java.util.ArrayList;
import java.util.List;

public class PicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Created empty in the constructor and never reassigned, so the null checks below never see
     * null.
     */
    private List<PicBean> mPicBeans;
    private Context mContext;
    private LayoutInflater mInflater;
    private FBCameraListener mFBCameraListener;

    /**
     * View type codes: 1 is a picture cell and 2 is the footer cell holding the camera button.
     */
    private final int ITEM_NORMAL = 1;
    private final int ITEM_FOOTER  = 2;

    public PicAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mPicBeans = new ArrayList<>();

    }

    /**
     * Appends a single bean rather than replacing the list, and allows duplicates;
     * notifyDataSetChanged makes every visible cell bind again.
     */
    public void setData(PicBean picBeans) {
        mPicBeans.add(picBeans);
        notifyDataSetChanged();
    }

    /**
     * The argument is an index, so List.remove(int) removes by position and throws
     * IndexOutOfBoundsException if the index is out of range.
     */
    public void removeData(int picBeans) {
        mPicBeans.remove(picBeans);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holer = null;
        // Any type other than ITEM_NORMAL gets the footer layout.
        if (viewType == ITEM_NORMAL) {
            View view = mInflater.inflate(R.layout.item_fb_pic, parent, false);
            holer = new PicViewHoler(view);
        } else {
            View view = mInflater.inflate(R.layout.item_fb_pic_footer, parent, false);
            holer = new PicViewHolerFooter(view);
        }
        return holer;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PicViewHoler) {
            PicViewHoler viewHoler = (PicViewHoler) holder;
            // Only positions below the list size are typed ITEM_NORMAL, so get(position) stays
            // within range here.
            if (mPicBeans != null && mPicBeans.size() > 0) {
                Logger.i(2, "position = " + position);
                PicBean bean = mPicBeans.get(position);
                if (!TextUtils.isEmpty(bean.mUrl)) {
                    ImageSetter.setImage2(mContext, bean.mUrl, viewHoler.mIVImg);
                }
            }
            // These three listeners use the position captured at bind time, and every click
            // forwards that index to the listener.
            viewHoler.mIVImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mFBCameraListener != null) {
                        mFBCameraListener.onDisplayPic(position);
                    }
                }
            });
            viewHoler.mIVClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mFBCameraListener != null) {
                        mFBCameraListener.onDeliectPic(position);
                    }
                }
            });
            viewHoler.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mFBCameraListener != null) {
                        mFBCameraListener.onItemClick(position);
                    }
                }
            });
        } else {
            // The cast holds because onCreateViewHolder only ever creates these two holder types.
            PicViewHolerFooter viewHolerFooter = (PicViewHolerFooter) holder;
            viewHolerFooter.mIVCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mFBCameraListener != null) {
                        mFBCameraListener.onSelectPic();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at the index just past the last picture. With 2 pictures, positions 0
        // and 1 are pictures and position 2 is the footer. With 3 or more pictures the count is
        // capped at 3, so position never equals the size and no footer appears.
        return mPicBeans == null || mPicBeans.size() == 0 || position == mPicBeans.size() ? ITEM_FOOTER : ITEM_NORMAL;
    }

    @Override
    public int getItemCount() {
        // One cell per picture plus the footer, capped at 3 cells. With 0 pictures the count is 1
        // (footer only), with 2 it is 3, with 3 it is 3 (no footer), and with 5 it is 3 (only the
        // first three pictures).
        return mPicBeans == null || mPicBeans.size() == 0 ? 1 : mPicBeans.size() < 3 ? mPicBeans.size() + 1 : 3;
    }

    /**
     * Looks up the cell's views once; binding uses only mIVImg, mIVClose and the root mView.
     */
    private class PicViewHoler extends RecyclerView.ViewHolder{
        private ImageView mIVCamera;
        private ImageView mIVBG;
        private ImageView mIVClose;
        private ImageView mIVImg;
        private View mView;

        public PicViewHoler(View itemView) {
            super(itemView);
            mIVCamera = (ImageView) itemView.findViewById(R.id.iv_add_camera);
            mIVBG = (ImageView) itemView.findViewById(R.id.rela_pic1);
            mIVClose = (ImageView) itemView.findViewById(R.id.iv_fb_close1);
            mIVImg = (ImageView) itemView.findViewById(R.id.iv_fb_pic1);
            mView = itemView;
        }
    }

    private class PicViewHolerFooter extends RecyclerView.ViewHolder {
        private ImageView mIVCamera;

        public PicViewHolerFooter(View itemView) {
            super(itemView);
            mIVCamera = (ImageView) itemView.findViewById(R.id.iv_add_camera);
        }
    }

    public void setPicItemClick(FBCameraListener listener) {
        mFBCameraListener = listener;
    }

    /**
     * Footer camera tap calls onSelectPic; on a picture cell, the image calls onDisplayPic, the
     * close icon calls onDeliectPic and the cell itself calls onItemClick, each with the bound
     * position.
     */
    public interface FBCameraListener {
        void onSelectPic();
        void onDeliectPic(int position);
        void onDisplayPic(int position);
        void onItemClick(int position);
    }
}
