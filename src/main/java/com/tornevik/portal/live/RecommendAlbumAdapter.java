/*
 * Shows recommended albums in a RecyclerView, followed by one extra "more" cell. Album cells show
 * the cover, the title and a price area whose views switch on charge status and on the real and
 * total prices. Tapping an album reports its position to the listener set with setOnItemClick, and
 * the trailing cell opens AlbumListActivity. Once a list is set, the item count is one more than
 * the list size.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.daldenix.utils.Logger;
import com.quanoza.R;
import com.quanoza.view.ClickChecker;
import com.tornevik.portal.data.LiveAlbumBean;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.news.StreamlineUtils;

import java.util.List;

public class RecommendAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickDifListener mOnItemClickDifListener;
    private Context mContext;
    private List<LiveAlbumBean> mAlbumList;
    private LayoutInflater mInflater;
    /**
     * Holder most recently bound; setVisibility acts on this holder, so onBindViewHolder must
     * assign it before calling setVisibility.
     */
    private RecommendAlbumViewHolder mViewHolder;

    public RecommendAlbumAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Only replaces the reference; nothing is notified here, so the list redraws only when the
     * caller notifies the adapter. A null list yields zero items.
     */
    public void setData(List<LiveAlbumBean> albumBeanList) {
        mAlbumList = albumBeanList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder;
        // Type 0 is an album cell; any other type, which getItemViewType gives only for the last
        // position, builds the "more" cell.
        if (viewType == 0) {
            view = mInflater.inflate(R.layout.item_album_recommand, parent, false);
            holder = new RecommendAlbumViewHolder(view);
        } else {
            view = mInflater.inflate(R.layout.item_album_recommand_more, parent, false);
            holder = new RecommendAlbumMoreViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The "more" holder needs no binding, because its click is set once in its constructor.
        if (holder instanceof RecommendAlbumViewHolder) {
            mViewHolder = (RecommendAlbumViewHolder) holder;
            LiveAlbumBean bean = mAlbumList.get(position);
            ImageSetter.setImage(mContext, bean.mImage, mViewHolder.mAlbumIcon);
            mViewHolder.mAlbumTitle.setText(bean.mTitle);
            Logger.i(2, "bean.mChargeStatus = " + bean.mChargeStatus);
            // A bought album hides both prices and shows the bought label; the real price is
            // INVISIBLE rather than GONE, so it keeps its space in the layout.
            if (bean.mChargeStatus >= 1) {
                mViewHolder.mOriginalPrice.setVisibility(View.GONE);
                mViewHolder.mRealPrice.setVisibility(View.INVISIBLE);
                mViewHolder.mTVBought.setVisibility(View.VISIBLE);
            } else if (Float.valueOf(bean.mRealPrice) == 0) {
                if (Float.valueOf(bean.mTotalPrice) == 0) {
                    setVisibility(View.VISIBLE, View.GONE, View.GONE);
                    mViewHolder.mRealPrice.setText("免费");
                    mViewHolder.mRealPrice.setTextSize(16);
                } else {
                    setVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
                    mViewHolder.mRealPrice.setText("免费");
                    mViewHolder.mRealPrice.setTextSize(16);
                    mViewHolder.mOriginalPrice.setText("￥" + bean.mTotalPrice);
                }
            } else {
                // Restores the pixel size read from the layout, because a recycled holder may
                // still carry the 16sp set by the free branch.
                mViewHolder.mRealPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mViewHolder.mDefaultRealPriceSize);
                // A real price at or above the total shows only the real price; below it both
                // show, e.g. real "9.9" and total "19.9" give the formatted real price and a
                // struck "￥19.9".
                if (Float.valueOf(bean.mRealPrice) >= Float.valueOf(bean.mTotalPrice)) {
                    setVisibility(View.VISIBLE, View.GONE, View.GONE);
                    mViewHolder.mRealPrice.setText(StreamlineUtils.formatCouponStr(bean.mRealPrice));
                } else {
                    setVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
                    mViewHolder.mRealPrice.setText(StreamlineUtils.formatCouponStr(bean.mRealPrice));
                    mViewHolder.mOriginalPrice.setText("￥" + bean.mTotalPrice);
                }
            }
            // The listener is read at click time, so one set after binding still receives clicks;
            // the position is the one captured at bind time.
            mViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickDifListener!=null){
                        mOnItemClickDifListener.onItemClick(v,position);
                    }
                }
            });
        }
    }

    /**
     * Arguments are visibility constants for the real price, the original price and the bought
     * label of mViewHolder, in that order.
     */
    private void setVisibility(int realPrice, int original, int bought) {
        mViewHolder.mRealPrice.setVisibility(realPrice);
        mViewHolder.mOriginalPrice.setVisibility(original);
        mViewHolder.mTVBought.setVisibility(bought);
    }

    @Override
    public int getItemViewType(int position) {
        // The position one past the last album is the "more" cell: with 3 albums, positions 0 to 2
        // are type 0 and position 3 is type 1.
        return position == mAlbumList.size() ? 1 : 0;
    }

    public void setOnItemClick(OnItemClickDifListener listener){
        mOnItemClickDifListener =listener;
    }

    @Override
    public int getItemCount() {
        // Adds one for the trailing "more" cell, but only when a list is set.
        return mAlbumList == null ? 0 : mAlbumList.size() + 1;
    }

    private class RecommendAlbumViewHolder extends RecyclerView.ViewHolder {

        private ImageView mAlbumIcon;
        private TextView mAlbumTitle;
        private TextView mRealPrice;
        private TextView mOriginalPrice;
        private TextView mTVBought;
        private View mView;
        /**
         * Real-price text size as inflated, in pixels as getTextSize returns it, used to undo the
         * 16sp free-label size.
         */
        private float mDefaultRealPriceSize;

        public RecommendAlbumViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mAlbumIcon = (ImageView) itemView.findViewById(R.id.iv_album_recommend_main_pic);
            mAlbumTitle = (TextView) itemView.findViewById(R.id.tv_album_title);
            mRealPrice = (TextView) itemView.findViewById(R.id.tv_album_amount);
            mDefaultRealPriceSize = mRealPrice.getTextSize();
            mTVBought = (TextView) itemView.findViewById(R.id.tv_album_bought);
            mOriginalPrice = (TextView) itemView.findViewById(R.id.tv_album_old_amount);
            // Setting the paint flags once here strikes through every original price this holder
            // shows.
            mOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
    }

    private class RecommendAlbumMoreViewHolder extends RecyclerView.ViewHolder {

        public RecommendAlbumMoreViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips the launch when ClickChecker reports a double click.
                    if (!ClickChecker.isDoubleClick()) {
                        AlbumListActivity.actionStart(mContext);
                    }
                }
            });
        }
    }
}
