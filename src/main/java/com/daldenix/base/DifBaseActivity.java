package com.daldenix.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.daldenix.utils.ToastUtils;

/**
 * onCreate runs the hooks in order: initVar, initView (sets the content view), initListener, loadData.
 * Messages sent to mHandler arrive in handleMessage on the main thread.
 */
public abstract class DifBaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                DifBaseActivity.this.handleMessage(msg);
            }
        };
        initVar();
        initView();
        initListener();
        loadData();
    }

    protected abstract void initVar();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void loadData();

    public abstract void handleMessage(Message msg);

    protected void toastGo(String msg) {
        ToastUtils.showToast(mContext, msg);
    }
}
