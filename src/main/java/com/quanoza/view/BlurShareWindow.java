/*
 * Shows a full-screen share popup that blurs the background, fades in a white layer and slides
 * five share icons up from 900 px with staggered delays. Each constructor fills the URL, text,
 * image and mode flags from a post, video, live item or plain values before calling init, which
 * reads isShare to hide the link and more icons. The moments, WeChat and Weibo icons pass these
 * fields with a channel number to SharePresenter; the link icon copies the URL to the clipboard,
 * and the more icon opens the system share chooser. showAtLocation starts the blur and posts
 * message 21 to the window's own Handler, so handleMessage runs the icon animation 100 ms later.
 */
package com.quanoza.view;

import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.presenters.SharePresenter;
import com.tornevik.portal.data.LiveBean;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.data.VideoBean;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlurShareWindow extends PopupWindow implements Handler.Callback {

    /**
     * ClickShare checks isWebView, then isShare, then isWechat; the first flag that is true
     * decides which flags reach the presenter.
     */
    private boolean isWebView = false;
    private boolean isShare = false;
    private boolean isHorniz;
    private boolean isWechat = false;
    private BlurWall mBg;
    private View mWhiteBg;
    private Context mContext;
    private String mUrl;
    private String mText;
    private String mImageUrl;
    private SharePresenter mSharePresenter;
    private Handler mHandler;
    private List<View> mViewList;
    private View mBox;
    /**
     * Set only by the live constructor; otherwise it stays 0 and is sent as "0".
     */
    private int mId;
    private String mTeacherIcon;
    private String mTeacherName;
    View content;

    public BlurShareWindow(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BlurShareWindow(Context context, PostBean postBean) {
        super(context);
        mContext = context;
        mText = postBean.getTitle();
        mUrl = postBean.getUrl();
        mImageUrl = postBean.getImage();
        init();
    }

    /**
     * The file path takes the image slot, and isShare hides the link and more icons and selects
     * the presenter's second flag.
     */
    public BlurShareWindow(Context context, PostBean postBean, String filePath) {
        super(context);
        mContext = context;
        mText = postBean.getTitle();
        mUrl = postBean.getUrl();
        mImageUrl = filePath;
        isShare = true;
        init();
    }

    public BlurShareWindow(Context context, VideoBean videoBean) {
        super(context);
        mContext = context;
        mText = videoBean.getTitle();
        mUrl = videoBean.getUrl();
        mImageUrl = videoBean.getImage();
        init();
    }

    public BlurShareWindow(Context context, String url, String text, boolean isWebView) {
        super(context);
        mContext = context;
        mUrl = url;
        mText = text;
        this.isWebView = isWebView;
        init();
    }

    /**
     * The URL is a fixed prefix plus the live id, and the teacher's photo and nickname travel with
     * the share.
     */
    public BlurShareWindow(Context context, LiveBean liveBean) {
        super(context);
        mContext = context;
        mText = liveBean.mTitle;
        mUrl = "http://live.example/live/" + liveBean.mId;
        mTeacherIcon = liveBean.mUser.getPhoto();
        mId = liveBean.mId;
        isWechat = true;
        mImageUrl = liveBean.mImage;
        mTeacherName = liveBean.mUser.getNickname();
        init();
    }

    
    /**
     * Must run after the constructor has set its fields, because it reads isShare to decide icon
     * visibility.
     */
    private void init() {
        setBackgroundDrawable(null);
        setTouchable(true);
        setFocusable(true);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popupWindow1);
        content = LayoutInflater.from(mContext).inflate(R.layout.layout_share_window, null);

        // Lays the content out as if full screen, so the blur can extend behind the status bar.
        content.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setContentView(content);
        mSharePresenter = new SharePresenter();
        mSharePresenter.addTask(mContext);
        // Passing this as the callback sends every message posted to mHandler into handleMessage.
        mHandler = new Handler(this);
        mBg = (BlurWall) content.findViewById(R.id.blur_bg);
        mBg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
            }

        });

        mWhiteBg = content.findViewById(R.id.view_white_bg);
        mBox = content.findViewById(R.id.l_layout_box);

        View mIvMoments = content.findViewById(R.id.iv_share_window_moments);
        View mIvWechat = content.findViewById(R.id.iv_share_window_wechat);
        View mIvWeibo = content.findViewById(R.id.iv_share_window_weibo);
        View mIvLink = content.findViewById(R.id.iv_share_window_link);
        View mIvMore = content.findViewById(R.id.iv_share_window_more);

        // The list order matches the delayTime array in showUp index by index.
        mViewList = Arrays.asList(mIvMoments, mIvWechat, mIvWeibo, mIvLink, mIvMore);

        for (View v : mViewList) {
            // Every icon starts 900 px down, the same value showUp animates from.
            v.setTranslationY(900);
        }

        if (isShare) {
            mIvLink.setVisibility(View.GONE);
            mIvMore.setVisibility(View.GONE);
        } else {
            mIvLink.setVisibility(View.VISIBLE);
            mIvMore.setVisibility(View.VISIBLE);
        }

        // Each icon carries its own channel number, which ClickShare puts into the map as a
        // string.
        mIvMoments.setOnClickListener(new ClickShare(13));
        mIvWechat.setOnClickListener(new ClickShare(12));
        mIvWeibo.setOnClickListener(new ClickShare(11));

        mIvLink.setOnClickListener(new CopyClick());
        mIvMore.setOnClickListener(new OpenLocalAPP());

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what code 21, posted by showAtLocation, starts the icon animation; returning false
        // leaves other handling to the Handler.
        if (msg.what == 21) {
            showUp();
        }

        return false;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        mBg.doBlur();

        // Starts the icons 100 ms after showing while the white layer fades from 0 to 1 over 400
        // ms.
        mHandler.sendEmptyMessageDelayed(21, 100);
        ObjectAnimator.ofFloat(mWhiteBg, "alpha", 0, 1).setDuration(400).start();
        // The end listener does nothing; it only replaces any earlier listener on the BlurWall.
        mBg.setAnimationEndListener(new BlurWall.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
            }
        });
    }

    private void showUp() {
        // Extra delay per icon in list order: moments 100, WeChat 180, Weibo 0, link 460, more 300
        // ms, so Weibo rises first and link last.
        int[] delayTime = {100, 180, 0, 460, 300};
        for (int i = 0; i < mViewList.size(); i++) {

            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mViewList.get(i), "translationY", 900, 0);
            objectAnimator.setStartDelay(delayTime[i]);
            // The icon first dips further down, then overshoots above 0 before settling, over 400
            // ms plus its delay.
            objectAnimator.setInterpolator(new AnticipateOvershootInterpolator());
            objectAnimator.setDuration(400);
            objectAnimator.start();
        }
    }

    private class PlatListener implements PlatformActionListener {

        /**
         * Success, error and cancel all close the popup.
         */
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            dismiss();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            dismiss();
        }

        @Override
        public void onCancel(Platform platform, int i) {
            dismiss();
        }
    }

    private class OpenLocalAPP implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            Intent textIntent = new Intent(Intent.ACTION_SEND);
            textIntent.setType("text/plain");
            // Text and URL go on separate lines; a null field appears as the word null through
            // string concatenation.
            textIntent.putExtra(Intent.EXTRA_TEXT,mText + "\n" + mUrl);
            mContext.startActivity(Intent.createChooser(textIntent, "分享"));
        }
    }

    private class CopyClick implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            ClipData mClipData = ClipData.newPlainText("Label", mUrl);
            cm.setPrimaryClip(mClipData);
            ToastUtils.showToast(mContext, "复制成功");
            dismiss();
        }
    }

    private class ClickShare implements View.OnClickListener {

        private int channel;

        ClickShare(int channel) {
            this.channel = channel;
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // Fields a constructor left unset go in as null values, for example the teacher name
            // outside a live item.
            Map<String, String> objectMap = new HashMap<>();
            objectMap.put("url", mUrl);
            objectMap.put("channel", channel + "");
            objectMap.put("text", mText);
            objectMap.put("imageUrl", mImageUrl);
            objectMap.put("id", mId + "");
            objectMap.put("teacherName", mTeacherName);
            objectMap.put("teacherIcon", mTeacherIcon);

            // Web view shares set the first flag, file shares the second and live items the third;
            // any other source uses the overload without flags.
            if (isWebView) {
                mSharePresenter.shareToSingleChannel(objectMap, true, false, false);
            } else if (isShare) {
                mSharePresenter.shareToSingleChannel(objectMap, false, true, false);
            } else if (isWechat) {
                mSharePresenter.shareToSingleChannel(objectMap, false, false, true);
            } else {
                mSharePresenter.shareToSingleChannel(objectMap);
            }
            // The popup closes right after handing off the share, without waiting for the result.
            dismiss();
        }
    }
}
