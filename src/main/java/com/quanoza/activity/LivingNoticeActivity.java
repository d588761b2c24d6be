/*
 * Shows the pre-broadcast notice for one live video, whose id comes from the launching intent's
 * "id" extra. initVar builds the presenter with a NoticeCallBack, and loadData asks it for the
 * notice data. onLivingNoticeData fills in the cover, time, title and text. It also works out the
 * state label from the bean's url and length. The stored bean and the two flags are what the click
 * handler later reads to show a toast or open VideoDetailsActivity.
 */
package com.quanoza.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.ViewListener.LivingNoticeViewCallBack;
import com.quanoza.presenters.LivingNoticePresenter;
import com.quanoza.view.BlurShareWindow;
import com.quanoza.view.PwTitleBar;
import com.quanoza.view.SelectableImageView;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.news.StreamlineUtils;
import com.tornevik.portal.richmedia.play.VideoDetailsActivity;

/**
 * Notice screen for one live video. Until onLivingNoticeData runs, mVideoBean is null and both
 * state flags are false, so a click on the state label does nothing.
 */
public class LivingNoticeActivity extends AppBaseActivity implements View.OnClickListener {

    private LivingNoticePresenter mPresenter;
    private ImageView mBG;
    private TextView mPreLiveTime;
    private SelectableImageView mFollow;
    private TextView mPreTitle;
    private TextView mPreContent;
    private TextView mLiveState;
    private PwTitleBar mTitleBar;

    private VideoBean mVideoBean;
    private boolean isBegin;//是否未开始（播放地址为空）
    private boolean isInLive;//是否正在直播

    @Override
    protected void initVar() {
        mPresenter = LivingNoticePresenter.create(this, new NoticeCallBack());
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_living_notice);

        mBG = (ImageView) findViewById(R.id.iv_pre_bg);
        mPreLiveTime = (TextView) findViewById(R.id.tv_pre_live_time);
        mFollow = (SelectableImageView) findViewById(R.id.iv_pre_follow);
        mFollow.setSelectSrc(R.drawable.button_follow, R.drawable.button_following);

        mPreTitle = (TextView) findViewById(R.id.tv_live_pre_title);
        mPreContent = (TextView) findViewById(R.id.tv_live_pre_content);
        mLiveState = (TextView) findViewById(R.id.tv_type);
        mTitleBar = (PwTitleBar) findViewById(R.id.titleBar);
        mTitleBar.setOnNavigationBtnClickListener(new PwTitleBar.onNavigationBtnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
        // Each click builds a new share window from whatever mVideoBean holds at that moment,
        // which is null until the notice data has arrived.
        mTitleBar.setOnItemClickListener(new PwTitleBar.OnMenuItemClickPwListener() {
            @Override
            public void onCLick(View view) {
                BlurShareWindow blurShareWindow = new BlurShareWindow(mContext, mVideoBean);
                // Both branches show the window at the top of the clicked view with no offset; a
                // PopupWindow instance is shown through VdsAgent.showAtLocation instead of
                // directly.
                if (!(blurShareWindow instanceof PopupWindow)) {
                    blurShareWindow.showAtLocation(view, Gravity.TOP, 0, 0);
                } else {
                    VdsAgent.showAtLocation((PopupWindow) blurShareWindow, view, Gravity.TOP, 0, 0);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        mFollow.setOnClickListener(this);
        mLiveState.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        // The extra is passed as-is, so an intent without "id" hands null to the presenter.
        mPresenter.getPreData(getIntent().getStringExtra("id"));
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.tv_type:
                // isBegin is tested first, so a bean with an empty url and a length of 0 has both
                // flags true but only shows the toast and never opens playback.
                if (isBegin) {//直播还没开始
                    Logger.i(2, "直播还没开始");
                    ToastUtils.showToast(this, "直播还没开始");
                } else if (isInLive) {//直播正在进行

                    // The live and the ended cases both open VideoDetailsActivity with the same
                    // bean under "videobean"; only the ended case also checks for null.
                    Intent intent = new Intent(LivingNoticeActivity.this, VideoDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("videobean", mVideoBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (mVideoBean != null) {//直播结束
                    Intent intent = new Intent(LivingNoticeActivity.this, VideoDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("videobean", mVideoBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                break;
            case R.id.iv_pre_follow:
                Logger.i(2, "mFollow.isSelected() = " + mFollow.isSelected());

                // The follow button's only effect here is flipping its own selected state.
                if (mFollow.isSelected()) {
                    mFollow.setSelected(false);
                } else {
                    mFollow.setSelected(true);
                }
                break;
            default:
                break;
        }

    }

    private class NoticeCallBack implements LivingNoticeViewCallBack {

        @Override
        public void onLivingNoticeData(VideoBean videoBean) {
            // Stored first so that the click handler and the share window see the same bean the
            // labels were filled from.
            mVideoBean = videoBean;
            ImageSetter.setImage(LivingNoticeActivity.this, videoBean.getImageHorizontal(), mBG);
            mPreLiveTime.setText(StreamlineUtils.formatNoticeTime(videoBean.getStartTime()));
            mPreTitle.setText(videoBean.getTitle());
            mPreContent.setText(videoBean.getExtract());

            // For example, a url of "" gives isBegin true; a non-empty url with length 0 means
            // live, and with length 3600 means ended, which offers the replay.
            isBegin = TextUtils.isEmpty(videoBean.getUrl());
            isInLive = videoBean.getLength() <= 0;

            String state;
            int color;
            // The follow button is visible only before the broadcast starts; each case sets both
            // the label text and its background colour.
            if (isBegin) {//直播还没开始

                mFollow.setVisibility(View.VISIBLE);
                state = "直播未开始";
                color = Color.parseColor("#333333");
            } else {//开始了
                if (isInLive) {
                    mFollow.setVisibility(View.GONE);
                    state = "正在直播中，点击前往";
                    color = Color.parseColor("#6AC879");

                } else {
                    mFollow.setVisibility(View.GONE);
                    state = "直播已结束，点击查看回放";
                    color = Color.parseColor("#EE6037");
                }
            }

            mLiveState.setText(state);
            mLiveState.setBackgroundColor(color);


        }

        /**
         * Failures are ignored, so the layout keeps its default content and both flags stay false.
         */
        @Override
        public void onDataFail(int errorCode, Object... args) {

        }

    }


}
