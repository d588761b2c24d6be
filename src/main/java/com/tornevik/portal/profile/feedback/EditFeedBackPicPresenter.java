/*
 * Lets a host activity pick one local image, then upload it to Qiniu storage, and reports first
 * the local path and then the remote URL through a SelectedIconCallBack. The flow is: selectedPic
 * opens the image selector with request code 11. The host forwards onActivityResult to
 * activityResult, which saves the path and reports it locally, then builds a storage key from the
 * user id. pushIcon then fetches an upload token, and pushQiNiu uploads the file and reports the
 * CDN URL built from the returned key. mPhotoPath carries the chosen file between these steps.
 * Instances come only from create.
 */
package com.tornevik.portal.profile.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daldenix.utils.Logger;
import com.daldenix.utils.SPUtils;
import com.quanoza.R;
import com.quanoza.imageselector.YancyImageConfig;
import com.quanoza.imageselector.YancyImageLoader;
import com.quanoza.imageselector.YancyImageSelector;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.UserNetData;
import com.tornevik.portal.profile.infos.SelectedIconCallBack;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择并上传图片的presenter
 */

public class EditFeedBackPicPresenter {

    private SelectedIconCallBack mSelectedIconCallBack;
    private AppCompatActivity mContext;

    /**
     * Path of the most recently chosen image. pushQiNiu uploads whatever this holds when the token
     * arrives.
     */
    private String mPhotoPath = "";

    private File mTempFile;

    private EditFeedBackPicPresenter(AppCompatActivity context, SelectedIconCallBack selectedIconCallBack) {
        mSelectedIconCallBack = selectedIconCallBack;
        mContext = context;
    }

    public static EditFeedBackPicPresenter create(AppCompatActivity context, SelectedIconCallBack selectedIconCallBack) {
        return new EditFeedBackPicPresenter(context, selectedIconCallBack);
    }

    /**
     * Single selection with the camera hidden. Request code 11 here must match the check in
     * activityResult, or results are ignored.
     */
    public void selectedPic() {
        YancyImageConfig config =
                // 使用默认全局参数配置
                new YancyImageConfig.Builder(new YancyImageLoader() {

                    // The selector calls this to draw each thumbnail. Glide loads the path
                    // centre-cropped and shows the default avatar until the image loads.
                    @Override
                    public void displayImage(Context context, String path, ImageView imageView) {
                        // 必须实现，你可以使用任何图片加载框架，或自己写代码
                        Glide.with(context)
                                .load(path)
                                .placeholder(R.drawable.system_default_avatar)
                                .centerCrop()
                                .into(imageView);
                    }

                })
                        .singleSelect()//单选
                        .filePath("/ImageSelector/Pictures")//路径
                        .hideCamera()// 隐藏相机
                        .requestCode(11)//请求码
                        .build();

        YancyImageSelector.open(mContext, config);
    }

    /**
     * The grant result is delivered to the host activity's onRequestPermissionsResult, not to this
     * presenter.
     */
    public void requestPermission(int requestCode, String... permission) {
        ActivityCompat.requestPermissions(mContext, permission, requestCode);
    }

    /**
     * Only a RESULT_OK with request code 11 and a non-null Intent is handled. All other results,
     * including cancellations, are ignored.
     */
    public void activityResult(int requestCode, int resultCode, Intent data, SPUtils mSPUtils) {
        Logger.i(2, "requestCode = " + requestCode);
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // 选择结果返回
                List<String> images = data.getStringArrayListExtra("select_result");
                // The last entry of the result list is taken. With single selection that is the
                // one picked image.
                mPhotoPath = images.get(images.size() - 1);
                Logger.i(2, "mPhotoPath = " + mPhotoPath);
                //保存在本地
                mSPUtils.put("head_path", mPhotoPath);
                // 本次选择完成回调
                mSelectedIconCallBack.onLocalSuccess(mPhotoPath);

                // Needs a current user from UserManager, because the storage key starts with the
                // user id.
                pushIcon(getFileKey(mPhotoPath, UserManager.getInstance().getUser().getUserId()));
            }
        }
    }

    /**
     * Keeps the text after the last '/' and prefixes the user id without a separator, e.g.
     * "/sdcard/DCIM/a.jpg" with user "42" gives "42a.jpg". With no '/', lastIndexOf gives -1, so
     * the whole string is kept.
     */
    private String getFileKey(String fileInfo, String userId) {
        String end = fileInfo.substring(fileInfo.lastIndexOf("/") + 1, fileInfo.length());
        return userId + end;
    }

    private void pushIcon(final String file) {
        // The path is captured when the request starts and written back before uploading. This way
        // the file uploaded is the one this key was built for.
        final String path = mPhotoPath;
        UserNetData.qiniuToken(file, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int requestCode, Object... obj) {
                Logger.i(2, "upload token received");

                mPhotoPath = path;
                // The upload token is taken from the second element of the success arguments.
                pushQiNiu(file, (String) obj[1]);
            }

            @Override
            public void onDataError(int requestCode, Object... obj) {
                // A token failure is only logged, so the callback never hears about it.
                Logger.i(2, "iconURL = " + obj[0]);
            }
        });
    }

    private void pushQiNiu(final String fileKey, String token) {
        // A new UploadManager is made per upload. The final null means no extra upload options.
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(mPhotoPath, fileKey, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info,
                                         JSONObject res) {
                        // Only on success is onSuccess called, with the CDN base plus the "key"
                        // from the response. A failed upload is only logged.
                        if (info.isOK()) {
                            String keyUrl = res.optString("key");
                            Logger.i(2, "keyUrl = " + keyUrl);
                            mSelectedIconCallBack.onSuccess("http://apps.cdn.portal-news.example/" + keyUrl);
                        } else {
                            Logger.i(2, "上传七牛失败:" + res);
                        }
                    }
                }, null);
    }

}
