/*
 * initVar fetches the upgrade info Bugly holds. initView closes the screen at once when there is
 * none; otherwise it fills in the title, version and feature text. Both buttons share onClick: the
 * start button opens apkUrl with an ACTION_VIEW intent, so the system picks the app that handles
 * the link, and any click then closes the screen.
 */
package com.tornevik.portal.upgrade;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

/**
 * Shows the upgrade that Bugly offers (Beta.getUpgradeInfo, the one its upgrade listener was
 * handed): title, version and what is new. "Upgrade" opens the apk url, "later" closes.
 */
public class UpgradeActivity extends AppBaseActivity implements View.OnClickListener {

    private UpgradeInfo mInfo;

    @Override
    protected void initVar() {
        mInfo = Beta.getUpgradeInfo();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_upgrade);
        // Null means Bugly has no upgrade to offer, and the screen closes before reading any
        // field.
        if (mInfo == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_upgrade_title)).setText(mInfo.title);
        ((TextView) findViewById(R.id.tv_upgrade_version)).setText("新版本：" + mInfo.versionName);
        ((TextView) findViewById(R.id.tv_upgrade_feature)).setText(mInfo.newFeature);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_upgrade_start).setOnClickListener(this);
        findViewById(R.id.tv_upgrade_cancel).setOnClickListener(this);
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before the click is handled.
        VdsAgent.onClick(this, v);
        // The null check keeps Uri.parse from being handed a missing url.
        if (v.getId() == R.id.tv_upgrade_start && mInfo != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mInfo.apkUrl)));
        }
        // Reached for both buttons, so the screen also closes after handing off the download link.
        finish();
    }
}
