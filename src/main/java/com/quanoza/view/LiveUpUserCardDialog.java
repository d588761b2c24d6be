/*
 * Shows a dialog with a user's nickname, sign and head photo, plus report and user-page actions
 * that are passed to an OnBtnClickListener. init looks up its views right after super(context), so
 * it depends on the layout from setLayoutView already being in place. Tapping the root view closes
 * the dialog. Each action button closes it only when a listener has been set.
 */
package com.quanoza.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.base.DifBaseDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.ext.glide.ImageSetter;

public class LiveUpUserCardDialog extends DifBaseDialog {
    private OnBtnClickListener mListener;
    private Context mContext;

    public LiveUpUserCardDialog(@NonNull Context context, UserBean userDataBean) {
        super(context);
        mContext = context;
        setWidthFullScreen(1,1);
        init(userDataBean);

    }

    private void init(UserBean userDataBean) {

        // A tap on the root view, outside the inner buttons, dismisses the dialog.
        findViewById(R.id.dialog_root).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });

        ((TextView) findViewById(R.id.tv_live_up_nickname)).setText(userDataBean.getNickname());
        ((TextView) findViewById(R.id.tv_live_up_sign)).setText(userDataBean.getSign());
        ImageView ivHead = (ImageView) findViewById(R.id.iv_up_user_head);
        // ImageSetter loads the photo into the head view; it gets the Context kept from the
        // constructor.
        ImageSetter.setHead(mContext, userDataBean.getPhoto(), ivHead);
        // The listener is set after construction, so it is looked up at click time.
        findViewById(R.id.tv_dialog_report).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With no listener set, the tap does nothing and the dialog stays open.
                if (mListener != null) {
                    mListener.onReportClick(v);
                    dismiss();
                }
            }
        });
        findViewById(R.id.tv_go_user_page).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Same rule as the report button: the dialog is dismissed only after a listener
                // has handled the tap.
                if (mListener != null) {
                    mListener.onBottomClick(v);
                    dismiss();
                }
            }
        });
    }


    /**
     * The two callbacks receive the tapped view: report for the report button, bottom for the
     * go-to-user-page button.
     */
    public interface OnBtnClickListener {
        void onReportClick(View v);
        void onBottomClick(View v);
    }

    @Override
    protected int setLayoutView() {
        return R.layout.dialog_live_post_up_card;
    }

    /**
     * Can be called at any time after construction. It replaces the previous listener, and passing
     * null turns both buttons into no-ops.
     */
    public void setOnBtnClickListener(OnBtnClickListener listener) {

        mListener = listener;
    }
}
