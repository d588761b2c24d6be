/*
 * The settings screen shows the total cache size, clears the cache behind an animated dialog, and
 * offers logout to logged-in users. initVar reads the login flag and builds a SettingPresenter
 * wired to CacheListener, and loadData asks that presenter for the size, which comes back through
 * CacheListener.cache. A click on clear cache shows a dialog and posts message 1 after two
 * seconds. handleMessage then reveals the check mark and deletes the cache folders once the mark
 * reports it is shown. Logout success and failure both return to MainActivity.
 */
package com.tornevik.portal.profile.setting;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.MainActivity;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.tornevik.portal.common.ui.DrawCheckMarkView;
import com.tornevik.portal.profile.ProfileClickGoto;
import com.tornevik.portal.utils.FileUtils;

public class SettingActivity extends AppBaseActivity implements View.OnClickListener {
    private SettingPresenter mPresenter;
    private TextView mCache;
    private boolean isLogin;
    private ClearCacheDialog mDialog;


    @Override
    protected void initVar() {
        // A missing extra defaults to false, which hides the logout entry.
        isLogin = getIntent().getBooleanExtra("login", false);
        // The presenter keeps this activity as its Context and reports cache size and logout
        // outcomes to the inner CacheListener.
        mPresenter = SettingPresenter.create(this, new CacheListener());
    }



    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting);
        setSecondaryTitleBar("常规设置");
        mCache = (TextView) findViewById(R.id.tv_cache_num);
        TextView mLoginOut = (TextView) findViewById(R.id.tv_logout);
        // When hidden, the logout view gets no click listener, so it cannot trigger a logout.
        if (isLogin) {
            mLoginOut.setVisibility(View.VISIBLE);
            mLoginOut.setOnClickListener(this);
        } else {
            mLoginOut.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.rela_display).setOnClickListener(new ProfileClickGoto(this, SettingDisplayActivity.class));
        findViewById(R.id.rela_push).setOnClickListener(new ProfileClickGoto(this, PushActivity.class));
        findViewById(R.id.rela_clear_cache).setOnClickListener(this);
        findViewById(R.id.rela_user_agreement).setOnClickListener(new ProfileClickGoto(this, AgreementActivity.class));
        findViewById(R.id.rela_about_pingwan).setOnClickListener(new ProfileClickGoto(this, AboutActivity.class));
    }


    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.rela_clear_cache:
                // Each click builds a fresh dialog and overwrites mDialog, and handleMessage acts
                // on whichever dialog is current when message 1 arrives.
                mDialog = new ClearCacheDialog(this);
                mDialog.show();
                // Message 1 is handled in handleMessage after a 2000 ms delay, which gives the
                // dialog time to show before the check mark appears.
                mHandler.sendEmptyMessageDelayed(1, 2000);
                break;
            case R.id.tv_logout:
                mPresenter.logout();
                break;

        }

    }

    @Override
    protected void loadData() {
        mPresenter.getCache();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                mDialog.setMarkViewVisi();
                // Files are deleted inside this listener, so nothing is removed until the check
                // mark reports it has been shown.
                mDialog.checkMarkView().setCheckMarkListener(new DrawCheckMarkView.CheckMarkListener() {
                    @Override
                    public void isShow(boolean isShow) {
                        if (isShow) {
                            FileUtils.deleteFolderFile(getExternalCacheDir().getPath(), true);
                            FileUtils.deleteFolderFile(getCacheDir().getPath(), true);
                            FileUtils.cleanInternalCache(SettingActivity.this);
                            // The size is set to a fixed text rather than measured again through
                            // the presenter.
                            mCache.setText("0.0B");
                            mDialog.dismiss();
                        }
                    }
                });
                break;
        }
    }

    private class CacheListener implements SettingPresenter.SettingCallBack {
        @Override
        public void cache(String cacheSize) {
            // The presenter has already formatted cacheSize into readable text.
            mCache.setText(cacheSize);
        }

        @Override
        public void logoutSuccess() {
            // Both outcomes navigate the same way, and the presenter clears the local user in
            // either case.
            Intent intent = new Intent(SettingActivity.this, MainActivity.class);
            intent.putExtra("flag", true);
            startActivity(intent);

        }

        @Override
        public void logoutFail() {
            Intent intent = new Intent(SettingActivity.this, MainActivity.class);
            intent.putExtra("flag", true);
            startActivity(intent);
        }

        @Override
        public void onDataFail(int resCode, Object... object) {

        }
    }
}
