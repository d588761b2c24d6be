/*
 * Only initView does work. It reads the app's own version name from the package manager and puts
 * it after the label in the version text view.
 */
package com.tornevik.portal.profile.setting;

import android.content.pm.PackageManager;
import android.os.Message;
import android.widget.TextView;

import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;

/**
 * About the app: its logo, name and version.
 */
public class AboutActivity extends AppBaseActivity {

    @Override
    protected void initVar() {
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_about_app);
        setSecondaryTitleBar("关于");
        // Starts empty, so a failed package lookup leaves the label as "版本 " with no number
        // instead of stopping the screen.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_about_version)).setText("版本 " + versionName);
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
}
