/*
 * Sets up the window's status bar and manages a white overlay, one status bar high, that fades in
 * once a watched view has scrolled past 500 pixels and fades out below that. The overlay is made
 * by createIndeStatusBg or setStatusBarActive. Until one of them runs, isStatusActive is false and
 * visibility requests are ignored. setStatusBgTarget attaches one of two listeners built in init:
 * a RecyclerView listener that sums dy, or a tree scroll listener that reads getScrollY. Each
 * request also sets light or dark status bar content, including a reflective MIUI call that
 * disables itself after its first failure.
 */
package com.quanoza.view;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.daldenix.utils.DifWindowUtils;
import com.daldenix.utils.Logger;
import com.quanoza.PingApplication;
import com.quanoza.R;

import java.lang.reflect.Method;

/**
 *  1.负责初始化各种状态栏设置类型
 *  2.处理创建半透明状态栏背景
 */

public class StatusHandler {
    private Window mWindow;
    /**
     * All three presets hold the same flag.
     */
    public static int FLAG_NORMAL_TRANS = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    public static int FLAG_TRANSE_LIGHT = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    public static int FLAG_TRANSE_DARK = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    private View mViewStatusBg;
    private ObjectAnimator mOjAnimStatusBg;
    private View mViewTarget;//状态栏颜色变化根据判断此view

    private RecyclerView.OnScrollListener mRvScrollListener;
    private ViewTreeObserver.OnScrollChangedListener mViewScrollListener;
    /**
     * Gates light mode in the two-argument setStatusBarBgVisible; when false, the bar is always
     * set to non-light.
     */
    private boolean mIsStatusLightEnable;

    /**
     * Leaves mIsMIUIStatusEnable false, so this instance never attempts the MIUI call.
     */
    public StatusHandler(Window window, boolean isLightify) {
        mWindow = window;
        this.mIsStatusLightEnable = isLightify;
        init();
    }

