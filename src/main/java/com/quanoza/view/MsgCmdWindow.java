/*
 * Shows a full-screen popup holding a bottom sheet of reply, report and cancel commands for one
 * list position given at construction. show attaches the window and then expands the sheet shortly
 * afterwards. The back key, a tap on the dimmed backdrop and each command all collapse the sheet.
 * The sheet callback then dismisses the popup once the collapsed state is reached. Reply and
 * report pass the position to the listener set through setOnCmdUpdateListener.
 */
package com.quanoza.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;

public class MsgCmdWindow extends PopupWindow {

    /**
     * These action codes are handed to ClickCmd to choose what each command row does.
     */
    public static final int action_cmd_reply = 11;
    public static final int action_cmd_report = 12;
    public static final int action_cmd_cancel = 14;
    private View mBox;
    private Context mContext;
    private OnCmdClickListener mListener;
    private int mPosition;
    private BottomSheetBehavior mBehavior;
    private View mBlackWall;
    View content;

    public MsgCmdWindow(Context context, int position) {
        super(context);
        this.mContext = context;
        this.mPosition = position;
        init();
    }

    private void init() {
        setBackgroundDrawable(null);
        setTouchable(true);
        // Focusable so the window receives key events, which the box's back-key listener depends
        // on.
        setFocusable(true);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        content = LayoutInflater.
                from(mContext).
                inflate(R.layout.layout_msg_cmd_window, null);
        setContentView(content);
        mBox = content.findViewById(R.id.l_layout_box);
        mBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Only the key-down of back is consumed. It collapses the sheet rather than
                // dismissing directly, so the slide-out runs before the popup closes.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    hideBottomSheet();
                    result = true;
                }
                return result;
            }
        });
        mBlackWall = content.findViewById(R.id.view_black_wall);
        mBlackWall.
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        hideBottomSheet();
                    }
                });
        // BottomSheetBehavior.from throws unless mBox's layout params carry a BottomSheetBehavior,
        // so the layout must declare one for the box.
        mBehavior = BottomSheetBehavior.from(mBox);
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Collapsed counts as closed: reaching it by any path dismisses the popup.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    dismiss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // slideOffset runs from 0 when collapsed to 1 when expanded, so the backdrop
                // darkens as the sheet rises; halfway up, its alpha is 0.5.
                mBlackWall.setAlpha(slideOffset);
            }
        });

        content.findViewById(R.id.tv_cmd_repeat).setOnClickListener(
                new ClickCmd(action_cmd_reply)
        );
        content.findViewById(R.id.tv_cmd_report).setOnClickListener(
                new ClickCmd(action_cmd_report)
        );
        content.findViewById(R.id.tv_cmd_cancel).setOnClickListener(
                new ClickCmd(action_cmd_cancel)
        );

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    public void show() {
        if (!(this instanceof PopupWindow)) {
            showAtLocation(mBox, Gravity.TOP, 0, 0);
        } else {
            VdsAgent.showAtLocation((PopupWindow) this, mBox, Gravity.TOP, 0, 0);
        }
        // expand the sheet once the window is attached
        mBox.postDelayed(new Runnable() {
            @Override
            public void run() {
                showUp();
            }
        }, 10);
    }

    private void showUp() {
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void hideBottomSheet() {
        mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    public interface OnCmdClickListener {
        void onReplyClick(View caller, int position);

        void onReportClick(View caller, int position);
    }

    /**
     * Each row gets its own instance carrying its action. Reply and report skip the listener when
     * none is set but still collapse the sheet.
     */
    private class ClickCmd implements View.OnClickListener {
        public final int action;

        ClickCmd(int action) {
            this.action = action;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (action) {
                case action_cmd_reply:
                    if (mListener != null)
                        mListener.onReplyClick(v, mPosition);
                    hideBottomSheet();
                    break;
                case action_cmd_report:
                    if (mListener != null)
                        mListener.onReportClick(v, mPosition);
                    hideBottomSheet();
                    break;
                case action_cmd_cancel:
                    hideBottomSheet();
                    break;
            }
        }
    }

    /**
     * Replaces any earlier listener; with null, reply and report only close the sheet.
     */
    public void setOnCmdUpdateListener(OnCmdClickListener listener) {
        this.mListener = listener;
    }
}
