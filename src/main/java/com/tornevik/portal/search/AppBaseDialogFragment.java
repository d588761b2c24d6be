package com.tornevik.portal.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The dialog fragment with the hooks of the fragment bases (AppBaseV4Fragment): initVar at
 * attach; initArguments in onCreate, before the dialog is made, so it may call setStyle; then
 * the layout of getLayoutId() is inflated into mView, and initView and loadData run. Messages
 * sent to mHandler reach handleMessage.
 */
public abstract class AppBaseDialogFragment extends DialogFragment {
    protected Context mContext;
    protected View mView;
    protected Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            AppBaseDialogFragment.this.handleMessage(msg);
            return true;
        }
    });

    protected abstract int getLayoutId();

    protected abstract void onVisibilityChange(boolean isShown);

    protected abstract void initArguments(@Nullable Bundle arguments);

    protected abstract void initVar(Context context);

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void loadData();

    public abstract void handleMessage(Message message);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        initVar(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutId(), container, false);
        initView(savedInstanceState);
        loadData();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        onVisibilityChange(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        onVisibilityChange(false);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