    public StatusHandler(Window window) {
        mWindow = window;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0以上系统支持状态栏文字颜色和图标变色
            mIsStatusLightEnable = true;
        } else {
            mIsStatusLightEnable = false;
        }
        mIsMIUIStatusEnable = true;
        init();
    }

    private boolean mIsMIUIStatusEnable;//设置是否可以设置miui状态栏颜色，某些特殊设备不支持

    public void setStatusLightEnable(boolean isStatusLightEnable) {
        mIsStatusLightEnable = isStatusLightEnable;
    }

    /**
     * Builds fresh listeners; setStatusBgTarget calls it again so a new RecyclerView starts with a
     * scroll sum of zero.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void init() {
        mRvScrollListener = new RecyclerView.OnScrollListener() {
            int scrollY = 0;

            public void reset() {
                scrollY = 0;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Sums dy since this listener was attached. Example: steps of 200, 200 and 150
                // cross 500 on the third step and show the overlay.
                scrollY += dy;
                if (scrollY > 500) {
                    setStatusBarBgVisible(mWindow, true);
                } else {
                    setStatusBarBgVisible(mWindow, false);
                }
            }
        };

        mViewScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Fires for any scroll in the tree, so it rereads the target's own offset each
                // time.
                if (mViewTarget != null) {
                    if (mViewTarget.getScrollY() > 500) {
                        setStatusBarBgVisible(mWindow, true);
                    } else {
                        setStatusBarBgVisible(mWindow, false);
                    }
                }
            }
        };
    }

    public void initNormalStatusBar(Window window) {
        //初始化白色状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setSystemUiVisibility replaces all flags, so it must run before setStatusBarLightMode,
        // which ORs the light bit into the current flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            setStatusBarLightMode(window, true);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Below Android 6.0 the icon colour cannot be switched, so a translucent bar is used
            // instead.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void setStatusBarLightMode(Window window, boolean isLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int systemUIVisibility = window.getDecorView().getSystemUiVisibility();
            //状态栏字体和图标反色
            if (isLight) {
                systemUIVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                systemUIVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(systemUIVisibility);
            // Repeats the setting through MIUI's extra window flag where it is available.
            MIUISetStatusBarLightMode(window, isLight);
        }
    }

    public boolean isStatusBarLight(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The two values differ only when the light bit is set, so this is a bit test; before
            // Android 6.0 it is always false.
            if (window.getDecorView().getSystemUiVisibility() != (window.getDecorView()
                    .getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)) {
                return true;
            }
        }
        return false;
    }

    //可以判断是否为小米设备
    private boolean MIUISetStatusBarLightMode(Window window, boolean darkModeFlag) {
        boolean result = false;
        // The flag is passed as the mask, and as the value only when true, so it is set or
        // cleared. Any exception marks the device as non-MIUI, and later calls skip the attempt.
        if (mIsMIUIStatusEnable) {
            try {
                Class<?> clazz = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int realFlag = clazz.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(clazz);
                Method m = window.getClass().getMethod("setExtraFlags", int.class, int.class);
                m.invoke(window, darkModeFlag ? realFlag : 0, realFlag);
                result = true;
                mIsMIUIStatusEnable = true;
            } catch (Exception e) {
                Logger.i(1, "not MI");
                mIsMIUIStatusEnable = false;
            }
        }
        return result;
    }

    /**
     * 创建状态栏背景，用于可变颜色的状态栏
     * @param rootView 改状态栏背景view添加到rootView中去，用于隐藏
     */
    public void createIndeStatusBg(View rootView) {
        // Adds the overlay only once per root, found by id. rootView must be a ViewGroup for the
        // cast. The false tag records the overlay as hidden, matching alpha 0.
        if (rootView.findViewById(R.id.id_indie_status_bg) == null) {
            mViewStatusBg = new View(PingApplication.getInstance());
            mViewStatusBg.setId(R.id.id_indie_status_bg);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DifWindowUtils.getStatusBarHeight(PingApplication.getInstance()));
            mViewStatusBg.setLayoutParams(lp);
            mViewStatusBg.setAlpha(0);
            mViewStatusBg.setTag(mViewStatusBg.getId(), false);
            mViewStatusBg.setBackgroundColor(Color.WHITE);
            ViewGroup root = (ViewGroup) rootView;
            root.addView(mViewStatusBg);
            // Played forward to show the overlay and reversed to hide it.
            mOjAnimStatusBg = ObjectAnimator.ofFloat(mViewStatusBg, "alpha", 0, 1).setDuration(300);
        }
    }

    /**
     * Same overlay, but on the decor view under another id, only on Android 6.0 and up, and after
     * switching the bar to light mode.
     */
    public void setStatusBarActive(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusBarLightMode(window, true);
            if (window.getDecorView().findViewById(R.id.id_status_bg) == null) {
                mViewStatusBg = new View(PingApplication.getInstance());
                mViewStatusBg.setId(R.id.id_status_bg);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, DifWindowUtils.getStatusBarHeight(PingApplication.getInstance()));
                mViewStatusBg.setLayoutParams(lp);
                mViewStatusBg.setAlpha(0);
                mViewStatusBg.setTag(mViewStatusBg.getId(), false);
                mViewStatusBg.setBackgroundColor(Color.WHITE);
                ViewGroup root = (ViewGroup) window.getDecorView();
                root.addView(mViewStatusBg);
                mOjAnimStatusBg = ObjectAnimator.ofFloat(mViewStatusBg, "alpha", 0, 1).setDuration(300);
            }
        }
    }

    public void setStatusBarBgVisible(Window window, boolean isBgVisible) {
        // A visible white background is paired with light mode (dark icons) when light mode is
        // enabled, and a hidden one with dark mode.
        setStatusBarBgVisible(window, isBgVisible, isBgVisible && mIsStatusLightEnable);
    }

    /**
     * 用于滑动状态栏背景处理：根据传入参数，决定背景是否显示
     *
     * @param isBgVisible 背景是否显示
     * @param isStatusLight 状态栏是否为浅色模式
     */
    public void setStatusBarBgVisible(Window window, boolean isBgVisible, boolean isStatusLight) {
        // Light mode is applied on every call, but the fade runs only when the requested
        // visibility differs from the one stored in the tag.
        if (isStatusActive()) {
            setStatusBarLightMode(window, isStatusLight);
            if (mViewStatusBg.getTag(mViewStatusBg.getId()) != null) {
                boolean isNowBgShow = (boolean) mViewStatusBg.getTag(mViewStatusBg.getId());
                if (isNowBgShow == isBgVisible) {
                    return;
                }
            }
            mViewStatusBg.setTag(mViewStatusBg.getId(), isBgVisible);
            if (mViewStatusBg == null || mOjAnimStatusBg == null) {
                return;
            }

            if (isBgVisible) {
                mOjAnimStatusBg.start();
            } else {
                mOjAnimStatusBg.reverse();
            }
        }
    }

    /**
     * Does nothing below Android 6.0. Leaving a previous RecyclerView detaches its listener and
     * rebuilds both listeners, so the sum restarts at 0. Removing before adding keeps a listener
     * from being registered twice.
     */
    public void setStatusBgTarget(Window window, View viewTarget) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mViewTarget instanceof RecyclerView && mViewTarget != viewTarget) {
                ((RecyclerView) mViewTarget).removeOnScrollListener(mRvScrollListener);
                init();
            }
            mViewTarget = viewTarget;
            if (viewTarget instanceof RecyclerView) {
                if (mRvScrollListener != null) {
                    ((RecyclerView) viewTarget).removeOnScrollListener(mRvScrollListener);
                }
                ((RecyclerView) viewTarget).addOnScrollListener(mRvScrollListener);
            } else {
                viewTarget.getViewTreeObserver().removeOnScrollChangedListener(mViewScrollListener);
                viewTarget.getViewTreeObserver().addOnScrollChangedListener(mViewScrollListener);
            }
        }
    }

    /**
     * True once either creation method has made the overlay.
     */
    public boolean isStatusActive() {
        if (mViewStatusBg == null) {
            return false;
        }
        return true;
    }
}
