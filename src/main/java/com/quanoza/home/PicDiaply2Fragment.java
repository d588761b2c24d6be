/*
 * Shows a swipeable gallery of picture URLs passed in through the arguments, opening at a given
 * index, with a "n/total" counter and a button that saves the current picture to the device.
 * initVar reads the URL list and start index, and initView inflates one page per URL, loads each
 * image with GlideUtils and hands the pages to a ViewPager, whose listener keeps mCurrentPos and
 * the counter in step with swiping. The save button first makes sure the storage permissions are
 * granted, asking for them with request code 1 if not. downloadFile then fetches the current URL
 * on a background thread and reports back through the handler with message codes 3 (busy), 1
 * (saved) and 2 (failed), which show or hide the loading overlay and lock or unlock the button.
 */
package com.quanoza.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.fragment.AppBaseFragment;
import com.tornevik.portal.profile.feedback.PicViewPagerAdapter;
import com.tornevik.portal.utils.DifDateUtils2;
import com.tornevik.portal.utils.GlideUtils;
import com.tornevik.portal.utils.HttpDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 *  图片展示
 */

public class PicDiaply2Fragment extends AppBaseFragment implements View.OnClickListener {
    /**
     * One inflated page per URL, in the same order as mPicUrl; this list is what the pager adapter
     * displays.
     */
    private ArrayList<View> mPageViews;
    /**
     * Index of the picture on screen. It starts from the "page" argument, onPageSelected updates
     * it, and both download paths read it to choose which URL to save.
     */
    private int mCurrentPos;
    private ViewPager mViewPager;
    private PicViewPagerAdapter adapter;
    private TextView tv_number;
    /**
     * Loading overlay, shown on message 3 and hidden again on message 1 or 2.
     */
    private RelativeLayout fl_loding;

