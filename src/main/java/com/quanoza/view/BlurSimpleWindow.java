/*
 * Wraps a single BlurWall as the whole content of a full-screen popup. show places it over the
 * activity's decor view, hooks the backdrop's fade end to the listener and starts the blur.
 * dismiss, whether from a tap or from a caller, frees the blurred bitmap.
 */
package com.quanoza.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * A full-screen popup that only blurs the screen behind it; once the blur has faded in, the
 * OnShowAnimEndListener hears it (e.g. to open the login screen over it). A tap dismisses it.
 * context must be an Activity.
 */
public class BlurSimpleWindow extends PopupWindow {
    private final Context mContext;
    private final BlurWall mBg;
    private OnShowAnimEndListener mListener;

    public interface OnShowAnimEndListener {
        void onEnd();
    }

    public BlurSimpleWindow(Context context) {
        super(context);
        mContext = context;
        // With no window background, only the blur covers the screen.
        setBackgroundDrawable(null);
        setTouchable(true);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Built with the same context, so doBlur captures this activity's window.
        mBg = new BlurWall(context);
        mBg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        setContentView(mBg);
    }

    public void setOnShowAnimEndListener(OnShowAnimEndListener listener) {
        mListener = listener;
    }

    public void show() {
        View anchor = ((Activity) mContext).getWindow().getDecorView();
        showAtLocation(anchor, Gravity.TOP, 0, 0);
        // The listener is set on each show. The isShowing check drops onEnd when a tap has
        // dismissed the window during the 300 ms fade.
        mBg.setAnimationEndListener(new BlurWall.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                if (mListener != null && isShowing()) {
                    mListener.onEnd();
                }
            }
        });
        mBg.doBlur();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Recycling clears the held bitmap, so the next show captures the screen again.
        mBg.recycle();
    }
}
