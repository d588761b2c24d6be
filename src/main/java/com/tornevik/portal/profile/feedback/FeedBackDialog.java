/*
 * A fixed-layout dialog whose three buttons are wired once, in the constructor. An optional
 * FeedbackDialogListener is called back only by the sensor action.
 */
package com.tornevik.portal.profile.feedback;

import android.content.Context;
import android.view.View;

import com.daldenix.base.DifBaseDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.PingApplication;
import com.quanoza.R;

/**
 * Offers three actions: one opens a new feedback, one only dismisses; the third turns the sensor off app-wide
 * before dismissing.
 */
public class FeedBackDialog extends DifBaseDialog {


    public FeedBackDialog(Context context) {
        super(context);
        // Must run after super(context), because its findViewById calls need the dialog's content
        // views to exist already.
        initListener();
        setWidthFullScreen(0.78);
    }

    private void initListener() {
        findViewById(R.id.tv_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                FeedBackSpecificContentActivity.actionStart(getContext(), 1);
                dismiss();
            }
        });
        findViewById(R.id.tv_close_yaoyiyao).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The app-wide flag is cleared before the listener runs, so the listener already
                // sees the sensor as off.
                PingApplication.getInstance().setIsSensorEnable(false);
                // Without a listener, the flag change is the only effect besides dismissing.
                if (mListener != null) {
                    mListener.onSensorSwitchClosed();
                }
                dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }


    @Override
    protected int setLayoutView() {
        return R.layout.dialog_feedback;
    }

    /**
     * Set through setFeedbackDialogListener; it may be replaced, or cleared with null, at any time
     * before a tap.
     */
    private FeedbackDialogListener mListener;

    public interface FeedbackDialogListener {
        public void onSensorSwitchClosed();
    }

    public void setFeedbackDialogListener(FeedbackDialogListener listener) {
        mListener = listener;
    }
}
