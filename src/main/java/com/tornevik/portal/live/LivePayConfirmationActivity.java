/*
 * Shows the order confirmation screen for buying a live lesson or an album, lets the user pick a
 * coupon and a payment channel, and starts payment. The LiveBean and an album flag arrive in the
 * Intent from actionStart. initVar creates a BuyClassPresenter for coupon data and a
 * LivePayPresenter for charges. loadData asks for coupon info, and the chosen coupon arrives as a
 * sticky EventBus event while the activity is resumed. The recalculated price then decides whether
 * the pay button grants the item free or requests a charge. A charge is handed to Pingpp, whose
 * result comes back through onActivityResult and is announced as a sticky LiveMsgEvent.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.SelectableImageView;
import com.pingplusplus.android.Pingpp;
import com.tornevik.portal.data.LiveBean;
import com.tornevik.portal.ext.glide.ImageSetter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 支付确认页
 */
public class LivePayConfirmationActivity extends AppBaseActivity {
    private BuyClassPresenter mPresenter;

    @Override
    public void handleMessage(Message msg) {

    }

    private LivePayPresenter mPayPresenter;
    private LiveBean mLiveBean;

    private View mGoDiscountView;
    private View mViewLine;
    private TextView mTvDiscount;
    private TextView mArticalTitle;
    private TextView mArticalPrice;
    private ImageView mArticalIcon;
    private TextView mGoodsAmount;
    private TextView mDiscountAmount;
    private TextView mActualAmount;
    private TextView mPayImmediately;
    private SelectableImageView mIvWechat;
    private SelectableImageView mIvAlipay;
    private SelectableImageView mWechatSel;
    private SelectableImageView mAlipaySel;
    /**
     * Order number from the last charge response, set only in onChargeGot and null until that
     * runs.
     */
    private String mOrderID;
    /**
     * Set by couponCalculate when the discounted price is zero. It switches the pay button from
     * requesting a charge to posting a free-grant event.
     */
    private boolean mIsFree;
    /**
     * Coupon id from the last sticky coupon event, kept as text and passed with every charge
     * request. It is null until a coupon is chosen, and then the charge request leaves it out.
     */
    private String mCouponId;
    /**
     * Any value above zero selects the album endpoints and the "album" coupon type. The
     * two-argument actionStart leaves it at 0.
     */
    private int mIsAlbum = 0;/**判断是否是专辑*/

