/*
 * Shows a full-screen popup for sharing one item, given as a title, URL and optional image URL.
 * The item can go to one of three share buttons through a SharePresenter, the URL can be copied to
 * the clipboard, or the text can be handed to the system share chooser. Each constructor fills the
 * text, URL and image fields, then calls init, which inflates the layout, wires the clicks and
 * parks the five buttons 900 px below their resting place. showAtLocation fades in the white
 * backdrop and posts message 21 after 100 ms; handleMessage then runs showUp, which slides the
 * buttons back in with staggered delays. dismiss recycles the blur background and drops its
 * references.
 */
package com.quanoza.view;

import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.daldenix.utils.Logger;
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

public class LiveShareWindow extends PopupWindow implements Handler.Callback {



    private String mUrl;
    private String mText;
    View content;
    private boolean isWebView = false;
    private Context mContext;
    private BlurWall mBg;
    private View mWhiteBg;
    private View mBox;
    private String mImageUrl;
    private List<View> mViewList;
    private Handler mHandler;
    private boolean isShare = false;
    private SharePresenter mSharePresenter;


    public LiveShareWindow(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * isWebView set here makes ClickShare take the first shareToSingleChannel variant.
     */
    public LiveShareWindow(Context context, String url, String text, boolean isWebView) {
        super(context);
        mContext = context;
        this.mUrl = url;
        this.mText = text;
        this.isWebView = isWebView;
        init();
    }

    /**
     * Only this constructor passes a bitmap, which init hands to the blur background; the others
     * pass null and leave it unset.
     */
    public LiveShareWindow(Context context, LiveBean bean, Bitmap bitmap) {
        super(context);
        mContext = context;
        this.mText = bean.mTitle;
        this.mUrl = bean.mVideo.getUrl();
        this.mImageUrl = bean.mImage;
        init(bitmap);
    }

    public LiveShareWindow(Context context, VideoBean bean) {
        super(context);
        mContext = context;
        this.mText = bean.getTitle();
        this.mUrl = bean.getUrl();
        this.mImageUrl = bean.getImage();
        init();
    }

    /**
     * The extra string becomes the image URL, and isShare is set before init because init reads it
     * to hide the link and more buttons.
     */
    public LiveShareWindow(Context context, PostBean bean, String p) {
        super(context);
        mContext = context;
        this.mText = bean.getTitle();
        this.mUrl = bean.getUrl();
        this.mImageUrl = p;
        isShare = true;
        init();
    }

    private void init() {
        init(null);
    }

    /**
     * Sets the window to match the parent on both axes with no background drawable, so the
     * inflated layout, including its blurred backdrop, fills the screen.
     */
    private void init(Bitmap b) {
        setBackgroundDrawable(null);
        setTouchable(true);
        setFocusable(false);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.popupWindow1);

        content = LayoutInflater.from(mContext).inflate(R.layout.layout_share_window_h, null);
        // These flags hide the status and navigation bars and lay the content out behind them; the
        // sticky immersive flag hides the bars again after a swipe reveals them.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        content.setSystemUiVisibility(flags);
        setContentView(content);
        setFocusable(true);
        mSharePresenter = new SharePresenter();
        mSharePresenter.addTask(mContext);
        // The handler is bound to the creating thread's looper and routes messages to
        // handleMessage on this object.
        mHandler = new Handler(this);
        mWhiteBg = content.findViewById(R.id.view_white_bg);
        mBg = (BlurWall) content.findViewById(R.id.blur_bg);
        if (b != null) {
            mBg.setBitmap(b);
        }
        // Tapping the blurred backdrop outside the buttons closes the window.
        mBg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        mBox = content.findViewById(R.id.l_layout_box);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        View mIvMoments = content.findViewById(R.id.iv_share_window_moments);
        View mIvWechat = content.findViewById(R.id.iv_share_window_wechat);
        View mIvWeibo = content.findViewById(R.id.iv_share_window_weibo);
        View mIvLink = content.findViewById(R.id.iv_share_window_link);
        View mIvMore = content.findViewById(R.id.iv_share_window_more);
        // List order matters: showUp pairs each position with the delay at the same index of its
        // delay array.
        mViewList = Arrays.asList(mIvMoments, mIvWechat, mIvWeibo, mIvLink, mIvMore);
        for (View v : mViewList) {
            // The 900 px offset matches the animator's start value in showUp, so the buttons stay
            // out of sight until the slide starts.
            v.setTranslationY(900);
        }
        // Hidden buttons stay in mViewList and are still animated, just not drawn.
        if (isShare) {
            mIvLink.setVisibility(View.GONE);
            mIvMore.setVisibility(View.GONE);
        } else {
            mIvLink.setVisibility(View.VISIBLE);
            mIvMore.setVisibility(View.VISIBLE);
        }
        // Each ClickShare carries a fixed channel number that is sent as a string in the share
        // map.
        mIvMoments.setOnClickListener(new ClickShare(13));
        mIvWechat.setOnClickListener(new ClickShare(12));
        mIvWeibo.setOnClickListener(new ClickShare(11));
        mIvLink.setOnClickListener(new CopyClick());
        mIvMore.setOnClickListener(new OpenLocalAPP());
    }

