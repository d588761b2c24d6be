/*
 * Carries out the avatar change started by EditPersonalInfoActivity, then uploads the image and
 * saves its URL on the user profile. Camera path: showCameraAction shoots into a temp file
 * (request 111), activityResult then opens the system crop on that same file (1111), and the crop
 * result uploads it. Gallery path: changeHeadIcon opens the image selector with its own crop (11),
 * and its result uploads the last selected path. Upload chains three async steps: get a token,
 * send the file with UploadManager, then post the URL to the profile and update UserManager.
 * mPhotoPath and mTempFile carry state across these steps, so results must reach the instance that
 * launched them.
 */
package com.tornevik.portal.profile.infos;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daldenix.utils.Logger;
import com.daldenix.utils.SPUtils;
import com.daldenix.utils.ToastUtils;
import com.quanoza.R;
import com.quanoza.imageselector.YancyImageConfig;
import com.quanoza.imageselector.YancyImageLoader;
import com.quanoza.imageselector.YancyImageSelector;
import com.quanoza.imageselector.utils.YancyFileUtils;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.UserNetData;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class EditPersonalInfoPresenter {

    /**
     * The host activity: every activity is started from it, so results come back to its
     * onActivityResult.
     */
    private AppCompatActivity mContext;
    /**
     * The path pushQiNiu uploads; it is read only when the token arrives, so the latest write
     * wins.
     */
    private String mPhotoPath = "";
    /**
     * Set by showCameraAction and reused for the crop and the upload after cropping.
     */
    private File mTempFile;

    /**
     * The callback parameter is accepted but not stored.
     */
    private EditPersonalInfoPresenter(AppCompatActivity context, SelectedIconCallBack callBack) {
        this.mContext = context;
    }

    public static EditPersonalInfoPresenter create(AppCompatActivity context, SelectedIconCallBack callBack) {
        return new EditPersonalInfoPresenter(context, callBack);
    }

    public File showCameraAction(SPUtils mSPUtils) {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app that can take a picture, a toast is shown, and the method returns whatever
        // mTempFile already held, possibly null.
        if (cameraIntent.resolveActivity(mContext.getPackageManager()) != null) {
            mTempFile = YancyFileUtils.createTmpFile(mContext, "/ImageSelector/Pictures");
            Uri photoURI;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoURI = FileProvider.getUriForFile(mContext, "cn.tornevik.file", mTempFile);
            } else {
                photoURI = Uri.fromFile(mTempFile);
            }
            mPhotoPath = mTempFile.getPath();
            // The path is also saved under "head_path" in SPUtils.
            mSPUtils.put("head_path", mPhotoPath);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            mContext.startActivityForResult(cameraIntent, 111);
        } else {
            ToastUtils.showToast(mContext, R.string.msg_no_camera);
        }
        return mTempFile;
    }

    public void changeHeadIcon() {
        // Single selection with crop and the selector's camera hidden; request code 11 is matched
        // in activityResult.
        YancyImageConfig imageConfig = new YancyImageConfig.Builder(
                new YancyImageLoader() {
                    @Override
                    public void displayImage(Context context, String path, ImageView imageView) {
                        Glide.with(context)
                                .load(path)
                                .placeholder(R.drawable.system_default_avatar)
                                .centerCrop()
                                .into(imageView);
                    }
                })
                .singleSelect()
                .crop() // 单选并裁剪
                .filePath("/ImageSelector/Pictures") // 裁剪后图片的路径
                .hideCamera()
                .requestCode(11)
                .build();
        YancyImageSelector.open(mContext, imageConfig); // 第二个参数为Config
    }

    /**
     * 裁剪图片
     */
    private void crop(File file, int aspectX, int aspectY, int outputX, int outputY) {
        // Crops the picture and writes it back onto the input file, since the same URI is both
        // data and EXTRA_OUTPUT; that is why the 1111 result reads mTempFile. The camera flow
        // calls it with 1, 1, 80, 80, giving a square 80x80 output.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("return-data", false);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scaleUpIfNeeded", true);
        Uri photoURI;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoURI = FileProvider.getUriForFile(mContext, "cn.tornevik.file", file);
            // The crop app needs read and write grants on the content URI to open the source and
            // overwrite it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            photoURI = Uri.fromFile(file);
        }
        intent.setDataAndType(photoURI, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        mContext.startActivityForResult(intent, 1111);
    }


    public void requestPermission(int requestCode, List<String> permission) {
        // The permission list is copied into an array of the same size, as
        // ActivityCompat.requestPermissions needs.
        String[] list2 = new String[permission.size()];
        String[] list = permission.toArray(list2);
        android.support.v4.app.ActivityCompat.requestPermissions(mContext, list, requestCode);
    }

    public void requestPermission(int requestCode, String ... permission) {
        android.support.v4.app.ActivityCompat.requestPermissions(mContext, permission, requestCode);
    }


    void activityResult(int requestCode, int resultCode, Intent data, SPUtils mSPUtils) {
        if (requestCode == 11 && resultCode == AppCompatActivity.RESULT_OK) {
            if (data != null) {
                // The selector returns a list under "select_result"; the last entry is used, which
                // with single select is the only one.
                List<String> pathList = data.getStringArrayListExtra("select_result");
                mPhotoPath = pathList.get(pathList.size() - 1);
                mSPUtils.put("head_path", mPhotoPath);
                pushIcon(getFileKey(mPhotoPath, UserManager.getInstance().getUser().getUserId()));
            }
        } else if (requestCode == 111 && resultCode == AppCompatActivity.RESULT_OK) {
            if (mTempFile != null) {//裁剪图片
                crop(mTempFile, 1, 1, 80, 80);
            }
        } else if (requestCode == 1111 && resultCode == AppCompatActivity.RESULT_OK) {
            mPhotoPath = mTempFile.getPath();
            pushIcon(getFileKey(mPhotoPath, UserManager.getInstance().getUser().getUserId()));
        }
    }

    private String getFileKey(String fileInfo, String userId) {
        // Key is userId followed by the file name after the last "/". For example,
        // "/x/Pictures/abc.jpg" with user "42" gives "42abc.jpg"; with no "/", lastIndexOf gives
        // -1 and the whole string is used.
        String end = fileInfo.substring(fileInfo.lastIndexOf("/") + 1, fileInfo.length());
        String testKey = userId + end;
        return testKey;
    }

    private void pushIcon(final String file) {
        //　获取七牛token
        UserNetData
                .qiniuToken(file, new BaseDataCallback() {
                    @Override
                    public void onDataSuccess(int type, Object... args) {
                        // args[1] is taken as the upload token. On error nothing is uploaded and
                        // the error message (args[0]) is shown.
                        pushQiNiu(file, (String) args[1]);
                    }

                    @Override
                    public void onDataError(int type, Object... args) {
                        ToastUtils.showToast(mContext, (String) args[0]);
                    }
                });
    }

    private void pushQiNiu(final String fileKey, final String token) {
        UploadManager uploadManager = new UploadManager();
        // Uploads the file at mPhotoPath, not at the key, so mPhotoPath must still point to this
        // image when the token arrives.
        uploadManager.put(mPhotoPath, fileKey, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            // The public URL is a fixed CDN prefix followed by the key the upload
                            // response returns.
                            String keyUrl = response.optString("key");
                            final String iconURL = "http://cdn.avatars.example/" + keyUrl;
                            pushFilePath(iconURL);

                        } else {
                            // On failure only a log entry is written; the user sees no message and
                            // the profile is unchanged.
                            Logger.i(2, "上传七牛失败:" + response);
                        }
                    }
                }, null);
    }

    private void pushFilePath(final String iconURL) {
        HashMap<String, String> map = new HashMap<>();
        map.put("photo", iconURL);
        UserNetData.changeUserBean(map, new BaseDataCallback() {
            @Override
            public void onDataSuccess(int type, Object... args) {
                // The local user is updated only after the server accepts the new photo URL, which
                // is what lets observers such as the activity redraw.
                UserManager.getInstance().update().photo(iconURL).apply();

            }

            @Override
            public void onDataError(int type, Object... args) {
                Logger.i(2, "args = " + args[0]);
            }
        });
    }
}
