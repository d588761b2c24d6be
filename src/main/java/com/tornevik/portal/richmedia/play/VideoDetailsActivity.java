/*
 * Runs a video detail screen that plays a video and shows its info, comments and related items. It
 * is launched with a video bean or, from a notification, with only an id and type.
 * VideoInfoPresenter does the loading and sizing and answers through VideoCallback, which picks
 * one of three comment fragments by type, fills the header views, sizes the video box and switches
 * between landscape and portrait. mIsFromNotify decides the path: when it is set, initView only
 * sets the layout, and the first info result clears the flag and runs initView again before
 * filling the views. Viewing time and history are sent to the presenter on every stop.
 */
package com.tornevik.portal.richmedia.play;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.daldenix.utils.Logger;
import com.pili.pldroid.player.PLMediaPlayer;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.adapter.VideoGuestAdapter;
import com.quanoza.adapter.VideoRelatedAdapter;
import com.quanoza.login.LoginActivity;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.VideoBean;

import java.util.List;

/**
 * One class serves as the listener for all three fragment types. onFragmentInteraction, onScrolled
 * and handleMessage do nothing here, and both login hooks open the login screen with the same
 * argument.
 */
public class VideoDetailsActivity extends VideoBaseActivity implements
        VideoCommentsFragment.OnFragmentInteractionListener,
        LiveBackCommentsFragment.OnFragmentInteractionListener,
        LiveDetailsFragment.OnFragmentInteractionListener {
    /**
     * Null on a notification launch until onVideoInfoForInitGot sets it. After that,
     * setUpNormalViews replaces it on every info result, including those from clicks on related
     * videos.
     */
    private VideoBean mVideoBean;
    private VideoInfoPresenter mPresenter;
    private ViewGroup mRootBox;
    /**
     * Inflated only in onNormalCommentFragmentSelected. For the live and replay fragments it stays
     * null, and so do the header's text and recycler views.
     */
    private View mViewOwnVideoInfo;
    private TextView mTvTitle;
    private TextView mTvViewCount;
    private TextView mTvContent;
    private RecyclerView mRvAbout;
    private RecyclerView mRvGust;
    /**
     * Animates from 0 to 1 as the cover image's alpha. Running it forward shows the image and
     * reversing it hides it. Its duration is set just before each run.
     */
    private ValueAnimator mVaMainPic;
    private LinearLayout mTipTitleLayout;
    private ImageView mIvMainPic;

    /**
     * Puts the bean under "videobean", so initVar takes the id and type from the bean.
     */
    public static void actionStart(Context context, VideoBean videoBean) {
        Intent intent = new Intent(context, VideoDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("videobean", videoBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Sends no bean. "state" true sets mIsFromNotify, so initView defers its setup and loadData
     * calls getInfoForInit. "isPushIn" makes initVar switch to the translucent window theme.
     */
    public static void actionStartFromNotify(Context context, String id, int type) {
        Intent intent = new Intent(context, VideoDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("type", type);
        bundle.putBoolean("state", true);
        bundle.putBoolean("isPushIn", true);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * The drawable goes through the application singleton rather than the intent, and initView
     * reads and clears it. The transition name must match the one initView gives mIvMainPic.
     * context is cast to Activity, so it must be one.
     */
    public static void actionStartWithShareElement(Context context, VideoBean videoBean, View sharedElement, Drawable drawable) {

        PingApplication.getInstance().setShareElementDrawable(drawable);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                (Activity) context, sharedElement, "imagesss");
        Intent intent = new Intent(context, VideoDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("videobean", videoBean);
        intent.putExtra("resId", sharedElement.getId());
        intent.putExtras(bundle);
        context.startActivity(intent, options.toBundle());
    }


    /**
     * initView sets the status bar itself: a transparent color with the layout drawn under the
     * bar.
     */
    @Override
    protected boolean isAutoSetStatusBar() {
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initVar() {
        // Start of the viewing session. onStop reports it together with the stop time.
        mStartTime = System.currentTimeMillis();
        mVideoBean = getIntent().getParcelableExtra("videobean");
        mIsFromNotify = getIntent().getBooleanExtra("state", false);
        // A null bean means a notification launch, which relies on the extras carrying "id" and
        // "type".
        if (mVideoBean == null) {
            mId = getIntent().getExtras().getString("id");
            mType = getIntent().getExtras().getInt("type");
        } else {
            mId = mVideoBean.getId();
            mType = mVideoBean.getType();
        }
        mPresenter = VideoInfoPresenter.create(mContext, new VideoCallback());
        if (getIntent().getBooleanExtra("isPushIn", false)) {
            // setTheme affects only views inflated afterwards, which happens at setContentView in
            // initView.
            setTheme(R.style.AppTheme_TransWindow);
        }
    }

    @Override
    protected void initView() {

        Window window = this.getWindow();
        // Keeps the screen on while this window is shown, so playback is not cut off by the screen
        // timeout.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Color 0 is fully transparent. Together with LAYOUT_FULLSCREEN, the content draws behind
        // the status bar.
        getWindow().setStatusBarColor(0);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_video_details);
        // On a notification launch nothing below runs yet. onVideoInfoForInitGot clears the flag
        // and calls initView again, so setContentView runs a second time.
        if (!mIsFromNotify) {
            Logger.i(1, "mVideoBean:" + mVideoBean.toString());
            Logger.i(1, "initView!");

            mRootBox = (ViewGroup) findViewById(R.id.f_layout_root_box);
            // The content starts 300 px low and invisible. After a 600 ms delay it fades in and
            // slides up over 300 ms. For example, at an animated value of 0.5 the alpha is 0.5 and
            // the offset is 150 px.
            mRootBox.setTranslationY(300);
            mRootBox.setAlpha(0);
            ValueAnimator va = ValueAnimator.ofFloat(0, 1);
            va.setDuration(300);
            va.setStartDelay(600);
            va.setInterpolator(new AccelerateDecelerateInterpolator());
            // start() comes before the listener is added. Because of the start delay, the first
            // update arrives only after both lines have run.
            va.start();
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (mRootBox != null) {
                        mRootBox.setAlpha((float) animation.getAnimatedValue());
                        mRootBox.setTranslationY(300 * (1 - (float) animation.getAnimatedValue()));
                    }
                }
            });
            // Must be assigned before figureBoxSize, because the size result arrives in
            // onVideoBoxSizeFigureOut, which resizes this view.
            mFrameLayoutVideoBox = (FrameLayout) findViewById(R.id.video_box);


            mPresenter.figureBoxSize();
            mIvMainPic = (ImageView) findViewById(R.id.iv_test_share);
            // Takes the drawable that actionStartWithShareElement parked and clears the singleton,
            // so the application stops holding it.
            mIvMainPic.setImageDrawable(PingApplication.getInstance().getShareElementDrawable());
            PingApplication.getInstance().clearShareElementDrawable();
            ViewCompat.setTransitionName(mIvMainPic, "imagesss");
            // No duration is set here. hideMainPic sets 200 ms and showMainPic sets 300 ms before
            // each run.
            mVaMainPic = ValueAnimator.ofFloat(0, 1);
            mVaMainPic.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mIvMainPic.setAlpha((float) animation.getAnimatedValue());
                }
            });
            // The presenter answers with one of the three on…Selected callbacks. The normal one
            // inflates its header against mRootBox, so mRootBox must be found first.
            mPresenter.chooseFragment(mType);
            initVideo();
        }
    }


    /**
     * Binds the header's views and gives both recycler views horizontal layout managers.
     */
    private void initVideoInfo(View v) {
        mTvTitle = (TextView) v.findViewById(R.id.tv_video_title);
        mTvViewCount = (TextView) v.findViewById(R.id.tv_video_play_count);
        mTvContent = (TextView) v.findViewById(R.id.tv_video_content);
        mRvAbout = (RecyclerView) v.findViewById(R.id.rv_toshi_recommend);
        mTipTitleLayout = (LinearLayout) v.findViewById(R.id.linear_related_video);
        mRvGust = (RecyclerView) v.findViewById(R.id.rv_gust);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager managerGuest = new LinearLayoutManager(mContext);
        managerGuest.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvAbout.setLayoutManager(manager);
        mRvGust.setLayoutManager(managerGuest);
    }

    private class VideoCallback implements VideoInfoPresenter.VideoInfoViewCallback {

        @Override
        public void onVideoInfoForInitGot(VideoBean videoBean, List<UserBean> host, List<UserBean> guest, List<VideoBean> relatedVideos) {
            // A notification launch closed before the info arrives has no screen left to fill.
            if (isFinishing()) {
                return;
            }
            // Stores the bean and clears the flag so that initView takes the full path. Then it
            // fills the views and resumes the player, in that order.
            mVideoBean = videoBean;
            mIsFromNotify = false;
            initView();
            onVideoInfoGot(videoBean, host, guest, relatedVideos);
            resumePlayer();
        }

        /**
         * Starts playback of the bean's url and hands the bean to the current fragment. mType, not
         * the new bean's type, chooses the fragment.
         */
        private void setUpNormalViews(VideoBean videoBean) {
            mVideoBean = videoBean;
            mId = videoBean.getId();
            startVideo(mId, videoBean.getUrl());

            // The fragment transactions from the on…Selected callbacks are committed
            // asynchronously. Running them now lets findFragmentByTag find the "bbb" or "live"
            // fragment.
            getFragmentManager().executePendingTransactions();
            if (mType == 104) {
                LiveBackCommentsFragment fff = (LiveBackCommentsFragment) (getFragmentManager().findFragmentByTag("bbb"));
                fff.setVideoInfo(videoBean);
            }
            if (mType == 103) {
                LiveDetailsFragment fragment = (LiveDetailsFragment) (getFragmentManager().findFragmentByTag("live"));
                fragment.setVideoInfo(videoBean);
            }
            Logger.i(2, "mViewOwnVideoInfo = " + mViewOwnVideoInfo);
            // Only the normal comment page has this header, so the text views are set only when it
            // exists.
            if (mViewOwnVideoInfo != null) {
                mTvTitle.setText(videoBean.getTitle());
                // Formats the play count into the video_view_count2 string resource.
                String count = getString(R.string.video_view_count2, videoBean.getPlayCount());
                mTvViewCount.setText(count);


                mTvContent.setText(videoBean.getExtract());
            }
        }

        @Override
        public void onVideoInfoGot(VideoBean videoBean, final List<UserBean> host, final List<UserBean> guest, final List<VideoBean> relatedVideos) {

            setUpNormalViews(videoBean);

            // The guest row is hidden only when both lists are null. If either list exists, the
            // adapter gets both. The live and replay pages have no guest row (it is in the comments
            // page's header).
            if (mRvGust == null) {
            } else if (guest == null && host == null) {
                mRvGust.setVisibility(View.GONE);
            } else {
                mRvGust.setVisibility(View.VISIBLE);
                VideoGuestAdapter adapter = new VideoGuestAdapter(mContext, guest, host);
                adapter.setOnItemClickListener(new OnItemClickDifListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        String id;
                        // Guests come first in the adapter and hosts follow. With 2 guests,
                        // position 1 maps to guest 1 and position 2 to host 0. With a null guest
                        // list, guestCount is 0 and every position indexes the host list.
                        int guestCount = guest == null ? 0 : guest.size();
                        if ((position + 1) > guestCount) {
                            id = host.get(position - guestCount).getId();
                            Logger.i(1, "user id:" + id);
                        } else {
                            id = guest.get(position).getId();
                            Logger.i(1, "user id:" + id);
                        }
                    }
                });
                mRvGust.setAdapter(adapter);
            }
            // Only type 201 shows the related-video row, and the row's views come from the header.
            if (videoBean.getType() == 201) {
                mTipTitleLayout.setVisibility(View.VISIBLE);
                VideoRelatedAdapter adapterVideoRelated =
                        new VideoRelatedAdapter(mContext, relatedVideos);
                mRvAbout.setAdapter(adapterVideoRelated);
                adapterVideoRelated.setOnItemClickListener(new OnItemClickDifListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        // Reloads info for the clicked video, which reaches onVideoInfoGot again
                        // and restarts playback. It also points the "aaa" comments fragment at the
                        // new bean and reloads its list.
                        mPresenter.getVideoInfo(relatedVideos.get(position).getId());
                        VideoCommentsFragment fragment = (VideoCommentsFragment) (getFragmentManager().findFragmentByTag("aaa"));
                        fragment.setBean(relatedVideos.get(position));
                        fragment.loadData();
                    }
                });
            }
        }

        @Override
        public void onLiveFragmentSelected() {
            // The tags "live", "aaa" and "bbb" are the keys setUpNormalViews and the related-video
            // click use to look the fragments up again.
            Fragment fragment = LiveDetailsFragment.newInstance("", mVideoBean);
            FragmentTransaction mFt = getFragmentManager().beginTransaction();
            mFt.replace(R.id.f_layout_root_box, fragment, "live");
            mFt.commit();
        }

        @Override
        public void onNormalCommentFragmentSelected() {
            // The header is inflated with mRootBox only for its layout params, not attached to it,
            // and then handed to the fragment to show as its header.
            VideoCommentsFragment fragment = VideoCommentsFragment.newInstance(mVideoBean, "");
            FragmentTransaction mFt = getFragmentManager().beginTransaction();
            mFt.replace(R.id.f_layout_root_box, fragment, "aaa");
            mFt.commit();
            LayoutInflater layoutInflater = getLayoutInflater();
            mViewOwnVideoInfo = layoutInflater.inflate(R.layout.layout_video_details, mRootBox, false);
            initVideoInfo(mViewOwnVideoInfo);
            fragment.setHeader(mViewOwnVideoInfo);

            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            LinearLayoutManager managerGuest = new LinearLayoutManager(mContext);
            managerGuest.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRvAbout.setLayoutManager(manager);
            mRvGust.setLayoutManager(managerGuest);

        }

        @Override
        public void onLiveBackCommentsFragmentSelected() {
            Fragment fragment = LiveBackCommentsFragment.newInstance(mVideoBean, "");
            FragmentTransaction mFt = getFragmentManager().beginTransaction();
            mFt.replace(R.id.f_layout_root_box, fragment, "bbb");
            mFt.commit();
        }

        @Override
        public void onVideoBoxSizeFigureOut(int screenWidth, int height) {
            Logger.i(1, "onVideoBoxSizeFigureOut", screenWidth, height);
            // The cast assumes the video box sits in a RelativeLayout. mPlVideoView can still be
            // null if the player view is not created yet, so it is resized only when present.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mFrameLayoutVideoBox.getLayoutParams();
            lp.width = screenWidth;
            lp.height = height;
            mFrameLayoutVideoBox.setLayoutParams(lp);
            if (mPlVideoView != null) {
                ViewGroup.LayoutParams lp2 = mPlVideoView.getLayoutParams();
                lp2.width = screenWidth;
                lp2.height = height;
                mPlVideoView.setLayoutParams(lp2);
            }
        }

        @Override
        public void onWindowShouldLand() {
            // Hides the content below the video, locks landscape, and hides the status and
            // navigation bars in sticky immersive mode.
            mRootBox.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            // Back handling and video size changes read this flag to tell whether the window is in
            // landscape.
            mIsFullScreen = true;
            mMediaController.setIsWindowLand(true);
        }

        @Override
        public void onWindowShouldVertical() {
            // Shows the content again, locks portrait and restores the same system UI flag
            // initView sets.
            mRootBox.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            mIsFullScreen = false;
            mMediaController.setIsWindowLand(false);
        }
    }


    @Override
    protected String getVideoTitle() {
        // Returns null until a bean is known, as on a notification launch before its info arrives.
        if (mVideoBean != null) {
            return mVideoBean.getTitle();
        } else {
            return null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private class PlPlayerListener extends PlBasePlayerListener {

        @Override
        public void onFullScreenBtnClick() {
            // Hands the current state to the presenter, which answers with onWindowShouldLand or
            // onWindowShouldVertical. Back presses in full screen pass true, the same value this
            // passes then.
            mPresenter.setLand(mIsFullScreen);
        }

        @Override
        public void onBackClick(View v) {
            if (mIsFullScreen) {
                mPresenter.setLand(true);
            } else {
                showMainPic();
                // Makes the cover image visible again before finishing after the shared-element
                // return transition.
                supportFinishAfterTransition();
            }
        }

        @Override
        public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height) {
            Logger.i(1, "size changed:", width, height);
            // In portrait the box is resized to fit the new video size. In full screen the size is
            // left as it is.
            if (!mIsFullScreen) {
                Logger.i(1, "full fi");
                mPresenter.figureBoxSize();
            }
        }

    }

    @Override
    protected void initPlListener() {
        // Gives the base class the listener that routes player button and size events here.
        mPlBaseLisetner = new PlPlayerListener();
    }

    @Override
    protected void hideMainPic() {
        // Hides the image only when it is mostly visible, so a call while it is already hidden
        // does nothing.
        if (mIvMainPic.getAlpha() > 0.8f) {
            mVaMainPic.setDuration(200);
            mVaMainPic.reverse();
        }
    }

    @Override
    protected void showMainPic() {
        // Shows the image only when it is nearly invisible. Unlike hideMainPic, this also allows
        // for a missing image view, as on a notification launch before setup.
        if (mIvMainPic != null && mIvMainPic.getAlpha() < 0.2f) {
            mVaMainPic.setDuration(300);
            mVaMainPic.start();
        }
    }

    @Override
    public void onBackPressed() {
        if (mIsFullScreen) {
            mPresenter.setLand(true);
        } else {
            // While not in full screen, the normal back handling runs and the cover image is shown
            // again.
            super.onBackPressed();
            showMainPic();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Usage is reported on every stop, even before any bean is known, because mId is set in
        // initVar.
        mPresenter.submitUseInfo(mId, mType, mStartTime, System.currentTimeMillis());
        // This needs mVideoBean to be set. A notification launch gets it only after the info
        // request returns, and history is saved only once it is set.
        if (mVideoBean != null) {
            mPresenter.saveHistory(mId, mType, mVideoBean.getTitle());
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        // A notification launch gets its result in onVideoInfoForInitGot, which builds the screen
        // first. Other launches get theirs in onVideoInfoGot.
        if (mIsFromNotify) {

            mPresenter.getInfoForInit(mId);
        } else {
            mPresenter.getVideoInfo(mId);
        }
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onScrolled(int dy) {

    }

    @Override
    public void onShouldLogin() {
        LoginActivity.startActivity3(mContext, 1);
    }


    @Override
    public void onShouldGotoLogin() {
        LoginActivity.startActivity3(mContext, 1);
    }
}
