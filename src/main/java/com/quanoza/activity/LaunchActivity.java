/*
 * Runs the launch screen. It reads a cached ad record, chooses between a logo animation, a cached
 * ad image and a cached ad video, and then forwards to MainActivity with the launching extras.
 * checkShowType picks the case and posts one message code. handleMessage starts the matching
 * display; for the logo and image cases it schedules the shared ActivityGoRunnable through
 * startMainActivity, while the video case schedules it only when playback completes or the skip
 * button is tapped. mRunnableGo is the single pending forward, so removeCallbacks on it cancels
 * any scheduled navigation, and initVar must run before initView because initView reads spUtils.
 */
package com.quanoza.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daldenix.base.DifBaseActivity;
import com.daldenix.listener_simpler.AnimatorListenerSimplerEnd;
import com.daldenix.utils.DifImageUtil;
import com.daldenix.utils.DifViewUtils;
import com.daldenix.utils.DifWindowUtils;
import com.daldenix.utils.Logger;
import com.daldenix.utils.SPUtils;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.quanoza.MainActivity;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.home.HomeDetailActivity;
import com.quanoza.service.AdBean;
import com.quanoza.service.MainService;
import com.quanoza.view.animation.DCElasticOutInterpolator;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.live.LiveAlbumDetailsActivity;
import com.tornevik.portal.live.PwLiveDetailsActivity;
import com.tornevik.portal.utils.DataUtils;

import java.io.File;

public class LaunchActivity extends DifBaseActivity {
    /**
     * Posted 400 ms after the forward to MainActivity; handleMessage then finishes this activity.
     */
    private static final int MSG_FINISH = 1;
    private static final int MSG_GO_ACTIVITY = 2;
    private static final long DELAY_MILL_START = 300;
    private static final int DELAY_GO_ACTIVITY = 300;
    /**
     * Not final: checkShowType overwrites it with the ad's showTime seconds times 1000 (showTime 5
     * gives 5000 ms), and being static the value persists for later launches in the same process.
     */
    private static long DURATION_AD_IMG = 3000;
    private static final int DURATION_MASK = 600;
    private static final int DURATION_CIRCLE = 600;
    private static final int DURATION_LOGO = 200;
    /**
     * Rebuilt by every startMainActivity call; the runnable starts whichever intent was built
     * last.
     */
    private Intent mIntent;
    /**
     * Extras of the launching intent, possibly null, copied into the MainActivity intent.
     */
    private Bundle mBundle;
    private View mViewMask;
    private View mViewMask2;
    private View mViewCircle;
    private View mIvLogo;
    /**
     * Screen diagonal in pixels, set in initVar; the full size the mask grows to.
     */
    private int mMaskSize;
    private int mCircleSize;
    private int mLogoSize;
    /**
     * One shared instance, so a single removeCallbacks cancels every pending forward.
     */
    private ActivityGoRunnable mRunnableGo;
    private ViewGroup mRoot;
    private ImageView mIvAdImg;
    private AdBean mAdBean;
    /**
     * App files directory where ad_image.jpg and video.mp4 are looked up.
     */
    private String mDir;
    private SPUtils spUtils;
    /**
     * Either "action_start_normal" or "action_start_ad"; set as the MainActivity intent action and
     * checked in onResume.
     */
    private String mAction;
    private PLVideoTextureView plPlayer;
    /**
     * Last ad image or video frame, handed to the application as the shared-element drawable when
     * forwarding.
     */
    private Drawable mDrawable;
    /**
     * Set once an ad tap or the skip button has left this screen; stops the video completion
     * listener from forwarding a second time.
     */
    private boolean isJumpedOut;
    /**
     * Display choices posted by checkShowType, plus MSG_GET_AD, which asks MainService for the
     * next ad.
     */
    private static final int MSG_TYPE_NORMAL = 10;
    private static final int MSG_TYPE_AD_PIC = 11;
    private static final int MSG_TYPE_AD_VIDEO = 12;
    private static final int MSG_GET_AD = 20;
    /**
     * Zero, but still added into the logo-path delay sum in handleMessage.
     */
    private static final int DELAY_MILL_SHOW_LOGO = 0;

