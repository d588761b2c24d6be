/*
 * Holds one item_live2 row and fills it from a LiveBean: title, cover, type badge, teacher, buyer
 * count and a price area that shows bought, free or a price with a currency sign. Each view is
 * null-checked before it is filled, so layouts without some of these ids can still use the holder.
 * bindData also sets the row margins from its position and stores the bean as a view tag, so a
 * listener set with setOnLiveListener can read which item was tapped.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldenix.utils.DifViewUtils;
import com.daldenix.utils.Logger;
import com.quanoza.R;
import com.quanoza.view.RoundShapeDrawable;
import com.tornevik.portal.data.LiveBean;
import com.tornevik.portal.ext.glide.ImageSetter;

class LiveItemHolder extends RecyclerView.ViewHolder {
    protected TextView mTitle;
    ImageView mImage;
    private ImageView mIcon;
    TextView mLiveType;
    TextView mTeacher;
    TextView mChargeCount;
    TextView mPrice;
    TextView mMoney;
    TextView mBought;

    private View mView;
    /**
     * One rounded badge background per holder, reused and recoloured on every bind.
     */
    private RoundShapeDrawable mDrawable;
    private Context mContext;

    /**
     * True by default; the three-argument constructor and initHolder overload can turn margin
     * handling off.
     */
    protected boolean mIsAutoMargin = true;

    LiveItemHolder(View itemView, Context context) {
        super(itemView);
        mView = itemView;
        mContext = context;
        mDrawable = new RoundShapeDrawable(DifViewUtils.dp2px(context, 2), 0);
        initView();
    }

    LiveItemHolder(View itemView, Context context, boolean isAutoMargin) {
        super(itemView);
        mIsAutoMargin = isAutoMargin;
        mView = itemView;
        mContext = context;
        mDrawable = new RoundShapeDrawable(DifViewUtils.dp2px(context, 2), 0);
        initView();
    }

    /**
     * Inflates without attaching to parent, as RecyclerView requires for item views.
     */
    static LiveItemHolder initHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_live2, parent, false);
        return new LiveItemHolder(view, context);
    }

    static LiveItemHolder initHolder(Context context, LayoutInflater inflater, ViewGroup parent, boolean isAutoMargin) {
        View view = inflater.inflate(R.layout.item_live2, parent, false);
        return new LiveItemHolder(view, context, isAutoMargin);
    }

    /**
     * The listener goes on the whole row, so the view it receives is the row carrying the bean
     * tag.
     */
    void setOnLiveListener(View.OnClickListener onClickListener) {
        mView.setOnClickListener(onClickListener);
    }

    public void initView() {

        mTitle = (TextView) itemView.findViewById(R.id.tv_live_item_title);
        mImage = (ImageView) itemView.findViewById(R.id.iv_live_item);
        mIcon = (ImageView) itemView.findViewById(R.id.iv_class_icon);
        mLiveType = (TextView) itemView.findViewById(R.id.tv_live_type);
        mTeacher = (TextView) itemView.findViewById(R.id.tv_teacher_name);
        mChargeCount = (TextView) itemView.findViewById(R.id.tv_charge_count);
        mPrice = (TextView) itemView.findViewById(R.id.tv_price);
        mMoney = (TextView) itemView.findViewById(R.id.tv_￥);
        mBought = (TextView) itemView.findViewById(R.id.tv_pay_end);
    }

    void bindData(LiveBean lb) {
        // Position -1 is not 0, so rows bound this way get no top margin.
        bindData(lb, -1);
    }

    void bindData(LiveBean lb, int pos) {
        setViewMargin(pos);
        // Click listeners can read the bean back from the row with this same tag id.
        mView.setTag(R.id.tag_id_live_item_1, lb);

        if (mTitle != null) {
            mTitle.setText(lb.mTitle);
        }
        if (mImage != null) {

            ImageSetter.setVideoImg(mContext, lb.mImage, mImage);
        }
        if (mLiveType != null) {
            mLiveType.setText(lb.mTypeName);
            mLiveType.setBackground(mDrawable);
            // An empty or null type colour falls back to colorAccent; any other value must be a
            // colour string Color.parseColor accepts, such as #FF5722, or it throws
            // IllegalArgumentException.
            if (TextUtils.isEmpty(lb.mTypeColor)) {
                mDrawable.setColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            } else {
                mDrawable.setColor(Color.parseColor(lb.mTypeColor));
            }
        }
        // lb.mUser must be non-null whenever the icon or teacher views exist.
        if (mIcon != null) {
            ImageSetter.setHead(mContext, lb.mUser.getPhoto(), mIcon);
        }
        if (mTeacher != null) {
            mTeacher.setText(lb.mUser.getNickname());
        }
        if (mChargeCount != null) {

            mChargeCount.setText(mContext.getString(R.string.live_buy_num, lb.mChargeCount));
        }
        if (mPrice != null) {
            // mBought and mMoney are used without null checks, so any layout with the price view
            // must also have both of them. Every branch sets the visibility of mBought and mPrice
            // and the text of mMoney, so a reused row never keeps the previous item's price state.
            if (lb.mChargeStatus == 1) { //1是已经买了，0是没买
                mBought.setVisibility(View.VISIBLE);
                mPrice.setVisibility(View.GONE);
                mBought.setText(mContext.getString(R.string.live_bought));
                mMoney.setText("");
            } else {
                // mRealPrice is parsed as a float: "0" or "0.00" counts as free and shows the free
                // label at 16 sp, while "9.9" shows 9.9 at 20 sp with ￥ in the currency view; a
                // non-numeric string throws NumberFormatException.
                if (Float.valueOf(lb.mRealPrice) == 0.0f) {
                    mBought.setVisibility(View.GONE);
                    mPrice.setVisibility(View.VISIBLE);
                    mPrice.setTextSize(16);
                    mPrice.setText(mContext.getString(R.string.live_free));
                    mMoney.setText("");
                } else {
                    mBought.setVisibility(View.GONE);
                    mPrice.setVisibility(View.VISIBLE);
                    mPrice.setTextSize(20);
                    mPrice.setText(lb.mRealPrice);
                    mMoney.setText("￥");
                }
            }
        }
    }

    /**
     * With auto margin off, the row keeps its layout params from the XML. Otherwise they are
     * replaced by LinearLayout params with 10 dp on both sides and a 15 dp top margin for position
     * 0 only.
     */
    private void setViewMargin(int pos) {
        if (!mIsAutoMargin) {
            Logger.i(1, "autoNotMargin");
            return;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (pos == 0) {
            lp.topMargin = DifViewUtils.dp2px(mContext, 15);
        } else {
            lp.topMargin = DifViewUtils.dp2px(mContext, 0);
        }
        lp.leftMargin = DifViewUtils.dp2px(mContext, 10);
        lp.rightMargin = DifViewUtils.dp2px(mContext, 10);
        mView.setLayoutParams(lp);
    }

    public View getItemView() {
        return mView;
    }

    /**
     * Click contract for a LiveBean; isBanner tells the receiver whether the click came from a
     * banner.
     */
    interface OnLiveListener {
        void onLiveClick(View v, LiveBean lb, boolean isBanner);
    }

}
