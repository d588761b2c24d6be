/*
 * Adapter for the transaction list that puts an empty head row before the records and an empty
 * footer row after them. Each record row shows title, order number, coupon amount, local time,
 * price and a status button. The button is enabled only for statuses other than paid and refunded,
 * and a tap passes the order id to CancelChargeListener. Positions are shifted by one for the
 * head, so record i sits at adapter position i + 1.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.tornevik.portal.data.ChargeBean;
import com.tornevik.portal.news.EmptyFooterViewHolder;
import com.tornevik.portal.news.StreamlineUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class ChargeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int COMMENT_ITEM = 1;
    private static final int COMMENT_FOOTER = 2;
    private static final int COMMENT_HEAD = 3;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * setLoadMoreData appends into this list. Whatever list setData or the constructor supplied is
     * kept by reference and must accept additions.
     */
    private List<ChargeBean> mChargeBeans;
    private CancelChargeListener mCancelChargeListener;

    public ChargeListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mChargeBeans = new ArrayList<>();
    }

    public ChargeListAdapter(Context context, List<ChargeBean> chargeBeans) {
        mContext = context;
        mChargeBeans = chargeBeans;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the list without notifying, so the caller must refresh the view itself; ChargeActivity
     * does this by setting the adapter again.
     */
    public void setData(List<ChargeBean> chargeBeans) {
        mChargeBeans = chargeBeans;
    }

    public void setLoadMoreData(List<ChargeBean> chargeBeans) {
        mChargeBeans.addAll(chargeBeans);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == COMMENT_ITEM) {
            View v = mInflater.inflate(R.layout.item_charge, parent, false);
            holder = new ChargeHolder(v);
        } else if (viewType == COMMENT_HEAD) {
            View v = mInflater.inflate(R.layout.layout_empty_head, parent, false);
            // Head and footer both use EmptyFooterViewHolder with different layouts, and
            // onBindViewHolder leaves them unbound.
            holder = new EmptyFooterViewHolder(v);
        } else {
            View v = mInflater.inflate(R.layout.layout_empty, parent, false);
            holder = new EmptyFooterViewHolder(v);
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is tested first. With 3 records the count is 5: position 0 is the head, 1 to
        // 3 are records and 4 is the footer. With no records, position 0 is the head and 1 is the
        // footer.
        if (position == mChargeBeans.size() + 1) {
            return COMMENT_FOOTER;
        } else if (position == 0) {
            return COMMENT_HEAD;
        }
        return COMMENT_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChargeHolder) {
            ChargeHolder lh = (ChargeHolder) holder;
            // position - 1 undoes the head offset, so position 1 reads record 0.
            final ChargeBean cb = mChargeBeans.get(position - 1);
            lh.mTitle.setText(cb.mLive.mTitle);
            lh.mOrderId.setText("订单号：" + cb.mOrderId);
            lh.mCoupon.setText(mContext.getString(R.string.live_coupon_money, "" + cb.mDiscountPrice));
            // mTime is treated as seconds. It is scaled to milliseconds as a long, the default
            // zone's raw offset is added, and the sum is scaled back; an offset of 28,800,000 ms
            // adds 28,800 seconds. getRawOffset leaves daylight saving out.
            String time = StreamlineUtils.getShareTime(String.valueOf((cb.mTime*1000L+ TimeZone.getDefault().getRawOffset())/1000L));

            lh.mTime.setText(time);
            // Zero gets a fixed "¥ 0" label instead of the value's own text.
            if (cb.mPrice == 0) {
                lh.mPrice.setText("¥ 0");
            } else {
                lh.mPrice.setText("¥ " + cb.mPrice);
            }

            // mStatus must not be null, since a switch on a null String throws. paid and refunded
            // disable the button, and any other status enables it as a cancel button.
            switch (cb.mStatus) {
                case "paid":
                    lh.mStatus.setText(mContext.getString(R.string.finish));
                    lh.mStatus.setBackgroundResource(R.drawable.charge_status_finish);
                    lh.mStatus.setEnabled(false);
                    break;
                case "refunded":
                    lh.mStatus.setText(mContext.getString(R.string.live_refund_success));
                    lh.mStatus.setBackgroundResource(R.drawable.charge_status_finish);
                    lh.mStatus.setEnabled(false);
                    break;
                default:
                    lh.mStatus.setText(mContext.getString(R.string.live_cancel_charge));
                    lh.mStatus.setBackgroundResource(R.drawable.charge_status_close);
                    lh.mStatus.setEnabled(true);

            }

            // The listener is attached in every case, but a disabled view delivers no clicks, so
            // only the default branch can reach onCancelCharge. cb is final, so each row reports
            // its own order id.
            lh.mStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (mCancelChargeListener != null)
                        mCancelChargeListener.onCancelCharge(cb.mOrderId);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Two extra rows for the head and footer, so an empty list still has a count of 2.
        return mChargeBeans.size() + 2;
    }


    private class ChargeHolder extends RecyclerView.ViewHolder {
        private TextView mTitle;
        private TextView mOrderId;
        private TextView mTime;
        private TextView mPrice;
        private TextView mStatus;
        private TextView mCoupon;


        public ChargeHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title);
            mOrderId = itemView.findViewById(R.id.order_no);
            mTime = itemView.findViewById(R.id.time);
            mPrice = itemView.findViewById(R.id.price);
            mStatus = itemView.findViewById(R.id.status);
            mCoupon = itemView.findViewById(R.id.coupon);
        }
    }


    public void setCancelChargeListener(CancelChargeListener cancelChargeListener) {
        mCancelChargeListener = cancelChargeListener;
    }

    /**
     * Implemented by ChargeActivity to confirm and then cancel the given order.
     */
    public interface CancelChargeListener {
        void onCancelCharge(String orderId);
    }

}
