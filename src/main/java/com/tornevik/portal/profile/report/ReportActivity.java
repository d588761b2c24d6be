/*
 * Lets the user report a post or comment by picking any of four reason categories and typing free
 * text, then sends it through ReportPresenter. startActivity passes the three IDs as extras that
 * initVar reads back, initView finds the views and initListener wires them. The report button is
 * enabled while at least one category is selected or the text box is non-empty, tracked by
 * isSelect and isInput, which the text watcher and setImageviewState each update. Either presenter
 * result shows a toast and closes the screen.
 */
package com.tornevik.portal.profile.report;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.SelectableImageView;
import com.tornevik.portal.news.StreamlineUtils;

public class ReportActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Rebuilt on each report tap from the selected category labels and the typed text.
     */
    private StringBuilder mResult;
    /**
     * Current character limit for the text box, recomputed on every text change.
     */
    protected int mMax;

    private String mPostId;
    private String mPostType;
    private String mId;
    private SelectableImageView mIVIllegal;
    private SelectableImageView mIVRubbish;
    private SelectableImageView mIVAttack;
    private SelectableImageView mIVOther;

    private TextView mReport;
    private EditText mETReport;

    private ReportPresenter mPresenter;

    /**
     * True while at least one category is selected; together with isInput it decides whether the
     * report button stays enabled.
     */
    private boolean isSelect = false;
    private boolean isInput = false;

    private TextView mTVIllegal;
    private TextView mTVRubbish;
    private TextView mTVAttack;
    private TextView mTVOther;

    /**
     * The three IDs travel as extras under the same keys that initVar reads.
     */
    public static void startActivity(Context context, String postId, String postType, String id) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("postType", postType);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void initVar() {
        mPresenter = ReportPresenter.create(new ReportListener());
        Intent intent = getIntent();
        mPostId = intent.getStringExtra("postId");
        mPostType = intent.getStringExtra("postType");
        mId = intent.getStringExtra("id");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_report);
        setSecondaryTitleBar("举报");
        mIVIllegal = (SelectableImageView) findViewById(R.id.iv_Illegal);
        mIVIllegal.setSelectSrc(R.drawable.icon_right_nor, R.drawable.icon_right_sel);
        mIVRubbish = (SelectableImageView) findViewById(R.id.iv_rubbish);
        mIVRubbish.setSelectSrc(R.drawable.icon_right_nor, R.drawable.icon_right_sel);
        mIVAttack = (SelectableImageView) findViewById(R.id.iv_attack);
        mIVAttack.setSelectSrc(R.drawable.icon_right_nor, R.drawable.icon_right_sel);
        mIVOther = (SelectableImageView) findViewById(R.id.iv_other);
        mIVOther.setSelectSrc(R.drawable.icon_right_nor, R.drawable.icon_right_sel);
        mReport = (TextView) findViewById(R.id.tv_report);
        mETReport = (EditText) findViewById(R.id.et_content);

        mTVIllegal = (TextView) findViewById(R.id.tv_Illegal);
        mTVRubbish = (TextView) findViewById(R.id.tv_rubbish);
        mTVAttack = (TextView) findViewById(R.id.tv_attack);
        mTVOther = (TextView) findViewById(R.id.tv_other);
    }

    @Override
    protected void initListener() {
        mIVIllegal.setOnClickListener(this);
        mIVRubbish.setOnClickListener(this);
        mIVAttack.setOnClickListener(this);
        mIVOther.setOnClickListener(this);
        mReport.setOnClickListener(this);

        mETReport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text always enables reporting; empty text leaves it enabled only if a
                // category is selected.
                if (s.length() > 0) {
                    isInput = true;
                    mReport.setSelected(true);
                    mReport.setEnabled(true);
                } else {
                    if (isSelect) {
                        mReport.setSelected(true);
                        mReport.setEnabled(true);
                        isInput = false;
                    } else {
                        isInput = false;
                        mReport.setSelected(false);
                        mReport.setEnabled(false);
                    }
                }
                // The expression reduces to 300 minus StreamlineUtils.characterCount of the text;
                // a count of 20 gives a limit of 280, so the limit shrinks as that count grows.
                mMax = StreamlineUtils.characterCount(s.toString()) + (300 - StreamlineUtils.characterCount(s.toString()) * 2);
                Logger.i(2, "mMax = " + mMax);
                Editable editable = VdsAgent.trackEditTextSilent(mETReport);
                int len = editable.length();
                // Text over the limit is cut to its first mMax characters; setText fires this
                // watcher again with the shortened text.
                if (len > mMax) {
                    // The cursor position is read before setText, which moves it, and is clamped
                    // to the new length so Selection.setSelection gets a valid index.
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    String newStr = str.substring(0, mMax);
                    mETReport.setText(newStr);
                    editable = VdsAgent.trackEditTextSilent(mETReport);

                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_Illegal:
                setImageviewState(mIVIllegal);
                break;

            case R.id.iv_rubbish:
                setImageviewState(mIVRubbish);
                break;

            case R.id.iv_attack:
                setImageviewState(mIVAttack);
                break;

            case R.id.iv_other:
                setImageviewState(mIVOther);
                break;

            case R.id.tv_report:
                // The reason lists each selected category's label followed by '#', then the typed
                // text; with rubbish and other selected and the text "spam" it reads "<rubbish
                // label>#<other label>#spam". With nothing selected it is just the text.
                mResult = new StringBuilder();
                if (mIVIllegal.isSelected()) {
                    mResult.append(mTVIllegal.getText().toString());
                    mResult.append("#");
                }
                if (mIVRubbish.isSelected()) {
                    mResult.append(mTVRubbish.getText().toString());
                    mResult.append("#");
                }
                if (mIVAttack.isSelected()) {
                    mResult.append(mTVAttack.getText().toString());
                    mResult.append("#");
                }
                if (mIVOther.isSelected()) {
                    mResult.append(mTVOther.getText().toString());
                    mResult.append("#");
                }
                mResult.append(VdsAgent.trackEditTextSilent(mETReport).toString());

                mPresenter.report(mPostId, mPostType, mId, mResult.toString());
                break;
        }
    }

    /**
     * Toggles the tapped category. Selecting always enables reporting. Deselecting rechecks all
     * four, so reporting stays enabled if another category is still selected or text was typed,
     * and is disabled otherwise.
     */
    private void setImageviewState(SelectableImageView imageView) {
        if (imageView.isSelected()) {
            imageView.setSelected(false);
            // The tapped view is already deselected here, so this checks only the remaining
            // categories.
            if (mIVIllegal.isSelected() || mIVRubbish.isSelected() || mIVAttack.isSelected() || mIVOther.isSelected()) {
                mReport.setSelected(true);
                mReport.setEnabled(true);
                isSelect = true;
            } else {
                if (isInput) {
                    mReport.setSelected(true);
                    mReport.setEnabled(true);
                    isSelect = false;
                } else {
                    isSelect = false;
                    mReport.setSelected(false);
                    mReport.setEnabled(false);
                }
            }
        } else {
            mReport.setSelected(true);
            mReport.setEnabled(true);
            imageView.setSelected(true);
            isSelect = true;
        }
    }

    private class ReportListener implements ReportCallBack {

        /**
         * Failure and success both close the screen after a toast, so a single report attempt ends
         * the activity.
         */
        @Override
        public void onDataFail(int type, Object... args) {
            ToastUtils.showToast(ReportActivity.this, "举报失败");
            finish();
        }

        @Override
        public void onSuccess() {
            ToastUtils.showToast(ReportActivity.this, "举报成功");
            finish();
        }
    }


}
