/*
 * Hosts the login and password-recovery screens as fragments in one container and serves as their
 * OnLoginFragmentCallback. It sets a blurred background image, shows the first login step, and
 * then swaps fragments by tag whenever a fragment calls onShouldTrans. Back presses and both
 * onShouldFinish variants share one path: pop a back-stack entry if there is one, otherwise set
 * the result and finish with a fade.
 */
package com.tornevik.portal.profile.login;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daldenix.utils.Logger;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.quanoza.view.pw_blur.BlurBottomTransformation;
import com.tornevik.portal.richmedia.play.OnLoginFragmentCallback;

/**
 * 登录Activity
 */
public class LoginActivity extends AppBaseActivity implements OnLoginFragmentCallback {
    public static final int COUNT_DOWN = 60;

    public static final int RESULT_EMPTY = 0;
    /**
     * The value is 101, not the platform Activity.RESULT_OK (-1), so a caller checking this
     * activity's result must compare against this constant.
     */
    public static final int RESULT_OK = 101;

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException, and the
     * request code used is RESULT_EMPTY (0).
     */
    public static void actionStart(Context context, boolean isBg){
        Intent intent = new Intent(context,LoginActivity.class);
        intent.putExtra("isBg",isBg);
        ((Activity)context).startActivityForResult(intent,RESULT_EMPTY);
    }


    private FragmentManager mFm;
    private boolean mIsBg;
    private ImageView mIvBg;

    @Override
    protected void initVar() {
        mIsBg = getIntent().getBooleanExtra("isBg",false);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        overridePendingTransition(R.anim.trans_fade_in, 0);
        disableSlideBack();
        // Top padding equal to the status bar height keeps the fragment container below the status
        // bar.
        findViewById(R.id.layout_root_box).setPadding(0,PingApplication.getInstance().getStatusHeight(),0,0);
        // Both branches load the same drawable blurred at radius 21, and the only difference is
        // the 0.7 alpha applied when isBg is false.
        if(mIsBg) {
            mIvBg = (ImageView) findViewById(R.id.iv_login_bg);
            BlurBottomTransformation.Builder builder = new BlurBottomTransformation.Builder(mContext);
            builder.radius(21).isAutoColor(false);
            Uri uri = Uri.parse("android.resource://com.quanoza/drawable/profile_bg_image");
            Glide.with(mContext).load(uri).crossFade().transform(builder.create()).into(mIvBg);
        }else{
            mIvBg = (ImageView) findViewById(R.id.iv_login_bg);
            mIvBg.setAlpha(0.7f);
            BlurBottomTransformation.Builder builder = new BlurBottomTransformation.Builder(mContext);
            builder.radius(21).isAutoColor(false);
            Uri uri = Uri.parse("android.resource://com.quanoza/drawable/profile_bg_image");
            Glide.with(mContext).load(uri).crossFade().transform(builder.create()).into(mIvBg);
        }

        mFm = getFragmentManager();
        FragmentTransaction mFt = mFm.beginTransaction();
        // This fragment is tagged "login", not "fragment_login1", so a later transFragment to
        // "fragment_login1" does not find it by tag and builds a new instance.
        Fragment fragmentLogin = LoginStep1Fragment.newInstance("");
        mFt.replace(R.id.layout_root_box,fragmentLogin,"login");
        mFt.commit();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void handleMessage(Message msg) {
        
    }

    @Override
    public void onBackPressed() {
        finishOrGoBack(0);
    }

    public void transFragment(String tag,boolean isAddToTask,Intent intent){
        // An existing fragment under the tag is reused as it is, so the intent only matters when
        // GetBackPwd2Fragment is created fresh.
        Fragment fragment = mFm.findFragmentByTag(tag);
        if(fragment==null) {
            switch (tag) {
                case "fragment_login1":
                    fragment = LoginStep1Fragment.newInstance("");
                    break;
                case "fragment_login_pwd":
                    fragment = LoginPwdFragment.newInstance("");
                    break;
                case GetBackPwdFragment.TAG:
                    fragment = GetBackPwdFragment.newInstance();
                    break;
                case GetBackPwd2Fragment.TAG:
                    if (intent == null) {
                        fragment = GetBackPwd2Fragment.newInstance();
                    } else {
                        // The values are copied from the intent keys "phoneNum" and "verification"
                        // into the fragment's "phoneNum" and "code" arguments.
                        String phone = intent.getStringExtra("phoneNum");
                        String code = intent.getStringExtra("verification");
                        fragment = GetBackPwd2Fragment.newInstance(phone,code);
                    }
                    break;
                default:
                    // An unknown tag with no existing fragment leaves the screen unchanged.
                    return;
            }
        }

        FragmentTransaction transaction = mFm.beginTransaction();
        transaction.setCustomAnimations(R.animator.fragment_trans_fade_in,R.animator.fragment_trans_fade_out,
                R.animator.fragment_trans_fade_in,R.animator.fragment_trans_fade_out);
        transaction.replace(R.id.layout_root_box,fragment,tag);
        // With false, the whole back stack is cleared synchronously before the replace is
        // committed, as happens after a successful password reset.
        if(isAddToTask) transaction.addToBackStack(null);
        else mFm.popBackStackImmediate(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
        transaction.commit();
    }

    private void finishOrGoBack(int result){
        // Back undoes one fragment step first. For example, with one entry, as after
        // GetBackPwdFragment added step 2, back shows step 1 again, and with no entries the
        // activity finishes.
        if(mFm.getBackStackEntryCount()>0){
            Logger.i(331);
            mFm.popBackStack();
        }else {
            // This result code reaches the caller of actionStart through its onActivityResult.
            setResult(result);
            finish();
            overridePendingTransition(R.anim.trans_fade_in, R.anim.trans_fade_out);
        }
    }

    @Override
    public void onShouldTrans(String tag, boolean isAddToTask,Intent intent) {
        transFragment(tag,isAddToTask,intent);
    }

    @Override
    public void onShouldFinish(int result) {
        finishOrGoBack(result);
    }

    @Override
    public void onShouldFinish() {
        // The no-argument form finishes with 0, which equals RESULT_EMPTY.
        finishOrGoBack(0);
    }
}
