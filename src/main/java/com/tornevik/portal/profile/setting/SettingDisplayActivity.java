/*
 * Display settings provide a switch for hiding the status bar and a three-step font size slider.
 * The seek bar runs from 0 to 1000 and snaps to 0, 500 or 1000. getLevel maps a raw position to
 * level 0, 1 or 2, and checkProgress maps a level back to its snap point. The level is saved to
 * FontSizeManager and its label is highlighted. The switch writes its state to UserSettingManager.
 */
package com.tornevik.portal.profile.setting;

import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldenix.utils.SPUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.activity.AppBaseActivity;
import com.tornevik.portal.common.ui.PushSlideSwitchView;
import com.tornevik.portal.data.FontSizeManager;
import com.tornevik.portal.data.UserSettingManager;

public class SettingDisplayActivity extends AppBaseActivity {
    private PushSlideSwitchView mHiteBar;
    private SPUtils mSPUtils;
    private AppCompatSeekBar mSeekBar;
    private TextView[] fontLevelTexts;

    @Override
    protected void initVar() {
        mSPUtils = new SPUtils(PingApplication.getInstance());
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_setting_display);
        setSecondaryTitleBar("显示设置");

        mHiteBar = (PushSlideSwitchView) findViewById(R.id.hite_bar);
        // The switch is set to match the saved hide-status-bar flag.
        if (UserSettingManager.getInstance().getSetting().isHideStatusBar) {
            mHiteBar.setChecked(true);
        } else {
            mHiteBar.setChecked(false);
        }

        // font size
        fontLevelTexts = new TextView[3];
        fontLevelTexts[0] = (TextView) findViewById(R.id.tv_font_size_level0);
        fontLevelTexts[1] = (TextView) findViewById(R.id.tv_font_size_level1);
        fontLevelTexts[2] = (TextView) findViewById(R.id.tv_font_size_level2);
        mSeekBar = (AppCompatSeekBar) findViewById(R.id.seek_font_size);
        // A range of 1000 puts the three snap points at 0, 500 and 1000.
        mSeekBar.setMax(1000);
        int level = FontSizeManager.getInstance().getSizeSetting();
        mSeekBar.setClipToOutline(false);
        // The stored level is converted to a slider position, for example level 1 becomes 500.
        mSeekBar.setProgress(checkProgress(level));
        setSelectedTextByLevel(level);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
                // Example: a release at 620 gives level 1, and the slider snaps to 500.
                int level = getLevel(seekBar.getProgress());
                seekBar.setProgress(checkProgress(level));
                setSelectedTextByLevel(level);
                // The level is saved only when the touch is released, because onProgressChanged is
                // empty and dragging saves nothing.
                FontSizeManager.getInstance().saveSizeSetting(level);
            }
        });
    }

    /**
     * The argument is a level, not a raw progress: 1 maps to 500, 2 to 1000, and 0 or any other
     * value to 0.
     */
    private int checkProgress(int progress) {
        int res = 0;
        switch (progress) {
            case 1: res = 500; break;
            case 2: res = 1000; break;
        }
        return res;
    }

    private int getLevel(int progress) {
         // The thresholds sit halfway between snap points: 249 gives level 0, 250 gives 1, and 750
         // gives 2.
         return progress < 250 ? 0 : (progress < 750 ? 1 : 2);
    }

    /**
     * The label at index level gets the primary color and the others get the secondary color, so a
     * level outside 0 to 2 leaves every label secondary.
     */
    private void setSelectedTextByLevel(int level) {
        for (int i = 0; i <fontLevelTexts.length; i++) {
            if (i == level) {
                fontLevelTexts[i].setTextColor(ContextCompat.getColor(mContext, R.color.textPrimary));
            } else {
                fontLevelTexts[i].setTextColor(ContextCompat.getColor(mContext, R.color.textSecondary));
            }
        }
    }

    @Override
    protected void initListener() {
        mHiteBar.setOnChangeListener(new PushSlideSwitchView.OnSwitchChangedListener() {
            @Override
            public void onSwitchChange(PushSlideSwitchView switchView, boolean isChecked) {
                // The builder records the new hide-status flag, and apply commits it.
                UserSettingManager.getInstance().update().isHideStatus(isChecked).apply();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void handleMessage(Message msg) {

    }


}
