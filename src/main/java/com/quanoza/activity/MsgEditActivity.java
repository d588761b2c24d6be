/*
 * Lets the user write either a reply to a comment or a report, chosen by the "action" int that
 * actionStart puts in the intent. initVar reads the extras, and initView attaches ClickSubmit to
 * the submit view for action 1 or ClickReport for action 2. A text watcher turns submit on only
 * while the field holds text. The caller gets result 121 on cancel and 122 after a successful
 * reply; a successful report finishes without setting a result.
 */
package com.quanoza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.login.LoginActivity;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.net.HttpSimpleHandler;

public class MsgEditActivity extends AppBaseActivity {
    private View mTvCancel;
    private View mGoBar;
    private EditText mEdtComments;
    private TextView mTvSubmit;

    private int mAction;
    private String mNickName;
    private String mRUserId;
    private String mPostId;
    private String mPostType;
    private String mCommentsId;

    /**
     * The context is cast to Activity, so any other Context throws ClassCastException; the result
     * comes back to the caller under request code 1.
     */
    public static void actionStart(Context context, int action, String targetNickName, String userId, String postId, String postType, String commentsId) {
        Intent intent = new Intent(context, MsgEditActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("action", action);
        intent.putExtra("nickName", targetNickName);
        intent.putExtra("post_id", postId);
        intent.putExtra("post_type", postType);
        intent.putExtra("comments_id", commentsId);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    @Override
    protected void initVar() {
        Intent intent = getIntent();
        mRUserId = intent.getStringExtra("user_id");
        mNickName = intent.getStringExtra("nickName");
        // With no "action" extra the value is -1, so initView attaches no submit listener.
        mAction = intent.getIntExtra("action", -1);
        mPostId = intent.getStringExtra("post_id");
        mPostType = intent.getStringExtra("post_type");
        mCommentsId = intent.getStringExtra("comments_id");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_msg_edit);

        mGoBar = findViewById(R.id.f_layout_go_bar);
        mGoBar.setVisibility(View.VISIBLE);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(new ClickCancel());
        mEdtComments = (EditText) findViewById(R.id.edt_comment);
        mTvSubmit = (TextView) findViewById(R.id.tv_submit);
        // Any action other than 1 or 2 leaves submit without a listener and the hint at its layout
        // default.
        if (mAction == 1) {
            mTvSubmit.setOnClickListener(new ClickSubmit());
            mEdtComments.setHint("回复" + mNickName);
        } else if (mAction == 2) {
            mTvSubmit.setOnClickListener(new ClickReport());
            mEdtComments.setHint("输入举报理由");
        }
    }

    @Override
    protected void initListener() {
        mEdtComments.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any non-empty text counts, so a single space enables submit; the enabled state
                // before the first edit comes from the layout.
                if (charSequence.length() > 0) {
                    mTvSubmit.setEnabled(true);
                } else {
                    mTvSubmit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    private class ClickCancel implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Code 121 tells the caller that nothing was sent.
            setResult(121);
            finish();
        }
    }

    private class ClickSubmit implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Sends the post id, post type, comment id and the typed text read through VdsAgent;
            // unlike a report, it does not send mRUserId.
            HttpSimpleHandler.submitComment(mPostId, mPostType, mCommentsId, VdsAgent.trackEditTextSilent(mEdtComments).toString(), new HttpSimpleHandler.OnResponseListener() {

                @Override
                public void onSuccess() {
                    Logger.i(2, "回复成功");
                    ToastUtils.showToast(mContext, "回复成功");
                    // Code 122 marks a successful reply; on failure the screen stays open with the
                    // text kept for another try.
                    setResult(122);
                    finish();
                }

                @Override
                public void onFailure(String errMsg) {
                    Logger.i(2, "回复失败");
                    ToastUtils.showToast(mContext, "回复失败");
                }
            });
        }
    }

    private class ClickReport implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // A logged-out user is sent to the login screen with 1, and the typed reason stays in
            // the field.
            if ( UserManager.getInstance().isLogin()) {
                HttpSimpleHandler.report(mRUserId, mPostId, mPostType, mCommentsId, VdsAgent.trackEditTextSilent(mEdtComments).toString(), new HttpSimpleHandler.OnResponseListener() {

                    @Override
                    public void onSuccess() {
                        ToastUtils.showToast(mContext, "举报成功");
                        finish();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtils.showToast(mContext, "举报失败");
                    }
                });
            }else {
                LoginActivity.startActivity3(mContext, 1);
            }

        }
    }
}
