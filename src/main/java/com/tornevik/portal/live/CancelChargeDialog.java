/*
 * A confirmation dialog with a message, an OK button and a cancel button. Tapping either button
 * first closes the dialog and then reports the choice to the ButtonSureClickListener held by
 * DifBaseDialog, if one is set. The three setters relabel the views after construction.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daldenix.base.DifBaseDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;

public class CancelChargeDialog  extends DifBaseDialog {

    private TextView mCancel;
    private TextView mOK;
    private TextView mContent;
    public CancelChargeDialog(Context context) {
        super(context);
        init();
    }

    /**
     * Views are looked up once, from the constructor, which is why the text setters can be called
     * any time after construction.
     */
    private void init() {
        mCancel = findViewById(R.id.tv_cencal_charge_cancel);
        mOK = findViewById(R.id.tv_cencal_charge_ok);
        mContent = findViewById(R.id.tv_cencal_charge_content);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The dialog dismisses before notifying, so the listener runs with it already
                // closed. With no listener set, a tap only closes it.
                dismiss();
                if (mButtonSureClickListener != null){
                    mButtonSureClickListener.cancel();
                }
            }
        });

        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
                if (mButtonSureClickListener != null){
                    mButtonSureClickListener.okClick();
                }
            }
        });
    }

    public void setContent(String content){
        mContent.setText(content);
    }

    public void setOKContent(String ok){
        mOK.setText(ok);
    }

    public void setCancelContent(String cancelContent){
        mCancel.setText(cancelContent);
    }

    @Override
    protected int setLayoutView() {
        return R.layout.dialog_cancel_charge;
    }
}