    /**
     * 从推送启动
     *
     * @param context context
     * @param bundle  启动参数
     */
    public static void actionStartFromNotify(Context context, Bundle bundle) {
        // A non-Activity context needs NEW_TASK to start an activity; the extras become mBundle
        // and are passed on to MainActivity.
        Intent intent = new Intent(context, LaunchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any scheduled forward so MainActivity is not started after this screen is
        // destroyed.
        mHandler.removeCallbacks(mRunnableGo);
        if (plPlayer != null) {
            plPlayer.stopPlayback();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts playback that onPause paused.
        if (plPlayer != null && !plPlayer.isPlaying()) {
            plPlayer.start();
        }
        // If an ad flow left this screen and the user comes back, forward to MainActivity after
        // 100 ms; clearing the flag stops later resumes from posting again.
        if (TextUtils.equals(mAction, "action_start_ad") && isJumpedOut) {
            startMainActivity(100, mAction);
            isJumpedOut = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (plPlayer != null && plPlayer.canPause()) {
            plPlayer.pause();
        }
    }

    @Override
    protected void initVar() {
        mDir = getFilesDir().getAbsolutePath();
        spUtils = new SPUtils(mContext);
        mBundle = getIntent().getExtras();
        // The circle is 90 dp and the logo 90 - 90/3 = 60 dp, both converted to pixels.
        int logoDp = 90;
        mCircleSize = DifViewUtils.dp2px(mContext, logoDp);
        mLogoSize = DifViewUtils.dp2px(mContext, logoDp - logoDp / 3);
        // getRealMetrics reports the full display including system bars, unlike getMetrics.
        int height = getRealScreenHeight(mContext);
        int width = DifWindowUtils.getScreenWidth(mContext);
        Logger.i(1, "height:", getScreenHeight(mContext), getRealScreenHeight(mContext));
        // For a 1080 x 2340 screen: sqrt(1166400 + 5475600) = sqrt(6642000) ≈ 2577 px, longer than
        // either side.
        mMaskSize = (int) (Math.sqrt(Math.pow(height, 2) + Math.pow(width, 2)));
        mRunnableGo = new ActivityGoRunnable();
    }

    /**
     * Height from getMetrics, used only in the log call in initVar next to the real height.
     */
    private int getScreenHeight(Context context) {
        int screenHeight;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;
        return screenHeight;
    }

    private int getRealScreenHeight(Context context) {
        int screenHeight;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(outMetrics);
        screenHeight = outMetrics.heightPixels;
        return screenHeight;
    }

    @SuppressWarnings("all")
    @Override
    protected void initView() {
        setContentView(R.layout.activity_launch);
        mRoot = (ViewGroup) findViewById(R.id.f_layout_root);
        mViewMask = findViewById(R.id.view_mask);
        mViewCircle = findViewById(R.id.view_circle);
        mIvLogo = findViewById(R.id.iv_splash_logo);
        mViewMask2 = findViewById(R.id.view_mask_2);
        // The flag defaults to true when absent, so the first launch signs out any stored user;
        // writing false makes this run once until the preferences are cleared.
        if (spUtils.getBoolean("isNewVersion", true)) {
            UserManager.getInstance(mContext).clearUser();
            UserManager.getInstance(mContext).setIsLogin(false);
            spUtils.put("isNewVersion", false);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        /*用这个activity进行初始化*/
        PingApplication.getInstance().loadMainPageData();
        // Runs after the main page load is started, and posts exactly one display message on every
        // branch.
        checkShowType();
    }

    /**
     * Reads the serialized AdBean from preferences. A missing or out-of-window bean, or a
     * show_type other than "0" or "1", leads to the logo path. The image and video cases also fall
     * back to it when their cached file is absent.
     */
    private void checkShowType() {
        String path = mDir + File.separator + "video.mp4";
        mAdBean = (AdBean) DataUtils.deserializationWithSP(mContext, "adBean");
        Logger.i(2, "ADBean:" + mAdBean);
        if (mAdBean != null) {
            // Seconds, matching start and end; the window is inclusive, so with start 1000 and end
            // 2000 a time of 2000 still shows the ad and 2001 does not.
            long currentMill = System.currentTimeMillis() / 1000;
            if (currentMill < mAdBean.start || currentMill > mAdBean.end) {
                //过期
                deleteVideo(path);
                mHandler.sendEmptyMessage(MSG_TYPE_NORMAL);
            } else {
                if (TextUtils.equals(mAdBean.show_type, "0")) {
                    //展示图片
                    String pathImg = mDir + File.separator + "ad_image.jpg";
                    File fileImg = new File(pathImg);
                    if (fileImg.exists()) {
                        // Only a positive showTime overrides the duration; zero or negative keeps
                        // the previous value.
                        if (mAdBean.showTime > 0) {
                            DURATION_AD_IMG = (long) mAdBean.showTime * 1000;
                        }
                        // The image path travels to handleMessage in msg.obj.
                        mHandler.obtainMessage(MSG_TYPE_AD_PIC, pathImg).sendToTarget();
                    } else {
                        mHandler.sendEmptyMessage(MSG_TYPE_NORMAL);
                    }
                } else if (TextUtils.equals(mAdBean.show_type, "1")) {
                    //展示视频
                    File file = new File(path);
                    Logger.i(1, "fileVideo release:" + file.getAbsolutePath() + "," + file.exists());
                    // The video must already be cached on disk; nothing is downloaded here.
                    if (file.exists()) {
                        mHandler.obtainMessage(MSG_TYPE_AD_VIDEO, path).sendToTarget();
                    } else {
                        mHandler.sendEmptyMessage(MSG_TYPE_NORMAL);
                    }
                } else if (TextUtils.equals(mAdBean.show_type, "2")) {
                    // Both branches delete the video and take the logo path, so type "2" never
                    // shows an ad.
                    if (currentMill < mAdBean.start || currentMill > mAdBean.end) {
                        //过期
                        deleteVideo(path);
                        mHandler.sendEmptyMessage(MSG_TYPE_NORMAL);
                    } else {
                        deleteVideo(path);
                        mHandler.sendEmptyMessage(MSG_TYPE_NORMAL);
                    }
                } else {
                    // Any unknown show_type clears the cached video.
                    deleteVideo(path);
                    mHandler.sendEmptyMessage(MSG_TYPE_NORMAL);
                }
            }
        } else {
            // No saved bean: remove a leftover video and show the logo.
            deleteVideo(path);
            mHandler.sendEmptyMessage(MSG_TYPE_NORMAL);
        }
    }

    /**
     * Reveals the skip control; tapping it replaces any timed forward with an immediate one and
     * keeps the current ad visual for the next screen.
     */
    private void showJumpBtn() {
        View viewJump = findViewById(R.id.tv_jump);
        viewJump.setVisibility(View.VISIBLE);
        viewJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.removeCallbacks(mRunnableGo);
                if (plPlayer != null) {
                    // Captures the frame currently on screen and requests a fresh ad from the
                    // service, since the video path never sent MSG_GET_AD.
                    Bitmap bitmap = plPlayer.getTextureView().getBitmap();
                    mDrawable = DifImageUtil.bitmap2Drawable(bitmap);
                    mHandler.obtainMessage(MSG_GET_AD).sendToTarget();
                } else if (mIvAdImg != null) {
                    mDrawable = mIvAdImg.getDrawable();
                }

                // The post is asynchronous, so the flag is set before the runnable runs; it makes
                // the completion listener skip its own forward.
                startMainActivity(0, mAction);
                isJumpedOut = true;
            }
        });
    }

    /**
     * Plays the cached video. The only automatic forward comes from the completion listener; an
     * error stops the player and removes the file.
     */
    private void showVideo(final String path) {
        plPlayer = (PLVideoTextureView) findViewById(R.id.pl_player);
        // 2: paved parent
        plPlayer.setDisplayAspectRatio(2);
        plPlayer.setVideoPath(path);
        findViewById(R.id.view_player_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(2, "mAdBean.type = " + mAdBean.type);
                // Taps open details only when the ad has a url; the image ad's click has no such
                // check.
                if (!TextUtils.isEmpty(mAdBean.url)) {
                    mHandler.removeCallbacks(mRunnableGo);
                    isJumpedOut = true;
                    jumpDetails(mAdBean);
                }
            }
        });
        plPlayer.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer plMediaPlayer) {
                Logger.i(1, "completion!");
                // Skipped when the skip button or an ad tap already left, which avoids a second
                // forward.
                if (!isJumpedOut) {
                    Bitmap bitmap = plPlayer.getTextureView().getBitmap();
                    Drawable drawable = DifImageUtil.bitmap2Drawable(bitmap);
                    PingApplication.getInstance().setShareElementDrawable(drawable);
                    startMainActivity(0, mAction);
                    // Requests the next ad only on natural completion; the skip button sends its
                    // own request.
                    mHandler.obtainMessage(MSG_GET_AD).sendToTarget();
                }
            }
        });
        plPlayer.setOnInfoListener(new PLMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(PLMediaPlayer plMediaPlayer, int i, int i1) {
                // 3: video rendering started
                if (i == 3) {
                    // Fades the cover view out over 800 ms once frames render, revealing the video
                    // beneath.
                    ObjectAnimator.ofFloat(mViewMask2, "alpha", 1, 0).setDuration(800).start();
                }
                return false;
            }
        });
        plPlayer.setOnErrorListener(new PLMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(PLMediaPlayer plMediaPlayer, int i) {
                Logger.i(1, "error:" + i);
                plMediaPlayer.stop();
                // Removing the file makes the next launch's checkShowType find no video and take
                // the logo path.
                deleteVideo(path);
                return false;
            }
        });
        plPlayer.start();
    }

    /**
     * Returns true only when the file existed and was deleted; callers here ignore the result.
     */
    private boolean deleteVideo(String path) {
        boolean isOK = false;
        File file = new File(path);
        if (file.exists()) {
            isOK = file.delete();
        }
        return isOK;
    }

    /**
     * Replaces everything in mRoot with a full-screen image view. The view stays hidden until
     * Glide delivers the bitmap, and then a Fade transition brings it in.
     */
    private void showAdImage(final AdBean adBean, String path) {
        mIvAdImg = new ImageView(mContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mIvAdImg.setLayoutParams(lp);
        mIvAdImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mRoot.removeAllViews();
        mRoot.addView(mIvAdImg);
        mIvAdImg.setVisibility(View.GONE);
        mIvAdImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i(2, "mAdBean.type = " + mAdBean.type);
                mHandler.removeCallbacks(mRunnableGo);
                isJumpedOut = true;
                jumpDetails(adBean);
            }
        });
        // DiskCacheStrategy.NONE makes Glide read ad_image.jpg itself instead of a cached copy,
        // which matters because every image ad reuses that one file name.
        Glide.with(mContext).load(path).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        mIvAdImg.setImageBitmap(resource);
                        Fade fade = new Fade();
                        fade.setDuration(900);
                        // The fade starts 300 ms after load and lasts 900 ms, ending 1200 ms in,
                        // well inside the default 3000 ms display.
                        fade.setStartDelay(300);
                        TransitionManager.beginDelayedTransition(mRoot, fade);
                        mIvAdImg.setVisibility(View.VISIBLE);
                        // Set only after load; if skip is tapped earlier, getDrawable may be null
                        // and the runnable then passes no drawable on.
                        mDrawable = mIvAdImg.getDrawable();
                    }
                });
    }

    /**
     * Leaves for the ad target: MainActivity is started first so the detail screen opens on top of
     * it, then this activity finishes.
     */
    private void jumpDetails(final AdBean adBean) {
        mHandler.removeCallbacks(mRunnableGo);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);

        // Switches on mAdBean.type while reading id and object_type from adBean; both callers here
        // pass mAdBean.
        switch (mAdBean.type) {
            case 200:
                HomeDetailActivity.startActivity(mContext, adBean.id, adBean.object_type, "");
                break;
            case 500:
                HomeDetailActivity.startActivity(mContext, adBean.id, adBean.object_type, "");
                break;
            case 600:
                PwLiveDetailsActivity.actionStartFromNotify(mContext, adBean.id, 0,true);
                break;
            case 700:
                LiveAlbumDetailsActivity.actionStartFromNotify(mContext, adBean.id, 0);
                break;
            case 400:
                HomeDetailActivity.startActivity(mContext, adBean.id, adBean.object_type, "");
                break;
            default:
                // Unlisted types open the ad url in a web view.
                WebViewActivity.actionStartFromNotify(mContext, adBean.url);
        }
        finish();
    }

    /**
     * Waits DELAY_MILL_START (300 ms) before the mask grows.
     */
    private void startAnim() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showMask();
            }
        }, DELAY_MILL_START);
    }

    /**
     * Builds the MainActivity intent with the given action and launching extras, then schedules
     * the shared runnable after delayMill.
     */
    private void startMainActivity(long delayMill, String action) {
        mIntent = new Intent();
        mIntent.setClass(this, MainActivity.class);
        mIntent.setAction(action);
        if (mBundle != null) {
            mIntent.putExtras(mBundle);
        }
        mHandler.postDelayed(mRunnableGo, delayMill);
    }

    /**
     * Grows mViewMask from 0 to mMaskSize over 600 ms. On its end, the circle and logo animations
     * start together and run in parallel.
     */
    private void showMask() {
        ValueAnimator mVaMask = ValueAnimator.ofFloat(0, 1);
        mVaMask.setDuration(DURATION_MASK);
        mVaMask.setInterpolator(new AccelerateDecelerateInterpolator());
        mVaMask.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // At animated value 0.5 with a 2577 px diagonal the mask is 1288 px square.
                int sss = (int) (((float) animation.getAnimatedValue()) * mMaskSize);
                ViewGroup.LayoutParams lp = mViewMask.getLayoutParams();
                lp.width = sss;
                lp.height = sss;
                mViewMask.setLayoutParams(lp);
            }
        });
        mVaMask.addListener(new AnimatorListenerSimplerEnd() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showLogoBgCircle();
                showLogo();
            }
        });
        mVaMask.start();
    }

    /**
     * Scales the 90 dp circle with the elastic interpolator over 600 ms.
     */
    private void showLogoBgCircle() {
        ValueAnimator mVaCircle = ValueAnimator.ofFloat(0, 1);
        mVaCircle.setDuration(DURATION_CIRCLE);
        mVaCircle.setInterpolator(new DCElasticOutInterpolator());
        mVaCircle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int size = (int) (((float) animation.getAnimatedValue()) * mCircleSize);
                ViewGroup.LayoutParams lp = mViewCircle.getLayoutParams();
                // Sizes of zero or below are not written, so the view keeps its previous
                // dimensions for those frames.
                if (size > 0) {
                    lp.width = size;
                    lp.height = size;
                }
                mViewCircle.setLayoutParams(lp);
            }
        });
        mVaCircle.start();
    }

    private void showLogo() {
        // Three evenly spaced keyframes hold the value at 0 until interpolated progress reaches
        // halfway, then grow it to 1; with this symmetric interpolator that is about 100 ms of
        // 200.
        ValueAnimator mVaLogo = ValueAnimator.ofFloat(0, 0, 1);
        mVaLogo.setDuration(DURATION_LOGO);
        mVaLogo.setInterpolator(new AccelerateDecelerateInterpolator());
        mVaLogo.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With a 60 dp logo at 3x density (180 px), a value of 0.5 gives 90 px.
                int size = (int) (((float) animation.getAnimatedValue()) * mLogoSize);
                ViewGroup.LayoutParams lp = mIvLogo.getLayoutParams();
                if (size > 0) {
                    lp.width = size;
                    lp.height = size;
                }
                mIvLogo.setLayoutParams(lp);
            }
        });
        mVaLogo.start();
    }

    /**
     * Dispatches the display choice and the helper codes. The logo and image cases schedule a
     * timed forward plus an ad request; the video case relies on playback events instead.
     */
    @Override
    public void handleMessage(Message msg) {
        Logger.i(2, "msg:" + msg.what);
        switch (msg.what) {
            case MSG_FINISH:
                finish();
                break;
            case MSG_TYPE_NORMAL:
                mViewMask2.setVisibility(View.GONE);
                startAnim();
                mAction = "action_start_normal";
                // 300 + 0 + 600 + 600 + 200 = 1700 ms before MainActivity opens.
                startMainActivity(DELAY_MILL_START + DELAY_MILL_SHOW_LOGO + DURATION_MASK + DURATION_CIRCLE + DURATION_LOGO, mAction);
                // Asks MainService to fetch the ad for the next launch.
                mHandler.obtainMessage(MSG_GET_AD).sendToTarget();
                break;
            case MSG_TYPE_AD_PIC:
                mViewMask2.setVisibility(View.GONE);
                String pathImg = (String) msg.obj;
                showAdImage(mAdBean, pathImg);
                mAction = "action_start_ad";
                showJumpBtn();
                // Forwards after DURATION_AD_IMG, 3000 ms unless showTime overrode it.
                startMainActivity(DURATION_AD_IMG, mAction);
                mHandler.obtainMessage(MSG_GET_AD).sendToTarget();
                break;
            case MSG_TYPE_AD_VIDEO:
                String path = (String) msg.obj;
                showJumpBtn();
                showVideo(path);
                mAction = "action_start_ad";
                // No timed forward here; completion or the skip button triggers it.
                break;
            case MSG_GET_AD:
                Intent intent = new Intent(this, MainService.class);
                intent.setAction("action_get_ad");
                startService(intent);
                break;
        }
    }

    /**
     * Performs the forward: it publishes mDrawable, starts mIntent with no transition animation,
     * and finishes this screen 400 ms later through MSG_FINISH.
     */
    private class ActivityGoRunnable implements Runnable {
        @Override
        public void run() {
            if (mDrawable != null) {
                PingApplication.getInstance().setShareElementDrawable(mDrawable);
            }
            startActivity(mIntent);
            overridePendingTransition(0, 0);
            mHandler.sendEmptyMessageDelayed(MSG_FINISH, 400);
            Logger.i(117);
        }
    }

    /**
     * Reads this package's versionCode, falling back to 0 when the lookup throws
     * NameNotFoundException.
     */
    private static int getVersionCode() {
        int versionCode = 0;
        PackageManager manager = PingApplication.getInstance().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(PingApplication.getInstance().getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
