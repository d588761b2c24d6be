/*
 * Screen for writing a reply to one feedback topic, made of text and up to three pictures. The
 * topic arrives through actionStart as the TopicBean parcelable, optionally with a picture URL
 * that is preloaded into the first slot. Pictures from EditFeedBackPicPresenter fill the first
 * hidden slot and are appended to mArray, and close buttons remove them again through mSlotUrls.
 * The commit button sends the text and mArray through FeedBackDetailsPresenter, which on success
 * ends the screen with RESULT_OK. Leaving with unsent input goes through a confirm dialog, and the
 * bottom bar moves up while the soft keyboard is open.
 */
package com.tornevik.portal.profile.feedback;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldenix.base.DifBaseDialog;
import com.daldenix.utils.Logger;
import com.daldenix.utils.SPUtils;
import com.daldenix.utils.ToastUtils;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.PwSecondaryTitleBar;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.live.CancelChargeDialog;
import com.tornevik.portal.live.SoftKeyboardStateWatcher;
import com.tornevik.portal.profile.infos.SelectedIconCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link android.app.Activity} subclass.
 * 回复界面
 */
public class FeedBackReplyActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * Confirm dialog shown when leaving with unsent input. Its OK button keeps editing, and its
     * cancel button finishes the screen.
     */
    private CancelChargeDialog mDialog;
    private PwSecondaryTitleBar mTitleBar;
    /**
     * mIVPicN, mIVCloseN and mRLPicN together form slot N. A slot counts as taken when mIVPicN is
     * VISIBLE, which is what FBSelectedPicCallBack checks.
     */
    private ImageView mIVPic1, mIVPic2, mIVPic3, mIVClose1, mIVClose2, mIVClose3;
    private String mPicUrl;
    /**
     * Attachments for the reply, each stored as {"url", "type":"1"}. There are at most 3, and the
     * next one fills the first empty picture slot.
     */
    private JSONArray mArray;
    /**
     * URL shown in each picture slot (null when empty), so a close button removes its own
     * picture from mArray. Kept apart from the views' tags, which Glide uses.
     */
    private final String[] mSlotUrls = new String[3];
    private EditText mETContent;
    private SPUtils mSPUtils;
    private FeedBackDetailsPresenter mPresenter;
    /**
     * Whether the keyboard is open, as last reported by the watcher in softSate.
     */
    private boolean isSoftShow;
    private FeedbackBean mTopicBean;
    private ImageView mRLPic1, mRLPic2, mRLPic3;
    /**
     * Runs the picture picker and permission requests, and was created with FBSelectedPicCallBack
     * to receive results.
     */
    private EditFeedBackPicPresenter mPhotoPresenter;
    private static final int REQUEST_PERMISSION_CODE_CAMERA = 123;
    public static final int REQUEST_PERMISSION_CODE_HEAD = 124;
    private List<Map<String, String>> mPicList;
    private RelativeLayout mBottomView;
    /**
     * Offset added to the keyboard-height lift of mBottomView, chosen in initVar from the screen
     * height.
     */
    private int mTranslationY;

    /**
     * Opens the reply screen for the given topic with no preloaded picture.
     */
    public static void actionStart(Context context, FeedbackBean topics) {
        Intent intent = new Intent(context, FeedBackReplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("TopicBean", topics);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * Also passes a picture URL, which initView shows in slot 0 and adds as an attachment. A null
     * or empty URL behaves like the other overload.
     */
    public static void actionStart(Context context, FeedbackBean topics, String picUrl) {
        Intent intent = new Intent(context, FeedBackReplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("TopicBean", topics);
        bundle.putString("picUrl", picUrl);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    @Override
    protected void initVar() {
        // All attachment state is created here, so initView, which may add the preloaded picture
        // to mArray, relies on this having run first.
        mPicList = new ArrayList<>();
        mSPUtils = new SPUtils(FeedBackReplyActivity.this);
        mArray = new JSONArray();
        // getExtras() is assumed non-null, which holds when the screen is started through
        // actionStart.
        mTopicBean = (FeedbackBean) getIntent().getExtras().get("TopicBean");
        mPicUrl = getIntent().getExtras().getString("picUrl");
        mPresenter = new FeedBackDetailsPresenter(new ReplyCommitCallBack());
        mPhotoPresenter = EditFeedBackPicPresenter.create(FeedBackReplyActivity.this, new FBSelectedPicCallBack());
        //屏幕的高度
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        // Screens under 1900 px tall lift the bar 110 px less than the keyboard height. For
        // example, at height 1800 with an 800 px keyboard the bar moves by -690, while at height
        // 2000 it moves by -800.
        if (height < 1900) {
            mTranslationY = 110;
        } else if (height >= 1900) {
            mTranslationY = 0;
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feed_back_reply3);
        // The title bar's right item is the commit button, and setItemEnable toggles it throughout
        // this class.
        mTitleBar = setSecondaryTitleBar(getString(R.string.notice_reply), getString(R.string.text_commit));
        mTitleBar.setTextCancel();
        mBottomView = findViewById(R.id.rela_question);
        mETContent = findViewById(R.id.et_fb_reply);
        mIVPic1 = findViewById(R.id.iv_fb_pic1);
        mIVPic2 = findViewById(R.id.iv_fb_pic2);
        mIVPic3 = findViewById(R.id.iv_fb_pic3);
        mIVClose1 = findViewById(R.id.iv_fb_close1);
        mIVClose2 = findViewById(R.id.iv_fb_close2);
        mIVClose3 = findViewById(R.id.iv_fb_close3);
        mRLPic1 = findViewById(R.id.rela_pic1);
        mRLPic2 = findViewById(R.id.rela_pic2);
        mRLPic3 = findViewById(R.id.rela_pic3);
        softSate();
        // A preloaded picture takes slot 0 and becomes the first attachment, so commit is enabled
        // right away.
        if (!TextUtils.isEmpty(mPicUrl)) {
            mIVPic1.setVisibility(View.VISIBLE);
            mRLPic1.setVisibility(View.VISIBLE);
            mIVClose1.setVisibility(View.VISIBLE);
            ImageSetter.setImage(mContext, mPicUrl, mIVPic1);
            mSlotUrls[0] = mPicUrl;
            JSONObject object1 = new JSONObject();
            try {
                object1.put("url", mPicUrl);
                object1.put("type", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mArray.put(object1);
            mTitleBar.setItemEnable(true);
        }
        mDialog = new CancelChargeDialog(this);
        mDialog.setContent("退出编辑后内容不会保存");
        mDialog.setOKContent("继续编辑");
        mDialog.setCancelContent("退出编辑");
        // okClick keeps the user editing, while cancel leaves and discards the input.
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

    /**
     * True while mBottomView is at rest. It makes opening and closing each animate once, even if
     * the watcher reports the same state repeatedly.
     */
    private boolean isTranslate = true;

    /**
     * 软键盘升起状态
     *
     */
    private void softSate() {
        SoftKeyboardStateWatcher mSoftStateWatch = new SoftKeyboardStateWatcher(((Activity) mContext).getWindow().getDecorView(), mContext);
        mSoftStateWatch.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                isSoftShow = true;
                if (isTranslate) {
                    isTranslate = false;
                    // Lifts the bar by the keyboard height less mTranslationY over 100 ms.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mBottomView, "translationY", -keyboardHeightInPx + mTranslationY);
                    animator.setDuration(100);
                    animator.start();
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                isSoftShow = false;
                if (!isTranslate) {
                    isTranslate = true;
                    // Returns the bar to its resting position.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(mBottomView, "translationY", 0);
                    animator.setDuration(100);
                    animator.start();
                }
            }
        });
    }


    @Override
    protected void initListener() {
        mIVClose1.setOnClickListener(this);
        mIVClose2.setOnClickListener(this);
        mIVClose3.setOnClickListener(this);
        mRLPic1.setOnClickListener(this);
        mRLPic2.setOnClickListener(this);
        mRLPic3.setOnClickListener(this);
        findViewById(R.id.tv_take_photo).setOnClickListener(this);

        mETContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The commit button here is off only when the text and the attachments are both empty.
                if (TextUtils.isEmpty(s) && mArray.length() <= 0) {
                    mTitleBar.setItemEnable(false);
                } else {
                    mTitleBar.setItemEnable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mTitleBar.setOnItemClickListener(new PwSecondaryTitleBar.OnMenuItemClickPwListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the check, so repeated taps cannot start a second
                // request while one is pending.
                mTitleBar.setItemEnable(false);
                if (TextUtils.isEmpty(mETContent.getText().toString()) && mArray.length() <= 0) {
                    ToastUtils.showToast(mContext, "请填写反馈内容");
                    return;
                }
                // The topic id is sent as text, together with the untrimmed text and all current
                // attachments.
                mPresenter.inDetailsReply("" + mTopicBean.mId, mETContent.getText().toString(), mArray);
            }
        });
        mTitleBar.setOnItemLeftClickListener(new PwSecondaryTitleBar.OnMenuLeftItemClickPwListener() {
            @Override
            public void onClick(View v) {
                // This left item finishes at once, without the unsent-input check used by the
                // navigation text and the back key.
                finish();
            }
        });
        mTitleBar.setOnNavigationTextClickListener(new PwSecondaryTitleBar.OnNavigationBtnClickListener() {
            @Override
            public void onNavigationClick(View v) {
                // Same rule as onKeyDown: with no text and no attachment the screen leaves at
                // once, and with anything else it asks first.
                if (TextUtils.isEmpty(mETContent.getText().toString()) && mArray.length() <= 0) {
                    finish();
                } else {
                    mDialog.show();
                }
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_take_photo:
                // The limit counts attachments, not visible slots, so removePic must keep mArray
                // in step with the slots.
                if (mArray.length() < 3) {
                    // From API 23 the storage read permission is checked at runtime. The request
                    // uses REQUEST_PERMISSION_CODE_HEAD, and onRequestPermissionsResult answers
                    // that code by opening the picker when the permission is granted.
                    if (Build.VERSION.SDK_INT >= 23) {
                        //获取权限
                        int checkPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                            mPhotoPresenter.selectedPic();
                        } else {
                            mPhotoPresenter.requestPermission(REQUEST_PERMISSION_CODE_HEAD, Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                    } else {
                        mPhotoPresenter.selectedPic();
                    }
                } else {
                    ToastUtils.showToast(mContext, "最多添加3张");
                }
                break;
            case R.id.iv_fb_close1:
                // Each close button hides its whole slot, so FBSelectedPicCallBack sees the slot
                // as free, and then drops that slot's attachment.
                mRLPic1.setVisibility(View.GONE);
                mIVPic1.setVisibility(View.GONE);
                mIVClose1.setVisibility(View.GONE);
                removePic(0);
                break;
            case R.id.iv_fb_close2:
                mRLPic2.setVisibility(View.GONE);
                mIVPic2.setVisibility(View.GONE);
                mIVClose2.setVisibility(View.GONE);
                removePic(1);
                break;
            case R.id.iv_fb_close3:
                mRLPic3.setVisibility(View.GONE);
                mIVPic3.setVisibility(View.GONE);
                mIVClose3.setVisibility(View.GONE);
                removePic(2);
                break;
        }
    }

    /**
     * Removes the first attachment whose url equals the slot's URL. For example, with slots [a, b,
     * null] and mArray [a, b], removePic(0) leaves slots [null, b, null] and mArray [b]. An empty
     * slot holds null, which matches no item.
     */
    private void removePic(int slot) {
        String url = mSlotUrls[slot];
        mSlotUrls[slot] = null;
        for (int i = 0; i < mArray.length(); i++) {
            JSONObject item = mArray.optJSONObject(i);
            if (item != null && item.optString("url").equals(url)) {
                // JSONArray.remove needs API 19 or later.
                mArray.remove(i);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handed to the photo presenter, which takes the requestCode and
        // resultCode as they arrive.
        mPhotoPresenter.activityResult(requestCode, resultCode, data, mSPUtils);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE_HEAD:
                // A denial does nothing, and the user has to tap again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPhotoPresenter.selectedPic();
                }
                break;
        }
    }

    /**
     * Only onSuccess acts; local results and failures are ignored.
     */
    private class FBSelectedPicCallBack implements SelectedIconCallBack {

        @Override
        public void onSuccess(String headUrl) {
            Logger.i(2, "picUrl = " + headUrl);
            // Commit becomes available as soon as there is an attachment.
            mTitleBar.setItemEnable(true);
            // The picture goes into the first slot that is not showing a picture.
            if (mIVPic1.getVisibility() != View.VISIBLE) {
                mIVPic1.setVisibility(View.VISIBLE);
                mRLPic1.setVisibility(View.VISIBLE);
                mIVClose1.setVisibility(View.VISIBLE);
                ImageSetter.setImage(mContext, headUrl, mIVPic1);
                mSlotUrls[0] = headUrl;
            } else if (mIVPic2.getVisibility() != View.VISIBLE) {
                mIVPic2.setVisibility(View.VISIBLE);
                mRLPic2.setVisibility(View.VISIBLE);
                mIVClose2.setVisibility(View.VISIBLE);
                ImageSetter.setImage(mContext, headUrl, mIVPic2);
                mSlotUrls[1] = headUrl;
            } else if (mIVPic3.getVisibility() != View.VISIBLE) {
                mIVPic3.setVisibility(View.VISIBLE);
                mRLPic3.setVisibility(View.VISIBLE);
                mIVClose3.setVisibility(View.VISIBLE);
                ImageSetter.setImage(mContext, headUrl, mIVPic3);
                mSlotUrls[2] = headUrl;
            }
            // The attachment is appended whether or not a slot was free. The three-attachment
            // check on take-photo is what keeps the count within the slots.
            JSONObject object1 = new JSONObject();
            try {
                object1.put("url", headUrl);
                object1.put("type", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mArray.put(object1);
        }

        @Override
        public void onLocalSuccess(String picUrl) {

        }

        @Override
        public void onDataFail(int ERROR, Object... objects) {
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with unsent input shows the confirm dialog and consumes the key; otherwise default
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.isEmpty(mETContent.getText().toString()) && mArray.length() <= 0) {
                return super.onKeyDown(keyCode, event);
            } else {
                mDialog.show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the reply result is used here, and the list callbacks are left empty.
     */
    private class ReplyCommitCallBack implements FeedBackDetailsCallBack {

        @Override
        public void onFBDetailsDataGot(List<FeedbackBean> beans, int count) {

        }

        @Override
        public void onFBDetailsLoadMore(List<FeedbackBean> beans, int count) {

        }

        @Override
        public void onFBDetailsReply(int messageId) {
            Intent intent = new Intent(mContext, FeedBackDetailsActivity.class);
            // RESULT_OK tells the starting screen the reply was sent, and the intent carries no
            // extras.
            setResult(RESULT_OK, intent);
            finish();
            ToastUtils.showToast(mContext, "回复成功");
        }

        @Override
        public void onDataFail(int errorCode, Object... objects) {
            // On failure the screen stays open with its input kept.
            ToastUtils.showToast(mContext, "回复失败");
        }
    }

}
