/*
 * Shows the user's avatar and nickname, and sends taps on its rows to editors: an avatar dialog
 * (camera or gallery), nickname and signature screens started for a result, and phone and password
 * settings screens. Avatar work goes to EditPersonalInfoPresenter, which starts camera, picker and
 * crop activities on this activity, so their results come back here and onActivityResult forwards
 * each one to the presenter. On API 23+ runtime permissions are checked before camera or gallery,
 * and onRequestPermissionsResult resumes the action once granted. The activity observes
 * UserManager from initVar until onDestroy, and onUserInfoUpdate redraws the avatar.
 */
package com.tornevik.portal.profile.infos;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.utils.SPUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.profile.feedback.NoPhoneDialog;
import com.tornevik.portal.profile.setting.SettingPhoneActivity;
import com.tornevik.portal.profile.setting.SettingPwdActivity;

import java.util.ArrayList;
import java.util.List;

public class EditPersonalInfoActivity extends AppBaseActivity implements View.OnClickListener, UserManager.IUserChangedObserver {
    private ImageView mUserIcon;
    private TextView mUserName;
    private EditPersonalInfoPresenter mInfoPresenter;
    private SPUtils mSPUtils;
    private String photo = "";
    private String userName;
    private NoPhoneDialog dialogs;
    /**
     * Permission request codes given to the presenter and matched in onRequestPermissionsResult;
     * they must differ so each flow resumes its own action.
     */
    private static final int REQUEST_PERMISSION_CODE_CAMERA = 123;
    private static final int REQUEST_PERMISSION_CODE_HEAD = 124;

    @Override
    protected void initVar() {
        mSPUtils = new SPUtils(this);
        dialogs = new NoPhoneDialog(mContext);
        // The callback passed here is null, and the presenter's constructor does not keep it
        // anyway.
        mInfoPresenter = EditPersonalInfoPresenter.create(this, null);
        // Registration is paired with the unregister call in onDestroy, so the observer list does
        // not keep this activity after it is gone.
        UserManager.getInstance(this).registerObserver(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_personal_info);
        mUserIcon = (ImageView) findViewById(R.id.iv_user_icon);
        mUserName = (TextView) findViewById(R.id.tv_nickname);
        setSecondaryTitleBar(getString(R.string.person_info));
    }

    @Override
    protected void initListener() {
        findViewById(R.id.rela_icon).setOnClickListener(this);
        findViewById(R.id.rela_nickname).setOnClickListener(this);
        findViewById(R.id.rela_edit_phone).setOnClickListener(this);
        findViewById(R.id.rela_edit_pwd).setOnClickListener(this);
        findViewById(R.id.rela_sgin).setOnClickListener(this);

    }

