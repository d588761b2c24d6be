/*
 * Refreshes the locally cached ad when run: it loads the previously stored AdBean from shared
 * preferences, requests the current ad JSON, and compares the two. A changed ad is stored and its
 * old video files are deleted; then the video is downloaded to a temporary file and renamed into
 * place, or the image is fetched with Glide and written to ad_image.jpg on a background task. The
 * callback hears onAdGotStart before the request, and each handler path below ends by calling
 * onAdGotEnd. File paths are set in run, so getAd is only reached through run.
 */
package com.quanoza.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.daldenix.okhttp.OkHttpUtils;
import com.daldenix.okhttp.callback.FileCallBack;
import com.daldenix.utils.DifWorker;
import com.daldenix.utils.Logger;
import com.quanoza.service.AdBean;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.net.ResponseCallback;
import com.tornevik.portal.utils.DataUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AdWorker implements Runnable {
    private Context mContext;
    private ADCallback mCallback;
    private String mDir;//存放区
    private String mPathVideoRelease;
    private String mPathVideoProgress;//存放过程中区
    /**
     * Previous ad read in run; compared with the fresh response to decide whether the cached video
     * can be kept.
     */
    private AdBean mAdBean;
    private boolean isRequesting;

    public AdWorker(Context context,String dirPath,ADCallback callback) {
        mContext = context;
        mDir = dirPath;
        mCallback = callback;
    }

    @Override
    public void run() {
        // Both paths sit directly in mDir; the temporary name must match the file name given to
        // FileCallBack in getVideo so the two refer to the same file.
        mPathVideoProgress = mDir + File.separator + "video_prg.mp4";
        mPathVideoRelease = mDir + File.separator + "video.mp4";
        // Stored under the key adBean; the response handler writes a changed bean back under the
        // same key.
        mAdBean = (AdBean) DataUtils.deserializationWithSP(mContext, "adBean");
        getAd();
    }

    //请求广告
    private void getAd() {
        // Start is signalled once, before the request; each handler path below finishes with
        // callbackEnd, directly or after the video or image work completes.
        callbackStart();
        Map<String, String> params = new HashMap<>();
        params.put("version", "1");
        HttpHandler.getInstance().get("https://api.media-site.example/ads/ads", params, new ResponseCallback() {
            @Override
            public void onResponse(String jsonString, int id) {
                Logger.i(2, "Ad response:" + jsonString);
                if (!TextUtils.isEmpty(jsonString)) {
                    try {
                        File fileRelease = new File(mPathVideoRelease);
                        File filePrg = new File(mPathVideoProgress);
                        AdBean adBean = new AdBean(new JSONObject(jsonString));
                        // Same ad as last time: keep the release video if it exists; otherwise
                        // discard any partial temporary file and download again.
                        if (adBean.equals(mAdBean)) {
                            Logger.i(2, "fileRelease:" + fileRelease.getAbsolutePath());
                            if (fileRelease.exists()) {
                                Logger.i(2, "bean 和视频都已存在,不下载新的");
                                callbackEnd();
                                return;
                            } else {
                                Logger.i(2, "bean 存在,视频不存在,下载新的");
                                deleteFile(filePrg);
                            }
                        } else {
                            // New ad: persist it first, then delete both the old release video and
                            // any temporary one.
                            DataUtils.serializationWithSP(adBean, "adBean");
                            Logger.i(2, "更新adBean,删除旧视频");
                            deleteFile(fileRelease);
                            deleteFile(filePrg);
                        }
                        // Video takes precedence over image. An unchanged image ad is downloaded
                        // again on every run, because only an existing release video returns early
                        // above.
                        if (!TextUtils.isEmpty(adBean.video)) {
                            getVideo(adBean.video);
                        } else if (!TextUtils.isEmpty(adBean.image)) {
                            getAdImg(adBean.image);
                        } else {
                            callbackEnd();
                        }
                    } catch (JSONException e) {
                        // A malformed body ends the work before the stored bean is touched, since
                        // only the constructor above can throw here.
                        e.printStackTrace();
                        callbackEnd();
                    }
                } else {
                    callbackEnd();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Logger.i(2, "onError exception = " + e.toString());
                callbackEnd();
            }

            @Override
            protected void onDataFail(Exception e, int errno) {
                super.onDataFail(e, errno);
                Logger.i(2, "onDataFail exception = " + e.toString());
                callbackEnd();
            }
        });
    }

    /**
     * 先下载到临时文件,下载完毕再删除现存文件再转存
     */
    private void getVideo(String url) {
        Logger.i(2, "视频下载开始");
        // The download lands under the temporary name, the same file as mPathVideoProgress, so an
        // interrupted download never appears as the release video.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(mDir, "video_prg.mp4") {
            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed download leaves any partial temporary file; the next run deletes it
                // before retrying the same ad, or when the ad changes.
                Logger.i(1, "视频下载失败!" + e.toString());
                callbackEnd();
            }

            @Override
            public void onResponse(File response, int id) {
                File fileRe = new File(mPathVideoRelease);
                // The old release video is removed first so the rename below has a free target.
                if (fileRe.exists()) {
                    Logger.i(1, "file video release exits,so delete it");
                    deleteFile(fileRe);
                }
                Logger.i(1, "downloaded file:", response.getAbsoluteFile(), response.length(), response.exists());
                // Moves the temporary file to the release name within mDir; if the rename fails,
                // the release path stays without a video and the temporary file remains.
                boolean isOK = response.renameTo(fileRe);
                if (isOK) {
                    Logger.i(1, "视频下载成功！");
                } else {
                    deleteFile(fileRe);
                    Logger.i(1, "视频转存失败");
                }
                callbackEnd();
            }
        });
    }

    private void getAdImg(String url) {
        // Image ads are fetched as a bitmap with Glide disk caching off; this worker saves the
        // file itself.
        Glide.with(mContext)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        Logger.e(1, "图片下载失败");
                        callbackEnd();
                    }

                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Glide delivers onResourceReady on the main thread, so compressing and
                        // writing are handed to a DifWorker task, and callbackEnd runs on that
                        // task.
                        DifWorker.getInstance().executeTask(new Runnable() {
                            @Override
                            public void run() {
                                // Replaces any earlier image at the fixed name ad_image.jpg; the
                                // delete result is only logged.
                                File f = new File(mDir, "ad_image.jpg");
                                if (f.exists()) {
                                    boolean isOk = f.delete();
                                    Logger.i(1, "delete img:" + isOk);
                                }
                                try {
                                    FileOutputStream out = new FileOutputStream(f);
                                    // PNG is lossless, so Bitmap.compress ignores the quality
                                    // value 90 here.
                                    resource.compress(Bitmap.CompressFormat.PNG, 90, out);
                                    out.flush();
                                    out.close();
                                    Logger.i(1, "存储成功");
                                } catch (IOException e) {
                                    // A write failure is only logged; callbackEnd still runs
                                    // below.
                                    Logger.e(1, "存储失败:" + e.toString());
                                    e.printStackTrace();
                                }
                                callbackEnd();
                            }
                        });
                    }
                });
    }

    /**
     * Returns true only when a non-null existing file was deleted; the callers here ignore the
     * result.
     */
    private boolean deleteFile(File file) {
        if (file != null && file.exists()) {
            return file.delete();
        }
        return false;
    }

    private void callbackStart() {
        // mCallback may be null; the start and end signals are then skipped.
        if (mCallback != null) {
            mCallback.onAdGotStart();
        }
    }

    private void callbackEnd() {
        if (mCallback != null) {
            mCallback.onAdGotEnd();
        }
    }

    /**
     * Start arrives before the ad request, end when the request, download or save path finishes,
     * whatever the outcome.
     */
    public interface ADCallback {
        void onAdGotStart();

        void onAdGotEnd();
    }
}
