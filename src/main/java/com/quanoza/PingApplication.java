/*
 * Sets up the app's libraries at start-up and holds process-wide state that screens share through
 * getInstance. onCreate stores the instance first, then sets up networking and image loading,
 * starts a background service, configures upgrade and crash reporting, and registers a local
 * receiver for home-page data. It then initialises push, sharing, analytics, a bitmap cache and
 * the status bar height. Home-page data flows from a local broadcast with action "aaa" into
 * MainPageDataReciver, which updates mMainPageData and the got/fail flags and tells the single
 * registered listener. The push alias follows login state through the user-change observer
 * callbacks.
 */
package com.quanoza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LruCache;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.daldenix.base.ApplicationBase;
import com.daldenix.base.DifDefine;
import com.daldenix.okhttp.OkHttpUtils;
import com.daldenix.utils.DifWindowUtils;
import com.daldenix.utils.Logger;
import com.daldenix.utils.SPUtils;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.mob.MobSDK;
import com.quanoza.service.MainPageDataService;
import com.quanoza.service.MainService;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.data.UserManager;
import com.tornevik.portal.net.HttpHandler;
import com.tornevik.portal.upgrade.UpgradeActivity;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class PingApplication extends ApplicationBase implements UserManager.IUserChangedObserver {

    private static final String PRIVATE_VERSION_NAME = "1.2.3.007";

    /**
     * Set near the start of onCreate, before initBugly reads it back through getInstance, so it is
     * null only before the application object has been created.
     */
    private static PingApplication mInstance;
    //首页传递进来的字符串
    private String mMainPageData;
    //是否获取到主页面数据
    private boolean isMainPageDataGot = false;
    //是否获取主页面数据失败
    private boolean isMainPageDataGotFail = false;
    //状态栏高度
    private int mStatusHeight;

    /**
     * Null until onCreate has run registerToWx.
     */
    public static IWXAPI mApi;

    /**
     * Only one listener is held, in mListener, and setting another replaces it. onFailed gets
     * either the broadcast's response text, which may be null, or the fixed message sent by
     * getDataFail.
     */
    interface OnMainPageDataLoadListener {
        void onSuccess(String mainPageDateResponse);

        void onFailed(String msg);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        long time1 = System.currentTimeMillis();
        Logger.line("程序启动","0000");
        setLibDebug(false);

        Log.i("----------",PRIVATE_VERSION_NAME);
        mInstance = this;
        HttpHandler.initInstance(this);
        // Glide downloads pictures through the app's OkHttp client, so they take the same way as every request.
        Glide.get(this).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(OkHttpUtils.CLIENT));
        UserManager.getInstance().registerObserver(this);
        // Runs on every launch, before any upgrade or crash-report setup.
        submitErrorData();
        Beta.autoInit = true;//自动初始化开关
        Beta.autoCheckUpgrade = true;//检查升级开关
        // Delay in milliseconds before the first upgrade check, here 3 seconds after start.
        Beta.initDelay = 3000;
        Beta.enableHotfix = true; //开启热更新功能
        Beta.canShowUpgradeActs.add(MainActivity.class);//检查更新的页面
        // The Beta fields and listeners are set before initBugly calls Bugly.init, so they are in
        // place when initialisation reads them.
        initUpGrade();
        initBugly();

        //收到主页面数据广播
        LocalBroadcastManager.getInstance(this).registerReceiver(new MainPageDataReciver(),
                new IntentFilter("aaa"));
        //注册微信
        registerToWx();
        //读取sensor设置
        SPUtils spUtils = new SPUtils(this);
        // Restores the value saved by setIsSensorEnable and defaults to off if it was never saved.
        mIsSensorEnabled = spUtils.getBoolean("isSensor", false);

//       推送相关
        JPushInterface.setDebugMode(false);//关闭
        // Push is initialised before the alias and tag calls below, which go through the same push
        // interface.
        JPushInterface.init(this);
        setAliasForPush();//设置别名
        setTagsForPush();//设置标签

//        mob 相关
        MobSDK.init(this);
//        GrowingIO-分析相关
        Configuration config = new Configuration()
                .useID()
                .trackAllFragments()
                .setChannel("应用宝");
        // Analytics tracks all fragments and reports the same channel name that initBugly gives
        // the crash reporter.
        GrowingIO.startWithConfiguration(this, config);

//        初始化LruCache
        initLruCache();
//      获取状态栏高度
        mStatusHeight = DifWindowUtils.getStatusBarHeight(this);
        // Start-up time in milliseconds, measured from time1 at the top of onCreate.
        Logger.i("sssss", "程序启动耗时:" + (System.currentTimeMillis() - time1));
    }

    public int getStatusHeight() {
        return mStatusHeight;
    }

    private LruCache<String, Bitmap> mLruBlurBitmapCache;

    private void initLruCache() {
        //缓存大小为最大内存的八分之一
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
        mLruBlurBitmapCache = new LruCache<String, Bitmap>(maxMemory) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Bitmaps are measured in bytes to match the byte budget. For example, a 1080x1920
                // ARGB_8888 bitmap counts as 1080*1920*4 = 8,294,400 bytes.
                return value.getByteCount();
            }

        };
    }

    /**
     * Returns a raw LruCache, so callers cast keys and values themselves. It is null until
     * onCreate has run initLruCache.
     */
    public LruCache getLruBlurBitmapCache() {
        return mLruBlurBitmapCache;
    }

    /**
     * Writes a static flag in the base library. onCreate calls it with false.
     */
    public void setLibDebug(boolean b) {
        DifDefine.mIsDebug = b;
    }

    //摇晃屏幕
    private boolean mIsSensorEnabled;

    public boolean isSensorEnabled() {
        return mIsSensorEnabled;
    }

    /**
     * The value is also persisted under the "isSensor" key, which onCreate reads back.
     */
    public void setIsSensorEnable(boolean isSensorEnable) {
        mIsSensorEnabled = isSensorEnable;

        //shared  保存点击
        SPUtils spUtils = new SPUtils(this);
        spUtils.put("isSensor", isSensorEnable);
    }

    private Drawable mDrawableTempForShareElement;

    /**
     * 保留Drawable对象，用作在过场动画时，维持连续性
     *
     * @param drawable drawable对象
     */
    public void setShareElementDrawable(@NonNull Drawable drawable) {
        mDrawableTempForShareElement = drawable;
    }

    /**
     * 释放保留的Drawable对象
     */
    public void clearShareElementDrawable() {
        mDrawableTempForShareElement = null;
    }

    public Drawable getShareElementDrawable() {
        return mDrawableTempForShareElement != null ? mDrawableTempForShareElement : null;
    }

    /**
     * Only starts the service. This class hears about results only through the broadcast handled
     * by MainPageDataReciver.
     */
    public void loadMainPageData() {
        Intent intent = new Intent(this, MainPageDataService.class);
        startService(intent);
    }

    /**
     * mainpage  submitErrorData  点赞等行为服务器数据上传
     */
    private void submitErrorData() {
        Intent intent = new Intent(this, MainService.class);
        intent.setAction("action_like_keep_follow");
        startService(intent);
    }

    /**
     * 极光推送别名：登录时设置为用户id，未登录时删除
     */
    private void setAliasForPush() {
        // When logged in, the alias is the user's id. Both setting and deleting use sequence 0.
        if (UserManager.getInstance().isLogin()) {
            JPushInterface.setAlias(this, 0, UserManager.getInstance().getUser().getUserId());
        } else {
            JPushInterface.deleteAlias(this, 0);
        }
    }

    private void setTagsForPush() {
        Set<String> set = new HashSet<String>();
        //设置标签
        set.add("V_2.0.0");
        // The tag set holds a single fixed version label and is sent with request sequence 21.
        int sequence = 21;
        JPushInterface.setTags(this, sequence, set);
        Set<String> set1 = new HashSet<String>();
    }


    @Override
    public void onUserLogin() {
        // Runs again on each login or logout, so the alias always matches the current login state.
        setAliasForPush();
    }

    /**
     * Profile changes don't affect the push alias, so nothing happens here.
     */
    @Override
    public void onUserInfoUpdate(UserBean user) {

    }

    @Override
    public void onUserLogout() {
        setAliasForPush();
    }


    //接收到主页面数据的广播
    private class MainPageDataReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // Only the action string used at registration is handled.
            if ("aaa".equals(intent.getAction())) {

                // A missing status becomes -1. Any value other than 2000 counts as a failure.
                int status = intent.getIntExtra("status", -1);
                String response = intent.getStringExtra("maindata");

                if (status != 2000) {
                    // The listener runs before the data is cleared. For example, status 500 sets
                    // fail to true and got to false, passes the response text to onFailed, and
                    // then nulls mMainPageData.
                    isMainPageDataGotFail = true;
                    isMainPageDataGot = false;
                    if (mListener != null) {
                        mListener.onFailed(response);
                    }
                    clearMainPageData();
                } else {
                    isMainPageDataGotFail = false;
                    // The data is stored before isMainPageDataGot is set, so anyone who sees the
                    // flag also finds the data. A later failure resets the flag along with the
                    // data.
                    setMainPageData(response);
                    isMainPageDataGot = true;
                    if (mListener != null) {
                        mListener.onSuccess(response);
                    }
                }
            }
        }
    }

    private void registerToWx() {//注册微信
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // 将该app注册到微信
        mApi.registerApp("YOUR_WECHAT_APP_ID");
    }


    public static PingApplication getInstance() {
        return mInstance;
    }

    public String getMainPageData() {//首页传递进来的字符串
        return mMainPageData;
    }

    public void setMainPageData(String data) {
        mMainPageData = data;
    }

    public void clearMainPageData() {
        mMainPageData = null;
    }

    /**
     * Lets a listener set after a failed broadcast still learn of the failure. It reports only
     * when the last broadcast failed and a listener is set.
     */
    public void getDataFail() {
        if (isMainPageDataGotFail && mListener != null) {
            mListener.onFailed("获取数据失败");
        }
    }

    /**
     * True from a 2000 broadcast until the next broadcast with any other status.
     */
    public boolean isMainPageDataGot() {
        return this.isMainPageDataGot;
    }

    private OnMainPageDataLoadListener mListener;

    public void setOnMainPageDataLoadListener(OnMainPageDataLoadListener listener) {
        mListener = listener;
    }


    private void initUpGrade() {
        Beta.upgradeListener = new UpgradeListener() {
            @Override
            public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {

                // A null strategy is ignored. Otherwise UpgradeActivity opens, with NEW_TASK
                // because startActivity is called on the application context rather than an
                // activity.
                if (strategy != null) {
                    Intent i = new Intent();
                    i.setClass(getApplicationContext(), UpgradeActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
        };
        // The state callbacks only log, and each ignores its boolean argument.
        Beta.upgradeStateListener = new UpgradeStateListener() {
            @Override
            public void onUpgradeSuccess(boolean b) {
                Logger.i(2, "UPGRADE_SUCCESS");

            }

            @Override
            public void onUpgradeFailed(boolean b) {
                Logger.i(2, "UPGRADE_FAILED");

            }

            @Override
            public void onUpgrading(boolean b) {
                Logger.i(2, "UPGRADE_CHECKING");

            }

            @Override
            public void onDownloadCompleted(boolean b) {
                Logger.i(2, "UPGRADE_Completed");


            }

            @Override
            public void onUpgradeNoVersion(boolean b) {
                Logger.i(2, "UPGRADE_NO_VERSION");


            }
        };
    }


    private void initBugly() {
        // Relies on mInstance having been set earlier in onCreate.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(PingApplication.getInstance());
        strategy.setAppChannel("应用宝");
        // The false argument is the debug flag passed to Bugly.init.
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

}
