/*
 * Binds purchasable album entries to rows that show cover, title, buyer count and a price area
 * whose state depends on purchase status and on the real and total prices. Data arrives through
 * setData, which replaces the list, or setLoadMore, which appends to it. Each bind stores the
 * current holder in a field that the private setVisibility helper then works on, so binding and
 * that helper must run in that order. Row clicks report the position captured at bind time to an
 * optional listener.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.tornevik.portal.data.LiveAlbumBean;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.news.StreamlineUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<LiveAlbumBean> mLiveAlbumBeen;
    private OnItemClickDifListener onItemClickDifListener;
    private LayoutInflater mInflater;
    /**
     * Holds the holder most recently bound and nothing more. setVisibility acts on it, so the
     * field is only meaningful during onBindViewHolder.
     */
    private LiveAlbumViewHolder mViewHolder;


    public LiveAlbumAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLiveAlbumBeen = new ArrayList<>();
    }

    /**
     * Replaces the contents of the adapter's own list. Unlike setLoadMore, this does not call
     * notifyDataSetChanged, so a caller that needs a redraw must trigger it.
     */
    public void setData(List<LiveAlbumBean> liveAlbumBeen) {
        mLiveAlbumBeen.clear();
        mLiveAlbumBeen.addAll(liveAlbumBeen);
    }

    /**
     * Appends to the existing list and refreshes the whole view. For example, 10 existing items
     * plus 10 new ones make getItemCount return 20.
     */
    public void setLoadMore(List<LiveAlbumBean> liveAlbumBeen) {
        mLiveAlbumBeen.addAll(liveAlbumBeen);
        notifyDataSetChanged();
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_live_album, parent, false);
        return new LiveAlbumViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Must be assigned before setVisibility is called below, because that helper reads this
        // field rather than taking the holder.
        mViewHolder = ((LiveAlbumViewHolder) holder);
        LiveAlbumBean liveAlbumBean = mLiveAlbumBeen.get(position);
        ImageSetter.setImage(mContext, liveAlbumBean.mImage, mViewHolder.mIvIcon);
        mViewHolder.mTvTitle.setText(liveAlbumBean.mTitle);
        mViewHolder.mTvBuyPersonNum.setText(liveAlbumBean.mChargeCount + "人已购买");
        // A new listener is set on every bind. It captures the bind-time position, which can be
        // stale if items move without a rebind.
        mViewHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override @Instrumented public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != onItemClickDifListener) {
                    onItemClickDifListener.onItemClick(v, position);
                }
            }
        });
        // Priority order: purchased first, then free (real price 0), then paid. A purchased row
        // keeps the price view INVISIBLE, so its space stays reserved, while the original price is
        // removed entirely.
        if (liveAlbumBean.mChargeStatus >= 1) {
            mViewHolder.mTvOriginalPrice.setVisibility(View.GONE);
            mViewHolder.mTvReallPrice.setVisibility(View.INVISIBLE);
            mViewHolder.mTVBought.setVisibility(View.VISIBLE);
        } else if (Float.valueOf(liveAlbumBean.mRealPrice) == 0) {
            // 免费
            if (Float.valueOf(liveAlbumBean.mTotalPrice) == 0) {
                /**
                 * 价格为零，什么都不显示, 文字显示免费
                 */
                setVisibility(View.VISIBLE, View.GONE, View.GONE);
                mViewHolder.mTvReallPrice.setText("免费");
                mViewHolder.mTvReallPrice.setTextSize(16);
            } else {
                /**
                 * 显示价格，slash掉原价，显示免费
                 */
                setVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
                mViewHolder.mTvReallPrice.setText("免费");
                mViewHolder.mTvReallPrice.setTextSize(16);
                mViewHolder.mTvOriginalPrice.setText("￥" + liveAlbumBean.mTotalPrice);
            }
        } else {
            // 非免费，显示实际价格
            mViewHolder.mTvReallPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, mViewHolder.mDefaultPriceSize);
            // Example: real 50 and total 50 show only the formatted 50. Real 30 and total 50 fall
            // to the else branch and show 30 beside a struck-through ￥50.
            if (Float.valueOf(liveAlbumBean.mRealPrice) >= Float.valueOf(liveAlbumBean.mTotalPrice)) {
                /**
                 * 只显示实际价格，不显示原价
                 */
                setVisibility(View.VISIBLE, View.GONE, View.GONE);
                mViewHolder.mTvReallPrice.setText(StreamlineUtils.formatCouponStr(liveAlbumBean.mRealPrice));
            } else {
                /**
                 * 显示实际价格和划掉原价
                 */
                setVisibility(View.VISIBLE, View.VISIBLE,View.GONE);
                mViewHolder.mTvReallPrice.setText(StreamlineUtils.formatCouponStr(liveAlbumBean.mRealPrice));
                mViewHolder.mTvOriginalPrice.setText("￥" + liveAlbumBean.mTotalPrice);
            }
        }
    }

    /**
     * Sets the three price-area views of the current holder in one call: the real price, the
     * struck-through original price, then the bought label.
     */
    private void setVisibility(int showReallPrice, int showOriginalPrice, int showByught) {
        mViewHolder.mTvReallPrice.setVisibility(showReallPrice);
        mViewHolder.mTvOriginalPrice.setVisibility(showOriginalPrice);
        mViewHolder.mTVBought.setVisibility(showByught);
    }

    @Override public int getItemCount() {
        return mLiveAlbumBeen.size();
    }


    /**
     * Looks up the row's views once per inflated row. Later binds only update their content.
     */
    private class LiveAlbumViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIvIcon;
        private TextView mTvTitle, mTvOriginalPrice, mTvReallPrice, mTvBuyPersonNum, mTVBought;
        private View mView;
        private float mDefaultPriceSize;

        public LiveAlbumViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            mIvIcon = (ImageView) itemView.findViewById(R.id.iv_album_list_main_pic);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_album_title);
            mTvReallPrice = (TextView) itemView.findViewById(R.id.tv_album_amount);
            // Read straight after lookup, before any bind changes it, so it holds the layout's
            // original size in pixels for the paid-price branch to restore.
            mDefaultPriceSize = mTvReallPrice.getTextSize();
            mTvBuyPersonNum = (TextView) itemView.findViewById(R.id.tv_album_pay_count);
            mTvOriginalPrice = (TextView) itemView.findViewById(R.id.tv_album_old_amount);
            // Replaces the paint flags instead of adding to them, leaving strike-through and
            // anti-aliasing set on the original price for every bind of this row.
            mTvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            mTVBought = (TextView) itemView.findViewById(R.id.tv_album_bought);
        }
    }

    public void setOnItemClickListener(OnItemClickDifListener listListener) {
        onItemClickDifListener = listListener;

    }
}
