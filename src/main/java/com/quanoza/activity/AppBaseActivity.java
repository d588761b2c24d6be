/*
 * Base for the app's activities. In onCreate it prepares the status bar before the superclass
 * runs, attaches a left-edge swipe-back through Slidr, and prepares a shake detector plus a
 * feedback dialog. The accelerometer listener is registered in onResume only when the application
 * enables it, and it is unregistered in onPause; a strong shake opens the feedback dialog once
 * until it is dismissed. Also provided are page progress helpers, a blur window that launches
 * login, a static 300 ms filter that drops repeated touch-downs, animated finishing, and a
 * login-success hook driven by result code 101.
 */
package com.quanoza.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.daldenix.base.DifBaseActivity;
import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.PingApplication;
import com.quanoza.R;
import com.quanoza.handler.ExpandToGoHandler;
import com.quanoza.view.BlurSimpleWindow;
import com.quanoza.view.PwSecondaryTitleBar;
import com.quanoza.view.StatusHandler;
import com.quanoza.view.refresh.PageProgressManager;
import com.tornevik.portal.profile.feedback.FeedBackDialog;
import com.tornevik.portal.profile.login.LoginActivity;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;
import com.r0adkll.slidr.model.SlidrPosition;

public abstract class AppBaseActivity extends DifBaseActivity {

    /**
     * Style codes accepted by finish(int); any other value does nothing.
     */
    protected static final int FINISH_STYLE_FADE = 201;
    protected static final int FINISH_STYLE_PUSH = 202;

    /**
     * Built in onCreate only when isInitWithSlidr returns true; otherwise it stays null, and so
     * does getSlidrConfig.
     */
    protected SlidrConfig mSlidrConfig;
    private SlidrInterface mSlidrInterface;

    /**
     * Created in onCreate before super.onCreate; getStatusHandler creates it if it is still null.
     */
    protected StatusHandler mStatusHandler;

    private PageProgressManager mPageProgress;

    private FeedBackDialog mFeedBackDialog;
    /**
     * Set when showBackDialog shows the dialog and cleared by the dismiss listener, so a
     * continuing shake does not reopen it.
     */
    private boolean mIsDialogShown;
    private SensorListenerImp mSensorListenerImp;
    private SensorManager mSensorManager;
    private BlurSimpleWindow mBlurSimpleWindow;
    /**
     * Null until initToGoHandler runs; cleared on every pause.
     */
    private ExpandToGoHandler mToGo;

    private ObjectAnimator mOjAnimStatusBg;
    private View mViewStatusBg;

    /**
     * Read in onCreate: if disableSlideBack ran before Slidr was attached, the swipe is locked
     * right after attaching.
     */
    private boolean isSlide =true;
    protected int mSystemUiVisibility;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs ahead of super.onCreate, so an override of isAutoSetStatusBar cannot rely on state
        // that the base onCreate sets up.
        mStatusHandler=new StatusHandler(getWindow());
        if(isAutoSetStatusBar()) {
            mStatusHandler.initNormalStatusBar(getWindow());
        }

