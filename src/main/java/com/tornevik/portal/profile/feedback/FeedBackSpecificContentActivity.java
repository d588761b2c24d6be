/*
 * Runs the feedback entry screen: the user picks one of three feedback types, writes text, may add
 * a phone number and attaches pictures. Pictures are picked through EditFeedBackPicPresenter after
 * a storage permission check, and onActivityResult hands the result back to it. It answers through
 * FBSelectedPicCallBack: onLocalSuccess adds a thumbnail to the adapter, and onSuccess appends the
 * URL to three index-aligned lists. On commit, a positive page sends the data and waits for
 * FBCommitCallBack to close the screen. Any other page also saves a FeedbackBean locally and
 * closes at once. initListener uses views that initView looks up, so initView must run first.
 */
package com.tornevik.portal.profile.feedback;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldenix.base.DifBaseDialog;
import com.daldenix.utils.Logger;
import com.daldenix.utils.SPUtils;
import com.daldenix.utils.ToastUtils;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.PwSecondaryTitleBar;
import com.tornevik.portal.live.CancelChargeDialog;
import com.tornevik.portal.profile.infos.SelectedIconCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackSpecificContentActivity extends AppBaseActivity implements View.OnClickListener {


    /**
     * Read from the "page" extra and -1 when the extra is absent. Only a value above zero selects
     * the commit path that waits for the server callback.
     */
    private int mPage;
    private EditText mFBContent;
    private EditText mPhone;
    private RecyclerView mRecyPic;
    private PicAdapter mPicAdapter;
    private EditFeedBackPicPresenter mPhotoPresenter;
    private SPUtils mSPUtils;
    /**
     * Holds one {"url", "type":"1"} object per uploaded picture and is sent with every commit. It
     * matches mPicBeans and mAttachmentsBeans by index.
     */
    private JSONArray mMapList;
    /**
     * Holds the uploaded picture URLs. A non-empty list, like non-empty text, makes back
     * navigation ask before discarding.
     */
    private ArrayList<String> mPicBeans;
    private LinearLayout ll_suggest, ll_advisory, ll_complaints;
    private ImageView iv_advisory, iv_complaints, iv_suggest;
    private CancelChargeDialog mDialog;
    private FeedbackBean mFeedbackBean;
    /**
     * Holds the same pictures as AttachmentsBean objects. They are copied into mFeedbackBean only
     * on the non-positive page path.
     */
    private List<AttachmentsBean> mAttachmentsBeans;
    private FeedBackPresenter mFeedBackPresenter;

    /**
     * Any page value of zero or below leads onClick to the branch that stores the feedback locally
     * as well as sending it.
     */
    public static void actionStart(Context context, int page) {
        Intent intent = new Intent(context, FeedBackSpecificContentActivity.class);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    protected void initVar() {
        mFeedBackPresenter = new FeedBackPresenter(new FBCommitCallBack());
        mPhotoPresenter = EditFeedBackPicPresenter.create(this, new FBSelectedPicCallBack());
        mPage = getIntent().getIntExtra("page", -1);
        Logger.i(2, "mPage = " + mPage);
        mPicAdapter = new PicAdapter(this);
        mSPUtils = new SPUtils(this);
        mMapList = new JSONArray();
        mPicBeans = new ArrayList<>();
        mFeedbackBean = new FeedbackBean();
        mAttachmentsBeans = new ArrayList<>();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feed_back);
        PwSecondaryTitleBar titleBar = setSecondaryTitleBar(getString(R.string.feedback));
        titleBar.setOnNavigationBtnClickListener(new PwSecondaryTitleBar.OnNavigationBtnClickListener() {
            @Override
            public void onNavigationClick(View v) {
                if (!TextUtils.isEmpty(mFBContent.getText().toString()) || mPicBeans.size() > 0) {
                    mDialog.show();
                } else {
                    finish();
                }
            }
        });
        mFBContent = (EditText) findViewById(R.id.et_new_feedback);
        mFBContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Places the cursor after any text already in the field. Start and end are equal, so
        // nothing is selected.
        mFBContent.setSelection(mFBContent.getText().length(), mFBContent.getText().length());
        mPhone = (EditText) findViewById(R.id.et_fb_phone);
        ll_suggest = (LinearLayout) findViewById(R.id.ll_suggest);
        ll_advisory = (LinearLayout) findViewById(R.id.ll_advisory);
        ll_complaints = (LinearLayout) findViewById(R.id.ll_complaints);
        iv_advisory = (ImageView) findViewById(R.id.iv_advisory);
        iv_complaints = (ImageView) findViewById(R.id.iv_complaints);
        iv_suggest = (ImageView) findViewById(R.id.iv_suggest);
        // Advisory starts selected, so type() returns 1 unless the user picks another row.
        iv_advisory.setSelected(true);
        iv_suggest.setSelected(false);
        iv_complaints.setSelected(false);
        mRecyPic = (RecyclerView) findViewById(R.id.recy_pic);
        mRecyPic.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyPic.setAdapter(mPicAdapter);
        mDialog = new CancelChargeDialog(this);
        mDialog.setContent("退出编辑后内容不会保存");
        mDialog.setOKContent("继续编辑");
        mDialog.setCancelContent("退出编辑");
        // okClick only dismisses the dialog, so editing continues. cancel leaves the screen.
        mDialog.setSureClickListener(new DifBaseDialog.ButtonSureClickListener() {
            @Override
            public void okClick() {
                mDialog.dismiss();
            }

            @Override
            public void cancel() {
                finish();
                mDialog.dismiss();
            }
        });

    }

    @Override
    protected void initListener() {
        ll_complaints.setOnClickListener(this);
        ll_advisory.setOnClickListener(this);
        ll_suggest.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.tv_commit);
        // The commit button is always drawn in its selected state. The checks run only when it is
        // clicked.
        textView.setSelected(true);
        textView.setOnClickListener(this);
        mPicAdapter.setPicItemClick(new PicAdapter.FBCameraListener() {
            @Override
            public void onSelectPic() {
                selectedPic();
                Logger.i(2, "onDeliectPic = ");
            }

            @Override
            public void onDeliectPic(int pos) {
                Logger.i(2, "onDeliectPic = " + pos);
                // Removes the same position from the adapter, mMapList, mAttachmentsBeans and
                // mPicBeans, so those are expected to line up by index. The size check ignores
                // positions mPicBeans does not hold.
                if (mPicBeans.size() > pos) {
                    mPicAdapter.removeData(pos);
                    mMapList.remove(pos);
                    mAttachmentsBeans.remove(pos);
                    mPicBeans.remove(pos);
                    Logger.i(2, "mMapList = " + mMapList);
                }
            }

            @Override
            public void onDisplayPic(int pos) {

            }

            @Override
            public void onItemClick(int pos) {

            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_commit:
                if (mPage > 0) {
                    // Both checks may show a toast. Because of short-circuiting, a missing type
                    // hides the empty-content message. type() is called again for the request and
                    // returns the same value, because selection cannot change in between.
                    if (type() > 0 && !isContenEmpyt()) {
                        mFeedBackPresenter.commitFeedBackContent(type() + "", mFBContent.getText().toString(),
                                mPhone.getText().toString(), mMapList);
                    }
                } else {
                    if (type() > 0 && !isContenEmpyt()) {
                        mFeedbackBean.mAttachments = mAttachmentsBeans;
                        Logger.i(2, "mAttachmentsBeans = " + mAttachmentsBeans);
                        mFeedbackBean.mContent = mFBContent.getText().toString();
                        mFeedbackBean.mTitle = mFBContent.getText().toString();
                        mFeedbackBean.mType = type();
                        // This gives epoch seconds shifted by the default zone's raw offset, which
                        // excludes daylight saving. For example, with a +8h raw offset (28,800,000
                        // ms), the stored value is 28,800 smaller than the plain epoch seconds.
                        mFeedbackBean.mTime = (System.currentTimeMillis() - TimeZone.getDefault().getRawOffset()) / 1000;
                        // mUser is set only when a phone number was typed. Otherwise it stays null
                        // on this new bean.
                        if (!TextUtils.isEmpty(mPhone.getText().toString())) {
                            FeedBackUserBean backUserBean = new FeedBackUserBean();
                            backUserBean.mPhone = mPhone.getText().toString();
                            mFeedbackBean.mUser = backUserBean;
                        }
                        // The screen shows success and finishes without waiting for the server.
                        // The FBCommitCallBack reply may still arrive and call setResult and
                        // finish again.
                        mFeedBackPresenter.saveUnloginFeedBack(mFeedbackBean);
                        mFeedBackPresenter.commitFeedBackContent(type() + "", mFBContent.getText().toString(),
                                mPhone.getText().toString(), mMapList);
                        ToastUtils.showToast(mContext, "反馈成功");
                        finish();
                    }
                }
                break;
            case R.id.ll_advisory:
                // The rows act as a radio group: tapping the row that is already selected does
                // nothing, so one type always stays selected after initView.
                if (!iv_advisory.isSelected()) {
                    iv_advisory.setSelected(true);
                    iv_suggest.setSelected(false);
                    iv_complaints.setSelected(false);
                }
                break;
            case R.id.ll_suggest:
                if (!iv_suggest.isSelected()) {
                    iv_suggest.setSelected(true);
                    iv_advisory.setSelected(false);
                    iv_complaints.setSelected(false);
                }
                break;
            case R.id.ll_complaints:
                if (!iv_complaints.isSelected()) {
                    iv_complaints.setSelected(true);
                    iv_suggest.setSelected(false);
                    iv_advisory.setSelected(false);
                }
                break;
        }
    }

    private void selectedPic() {
        // Runtime permission checks exist only from API 23. Older versions rely on install-time
        // grants and go straight to picking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
                mPhotoPresenter.selectedPic();
            } else {
                // Request code 124 is passed to the presenter. The permission answer is not
                // handled in this class.
                mPhotoPresenter.requestPermission(124, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        } else {
            mPhotoPresenter.selectedPic();
        }
    }

    private class FBCommitCallBack implements FeedBackCallBack {

        @Override
        public void onFBCommitData(int topicId) {
            Logger.i(2, "topicId = " + topicId);
            Intent intent = new Intent(mContext, FeedBackHistoryRecordActivity.class);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onDataFail(int type, Object... args) {

        }
    }

    /**
     * Flips the selected state of the given view each time it is called.
     */
    private void setTypeState(TextView textView) {
        if (textView.isSelected()) {
            textView.setSelected(false);
        } else {
            textView.setSelected(true);
        }
    }

    /**
     * Checks the icons in a fixed order: advisory gives 1, suggest 2 and complaints 3. With none
     * selected it returns -1 and shows a toast, which callers treat as "do not commit".
     */
    private int type() {
        int type = -1;
        if (iv_advisory.isSelected()) {
            type = 1;
        } else if (iv_suggest.isSelected()) {
            type = 2;
        } else if (iv_complaints.isSelected()) {
            type = 3;
        } else {
            ToastUtils.showToast(mContext, "请选择反馈类型");
        }
        return type;
    }

    /**
     * Only zero-length text counts as empty, so whitespace-only content passes. The toast is shown
     * as a side effect of the check.
     */
    private boolean isContenEmpyt() {
        boolean isEmpty = false;
        if (TextUtils.isEmpty(mFBContent.getText().toString())) {
            ToastUtils.showToast(mContext, "请填写反馈内容");
            isEmpty = true;
        }
        return isEmpty;
    }

    private class FBSelectedPicCallBack implements SelectedIconCallBack {

        @Override
        public void onDataFail(int type, Object... args) {
        }

        @Override
        public void onSuccess(String picUrl) {
            // Every picture the adapter shows (onLocalSuccess adds each pick, repeats too) gets
            // one entry here, so mPicBeans, mAttachmentsBeans and mMapList stay in step with the
            // adapter by index.
            mPicBeans.add(picUrl);
            Logger.i(2, "onSuccess picUrl = " + picUrl);
            AttachmentsBean attachmentsBean = new AttachmentsBean();
            attachmentsBean.mUrl = picUrl;
            // The type is stored as int 1 here but as the string "1" in the JSON sent to the
            // server.
            attachmentsBean.mType = 1;
            mAttachmentsBeans.add(attachmentsBean);
            JSONObject object = new JSONObject();
            try {
                object.put("url", picUrl);
                object.put("type", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMapList.put(object);
            Logger.i(2, "onSuccess mMapList = " + mMapList);
        }

        @Override
        public void onLocalSuccess(String picUrl) {
            Logger.i(2, "picUrl = " + picUrl);
            PicBean picBean = new PicBean(picUrl, 1);
            mPicAdapter.setData(picBean);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to the photo presenter, together with the
        // shared-preferences helper.
        mPhotoPresenter.activityResult(requestCode, resultCode, data, mSPUtils);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed and the discard dialog shown, the same way as the title
            // bar's navigation button. An empty form falls through to the default back handling.
            if (!TextUtils.isEmpty(mFBContent.getText().toString()) || mPicBeans.size() > 0) {
                mDialog.show();
                isKeyDown = true;
            } else {
                isKeyDown = super.onKeyDown(keyCode, event);
            }
        } else {
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }
}
