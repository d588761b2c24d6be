/*
 * Builds a title bar from an inflated layout holding a back button and a share item, and forwards
 * a click on each to its own listener. Both click handlers read the listener fields at click time,
 * so listeners can be set or replaced after construction, and a missing listener makes the click
 * do nothing. The constructor pads the top by the status bar height.
 */
package com.quanoza.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daldenix.utils.DifWindowUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.PingApplication;
import com.quanoza.R;

public class PwTitleBar extends FrameLayout{

    private Context mContext;
    private View mViewNavigationBack;
    private View mItemShare;
    private OnMenuItemClickPwListener mListener;
    private onNavigationBtnClickListener mNavigationClickListener;

    public PwTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
        setIsFitStatusBar(true);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_title_ba2r,this);
        mViewNavigationBack = findViewById(R.id.f_layout_back);
        // On every click VdsAgent.onClick is called first, then the event goes to the navigation
        // listener if one is set.
        mViewNavigationBack.setOnClickListener(new OnClickListener() {
            @Override @Instrumented public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mNavigationClickListener != null) {
                    mNavigationClickListener.onClick(v);
                }
            }
        });
        mItemShare = findViewById(R.id.f_layout_share);
        mItemShare.setOnClickListener(new OnClickListener() {
            @Override @Instrumented public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mListener != null) {
                    mListener.onCLick(v);
                }
            }
        });
    }

    public View getNavigationBtn() {
        return mViewNavigationBack;
    }

    /**
     * The visibility changes only when it differs from the current one, so repeated calls start no
     * transition. beginDelayedTransition on the parent animates the change, and the parent must be
     * a ViewGroup for the cast to succeed.
     */
    public void setItemVisibility(int visible){
        if(mItemShare.getVisibility() != visible) {
            TransitionManager.beginDelayedTransition((ViewGroup) getParent());
            mItemShare.setVisibility(visible);
        }
    }

    public void setOnItemClickListener(OnMenuItemClickPwListener listener){
        mListener = listener;
    }

    public void setOnNavigationBtnClickListener(onNavigationBtnClickListener listener){
        mNavigationClickListener = listener;
    }

    /**
     * Unlike setItemVisibility, this applies the visibility at once, with no transition and no
     * check.
     */
    public void setShareVisibility(int visibility) {
        mItemShare.setVisibility(visibility);
    }

    /**
     * With true, the status bar height is added to the current top padding, so each further call
     * with true adds it again; the constructor makes the first such call.
     */
    public void setIsFitStatusBar(boolean isFit) {
        if (isFit) {
            setPadding(getPaddingLeft(), getPaddingTop() + DifWindowUtils.getStatusBarHeight(PingApplication.getInstance()), getPaddingRight(), getPaddingBottom());
        } else {
            setPadding(getPaddingLeft(), getPaddingTop(), 0, getPaddingBottom());
        }
    }

    public interface OnMenuItemClickPwListener {
        void onCLick(View v);
    }

    public interface onNavigationBtnClickListener {
        @Instrumented
        void onClick(View v);
    }
}
