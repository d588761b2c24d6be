/*
 * actionStart puts the live in the Intent. initVar reads it back and sets the base class's id and
 * type. initView binds the layout, loads the cover and starts the video. The base class's hooks
 * are answered from this screen's cover view and the live's title.
 */
package com.tornevik.portal.live;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quanoza.R;
import com.tornevik.portal.data.LiveBean;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.richmedia.play.VideoBaseActivity;

/**
 * The course player of a bought live: plays the live's video full screen with the common player
 * controls, showing the live's cover until the first frame. Back leaves the player.
 */
public class LivePlayerActivity extends VideoBaseActivity {

    private LiveBean mLiveBean;
    private ImageView mIvCover;

    public static void actionStart(Context context, LiveBean liveBean) {
        Intent intent = new Intent(context, LivePlayerActivity.class);
        // initVar reads this back with getParcelableExtra under the same "liveBean" key.
        intent.putExtra("liveBean", liveBean);
        context.startActivity(intent);
    }

    @Override
    protected void initVar() {
        // The extra and its mVideo must be present; a missing one leaves null here and the next
        // line throws.
        mLiveBean = getIntent().getParcelableExtra("liveBean");
        mId = mLiveBean.mVideo.getId();
        mType = mLiveBean.mVideo.getType();
    }

    @Override
    protected void initView() {
        // Must come before the findViewById calls. The video box is assigned before initVideo and
        // startVideo run.
        setContentView(R.layout.activity_live_player);
        mFrameLayoutVideoBox = (FrameLayout) findViewById(R.id.fl_live_player);
        mIvCover = (ImageView) findViewById(R.id.iv_live_player_cover);
        ImageSetter.setVideoImg(mContext, mLiveBean.mImage, mIvCover);
        initVideo();
        startVideo(mId, mLiveBean.mVideo.getUrl());
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    protected void initPlListener() {
        // Only back is handled, and it closes the activity.
        mPlBaseLisetner = new PlBasePlayerListener() {
            @Override
            public void onBackClick(View backBtn) {
                finish();
            }
        };
    }

    @Override
    protected void showMainPic() {
        mIvCover.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideMainPic() {
        mIvCover.setVisibility(View.GONE);
    }

    @Override
    protected String getVideoTitle() {
        return mLiveBean.mTitle;
    }
}
