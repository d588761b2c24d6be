/*
 * Builds a full-screen popup for one comment of a post or a video. The constructor fills in the
 * comment line, the reply hint and the like label, and routes every button's tap to onCmd, which
 * checks the login and runs the chosen command. show places the window over the activity's decor
 * view and starts the backdrop's blur and fade. Reply sends through HttpSimpleHandler and like
 * posts to the article/ok endpoint. Both finish through updated, which notifies the listener and
 * then dismisses, and dismiss frees the blurred bitmap.
 */
package com.quanoza.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.activity.MsgEditActivity;
import com.tornevik.portal.data.CommentsBean;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.HttpSimpleHandler;
import com.tornevik.portal.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Commands on one comment over a blurred backdrop: reply (written here), like or unlike, and report
 * (in MsgEditActivity). Each needs a login; logged out, the listener's onShowLogin is called
 * instead. After a reply or a like the listener's onCommentSend reloads the list.
 */
public class BlurCommentsCmdWindow extends PopupWindow {
    private final Activity mActivity;
    private final CommentsBean.DataBean mComment;
    private final String mPostId;
    private final String mPostType;
    private final BlurWall mBg;
    private final View mReplyBox;
    private final EditText mEdtReply;
    /**
     * May stay null; every call through it is guarded.
     */
    private OnCmdUpdateListener mListener;

    public interface OnCmdUpdateListener {
        void onCommentSend();

        void onShowLogin();
    }

    public BlurCommentsCmdWindow(Activity activity, CommentsBean.DataBean comment, PostBean postBean) {
        this(activity, comment, postBean.getId(), postBean.getType());
    }

    public BlurCommentsCmdWindow(Activity activity, CommentsBean.DataBean comment, VideoBean videoBean) {
        this(activity, comment, videoBean.getId(), videoBean.getType());
    }

    private BlurCommentsCmdWindow(Activity activity, CommentsBean.DataBean comment, String postId, int postType) {
        super(activity);
        mActivity = activity;
        mComment = comment;
        mPostId = postId;
        // Kept as text because the reply and report calls both take the type as a string.
        mPostType = String.valueOf(postType);
        // With no window background, the blurred backdrop fills the screen; focusable lets the
        // reply field take typing.
        setBackgroundDrawable(null);
        setTouchable(true);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        View content = LayoutInflater.from(activity).inflate(R.layout.layout_comments_cmd_window, null);
        setContentView(content);
        mBg = (BlurWall) content.findViewById(R.id.blur_bg);
        mReplyBox = content.findViewById(R.id.l_layout_cmd_reply);
        mEdtReply = (EditText) content.findViewById(R.id.edt_cmd_reply);
        // A comment without a user gets an empty name in both the comment line and the reply hint.
        String name = comment.mUser == null ? "" : comment.mUser.mName;
        ((TextView) content.findViewById(R.id.tv_cmd_comment)).setText(name + "：" + comment.mContent);
        mEdtReply.setHint("回复" + name);
        ((TextView) content.findViewById(R.id.tv_cmd_like)).setText(comment.mIsFavor == 1 ? "取消赞" : "赞");

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onCmd(v.getId());
            }
        };
        // The backdrop and cancel are in this list too, so a tap outside the panel also closes the
        // window.
        for (int id : new int[]{R.id.blur_bg, R.id.tv_cmd_cancel, R.id.tv_cmd_reply, R.id.tv_cmd_send,
                R.id.tv_cmd_like, R.id.tv_cmd_report}) {
            content.findViewById(id).setOnClickListener(click);
        }
    }

    public void setOnCmdUpdateListener(OnCmdUpdateListener listener) {
        mListener = listener;
    }

    public void show() {
        // The window is already on screen when doBlur runs; the backdrop captures the activity's
        // own window, not this popup.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        mBg.doBlur();
    }

    private void onCmd(int id) {
        // Closing needs no login, while every other command does.
        if (id == R.id.blur_bg || id == R.id.tv_cmd_cancel) {
            dismiss();
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            if (mListener != null) {
                mListener.onShowLogin();
            }
            dismiss();
            return;
        }
        String commentId = String.valueOf(mComment.mId);
        // Reply only reveals the input box; the text is sent by a separate tap on send.
        if (id == R.id.tv_cmd_reply) {
            mReplyBox.setVisibility(View.VISIBLE);
            mEdtReply.requestFocus();
        } else if (id == R.id.tv_cmd_send) {
            String text = mEdtReply.getText().toString().trim();
            // Whitespace-only input counts as empty, and the window stays open so the user can
            // keep typing.
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showToast(mActivity, "请输入回复内容");
                return;
            }
            HttpSimpleHandler.submitComment(mPostId, mPostType, commentId, text, new HttpSimpleHandler.OnResponseListener() {
                @Override
                public void onSuccess() {
                    ToastUtils.showToast(mActivity, "回复成功");
                    updated();
                }

                @Override
                public void onFailure(String msg) {
                    ToastUtils.showToast(mActivity, "回复失败");
                }
            });
        } else if (id == R.id.tv_cmd_like) {
            like(commentId);
        } else if (id == R.id.tv_cmd_report) {
            String userId = mComment.mUser == null ? "" : String.valueOf(mComment.mUser.mUserId);
            String name = mComment.mUser == null ? "" : mComment.mUser.mName;
            // The report screen gets this comment's author, the post and the comment id. The
            // window closes right away without waiting for the report.
            MsgEditActivity.actionStart(mActivity, 2, name, userId, mPostId, mPostType, commentId);
            dismiss();
        }
    }

    /** The same comment like the list sends: is_ok 1 likes, 0 takes the like back. */
    private void like(String commentId) {
        // Captured at tap time, so the response flips the state the request was built from.
        final boolean liked = mComment.mIsFavor == 1;
        Map<String, String> map = new HashMap<>();
        map.put("object_id", commentId);
        map.put("type", "2");
        // Example: mIsFavor 1 sends is_ok 0, and on success mIsFavor becomes 0 and mFavorCount
        // drops by one. The bean changes only after the server answers.
        map.put("is_ok", liked ? "0" : "1");
        HttpHandler.getInstance().post("https://api.newsapp.example/article/ok", map, new ResponseCallback() {
            @Override
            public void onResponse(String response, int id) {
                // A reply whose status is not a success arrives as null.
                if (response == null) {
                    ToastUtils.showToast(mActivity, "操作失败");
                    return;
                }
                mComment.mIsFavor = liked ? 0 : 1;
                mComment.mFavorCount += liked ? -1 : 1;
                updated();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                ToastUtils.showToast(mActivity, "操作失败");
            }
        });
    }

    /**
     * The listener runs before dismiss, while the window and its backdrop still exist.
     */
    private void updated() {
        if (mListener != null) {
            mListener.onCommentSend();
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // Freeing the bitmap here means a later show blurs the screen afresh, because doBlur only
        // captures when no bitmap is held.
        super.dismiss();
        mBg.recycle();
    }
}