    @Override
    protected void loadData() {
        // Start data comes from the launching intent's "photo" and "userName" extras. The default
        // avatar is set first, so an empty or missing photo still shows an image.
        String photo = getIntent().getStringExtra("photo");
        userName = getIntent().getStringExtra("userName");
        mUserIcon.setImageResource(R.drawable.system_default_avatar);
        if (!TextUtils.isEmpty(photo)) {
            ImageSetter.setHead(this, photo, mUserIcon);
        }
        // The concatenation turns a missing userName extra into the text "null" rather than
        // throwing.
        mUserName.setText(userName + "");
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    @Instrumented
    public void onClick(final View view) {
        // Reports the click to the instrumentation agent before the switch handles it.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.rela_icon:  //修改头像
                final ModifyPhotoDialog dialog = new ModifyPhotoDialog(this);
                dialog.setOnPhotoClickListener(new ModifyPhotoDialog.OnPhotoClickListener() {
                    @Override
                    public void onTakePhoto() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The camera flow needs both permissions, but only the ones not yet
                            // granted are requested. For example, with CAMERA granted and storage
                            // denied, the list holds only READ_EXTERNAL_STORAGE.
                            List<String> needRequestPermission = getNeedRequestPermission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
                            if (needRequestPermission.size() > 0) {
                                mInfoPresenter.requestPermission(REQUEST_PERMISSION_CODE_CAMERA, needRequestPermission);
                            } else {
                                mInfoPresenter.showCameraAction(mSPUtils);
                            }
                        } else {
                            mInfoPresenter.showCameraAction(mSPUtils);
                        }
                        // The dialog is dismissed in every branch; any permission prompt continues
                        // on its own and resumes in onRequestPermissionsResult.
                        dialog.dismiss();
                    }

                    @Override
                    public void onTakePicture() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Picking from the gallery needs only storage read access, so a single
                            // permission is checked.
                            int hasWriteContactsPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
                            if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
                                mInfoPresenter.changeHeadIcon();
                            } else {
                                mInfoPresenter.requestPermission(REQUEST_PERMISSION_CODE_HEAD, Manifest.permission.READ_EXTERNAL_STORAGE);
                            }
                        } else {
                            mInfoPresenter.changeHeadIcon();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.rela_nickname:  //修改名字
                Intent intent = new Intent(this, ModifyNickNameActivity.class);
                intent.putExtra("nickname", userName);
                // Request code 2 is matched in onActivityResult to show the new name; the current
                // name goes out as the "nickname" extra.
                startActivityForResult(intent, 2);
                break;
            case R.id.rela_sgin://修改个性签名
                Intent intSgin = new Intent(this, ModifySignActivity.class);
                // Request code 3 has no handling here beyond the forward to the presenter.
                startActivityForResult(intSgin, 3);
                break;
            case R.id.rela_edit_phone: //修改手机
                SettingPhoneActivity.actionStart(mContext);
                break;
            case R.id.rela_edit_pwd:
                UserBean userBean = UserManager.getInstance(mContext).getUser();
                String phone = userBean.getPhone();
                if (!TextUtils.isEmpty(phone)) {
                    // The password screen gets 11 when the user already has a password and 10
                    // otherwise, along with the phone. Without a phone number, NoPhoneDialog is
                    // shown instead.
                    int i = userBean.getIsHasPassword() ? 11 : 10;
                    SettingPwdActivity.actionStart(mContext,i , phone);
                } else {
                    dialogs.show();
                }

                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private List<String> getNeedRequestPermission(String... permission) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < permission.length; i++) {
            String content = permission[i];
            int hasWriteContactsPermission = checkSelfPermission(content);
            if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                result.add(content);
            }
        }
        return result;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded first, so the presenter sees its own codes 11, 111 and 1111;
        // then the nickname result is handled.
        mInfoPresenter.activityResult(requestCode, resultCode, data, mSPUtils);
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // Null data or an empty "name" extra sets the label to an empty string rather than
            // keeping the old name.
            mUserName.setText(data != null ? !TextUtils.isEmpty(data.getStringExtra("name")) ? data.getStringExtra("name") : "" : "");
        }
    }


    @Override
    public void onUserLogin() {

    }

    @Override
    public void onUserInfoUpdate(UserBean user) {
        // A null photo becomes the string "null" here instead of throwing.
        ImageSetter.setHead(this, "" + user.getPhoto(), mUserIcon);
    }

    @Override
    public void onUserLogout() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().unregisterObserver(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE_CAMERA:
                // An empty array starts as not granted. Any non-zero entry (PERMISSION_GRANTED is
                // 0) clears the flag; for example, [0, -1] does not start the camera.
                boolean is_ok = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    if (grantResult != 0) is_ok = false;
                }
                if (is_ok) {
                    mInfoPresenter.showCameraAction(mSPUtils);
                }
                break;
            case REQUEST_PERMISSION_CODE_HEAD:
                // an interrupted request delivers an empty result array
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mInfoPresenter.changeHeadIcon();
                }
                break;
        }
    }

}
