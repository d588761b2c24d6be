/*
 * Shows a dialog built from the dialog_nophone layout, sized through setWidthFullScreen, whose
 * cancel button closes it. A FeedbackDialogListener can be attached, but this class does not call
 * it.
 */
package com.tornevik.portal.profile.feedback;

import android.content.Context;
import android.view.View;

import com.daldenix.base.DifBaseDialog;
import com.quanoza.R;

public class NoPhoneDialog extends DifBaseDialog {

    private FeedbackDialogListener mListener;

    public NoPhoneDialog(Context context) {
        super(context);
        // Binds the cancel button as soon as the dialog is constructed.
        initListener();
        setWidthFullScreen(0.78);
    }

    private void initListener() {
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setFeedbackDialogListener(FeedbackDialogListener listener) {
        mListener =listener;
    }
    @Override
    protected int setLayoutView() {
        return R.layout.dialog_nophone;
    }

    /**
     * Declares a single callback that a caller can implement and attach with
     * setFeedbackDialogListener.
     */
    public interface FeedbackDialogListener {

        void onSensorSwitchClosed();
    }


}
