/*
 * Checkout screen for one live class, started through actionStart with the class parcelled under
 * "liveBean", which initVar reads before initView fills in title, picture and price. loadData asks
 * BuyClassPresenter for the number of usable coupons. A picked coupon arrives as a sticky event
 * and is sent back to the presenter, whose couponCalculate callback sets the payable amount and
 * the mIsFree flag. The pay button then either posts a free-claim event, or asks LivePayPresenter
 * for a charge that onChargeGot hands to Ping++, and onActivityResult turns the Ping++ result into
 * a toast or a success event.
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

public class BuyClassActivity extends AppBaseActivity{

    /**
     * Views and state below are filled in initView and by the presenter callbacks; mIsFree and
     * mCouponId stay false and null until a coupon has been applied.
     */
    private ImageView mArticalIcon;
    private TextView mArticalPrice,mArticalTitle, mActualAmount,mGoodsAmount,mDiscountAmount;
    private SelectableImageView mIvWechat;
    private SelectableImageView mAlipaySel,mWechatSel;

    private BuyClassPresenter mPresenter;
    private LivePayPresenter mPayPresenter;

    private TextView mTvDiscount;
    private View mGoDiscountView;
    private SelectableImageView mIvAlipay;
    private TextView mPayImmediately;
    private LiveBean mLiveBean;
    private boolean mIsFree;
    private String mOrderID;
    private String mCouponId;

    /**
     * The "liveBean" key must match the one read back in initVar.
     */
    public static void actionStart(Context context, LiveBean liveBean) {
        Intent intent = new Intent(context, BuyClassActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("liveBean",liveBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initVar() {
       mLiveBean = getIntent().getParcelableExtra("liveBean");
        // Coupon count and coupon price results come back to this activity through
        // CouponCountCallBack.
        mPresenter = new BuyClassPresenter(new CouponCountCallBack());
        mPayPresenter = LivePayPresenter.create(this,new PayCallback());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering in onResume makes EventBus deliver any pending sticky coupon event as soon
        // as the screen is visible again, for example when it comes back from the coupon list.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only events whose event field is 5 are handled; any other value is ignored.
     */
    @Subscribe(sticky = true)
    public void onMsgGet(LiveCouponMsgEvent event) {
        if(event.event == 5){
            // The sticky event is removed so that the next onResume registration does not apply
            // the same coupon again.
            EventBus.getDefault().removeStickyEvent(event);
            mCouponId = "" + event.couponId;
            // 折扣近似为 0 时按赠课礼券处理，不再需要选择支付方式
            if(event.discount < 0.09){
                mTvDiscount.setText("赠送一节课礼券");
                mIvWechat.setSelected(false);
                mIvAlipay.setSelected(false);
                mIvWechat.setClickable(false);
                mIvAlipay.setClickable(false);
            }else{
                // For a paid discount, WeChat is preselected and both payment options can be
                // tapped again, which undoes the gift-coupon lock. The label truncates the
                // discount, so a discount of 8.5 shows as "8折礼券".
                mIvWechat.setSelected(true);
                mIvAlipay.setSelected(false);
                mIvWechat.setClickable(true);
                mIvAlipay.setClickable(true);
                mTvDiscount.setText((int)event.discount + "折礼券");
            }
            mTvDiscount.setTextColor(ContextCompat.getColor(mContext, R.color.textPrimary));
            // The new price is worked out from the class's real price, not from any earlier
            // discounted price, and is shown through couponCalculate.
            mPresenter.couponPriceCalculate(mLiveBean.mRealPrice, event.discount);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_buy_class2);
        setSecondaryTitleBar(getString(R.string.live_buy_charge));
        mGoDiscountView = findViewById(R.id.linear_discount);
        mArticalIcon = (ImageView) findViewById(R.id.iv_class_thumbnail);
        mArticalTitle = (TextView) findViewById(R.id.tv_class_title);
        mArticalPrice = (TextView) findViewById(R.id.tv_class_price);

        mIvWechat = (SelectableImageView) findViewById(R.id.siv_wechat);
        mGoodsAmount = (TextView) findViewById(R.id.tv_goods_amount);
        mActualAmount = (TextView) findViewById(R.id.tv_actual_price);
        mDiscountAmount = (TextView) findViewById(R.id.tv_discount_amount);
        mTvDiscount = (TextView) findViewById(R.id.tv_discount);
        mPayImmediately = (TextView) findViewById(R.id.tv_pay_immediately);
        mIvWechat.setSelectSrc(R.drawable.ic_live_icon_right_sel);
        mIvWechat.setOnClickListener(new WechatPayClick());
        mIvWechat.setSelected(true);

        mIvAlipay = (SelectableImageView) findViewById(R.id.siv_alipay);
        mIvAlipay.setSelectSrc(R.drawable.ic_live_icon_right_sel);
        mIvAlipay.setOnClickListener(new AlipayPayClick());

        // This relies on mLiveBean having been set in initVar; a missing extra would fail here.
        mArticalTitle.setText(mLiveBean.mTitle);
        mArticalPrice.setText("￥ " + mLiveBean.mRealPrice);


        mGoodsAmount.setText("￥ " + mLiveBean.mRealPrice);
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
        mPresenter.getCouponMessage("1", "" + mLiveBean.mId, "live");
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 处理 Ping++ 支付返回值
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            String result = data.getExtras().getString("pay_result");
            // payResultState maps the Ping++ result string to a code: 1 reports success, 2 and 3
            // show a toast, 4 and 5 are silently ignored, and any other code logs error_msg and
            // extra_msg.
            switch (mPayPresenter.payResultState(result)){
                case 1:
                    // mOrderID is the order number saved in onChargeGot just before the payment
                    // was launched.
                    EventBus.getDefault().postSticky(new LiveMsgEvent(mOrderID, 1));
                    ToastUtils.showToast(this,"购买成功");
                    finish();
                    break;
                case 2:
                    ToastUtils.showToast(this,"交易失败");
                    break;
                case 3:
                    ToastUtils.showToast(this,"交易取消");
                    break;
                case 4:
                    break;
                case 5:
                    break;
                default:
                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    String extraMsg = data.getExtras().getString("extra_msg");
                    Logger.i(2,"errorMsg : " +errorMsg+",extraMsg : " + extraMsg );
                    break;
            }
        }
    }

    private class WechatPayClick implements View.OnClickListener{
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The two payment views act as a radio pair, so tapping one clears the other.
            mIvAlipay.setSelected(false);
            mIvWechat.setSelected(true);
        }
    }

    private class AlipayPayClick implements View.OnClickListener{
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            mIvAlipay.setSelected(true);
            mIvWechat.setSelected(false);
        }
    }

    private class GoCouponListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The chosen coupon comes back later as the sticky event handled in onMsgGet.
            DiscountGiftListActivity.actionStart(mContext, mLiveBean.mId, 0);
        }
    }

    private class CouponCountCallBack implements BuyClassCallBack{

        @Override
        public void couponCount(int count) {
            Logger.i(2,"count = " + count);
            // Before a coupon is picked the count is shown in the secondary colour, and onMsgGet
            // switches it to the primary colour.
            mTvDiscount.setTextColor(ContextCompat.getColor(mContext, R.color.textSecondary));
            mTvDiscount.setText(count + "张");

        }

        @Override
        public void onDataFail(int type, Object... values) {

        }

        @Override
        public void couponCalculate(CouponBean couponBean) {
            mDiscountAmount.setText("- ￥" + couponBean.mdiscountPrice);
            // A computed price of exactly zero turns the pay button into a free claim, which the
            // pay click then handles without a charge.
            if(couponBean.mPrice == 0f){
                mIsFree = true;
                mActualAmount.setText("实付 ￥ 0");
                mPayImmediately.setText("免费获取");
            }else{
                mIsFree = false;
                mActualAmount.setText("实付 ￥" + couponBean.mPrice);
                mPayImmediately.setText("立即支付");
            }
        }
    }

    private class PayImmediatelyCallBack implements View.OnClickListener{
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // A free class posts event 5 with the coupon id and closes, with no payment request.
            if(mIsFree){
                EventBus.getDefault().postSticky(new LiveMsgEvent(mOrderID, 5,mCouponId));
                finish();
            }else{
                if(mIvWechat.isSelected()){
                    mPayPresenter.getCharge(""+ mLiveBean.mId, "wx",mCouponId);
                }else if(mIvAlipay.isSelected()){
                    mPayPresenter.getCharge(""+ mLiveBean.mId, "alipay",mCouponId);
                }else{
                    ToastUtils.showToast(BuyClassActivity.this,"请选择支付方式");
                }
            }
        }
    }

    private class PayCallback implements LivePayPresenter.PayStateCallBack{
        @Override
        public void payCancel() {

        }

        @Override
        public void onOrderSuccess(int successState) {

        }

        @Override
        public void onChargeGot(String charge, String orderNumber) {
            // The order number has to be stored before leaving for Ping++, because
            // onActivityResult posts it on success.
            mOrderID = orderNumber;
            Pingpp.createPayment(BuyClassActivity.this, charge);
        }

        @Override
        public void payFail() {

        }

        @Override
        public void freeClass() {

        }
    }
}
