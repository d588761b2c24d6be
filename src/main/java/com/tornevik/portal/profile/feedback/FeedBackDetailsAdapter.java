/*
 * Shows a feedback conversation as a list of message rows, each with the user's photo and
 * nickname, a time, optional text and up to three square thumbnails. The constructor fixes the
 * thumbnail side once from the screen width, and each view holder sizes its three image views to
 * it. setData replaces the backing list without notifying, while setLoadMoreData appends and
 * redraws every row. Tapping a thumbnail hands its slot index and the row's URL list to an
 * optional OnDetailsPicListener, which is read only when a click happens and so may be registered
 * at any time.
 */
package com.tornevik.portal.profile.feedback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldenix.utils.DifViewUtils;
import com.daldenix.utils.DifWindowUtils;
import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.utils.DifDateUtils2;

import java.util.ArrayList;
import java.util.List;

public class FeedBackDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private int mImgWidth;

    /**
     * Adapter-owned list: both setters copy element references in, so later changes to the
     * caller's list do not show here.
     */
    private List<FeedbackBean> mFeedbackBeanList;

    public FeedBackDetailsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mFeedbackBeanList = new ArrayList<>();
        // Thumbnail side in pixels is the screen width minus 125 dp, split three ways with integer
        // division; e.g. a 1080 px screen at density 3 gives (1080 - 375) / 3 = 235 px.
        mImgWidth = (DifWindowUtils.getScreenWidth(mContext) - DifViewUtils.dp2px(mContext, 125.0F)) / 3;
    }

    /**
     * Replaces the rows but does not call notifyDataSetChanged, so the caller has to make the
     * RecyclerView rebind itself.
     */
    public void setData(List<FeedbackBean> feedbackBeanList) {
        mFeedbackBeanList.clear();
        mFeedbackBeanList.addAll(feedbackBeanList);
    }

    /**
     * Appends a page after the existing rows and redraws all of them, even for an empty list.
     */
    public void setLoadMoreData(List<FeedbackBean> feedbackBeanList) {
        mFeedbackBeanList.addAll(feedbackBeanList);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single row layout, so viewType is ignored.
        View view = mInflater.inflate(R.layout.item_feedback_details, parent, false);
        return new FeedBackDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FeedBackDetailsViewHolder) {
            // A new list on each bind, captured by the three click listeners below, so a tap on a
            // recycled holder reports the URLs of the row currently bound to it.
            final ArrayList<String> picUrls = new ArrayList<>();
            FeedBackDetailsViewHolder viewHolder = (FeedBackDetailsViewHolder) holder;
            FeedbackBean bean = mFeedbackBeanList.get(position);
            // The stored time is multiplied by 1000 in long arithmetic, so it is read as seconds
            // and formatted as milliseconds.
            viewHolder.mTime.setText(DifDateUtils2.format(bean.mTime * 1000L));
            // bean.mUser is used without a null check, so each bean needs a user.
            ImageSetter.setHead(mContext, bean.mUser.mPhoto, viewHolder.mIcon);
            viewHolder.mNickname.setText(bean.mUser.mNickname);
            // GONE rather than INVISIBLE, so a message without text takes no vertical space.
            if (TextUtils.isEmpty(bean.mContent)) {
                viewHolder.mContent.setVisibility(View.GONE);
            } else {
                viewHolder.mContent.setVisibility(View.VISIBLE);
                viewHolder.mContent.setText(bean.mContent);
            }
            if (bean.mAttachments != null && bean.mAttachments.size() > 0) {
                viewHolder.mPicCollection.setVisibility(View.VISIBLE);
                List<AttachmentsBean> attachments = bean.mAttachments;
                Logger.i(2, "attachments = " + attachments);
                // INVISIBLE keeps the width of an empty slot, so the shown thumbnails stay in
                // place; e.g. two attachments show pic1 and pic2 and leave pic3's space blank.
                viewHolder.mPic2.setVisibility(attachments.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                viewHolder.mPic3.setVisibility(attachments.size() > 2 ? View.VISIBLE : View.INVISIBLE);
                // Index 0 and 1 go to the first two slots, and every later index goes to the
                // third. picUrls collects all URLs in order, so slot indexes 0 to 2 match their
                // URLs' positions in it.
                for (int i = 0; i < attachments.size(); i++) {
                    picUrls.add(attachments.get(i).mUrl);
                    if (i == 0) {
                        ImageSetter.setImage(mContext, attachments.get(i).mUrl, viewHolder.mPic1);
                    } else if (i == 1) {
                        ImageSetter.setImage(mContext, attachments.get(i).mUrl, viewHolder.mPic2);
                    } else {
                        ImageSetter.setImage(mContext, attachments.get(i).mUrl, viewHolder.mPic3);
                    }
                }
            } else {
                // The listeners below are still attached for such a row, with picUrls left empty.
                viewHolder.mPicCollection.setVisibility(View.GONE);
            }
            viewHolder.mPic1.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (mOnDetailsPicListener != null) {
                        mOnDetailsPicListener.onPicSelested(0, picUrls);
                    }
                }
            });
            viewHolder.mPic2.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (mOnDetailsPicListener != null) {
                        mOnDetailsPicListener.onPicSelested(1, picUrls);
                    }
                }
            });
            viewHolder.mPic3.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (mOnDetailsPicListener != null) {
                        mOnDetailsPicListener.onPicSelested(2, picUrls);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mFeedbackBeanList.size();
    }

    private class FeedBackDetailsViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIcon;
        private TextView mTime;
        private TextView mNickname;
        private TextView mContent;
        private LinearLayout mPicCollection;
        private ImageView mPic1;
        private ImageView mPic2;
        private ImageView mPic3;

        /**
         * An inner, non-static class, so it reads the outer mImgWidth computed in the adapter's
         * constructor.
         */
        public FeedBackDetailsViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            mTime = (TextView) itemView.findViewById(R.id.tv_time);
            mNickname = (TextView) itemView.findViewById(R.id.tv_nick_name);
            mContent = (TextView) itemView.findViewById(R.id.tv_content);
            mPicCollection = (LinearLayout) itemView.findViewById(R.id.linear_pic);
            mPic1 = (ImageView) itemView.findViewById(R.id.iv_fb_details_pic1);
            mPic2 = (ImageView) itemView.findViewById(R.id.iv_fb_details_pic2);
            mPic3 = (ImageView) itemView.findViewById(R.id.iv_fb_details_pic3);
            // One LayoutParams object, set to a square of mImgWidth, is shared by all three image
            // views, so a later change to it affects each of them.
            ViewGroup.LayoutParams lp = mPic1.getLayoutParams();
            lp.width = mImgWidth;
            lp.height = mImgWidth;
            mPic1.setLayoutParams(lp);
            mPic2.setLayoutParams(lp);
            mPic3.setLayoutParams(lp);
        }
    }

    private OnDetailsPicListener mOnDetailsPicListener;

    /**
     * Receives the tapped slot index and the row's attachment URLs in display order.
     */
    public interface OnDetailsPicListener {
        public void onPicSelested(int position, List<String> picUrls);
    }

    public void setOnDetailsPicListener(OnDetailsPicListener onDetailsPicListener) {
        mOnDetailsPicListener = onDetailsPicListener;
    }
}
