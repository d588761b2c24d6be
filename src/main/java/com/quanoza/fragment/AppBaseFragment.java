package com.quanoza.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the android.app fragments: initVar at attach, then the layout of getLayoutId() is
 * inflated into mView, the arguments go to initArguments, then initView and loadData.
 */
public abstract class AppBaseFragment extends Fragment {
    protected Context mContext;
    protected View mView;

    protected abstract int getLayoutId();

    protected abstract void onVisibilityChange(boolean isShown);

    protected abstract void initArguments(@Nullable Bundle arguments);

    protected abstract void initVar(Context context);

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void loadData();

    /** onAttach(Activity): the one every API level calls (onAttach(Context) came with API 23). */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        initVar(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutId(), container, false);
        initArguments(getArguments());
        initView(savedInstanceState);
        loadData();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            onVisibilityChange(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onVisibilityChange(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            onVisibilityChange(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            onVisibilityChange(!hidden);
        }
    }
}
