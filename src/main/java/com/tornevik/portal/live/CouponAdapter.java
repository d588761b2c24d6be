/*
 * Lists coupons in a RecyclerView. Each row shows either a discount amount or a free label, the
 * validity period, and a usage range text. refreshView reads the CouponBean bound to the holder
 * through its mData. mIsEnable is copied into each holder when the holder is created. Holders
 * created while it is false show a grey background and a disabled title image.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.adapter.base_recycler.BaseRecyclerViewAdapter;
import com.daldenix.adapter.base_recycler.BaseViewHolder;
import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.quanoza.R;
import com.tornevik.portal.news.StreamlineUtils;

import java.util.List;
import java.util.TimeZone;

public class CouponAdapter extends BaseRecyclerViewAdapter<CouponBean> {
    /**
     * Kept so that setCouponListData can append further pages to it.
     */
    private List<CouponBean> mData;
    private boolean mIsEnable = true;

    public CouponAdapter(Context context, List<CouponBean> data) {
        super(context, data);
        mData = data;
    }

    public CouponAdapter(Context context, List<CouponBean> data, boolean isEnable) {
        super(context, data);
        mData = data;
        mIsEnable = isEnable;
    }

    /**
     * Appends rather than replaces, so each new page is added after the rows already shown.
     */
    public void setCouponListData(List<CouponBean> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter. Holders copy the flag in getItemHolder, so only holders created
     * after this call use the new value.
     */
    public void setEnable(boolean isEnable) {
        mIsEnable = isEnable;
    }

    @Override
    public BaseViewHolder getItemHolder(Context context, OnItemClickDifListener onItemClickDifListener, ViewGroup parent) {
        return new CouponListViewHolder(context, onItemClickDifListener, LayoutInflater.from(context).inflate(R.layout.item_coupon_list, parent, false), mIsEnable);
    }

    private static class CouponListViewHolder extends BaseViewHolder<CouponBean> {
        private final View mViewDiscountBox;
        private final TextView mTvCouponFree;
        private final TextView mTvDiscount;
        private final ImageView mIvTitle;
        private final TextView mTvTip;
        private final TextView mTvTime;
        private View mViewBg2;
        private boolean mIsEnable;

        CouponListViewHolder(Context context, OnItemClickDifListener onItemClickDifListener, View itemView, boolean isEnable) {
            super(context, onItemClickDifListener, itemView);
            mIsEnable = isEnable;
            mIvTitle = (ImageView) itemView.findViewById(R.id.iv_coupon_title);
            mTvCouponFree = (TextView) itemView.findViewById(R.id.tv_coupon_free);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_coupon_time);
            mTvTip = (TextView) itemView.findViewById(R.id.tv_coupon_tip);
            mViewDiscountBox = itemView.findViewById(R.id.l_layout_discount_box);
            mTvDiscount = (TextView) itemView.findViewById(R.id.tv_discount);
            mViewBg2 = itemView.findViewById(R.id.view_item_bg2);
        }

        @Override
        public void refreshView() {
            if (!mIsEnable) {
                mViewBg2.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_9_coupon_item_2_gray));
                mIvTitle.setImageResource(R.drawable.pic_coupon_title_disable);
            }
            String discount;
            // Discounts at or below 0.1 show the free label. Larger values are truncated to an
            // int, so 9.9 is shown as "9".
            if (mData.mDiscount <= 0.1f) {
                mViewDiscountBox.setVisibility(View.GONE);
                mTvCouponFree.setVisibility(View.VISIBLE);
                mTvCouponFree.setText("赠送");
            } else {
                discount = String.valueOf((int) mData.mDiscount);
                mViewDiscountBox.setVisibility(View.VISIBLE);
                mTvCouponFree.setVisibility(View.GONE);
                mTvDiscount.setText(discount);
            }
            // The bean's times are in seconds, scaled here to milliseconds. The default zone's raw
            // offset is then added, which leaves out daylight saving. Any "/" in the formatted
            // text is replaced by ".".
            String startTime = StreamlineUtils.getCouponTime(mData.mStartTime * 1000L + TimeZone.getDefault().getRawOffset());
            String endTime = StreamlineUtils.getCouponTime(mData.mEndTime * 1000L + TimeZone.getDefault().getRawOffset());
            String time = startTime.replace("/", ".") + " - " + endTime.replace("/", ".");
            mTvTime.setText(time);

            // Only the first range entry is shown. When mUseRanges is null, the tip text is
            // cleared.
            if (mData.mUseRanges != null) {
                String strRange;
                // CouponBean's JSON constructor sets mUseRanges only from a non-empty "range"
                // array.
                UseRangeBean bean = mData.mUseRanges.get(0);
                // Codes 100, 200 and 300 show a fixed restriction label. 110, 120, 210 and 310
                // append bean.mRangeDesc to their label. Any other code shows the label for
                // coupons valid everywhere.
                switch (bean.mRangType) {
                    case 100:
                        strRange = "限购买单节课";
                        break;

                    case 110:
                        strRange = "限购买单节课：" + bean.mRangeDesc;
                        break;

                    case 120:
                        strRange = "限购买：" + bean.mRangeDesc;
                        break;

                    case 200:
                        strRange = "限购买专题课";
                        break;

                    case 210:
                        strRange = "限购买专题课：" + bean.mRangeDesc;
                        break;

                    case 300:
                        strRange = "限购买精品课";
                        break;

                    case 310:
                        strRange = "限购买精品课：" + bean.mRangeDesc;
                        break;

                    default:
                        strRange = "全场通用";
                        break;
                }
                mTvTip.setText(strRange);
            } else {
                mTvTip.setText("");
            }
        }
    }

}