    public static void actionStart(Context context, LiveBean liveBean, int album) {
        Intent intent = new Intent(context, LivePayConfirmationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("liveBean", liveBean);
        bundle.putInt("album", album);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Starts the screen without an album flag, so initVar reads 0 and the item is handled as a
     * single lesson.
     */
    public static void actionStart(Context context, LiveBean liveBean) {
        Intent intent = new Intent(context, LivePayConfirmationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("liveBean", liveBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initVar() {
        // Both actionStart variants attach a Bundle, so getExtras below has one. A missing "album"
        // key reads as 0.
        mLiveBean = getIntent().getParcelableExtra("liveBean");
        /**判断是否是专辑*/
        mIsAlbum = getIntent().getExtras().getInt("album");
        Logger.i(2, "mIsAlbum = " + mIsAlbum);
        mPresenter = new BuyClassPresenter(new CouponCountCallBack());

        mPayPresenter = LivePayPresenter.create(this, new PayCallback());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration follows resume and pause. A coupon event posted while the coupon list
        // screen is in front waits as a sticky event and is delivered on return.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true)
    public void onMsgGet(LiveCouponMsgEvent liveCouponMsgEvent) {
        // Only event 5 carries a coupon choice. The event is removed from the sticky store so it
        // is not delivered again on the next resume.
        if (liveCouponMsgEvent.event == 5) {
            EventBus.getDefault().removeStickyEvent(liveCouponMsgEvent);
            mCouponId = liveCouponMsgEvent.couponId + "";
            // A discount below 0.09 is shown as a free-lesson gift, and both payment choices are
            // deselected and made unclickable. Otherwise WeChat is reselected and the discount is
            // shown as a whole number, so 8.5 shows as 8.
            if (liveCouponMsgEvent.discount < 0.09) {
                mTvDiscount.setText("赠送一节课礼券");
                mIvWechat.setSelected(false);
                mIvAlipay.setSelected(false);
                mIvWechat.setClickable(false);
                mIvAlipay.setClickable(false);
            } else {
                mIvWechat.setSelected(true);
                mIvAlipay.setSelected(false);
                mIvWechat.setClickable(true);
                mIvAlipay.setClickable(true);
                mTvDiscount.setText((int) liveCouponMsgEvent.discount + "折礼券");
            }
            mTvDiscount.setTextColor(ContextCompat.getColor(mContext, R.color.textPrimary));
            // The recalculated price arrives later in CouponCountCallBack.couponCalculate.
            mPresenter.couponPriceCalculate(mLiveBean.mRealPrice, liveCouponMsgEvent.discount);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_buy_class2);
        setSecondaryTitleBar(getString(R.string.live_buy_charge));
        mGoDiscountView = findViewById(R.id.linear_discount);
        mViewLine = findViewById(R.id.view_coupon);

        mArticalIcon = findViewById(R.id.iv_class_thumbnail);
        mArticalTitle = findViewById(R.id.tv_class_title);
        mArticalPrice = findViewById(R.id.tv_class_price);
        mIvWechat = findViewById(R.id.siv_wechat);
        mGoodsAmount = findViewById(R.id.tv_goods_amount);
        mActualAmount = findViewById(R.id.tv_actual_price);
        mDiscountAmount = findViewById(R.id.tv_discount_amount);
        mTvDiscount = findViewById(R.id.tv_discount);
        mPayImmediately = findViewById(R.id.tv_pay_immediately);

        mIvWechat.setSelectSrc(R.drawable.ic_live_icon_right_sel);
        mIvWechat.setOnClickListener(new WechatPayClick());
        // WeChat is the default channel. Each payment click handler selects its own channel and
        // deselects the other.
        mIvWechat.setSelected(true);
        mIvAlipay = findViewById(R.id.siv_alipay);
        mIvAlipay.setSelectSrc(R.drawable.ic_live_icon_right_sel);
        mIvAlipay.setOnClickListener(new AlipayPayClick());

        mArticalTitle.setText(mLiveBean.mTitle);
        mArticalPrice.setText("￥ " + mLiveBean.mRealPrice);
        mGoodsAmount.setText("￥ " + mLiveBean.mRealPrice);
        // Until a coupon is applied, the paid amount equals the list price.
        mActualAmount.setText("实付 ￥" + mLiveBean.mRealPrice);
        ImageSetter.setImage(this, mLiveBean.mImage, mArticalIcon);

        mPayImmediately.setOnClickListener(new PayImmediatelyCallBack());
    }

    @Override
    protected void initListener() {
        mGoDiscountView.setOnClickListener(new GoCouponListener());
    }

    @Override
    protected void loadData() {
        /**获取数据时，区分是否是专辑或者课程*/
        if (mIsAlbum > 0) {
            mPresenter.getCouponMessage("1", "" + mLiveBean.mId, "album");
        } else {
            mPresenter.getCouponMessage("1", "" + mLiveBean.mId, "live");
        }
    }

    private class GoCouponListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Opens the coupon list for this item. The chosen coupon comes back through onMsgGet
            // as a sticky event.
            DiscountGiftListActivity.actionStart(mContext, mLiveBean.mId, mIsAlbum);
        }
    }

    private class CouponCountCallBack implements BuyClassCallBack {

        @Override
        public void onDataFail(int eventTag, Object... parms) {

        }

        @Override
        public void couponCount(int couponNumber) {
            Logger.i(2, "count = " + couponNumber);
            mTvDiscount.setTextColor(ContextCompat.getColor(mContext, R.color.textSecondary));
            mTvDiscount.setText(couponNumber + "张");
        }

        @Override
        public void couponCalculate(CouponBean bean) {
            Logger.i(2, "bean.mPrice = " + bean.mPrice);
            mDiscountAmount.setText("- ￥" + bean.mdiscountPrice);
            // This is an exact comparison with zero, so only a price of exactly 0 makes the
            // purchase free and relabels the button.
            if (bean.mPrice == 0.0f) {
                mIsFree = true;
                mActualAmount.setText("实付 ￥ 0");
                mPayImmediately.setText("免费获取");
            } else {
                mIsFree = false;
                mActualAmount.setText("实付 ￥" + bean.mPrice);
                mPayImmediately.setText("立即支付");
            }
        }
    }

    private class WechatPayClick implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            mIvAlipay.setSelected(false);
            mIvWechat.setSelected(true);
        }
    }

    private class AlipayPayClick implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            mIvAlipay.setSelected(true);
            mIvWechat.setSelected(false);
        }
    }