        super.onCreate(savedInstanceState);
        // Swipe from the left edge: passing 0.35 of the screen distance or the velocity threshold
        // of 5 triggers it, and the black scrim fades from alpha 0.8 to 0.
        if(isInitWithSlidr()) {
            int colorPrimaryId = ContextCompat.getColor(mContext, R.color.colorPrimary);
            int colorSecond = ContextCompat.getColor(mContext, R.color.colorPrimaryDark);
            SlidrConfig.Builder builder = new SlidrConfig.Builder().primaryColor(colorPrimaryId).secondaryColor(colorSecond)
                    .scrimColor(Color.BLACK).position(SlidrPosition.LEFT)
                    .scrimStartAlpha(0.8f)
                    .scrimEndAlpha(0f)
                    .velocityThreshold(5f)
                    .edge(true)
                    .distanceThreshold(0.35f);
            mSlidrConfig = builder.build();
            mSlidrInterface = Slidr.attach(this, mSlidrConfig);
            if (!isSlide) {
                mSlidrInterface.lock();
            }
        }
        // The listener and sensor manager are only prepared here; registration happens in
        // onResume.
        mSensorListenerImp = new SensorListenerImp();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Created here so showBackDialog can use mFeedBackDialog without a null check.
        createFeedbackDialog();
    }


    /**
     * Override to return false to skip the default status bar setup.
     */
    protected boolean isAutoSetStatusBar() {
        return true;
    }

    /**
     * Override to return false to skip Slidr; mSlidrInterface then stays null and disableSlideBack
     * only records the flag.
     */
    protected boolean isInitWithSlidr(){
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //登录成功
        if (resultCode == 101) {
            // Only the result code is checked, so any request that returns 101 triggers the hook.
            onLoginWindowOk();
        }
        // The blur window is closed on every returning result, whether or not login succeeded.
        if (mBlurSimpleWindow != null && mBlurSimpleWindow.isShowing()) {
            mBlurSimpleWindow.dismiss();
        }
    }

    /**
     * Hook for subclasses; the base version only logs.
     */
    protected void onLoginWindowOk() {
        Logger.i(1, "onLoginWindowOk");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The application setting is read on each resume, so a change takes effect the next time
        // the activity resumes.
        if (PingApplication.getInstance().isSensorEnabled()) {
            registerSensorListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unRegisterSensorListener();

        Logger.i(1, "onPause, mToGo:" + mToGo);
        // mToGo is null until initToGoHandler runs.
        if (mToGo != null) {
            mToGo.clear();
        }
    }

    protected SlidrConfig getSlidrConfig() {
        return mSlidrConfig;
    }

    /**
     * Works before or after onCreate: the flag covers the case where Slidr is not attached yet.
     */
    protected void disableSlideBack(){
        isSlide =false;
        if (mSlidrInterface != null) {
            mSlidrInterface.lock();
        }
    }

    protected PwSecondaryTitleBar setSecondaryTitleBar(String title) {
        return setSecondaryTitleBar(title, null);
    }

    protected PwSecondaryTitleBar setSecondaryTitleBar(String title, @Nullable String itemText) {
        // Needs a PwSecondaryTitleBar with id titleBar in the current layout, so call it after
        // setContentView; the navigation button finishes the activity.
        PwSecondaryTitleBar titleBar = (PwSecondaryTitleBar) findViewById(R.id.titleBar);
        titleBar.setFit(true);
        titleBar.setTitle(title);
        titleBar.setItemText(itemText);
        titleBar.setOnNavigationBtnClickListener(new PwSecondaryTitleBar.OnNavigationBtnClickListener() {
            @Override
            public void onNavigationClick(View v) {
                finish();
            }
        });
        return titleBar;
    }

    /**
     * The dialog is created once and reused; its dismiss listener resets mIsDialogShown so a later
     * shake can show it again.
     */
    protected FeedBackDialog createFeedbackDialog() {
        if (mFeedBackDialog == null) {
            mFeedBackDialog = new FeedBackDialog(mContext);
            mFeedBackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mIsDialogShown = false;
                }
            });
        }
        return mFeedBackDialog;
    }

    protected PageProgressManager setUpPageProgress(View rootView, String pageSign, View details) {
        // The manager is stored so setPageState can forward states; a tap on its error layout
        // calls onClickErrorLayout.
        mPageProgress = PageProgressManager.create(mContext, rootView).setUp(pageSign, details);
        mPageProgress.setErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Reports the click to GrowingIO before handling it.
                VdsAgent.onClick(this, view);
                onClickErrorLayout();
            }
        });
        return mPageProgress;
    }

    protected PageProgressManager setUpPageProgress(View rootView, String pageSign, View details, View... viewOverlay) {
        // In this overload the overlay views go to create, and setUp receives null as its second
        // argument.
        mPageProgress = PageProgressManager.create(mContext, rootView, viewOverlay).setUp(pageSign, null);
        mPageProgress.setErrorClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                onClickErrorLayout();
            }
        });
        return mPageProgress;
    }

    protected void setPageState(int state) {
        // Does nothing until one of the setUpPageProgress overloads has run.
        if (mPageProgress != null) {
            mPageProgress.setPageState(state);
        }
    }

    protected void registerSensorListener() {
        // Accelerometer events arrive at UI rate in SensorListenerImp.
        mSensorManager.registerListener(mSensorListenerImp, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_UI);
    }

    protected void unRegisterSensorListener() {
        mSensorManager.unregisterListener(mSensorListenerImp);

    }

    /**
     * Empty hook run when the page progress error layout is tapped.
     */
    protected void onClickErrorLayout() {

    }


    protected void showBackDialog() {
        // Skips showing when the dialog is already up or the activity is finishing.
        if (!mFeedBackDialog.isShowing() && !isFinishing()) {
            mFeedBackDialog.show();
            mIsDialogShown = true;
        }
    }

    private class SensorListenerImp implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            /**
             * value[0]:X轴
             value[1]:Y轴
             value[2]:Z轴
             */
            int sensorType = event.sensor.getType();
            float[] values = event.values;

            if (sensorType == Sensor.TYPE_ACCELEROMETER) {     // 这里我们可以得到数据，然后根据需要来处理
                // A reading above 18 in magnitude on X or Y counts as a shake, and Z is not
                // checked; for example values[0] = -19.2 passes while 17.9 does not.
                if ((Math.abs(values[0]) > 18 || Math.abs(values[1]) > 18)) {
                    Logger.i(1, "摇晃中!" + values[0]);
                    // Readings keep arriving during a shake, so this flag stops repeated show
                    // calls until the dialog is dismissed.
                    if (!mIsDialogShown) {
                        showBackDialog();
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    public ExpandToGoHandler initToGoHandler() {
        // Replaces any earlier handler; the handler returned here is the one that onPause clears.
        mToGo = new ExpandToGoHandler(mContext, this.getWindow().getDecorView());
        return mToGo;
    }

    public void showLoginBlurWindow(final boolean isBgEnabled) {
        // The window is created once and reused until dismissed, so isBgEnabled stays the value
        // from the call that created it; on dismiss the field is reset and the next call builds a
        // new window.
        if (mBlurSimpleWindow == null) {
            mBlurSimpleWindow = new BlurSimpleWindow(mContext);
            mBlurSimpleWindow.setOnShowAnimEndListener(new BlurSimpleWindow.OnShowAnimEndListener() {
                @Override
                public void onEnd() {
                    // Login starts only once the blur window's show animation has ended.
                    LoginActivity.actionStart(mContext, isBgEnabled);
                }
            });
            mBlurSimpleWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mBlurSimpleWindow = null;
                }
            });
        }
        mBlurSimpleWindow.show();
    }

    /**
     * Static, so the 300 ms window is shared by every activity built on this base.
     */
    static private long lastClickTime = 0L;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is filtered: a down within 300 ms of the previous one is consumed and
        // never reaches the views, while other actions pass through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFastDoubleClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public static boolean isFastDoubleClick() {
        // lastClickTime is updated on every call, even when the call returns true, so downs at 0,
        // 250 and 500 ms drop both later ones (each gap is 250). Starting from 0, the first call
        // returns false.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        return timeD <= 300;
    }

    protected void finish(int style) {
        // Finishes and animates only for the two known styles; any other value neither finishes
        // nor animates.
        switch (style) {
            case FINISH_STYLE_FADE:
                finish();
                // Called right after finish() so the hold and fade-out animations replace the
                // default exit transition.
                overridePendingTransition(R.anim.trans_hold, R.anim.trans_fade_out);
                break;
            case FINISH_STYLE_PUSH:
                finish();
                overridePendingTransition(R.anim.trans_hold, R.anim.trans_push_out);
                break;

        }
    }

    public StatusHandler getStatusHandler() {
        // Covers calls made before onCreate has created the handler.
        if(mStatusHandler==null){
            mStatusHandler=new StatusHandler(getWindow());
        }
        return mStatusHandler;
    }

    protected void jumpAct(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // If cls already runs in this task, the activities above it are closed; without
        // FLAG_ACTIVITY_SINGLE_TOP, a standard-mode target is itself recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
