/*
 * Bottom-anchored, full-width dialog with two text buttons. The follow-cancel button forwards to
 * okClick and the other to cancel on the inherited mButtonSureClickListener. A click does nothing
 * while that listener is null.
 */
package com.tornevik.portal.news;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.daldenix.base.DifBaseDialog;
import com.quanoza.R;

/**
 * 取消关注弹窗
 */

public class CancelFollowDialog extends DifBaseDialog {
    private TextView mUpButton;
    private TextView mDownButton;

    public CancelFollowDialog(Context context) {
        super(context);
        getWindow().setGravity(Gravity.BOTTOM);
        setWidthFullScreen((double)1);
        // The views are looked up only after super(context), so the base dialog's content must
        // already be in place; setOnClick must come after, since it dereferences both fields.
        mUpButton = (TextView) findViewById(R.id.tv_follow_cancel);
        mDownButton = (TextView) findViewById(R.id.tv_cancel);
        setOnClick();
    }

    @Override
    protected int setLayoutView() {
        return R.layout.dialog_follow;
    }

    private void setOnClick(){
        mUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mButtonSureClickListener != null){
                    mButtonSureClickListener.okClick();
                }
            }
        });
        mDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mButtonSureClickListener != null){
                    mButtonSureClickListener.cancel();
                }
            }
        });
    }

    /**
     * Relabels only the confirming top button; the cancel button keeps its layout text.
     */
    public void setButtonText(String buttonText){
        mUpButton.setText(buttonText);
    }
}