    /**
     * Only message 21 is handled; returning false lets the Handler's own handleMessage run as
     * well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 21:
                showUp();
                break;
        }
        return false;
    }

    @Override
    public void dismiss() {
        // The base window is closed first, and then the blur background's bitmap is recycled and
        // the view references are cleared.
        super.dismiss();
        Logger.i(1, "dismiss!!");
        mBg.recycle();
        mBg.clearAnimation();
        mBg = null;
        mWhiteBg = null;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window must be shown first so the views are attached before they are animated.
        super.showAtLocation(parent, gravity, x, y);
        ObjectAnimator.ofFloat(mWhiteBg, "alpha", 0, 1).setDuration(400).start();
        // The 100 ms delay lets the backdrop fade begin before the buttons move.
        mHandler.sendEmptyMessageDelayed(21, 100);
        mBg.setAnimationEndListener(new BlurWall.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
            }
        });
    }

    private void showUp() {
        // Delays in ms by list position: index 2 starts first (0), then 0 (100), 1 (180), 4 (300)
        // and 3 (460). With the 100 ms message delay and a 400 ms duration, index 3 runs from
        // about 560 ms to 960 ms after showing. The array needs at least as many entries as
        // mViewList has, which is five.
        int[] ss = new int[]{100, 180, 0, 460, 300};
        for (int i = 0; i < mViewList.size(); i++) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mViewList.get(i), "translationY", 900, 0);
            objectAnimator.setStartDelay(ss[i]);
            // The interpolator first pulls the button slightly down, then overshoots past its
            // resting place before settling at 0.
            objectAnimator.setInterpolator(new AnticipateOvershootInterpolator());
            objectAnimator.setDuration(400);
            objectAnimator.start();
        }
    }

    /**
     * Closes the window whatever the share outcome: completion, error or cancel.
     */
    private class PlatListener implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            LiveShareWindow.this.dismiss();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            LiveShareWindow.this.dismiss();
        }

        @Override
        public void onCancel(Platform platform, int i) {
            LiveShareWindow.this.dismiss();
        }
    }

    private class ClickShare implements View.OnClickListener {
        private int channel;

        ClickShare(int channel) {
            this.channel = channel;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The map carries url, channel, text and imageUrl; imageUrl stays null for the first
            // two constructors, which never set it.
            Map<String, String> map = new HashMap<>();
            Logger.i(2, "mUrl " + mUrl);
            map.put("url", mUrl);
            map.put("channel", "" + channel);
            map.put("text", mText);
            map.put("imageUrl", mImageUrl);
            // isWebView is tested first, so it would win over isShare. In this class each flag is
            // set by a different constructor.
            if (isWebView) {
                mSharePresenter.shareToSingleChannel(map, true, false, false);
            } else if (isShare) {
                mSharePresenter.shareToSingleChannel(map, false, true, false);
            } else {
                mSharePresenter.shareToSingleChannel(map);
            }
            // The window closes right after the request is handed to the presenter, without
            // waiting for a result.
            dismiss();
        }
    }

    private class OpenLocalAPP implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            Intent textIntent = new Intent(Intent.ACTION_SEND);
            textIntent.setType("text/plain");
            // Sends the title and URL on two lines, so "Hi" and "u" become "Hi\nu". String
            // concatenation turns a null title into "null". This window stays open when the
            // chooser appears.
            textIntent.putExtra(Intent.EXTRA_TEXT, "" + mText + "\n" + mUrl);
            mContext.startActivity(Intent.createChooser(textIntent, "分享"));
        }
    }

    private class CopyClick implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            ClipData mClipData = ClipData.newPlainText("Label", mUrl);
            cm.setPrimaryClip(mClipData);
            ToastUtils.showToast(mContext, "复制成功");
            dismiss();
        }

    }
}