    private class PayImmediatelyCallBack implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            Logger.i(2, "mIsFree = " + mIsFree);
            // A free purchase needs no payment. It posts event 5 with the coupon id and closes,
            // carrying whatever mOrderID holds, which is null unless a charge was fetched earlier.
            if (mIsFree) {
                EventBus.getDefault().postSticky(new LiveMsgEvent(mOrderID, 5, mCouponId));
                finish();
            } else {
                // The channel code sent is "wx" or "alipay", depending on which button is
                // selected. If neither is selected, no request is made.
                if (mIvWechat.isSelected()) {
                    /**判断是否是专辑或者课程*/
                    if (mIsAlbum > 0) {
                        mPayPresenter.getAlbumCharge(mLiveBean.mId + "", "wx", mCouponId);
                    } else {
                        mPayPresenter.getCharge(mLiveBean.mId + "", "wx", mCouponId);
                    }
                } else if (mIvAlipay.isSelected()) {
                    if (mIsAlbum > 0) {
                        mPayPresenter.getAlbumCharge(mLiveBean.mId + "", "alipay", mCouponId);
                    } else {
                        mPayPresenter.getCharge(mLiveBean.mId + "", "alipay", mCouponId);
                    }
                }
            }
        }
    }

    private class PayCallback implements LivePayPresenter.PayStateCallBack {

        @Override
        public void payFail() {

        }

        @Override
        public void payCancel() {

        }

        @Override
        public void onOrderSuccess(int state) {

        }

        @Override
        public void onChargeGot(String chargeData, String orderID) {
            mOrderID = orderID;
            Logger.i(2, "mOrderID = " + mOrderID);
            // Hands the raw charge JSON to the Pingpp SDK, which opens the payment flow. Its
            // outcome returns in onActivityResult under Pingpp.REQUEST_CODE_PAYMENT.
            Pingpp.createPayment(LivePayConfirmationActivity.this, chargeData);
        }

        @Override
        public void freeClass() {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Pingpp payment result is handled here, and data is expected to carry extras
        // with a "pay_result" string.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            String result = data.getExtras().getString("pay_result");
            // payResultState maps success, fail, cancel and invalid to 1 through 4 and anything
            // else to 5. Codes 4 and 5 end with no message.
            switch (mPayPresenter.payResultState(result)) {
                // The sticky event carries the order number and state 1, so a screen registered
                // later still receives it. This screen then closes.
                case 1:
                    /**发送支付成功*/
                    EventBus.getDefault().postSticky(new LiveMsgEvent(mOrderID, 1));
                    ToastUtils.showToast(this, "购买成功");
                    finish();
                    break;
                case 2:
                    ToastUtils.showToast(this, "交易失败");
                    break;
                case 3:
                    ToastUtils.showToast(this, "交易取消");
                    break;
                case 4:
                case 5:
                    break;
                default:
                    String errorMsg = data.getExtras().getString("error_msg");
                    String extraMsg = data.getExtras().getString("extra_msg");
                    Logger.i(2, "errorMsg : " + errorMsg + ",extraMsg : " + extraMsg);
                    break;
            }
        }
    }
}
