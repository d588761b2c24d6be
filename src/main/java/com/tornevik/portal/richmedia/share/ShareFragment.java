/*
 * Shows a share card for a post and lets the user save or share a snapshot of it. The post comes
 * in as a parcelable argument, and its time, title and content fill a card layout. Once layout is
 * done, a bitmap of that card becomes the preview image, resized to keep the card's aspect ratio.
 * Saving writes a JPEG to the public pictures directory and asks the media scanner to index it.
 * Sharing writes the same snapshot to the cache directory and opens a BlurShareWindow with its
 * path. A static flag is raised in initArguments and cleared in onDestroy, so other code can tell
 * whether this page is open.
 */
package com.tornevik.portal.richmedia.share;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldenix.utils.DifImageUtil;
import com.daldenix.utils.DifWindowUtils;
import com.daldenix.utils.Logger;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.fragment.AppBaseFragment;
import com.quanoza.view.BlurShareWindow;
import com.quanoza.view.PwSecondaryTitleBar;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.news.StreamlineUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareFragment extends AppBaseFragment implements View.OnClickListener {

    private TextView mShareTime, mShareTitle, mShareContent, mTVSave, mTVSshare;
    private RelativeLayout mRelativeDrawable;
    /**
     * needW is the preview width computed after layout; mW and mH are not assigned here.
     */
    private int mW, mH, needW;
    private FrameLayout mFrameLayout;
    private ImageView mShareImage;
    private View mViewBg;
    private PostBean mPostBean;

    /**
     * Static, so it is shared by all instances. A second instance's onDestroy clears it even if
     * another is still showing.
     */
    public static boolean mIsOnPage = false;

    /**
     * Stores the post under "sharebean", the key initVar reads back.
     */
    public static Fragment newInstance(PostBean arg) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putParcelable("sharebean", arg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share_card;
    }

    @Override
    protected void onVisibilityChange(boolean isVisibility) {

    }

    @Override
    protected void initArguments(@Nullable Bundle savedInstanceState) {
        Logger.i(2, "initArgumentsinitArgumentsinitArguments");
        mIsOnPage = true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(2, "onDestroyonDestroyonDestroyonDestroy");
        mIsOnPage = false;
    }

    @Override
    protected void initVar(Context context) {
        // Requires the "sharebean" argument; without it mPostBean is null and the toString on the
        // next line throws.
        mPostBean = getArguments().getParcelable("sharebean");
        Logger.e(2, mPostBean.toString());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        PwSecondaryTitleBar titleBar = (PwSecondaryTitleBar) mView.findViewById(R.id.titleBar);
        titleBar.setTitle("分享卡片");
        titleBar.setOnNavigationBtnClickListener(new com.quanoza.view.PwSecondaryTitleBar.OnNavigationBtnClickListener() {
            @Override
            public void onNavigationClick(View view) {
                getFragmentManager().popBackStack();
            }
        });

        // Assumes mContext is an Activity. The transparent status bar plus LAYOUT_FULLSCREEN lets
        // content draw under the status bar, and LIGHT_STATUS_BAR switches to dark status icons.
        // setSearchTitleFit then compensates for the overlap.
        Window window = ((Activity) mContext).getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);


        mViewBg = mView.findViewById(R.id.view_bg);
        mShareTime = (TextView) mView.findViewById(R.id.tv_share_time);
        mShareTitle = (TextView) mView.findViewById(R.id.tv_share_card_title);
        mShareContent = (TextView) mView.findViewById(R.id.tv_share_card_content);
        mRelativeDrawable = (RelativeLayout) mView.findViewById(R.id.rela_drawable);
        mFrameLayout = (FrameLayout) mView.findViewById(R.id.frame_share);
        mShareImage = (ImageView) mView.findViewById(R.id.iv_share_card);
        mView.findViewById(R.id.tv_share_click_save).setOnClickListener(this);
        mView.findViewById(R.id.tv_share_click_share).setOnClickListener(this);

        mShareTime.setText(StreamlineUtils.getShareTime(mPostBean.getTime()));
        mShareTitle.setText(mPostBean.getTitle());
        mShareContent.setText("" + mPostBean.getContent());

        // Sizes are zero before layout, so the snapshot and the width calculation wait for the
        // first global layout. The listener removes itself first so it runs only once.
        mShareImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mShareImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mShareImage.setImageBitmap(DifImageUtil.getBitmapFromView(mRelativeDrawable));
                // Matches the card's aspect ratio, computed in float: an image height of 800 with
                // a 1080x1440 card gives 800 * 1080 / 1440 = 600.
                needW = (int) (1f * mShareImage.getHeight() * mRelativeDrawable.getWidth() / mRelativeDrawable.getHeight());

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mShareImage.getLayoutParams();
                layoutParams.width = needW;
                mShareImage.setLayoutParams(layoutParams);

            }
        });
        setSearchTitleFit();
    }

    /**
     * Adds the status bar height to the title bar so its content clears the status bar drawn over
     * it. Each call adds again, so it must run once per created view.
     */
    private void setSearchTitleFit() {
        View layout = mView.findViewById(R.id.titleBar);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.height += DifWindowUtils.getStatusBarHeight(mContext.getApplicationContext());
        layout.setLayoutParams(layoutParams);
    }

    /**
     * Keeps the text before the first "</p>", removes whitespace and tags, then returns what
     * follows the first full-width comma. For example, "<p>A，B</p>" gives "A，B", then "B". With no
     * comma the whole text is returned. With no "</p>", substring(0, -1) throws.
     */
    private String content() {
        String con = mPostBean.getContent();
        con = con.substring(0, con.indexOf("</p>"));
        String regMatchEnter = "\\s*|\t|\r|\n";
        Pattern p = Pattern.compile(regMatchEnter);
        Matcher m = p.matcher(con);
        con = m.replaceAll("");

        String regMatchTag = "<[^>]*>";
        Pattern p1 = Pattern.compile(regMatchTag);
        Matcher m1 = p1.matcher(con);
        con = m1.replaceAll("");

        int dou = con.indexOf("，");
        return con.substring(dou + 1, con.length());
    }

    @Override
    protected void loadData() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before the click is handled.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {

            case R.id.tv_share_click_save:
                // Uses a fixed file name, so each save replaces the previous one.
                String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                String file = savePic(DifImageUtil.getBitmapFromView(mRelativeDrawable), dir, "abc.jpg");
                if (file == null) {
                    ToastUtils.showToast(getActivity(), "保存失败");
                    break;
                }
                // The scan broadcast makes the new file appear in the gallery.
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
                ToastUtils.showToast(getActivity(), "已经保存到相册");
                break;
            case R.id.tv_share_click_share:
                // The share copy goes to app-private cache under the same fixed name, leaving the
                // gallery untouched.
                String path = getActivity().getCacheDir().getAbsolutePath();
                Logger.i(2, "path = " + path);
                String shareFile = savePic(DifImageUtil.getBitmapFromView(mRelativeDrawable), path, "abc.jpg");
                if (shareFile == null) {
                    ToastUtils.showToast(getActivity(), "保存失败");
                    break;
                }
                BlurShareWindow popupWindow = new BlurShareWindow(getActivity(), mPostBean, shareFile);
                // When the window is a PopupWindow, it is shown through VdsAgent so the agent can
                // track it. Otherwise it is shown directly.
                if (!(popupWindow instanceof PopupWindow)) {
                    popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
                    break;
                }
                VdsAgent.showAtLocation((PopupWindow) popupWindow, v, Gravity.TOP, 0, 0);
                break;
        }
    }

    /**
     * Returns the absolute path of the written JPEG (quality 80), or null if the directory can't
     * be created or writing fails. The stream is closed in finally whether or not the write
     * succeeded.
     */
    private String savePic(Bitmap bitmap, String path, String imageName) {

        String image = null;
        File parentFile = new File(path);
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            Logger.w("feng", "分享 创建文件夹失败");
        } else {
            File file = new File(parentFile, imageName);
            FileOutputStream fos = null;
            try {
                try {
                    fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);

                    fos.flush();
                    image = file.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return image;
    }

    /**
     * Returns the background view's visible area in screen coordinates, filled in by
     * getGlobalVisibleRect.
     */
    public Rect couponRect() {
        Rect rect = new Rect();
        mViewBg.getGlobalVisibleRect(rect);
        return rect;
    }
}
