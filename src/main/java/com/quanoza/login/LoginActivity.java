/*
 * Runs the login screen: a two-page pager (phone-code login, then account login) with an
 * indicator, plus WeChat and Sina Weibo login through ShareSDK. A platform tap sets login_type,
 * shows a progress dialog and asks the platform for the user; onComplete, onError and onCancel
 * pack the outcome into a Message whose arg1 is 1, 2 or 3, and MyCallBack handles it. On success,
 * checkHasPhone asks the server whether that platform account is bound to a phone. MyCheckBack
 * then either logs in directly (MyBack saves the user and finishes with RESULT_OK) or opens
 * SecondBindPhoneActivity, whose result comes back through onActivityResult. The caller's "tag"
 * extra decides whether leaving the screen also starts MainActivity, and with which "flag".
 */
package com.quanoza.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.daldenix.base.DifBaseActivity;
import com.daldenix.utils.Logger;
import com.daldenix.utils.ToastUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.mob.tools.utils.UIHandler;
import com.quanoza.MainActivity;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.view.StatusHandler;
import com.tornevik.portal.common.base.BaseDataCallback;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.data.UserNetData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LoginActivity extends DifBaseActivity implements View.OnClickListener, PlatformActionListener {
    /**
     * Default for the "tag" extra when the caller passes none.
     */
    public static final int RESULT_EMPTY = 0;
    /**
     * Used as Message.what for all three ShareSDK outcomes; MyCallBack tells them apart by arg1,
     * not by what.
     */
    private final static int MSG_ACTION_CCALLBACK = 0;
    /**
     * Pager pages in order: index 0 is phone-code login and index 1 is account login. The adapter
     * reads this list directly.
     */
    private List<Fragment> mTabContents = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    private ViewPager mViewPager;
    private ViewPagerIndicator mIndicator;
    private ImageView iv_close, iv_weibo_login, iv_weixin_login;
    private ProgressDialog progressDialog;
    /**
     * Caller's "tag" extra, also handed to both fragments. With 1, back and close start
     * MainActivity with flag true. After a successful phone bind, 1 starts MainActivity with flag
     * false and 2 with flag true.
     */
    private int tag;
    /**
     * Stays 0 until a platform button is tapped, then 1 for WeChat or 2 for Sina Weibo. It is sent
     * to the server as the type string, and MyCheckBack copies it when created.
     */
    private int login_type = 0;


    @Override
    protected void initVar() {
        // Entry animation, paired with sub_anim_out wherever the screen finishes.
        overridePendingTransition(R.anim.sub_anim_in, 0);
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.vp_indicator, null);
        StatusHandler mStatusHandler = new StatusHandler(getWindow());
        mStatusHandler.initNormalStatusBar(getWindow());
        mStatusHandler.setStatusBarLightMode(getWindow(), false);
        setContentView(view);
        // tag must be read before initData, because both fragments are built from it.
        tag = getIntent().getIntExtra("tag", RESULT_EMPTY);
        mViewPager = (ViewPager) findViewById(R.id.id_vp);
        mIndicator = (ViewPagerIndicator) findViewById(R.id.id_indicator);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_weibo_login = (ImageView) findViewById(R.id.iv_weibo_login);
        iv_weixin_login = (ImageView) findViewById(R.id.iv_weixin_login);
        // initData uses mViewPager and mIndicator, so it has to run after they are looked up
        // above.
        initData();
    }

    @Override
    protected void initListener() {
        iv_close.setOnClickListener(this);
        iv_weibo_login.setOnClickListener(this);
        iv_weixin_login.setOnClickListener(this);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void handleMessage(Message msg) {

    }

    private void initData() {
        PhoneLoginFragment phoneLoginFragment = PhoneLoginFragment.newInstance(tag);
        AccountLoginFragment accountLoginFragment = AccountLoginFragment.newInstance(tag);
        mTabContents.add(phoneLoginFragment);
        mTabContents.add(accountLoginFragment);
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mTabContents.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mTabContents.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        // Binds the indicator to the pager and starts on page 0, the phone-code login.
        mIndicator.setViewPager(mViewPager, 0);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (returns true) and behaves like the close button. All other keys go to
        // the superclass.
        boolean res = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tag == 1) {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("flag", true);
                startActivity(intent);
            }
            finish();
            overridePendingTransition(R.anim.sub_anim_in, R.anim.sub_anim_out);
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to GrowingIO before it is handled.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.iv_close:
                if (tag == 1) {
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("flag", true);
                    startActivity(intent);
                }
                finish();
                overridePendingTransition(R.anim.sub_anim_in, R.anim.sub_anim_out);
                break;
            case R.id.iv_weixin_login:
                final Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                // isClientValid checks that the WeChat client is usable. If it is not, only a
                // toast is shown and login_type keeps its previous value.
                if (wechat.isClientValid()) {
                    login_type = 1;
                    // Clears any stored account first, so each tap runs a fresh authorization
                    // instead of reusing old credentials.
                    wechat.removeAccount(true);
                    wechat.setPlatformActionListener(this);
                    wechat.SSOSetting(false);
                    authorize(wechat, login_type);
                } else {
                    ToastUtils.showToast(mContext, "未安装该应用");
                }
                break;
            case R.id.iv_weibo_login:
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (sina.isClientValid()) {
                    login_type = 2;
                    sina.removeAccount(true);
                    sina.setPlatformActionListener(this);
                    sina.SSOSetting(false);
                    authorize(sina, login_type);
                } else {
                    ToastUtils.showToast(mContext, "未安装该应用");
                }
                break;
        }
    }


    /**
     * Starts this screen for result with request code 1 and the given tag. The context is cast to
     * Activity, so callers must pass one.
     */
    public static void startActivitys(Context context, int tags) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("tag", tags);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    /**
     * Uses request code 20 and puts no "tag" extra, so the screen runs with tag 0.
     */
    public static void startActivity2(Context context, int tags) {
        Intent intent = new Intent(context, LoginActivity.class);
        ((Activity) context).startActivityForResult(intent, 20);
    }

    /**
     * Uses request code 30 and, like startActivity2, puts no "tag" extra.
     */
    public static void startActivity3(Context context, int tags) {
        Intent intent = new Intent(context, LoginActivity.class);
        ((Activity) context).startActivityForResult(intent, 30);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // arg1 = 1 marks success. obj carries the Platform so MyCallBack can read its stored user
        // data.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 1;
        msg.arg2 = android.R.attr.action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, new MyCallBack());
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Logs the action code and error text before the failure is passed on with arg1 = 2.
        Logger.e(2, i + "\n" + throwable.getMessage());
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 2;
        msg.arg2 = android.R.attr.action;
        msg.obj = throwable;
        UIHandler.sendMessage(msg, new MyCallBack());
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // arg1 = 3 marks a user cancel.
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        msg.arg1 = 3;
        msg.arg2 = android.R.attr.action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, new MyCallBack());
    }

    /**
     * Dismisses the progress dialog for every outcome, then branches: 1 checks the phone binding,
     * 2 shows an authorization-failed toast, 3 shows a cancelled toast. It returns false.
     */
    private class MyCallBack implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            hideProgressDialog();
            switch (message.arg1) {
                case 1:
                    Platform platform = ((Platform) message.obj);
                    //登陆之后去判断平台账号 是否已经与 手机号绑定
                    checkHasPhone(platform);
                    break;
                case 2: {
                    Toast toast = Toast.makeText(LoginActivity.this, "授权登陆失败", Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast((Toast) toast);
                    }
                    break;
                }
                case 3: {
                    Toast toast = Toast.makeText(LoginActivity.this, "授权登陆取消", Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast((Toast) toast);
                    }
                    break;
                }
            }
            return false;
        }
    }

    /**
     * Each call makes a new dialog and overwrites the field, so hideProgressDialog only dismisses
     * the latest one. Being cancelable, it can also be dismissed with back.
     */
    public void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        if (!(progressDialog instanceof ProgressDialog)) {
            progressDialog.show();
        } else {
            VdsAgent.showDialog((ProgressDialog) progressDialog);
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Type 1 or 2 picks the dialog text; any other type shows no dialog. showUser(null) asks for
     * the authorized user, and the listener set beforehand gets the result.
     */
    private void authorize(Platform plat, int type) {
        switch (type) {
            case 1:
                showProgressDialog("打开微信");
                break;
            case 2:
                showProgressDialog("打开微博");
                break;
        }
        plat.showUser(null);
    }

    /**
     * Sends login_type and the platform's user id as strings, with an empty third argument.
     */
    private void checkHasPhone(Platform platform) {
        UserNetData.checkHasPhone(login_type + "", platform.getDb().getUserId() + "",
                "", new MyCheckBack(platform));
    }

    private class MyCheckBack implements BaseDataCallback {
        private final Platform mplatform;
        /**
         * Copies login_type at construction, so a later tap on the other platform does not change
         * the type used by this check.
         */
        private final String mType = login_type + "";

        public MyCheckBack(Platform platform) {
            mplatform = platform;
        }

        @Override
        public void onDataSuccess(int type, Object... args) {
            // args[0] is the bind state. Empty args, or a state other than 1 or 2, do nothing.
            if (args.length > 0) {
                int state = (int) args[0];//1代表已绑定  ，2，代表没有绑定
                // When the platform gives no nickname, the platform user name is used instead,
                // both here and for the bind screen.
                String nick = mplatform.getDb().get("nickname");
                if (state == 1) {
                    UserNetData.secondLogin(mType, mplatform.getDb().getUserId(),
                            mplatform.getDb().get("openid"), mplatform.getDb().getUserIcon() + "",
                            TextUtils.isEmpty(nick) ? mplatform.getDb().getUserName() : nick, "", "", new MyBack());
                } else if (state == 2) {
                    Intent intent = new Intent(mContext, SecondBindPhoneActivity.class);
                    intent.putExtra("type", mType);
                    intent.putExtra("union_id", mplatform.getDb().getUserId() + "");
                    // third_id is added only when the platform has a non-empty openid.
                    if (!TextUtils.isEmpty(mplatform.getDb().get("openid"))) {
                        intent.putExtra("third_id", mplatform.getDb().get("openid"));
                    }
                    intent.putExtra("nick", TextUtils.isEmpty(nick) ? mplatform.getDb().getUserName() : nick);
                    intent.putExtra("icon", mplatform.getDb().getUserIcon() + "");
                    // Request code 1 matches the check in onActivityResult.
                    startActivityForResult(intent, 1);
                }
            }
        }

        @Override
        public void onDataError(int type, Object... args) {
            ToastUtils.showToast(mContext, "授权登陆失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles success from SecondBindPhoneActivity. For tags other than 1 and 2, the screen
        // only sets RESULT_OK and finishes.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK);
            if (tag == 1 || tag == 2) {
                Intent intent = new Intent(mContext, MainActivity.class);
                if (tag == 1) {
                    intent.putExtra("flag", false);
                } else if (tag == 2) {
                    intent.putExtra("flag", true);
                }
                setResult(RESULT_OK);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Handles the secondLogin response. On success args[0] is the UserBean: it is saved, the user
     * is marked logged in, and the screen finishes with RESULT_OK. Unlike the bind path, this path
     * never starts MainActivity, whatever the tag.
     */
    private class MyBack implements BaseDataCallback {

        @Override
        public void onDataSuccess(int type, Object... args) {
            Log.e("feng", "onDataSuccess");

            UserBean userBean = (UserBean) args[0];
            saveUserInfo(userBean);
            setIsLogin(true);
            setResult(RESULT_OK);
            finish();
            overridePendingTransition(R.anim.sub_anim_in, R.anim.sub_anim_out);
        }


        @Override
        public void onDataError(int type, Object... args) {
            Log.e("feng", "onDataError");
            // An error text is shown only when the first argument carries one.
            if (args != null && args.length > 0) {
                ToastUtils.showToast(mContext, (String) args[0]);
            }
        }
    }

    /**
     * Clears the stored user before saving, so the new login replaces any earlier record.
     */
    public void saveUserInfo(UserBean userInfo) {
        UserManager.getInstance(PingApplication.getInstance()).clearUser();
        UserManager.getInstance(PingApplication.getInstance()).saveUser(userInfo);
    }

    public void setIsLogin(boolean isLoginNow) {
        UserManager.getInstance().setIsLogin(isLoginNow);
    }
}
