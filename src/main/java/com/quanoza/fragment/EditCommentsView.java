/*
 * A comment input panel as a custom FrameLayout: it inflates a layout with an edit field, submit
 * and cancel buttons, and reports taps through one OnEditCommentClickListener. Submit passes the
 * text on only for a logged-in user and otherwise asks for login; cancel goes straight to the
 * listener. showUp and dismiss slide the panel in from and out to the bottom edge of its parent,
 * and dismiss also tells the listener. Only the attribute constructor inflates the layout and
 * wires the views.
 */
package com.quanoza.fragment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldenix.listener_simpler.TextWatcherSimpler;
import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.tornevik.portal.data.UserManager;

public class EditCommentsView extends FrameLayout {

    private View mGoBar;
    private View mTvCancel;
    private EditText mEdtComments;//编辑框
    private TextView mTvSubmit;//提交开关
    private OnEditCommentClickListener mOnEditCommentClickListener;

    /**
     * Unlike the attribute constructor, this one neither inflates the layout nor runs init, so the
     * child view fields stay null.
     */
    public EditCommentsView(@NonNull Context context) {
        super(context);

    }

    private ViewGroup mRoot;

    /**
     * Inflates the edit layout into the given root instead of into this view and keeps the root;
     * init is not run here.
     */
    public void setRoot(Context context,ViewGroup root){
        mRoot=root;
        LayoutInflater.from(context).inflate(R.layout.layout_comments_edit_for_view, root);
    }

    public EditCommentsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_comments_edit_for_view, this);
        init();

    }

    private void init() {
        mGoBar = findViewById(R.id.f_layout_go_bar);
        // The top bar is visible from the start, since this panel has no collapsed state.
        mGoBar.setVisibility(VISIBLE);

        mTvCancel = findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (mOnEditCommentClickListener != null) {
                    mOnEditCommentClickListener.onCancelClick();
                }
            }
        });

        mEdtComments = (EditText) findViewById(R.id.edt_comment);

        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        mTvSubmit.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (UserManager.getInstance().isLogin()) {
                    if (mOnEditCommentClickListener != null) {
                        // The reply argument is always an empty string from this panel.
                        mOnEditCommentClickListener.onSubmitClick(VdsAgent.trackEditTextSilent(mEdtComments).toString(), "");
                    }
                } else if (mOnEditCommentClickListener != null) {
                    mOnEditCommentClickListener.onShowLogin();
                }
            }
        });
        mEdtComments.addTextChangedListener(new TextWatcherSimpler() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled for one or more characters and disabled when the field is
                // empty.
                if (s.length() > 0) {
                    mTvSubmit.setEnabled(true);
                } else {
                    mTvSubmit.setEnabled(false);
                }
            }
        });

        // Focusable so the view can receive key events, which onKeyDown needs for Back.
        setFocusable(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.i(1, "onKeyDown");
        // Back is consumed and dismisses the panel instead of reaching the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EditCommentsView.this.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showUp() {
        Slide slide = new Slide();
        slide.setDuration(500);
        slide.setSlideEdge(Gravity.BOTTOM);
        slide.setInterpolator(new DecelerateInterpolator());

        TransitionSet set = new TransitionSet();
        set.addTransition(slide);

        // The parent must be a ViewGroup; the slide animates the visibility change made right
        // after this call.
        TransitionManager.beginDelayedTransition((ViewGroup) getParent(), set);

        setVisibility(VISIBLE);
    }

    public void dismiss() {
        Slide slide = new Slide();
        slide.setDuration(500);
        slide.setSlideEdge(Gravity.BOTTOM);
        slide.setInterpolator(new DecelerateInterpolator());

        TransitionSet set = new TransitionSet();
        set.addTransition(slide);

        TransitionManager.beginDelayedTransition((ViewGroup) getParent(), set);

        // Hidden with GONE, so the panel takes no space once the slide finishes.
        setVisibility(GONE);

        // The listener hears of every dismiss, whether it came from Back or from a direct call.
        if (mOnEditCommentClickListener != null) {
            mOnEditCommentClickListener.onDismiss();
        }
    }

    public void setOnCallback(OnEditCommentClickListener onEditCommentClickListener) {
        mOnEditCommentClickListener = onEditCommentClickListener;
    }

    /**
     * Callbacks for the panel; the listener may be null, and every call site checks it first.
     */
    public interface OnEditCommentClickListener {
        /**
         * 提交评论
         *
         * @param msg   评论内容
         */
        void onSubmitClick(String msg, String reply);

        void onDismiss();

        void onCancelClick();

        void onShowLogin();
    }

}