    private ArrayList<String> mPicUrl;
    /**
     * Image view of each page, at the same index as its URL; filled in initView.
     */
    private List<ImageView> bitmaps = new ArrayList<ImageView>();
    private ImageView iv_down;
    /**
     * Stores the start index and the URL list under the keys "page" and "picurl", which initVar
     * reads back, so the keys in both places must match.
     */
    public static PicDiaply2Fragment newInstance(int page, ArrayList<String> url) {
        PicDiaply2Fragment fragment = new PicDiaply2Fragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putStringArrayList("picurl", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pic_display2;
    }

    @Override
    protected void onVisibilityChange(boolean isVisibleToUser) {

    }

    @Override
    protected void initArguments(@Nullable Bundle arguments) {

    }

    @Override
    protected void initVar(Context context) {
        mPageViews = new ArrayList<>();
        Bundle bundle = getArguments();
        mPicUrl = bundle.getStringArrayList("picurl");
        // No range check is made here; for example, page 2 with five URLs opens on the third
        // picture.
        mCurrentPos = bundle.getInt("page");
        Logger.i(2,"mCurrentPos = "+mCurrentPos);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mViewPager = mView.findViewById(R.id.guidePages);
        tv_number = mView.findViewById(R.id.tv_number);
        fl_loding = mView.findViewById(R.id.fl_loding);
        iv_down = mView.findViewById(R.id.iv_down);
        mViewPager = mView.findViewById(R.id.guidePages);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // One page per URL, so an empty list gives a pager with no pages.
        for (int i = 0; i < mPicUrl.size(); i++) {
            View view = inflater.inflate(R.layout.item_pic_disply, null, false);
            // A tap on the page background closes the hosting activity.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (mContext!=null){
                        ((Activity)mContext).finish();
                    }
                }
            });
            ImageView imgBg = (ImageView) view.findViewById(R.id.iv_img);
            GlideUtils.setImage(mContext, mPicUrl.get(i), imgBg, 4);
            // The image gets its own listener because a clickable image takes the tap itself, so
            // the page listener would not fire over it; both listeners close the activity.
            imgBg.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (mContext!=null){
                        ((Activity)mContext).finish();
                    }
                }
            });
            bitmaps.add(imgBg);
            mPageViews.add(view);
        }
        adapter = new PicViewPagerAdapter(mPageViews);
        // Keeps up to three pages on each side of the current one alive, so nearby images are not
        // destroyed and reloaded while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new GuidePageChangeListener());
        // The page listener is added first so that later swipes update the counter. The counter is
        // still set directly below, because no page-change event fires when the start index is 0.
        mViewPager.setCurrentItem(mCurrentPos);
        // Evaluated left to right, so the index plus 1 is added as a number before the text is
        // joined; index 2 with 5 URLs gives "3/5".
        tv_number.setText(mCurrentPos+1+"/"+mPicUrl.size());
        iv_down.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Only the save button is wired to this listener, so every click here means "save the
        // current picture".
        VdsAgent.onClick(this, v);
        downImage();
    }

    /**
     * request .请求权限处理回调
     * @param requestCode 请求码
     * @param permissions 请求的权限
     * @param grantResults 结果码
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is handled, which is the code downImage uses.
        switch (requestCode) {
            case 1: {
                // grantResults is empty when the request is cancelled. Only the first entry, the
                // read permission, is checked here.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //同意权限
                    try {
                        // Saves the picture that is on screen when the result arrives, which may
                        // differ from the one shown when the button was pressed.
                        if (!TextUtils.isEmpty(mPicUrl.get(mCurrentPos)))
                            //申请权限成功执行下载操作
                            downloadFile(mPicUrl.get(mCurrentPos));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast toast = Toast.makeText(mContext,"保存异常",Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                    }
                } else {
                    // 权限被拒绝
                    Toast toast = Toast.makeText(mContext,"请先开启读写权限",Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                }
                return;
            }
        }
    }
    private void downImage() {
        try {//申请权限
            // Both read and write storage permissions must already be granted before saving right
            // away.
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                //申请权限成功执行下载操作
                  if (!TextUtils.isEmpty(mPicUrl.get(mCurrentPos)))
                      downloadFile(mPicUrl.get(mCurrentPos));
            } else {
                // The fragment's own requestPermissions is used, so the answer comes back to this
                // fragment's onRequestPermissionsResult with code 1.
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 下载图片
     *
     * @param urlPath 图片路径
     */
    private void downloadFile(final String urlPath) {
        // The network and file work runs off the main thread; the UI is changed only through
        // messages to handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Message 3 goes out before the download starts, so the button is disabled and the
                // overlay shown at once, which stops a second save from being started while one is
                // running.
                Message msg = Message.obtain();
                msg.what = 3;
                handler.sendMessage(msg);

                HttpDownloader httpDownloader = new HttpDownloader();
                String fileName = null;
                // A URL containing ".gif" anywhere is saved with a .gif extension; every other URL
                // is saved as .jpeg.
                if (urlPath.contains(".gif")) {
                    // Phones of this brand save under DCIM/Camera and all others directly under
                    // DCIM; the file name is the timestamp from DifDateUtils2.getTimeFormatted.
                    if (Build.BRAND.equals("Xiaomi")) { // 小米手机
                        fileName = Environment
                                .getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + DifDateUtils2.getTimeFormatted()
                                + ".gif";
                    } else {//其余手机
                        fileName = Environment
                                .getExternalStorageDirectory().getPath() + "/DCIM/" + DifDateUtils2.getTimeFormatted()
                                + ".gif";
                    }
                } else {
                    if (Build.BRAND.equals("Xiaomi")) { // 小米手机
                        fileName = Environment
                                .getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + DifDateUtils2.getTimeFormatted()
                                + ".jpeg";
                    } else {//其余手机
                        fileName = Environment
                                .getExternalStorageDirectory().getPath() + "/DCIM/" + DifDateUtils2.getTimeFormatted()
                                + ".jpeg";
                    }
                }
                // 调用方法开始下载
                int type = httpDownloader.downloadFiles(urlPath, fileName);
                // Result codes 0 and 1 from HttpDownloader count as success; any other value
                // reports a failure.
                if (type == 1 || type == 0) {
                    Message msg1 = Message.obtain();
                    msg1.what = 1;
                    handler.sendMessage(msg1);
                    // Asks the media scanner to index the new file, so it appears in gallery apps.
                    mContext.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                            + fileName)));
                } else {
                    Message msg2 = Message.obtain();
                    msg2.what = 2;
                    handler.sendMessage(msg2);
                }
            }
        }).start();
    }

    /**
     * 图片的监听事件
     *
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int page) {
            // Keeps both the save target and the counter on the page the user swiped to.
            mCurrentPos = page;
            tv_number.setText(page+1+"/"+mPicUrl.size());
        }
    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that creates the
     * fragment, and the download thread's messages are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // A message can arrive after the fragment has left its activity; no UI is touched in
            // that case.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1: {
                    Toast toast = Toast.makeText(getActivity(), "图片已保存", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                    fl_loding.setVisibility(View.GONE);
                    iv_down.setClickable(true);
                    iv_down.setEnabled(true);
                    break;
                }
                case 2: {
                    iv_down.setClickable(true);
                    iv_down.setEnabled(true);
                    Toast toast = Toast.makeText(getActivity(), "图片保存失败", Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                    fl_loding.setVisibility(View.GONE);
                    break;
                }
                case 3:
                    iv_down.setClickable(false);
                    iv_down.setEnabled(false);
                    fl_loding.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }

        }
    };
}
