/*
 * Shows a payment-choice dialog with an amount label and two tappable icons. A tap on either icon
 * reports the choice through a PayTypeCallback and then closes the dialog. The constructor looks
 * up views from the layout that setLayoutView names, so the base class must already have applied
 * that layout. The dialog width is set to 0.78 of the screen.
 */
package com.tornevik.portal.live.trade;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.base.DifBaseDialog;
import com.quanoza.R;

public class PaySelectDialog extends DifBaseDialog {

    private Context mContext;
    private TextView mPayMonery;
    private ImageView mWechatPay;
    private ImageView mAlipay;
    /**
     * Set through setPayType; while it is null, taps on either icon do nothing and the dialog
     * stays open.
     */
    private PayTypeCallback mPayTypeCallback;
    public PaySelectDialog(Context context) {
        super(context);
        this.mContext = context;
        this.mPayMonery = (TextView) findViewById(R.id.tv_pay_num);
        this.mWechatPay = (ImageView) findViewById(R.id.iv_weixin);
        this.mAlipay = (ImageView) findViewById(R.id.iv_alipay);
        initListener();
        setWidthFullScreen(0.78);
    }

    private void initListener() {
        mWechatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes only after the callback has run, and only when a callback is
                // set.
                if(mPayTypeCallback != null){
                    mPayTypeCallback.wechat();
                    dismiss();
                }
            }
        });
        mAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPayTypeCallback != null){
                    mPayTypeCallback.alipay();
                    dismiss();
                }
            }
        });
    }

    public void setPayType(PayTypeCallback callback) {
        this.mPayTypeCallback = callback;
    }

    /**
     * Adds the ￥ sign with no formatting, so "12.5" shows as "￥12.5" and a null argument shows as
     * "￥null".
     */
    public void setMonery(String monery){
        mPayMonery.setText("￥"+monery);
    }


    @Override
    protected int setLayoutView() {
        return R.layout.dialog_select_pay;
    }

    public interface PayTypeCallback{
        //微信
        void wechat();
        //支付宝
        void alipay();
    }
}
