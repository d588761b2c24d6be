/*
 * Base for the main screen's tab fragments. It tracks whether the fragment is on screen and keeps
 * one of four status-bar types, which it reports to the host activity. setStatusType reaches the
 * host at once through the OnMainPageTabCallback captured in onAttach. initStatusType, called by
 * the host right after adding the fragment, instead posts NormalMsgEvent codes that the host
 * handles over EventBus. Subclasses can override setIsVisibility to react to visibility changes.
 */
package com.quanoza;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tornevik.portal.live.NormalMsgEvent;
import com.tornevik.portal.search.OnMainPageTabCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 整体分两大状态：
 * 显示状态  透明状态
 */
@Instrumented
public abstract class MainPageTabFragment extends Fragment implements IWindowChangeInterface {
    public static final int STATUS_TYPE_SHOW_DARK = 14;
    public static final int STATUS_TYPE_HIDE_DARK = 12;
    /**
     * Set in onAttach; updateStatusState skips the call while this is still null.
     */
    private OnMainPageTabCallback mMainPageTabCallback;
    public static final int STATUS_TYPE_HIDE_LIGHT = 11;
    public static final int STATUS_TYPE_SHOW_LIGHT = 13;
    protected boolean mIsVisibleToUser = false;
    /**
     * Starts as hide-dark, so a fragment that never sets a type hides the status bar background
     * when first added.
     */
    private int mStatusType = STATUS_TYPE_HIDE_DARK;

    public MainPageTabFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnMainPageTabCallback, otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof OnMainPageTabCallback) {
            mMainPageTabCallback = ((OnMainPageTabCallback) context);
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ArticleFragmentCallback");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        VdsAgent.onFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
        if (hidden) {
            setIsVisibility(false);
        } else {
            // Unhiding alone is not enough: the fragment must also be resumed and hold the
            // user-visible hint before it counts as shown.
            if (isResumed() && getUserVisibleHint()) {
                setIsVisibility(true);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            if (getUserVisibleHint()) {
                setIsVisibility(true);
            }
        } else if (!isVisibleToUser) {
            setIsVisibility(false);
        }
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        if (getUserVisibleHint()) {
            setIsVisibility(true);
        }
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        // Pausing always clears the flag, whatever the hint.
        setIsVisibility(false);
    }

    /**
     * Every lifecycle hook above funnels through here, so this is the single place
     * mIsVisibleToUser changes.
     */
    protected void setIsVisibility(boolean isShown) {
        mIsVisibleToUser = isShown;
    }

    /**
     * @param isStatusShow 状态栏是否显示
     */
    @Override
    public void setUpViewForStatusSetting(boolean isStatusShow) {

    }

    /**
     * 设置是否使用默认显示状态，否则使用隐藏状态
     *
     * @param defaultStateType 是否使用默认显示状态
     */
    public void setStatusType(boolean defaultStateType) {
        // true selects show-light and false selects hide-dark. The int overload then reports to
        // the host only if the type actually differs.
        if (defaultStateType) {
            if (mStatusType != STATUS_TYPE_SHOW_LIGHT) {
                setStatusType(STATUS_TYPE_SHOW_LIGHT);
            }
        } else {
            if (mStatusType != STATUS_TYPE_HIDE_DARK) {//上次返回的是其他 需要重设状态
                setStatusType(STATUS_TYPE_HIDE_DARK);
            }
        }
    }

    /**
     * 设置类型并在变化时更新状态
     */
    public void setStatusType(int statusType) {
        // Example: from hide-dark (12), setStatusType(13) stores 13 and the host shows the status
        // bar background. A second call with 13 does nothing.
        if (mStatusType != statusType) {
            mStatusType = statusType;
            updateStatusState();
        }
    }

    @Override
    public void initStatusType() {
        // Posts the codes that MainActivity.onMsgEventNormal maps: 1 or 2 show or hide the
        // background, and 3 or 4 switch light mode on or off. These are plain posts, so they reach
        // only subscribers registered at that moment.
        switch (mStatusType) {
            case STATUS_TYPE_HIDE_DARK:
                EventBus.getDefault().post(new NormalMsgEvent(2));
                break;
            case STATUS_TYPE_SHOW_LIGHT:
                EventBus.getDefault().post(new NormalMsgEvent(1));
                break;
            case STATUS_TYPE_HIDE_LIGHT:
                EventBus.getDefault().post(new NormalMsgEvent(2));
                EventBus.getDefault().post(new NormalMsgEvent(3));
                break;
            case STATUS_TYPE_SHOW_DARK:
                EventBus.getDefault().post(new NormalMsgEvent(1));
                EventBus.getDefault().post(new NormalMsgEvent(4));
                break;
        }
    }

    @Override
    public void updateStatusState() {//更新状态
        Logger.i(1, "update:" + mStatusType + "," + (mMainPageTabCallback == null));
        if (mMainPageTabCallback != null) {
            mMainPageTabCallback.onStatusTypeUpdate(mStatusType);
        }
    }

    protected boolean isStatusBgShow() {
        // True for either show type, 13 or 14.
        return mStatusType == STATUS_TYPE_SHOW_LIGHT
                | mStatusType == STATUS_TYPE_SHOW_DARK;
    }

    protected void jumpAC(Class<?> target) {
        Intent i = new Intent();
        // With CLEAR_TOP, if the target is already in the task, the activities above it are
        // finished and the target comes to the front.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setClass(getActivity(), target);
        startActivity(i);
    }

}
