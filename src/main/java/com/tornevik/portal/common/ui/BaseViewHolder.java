/*
 * Base RecyclerView holder that binds one data item and forwards taps on the item view. setData
 * stores the item and then calls the subclass's refreshView, so subclasses draw from mDatas. The
 * adapter must call setPosition, because the holder never updates position itself and onClick
 * reports whatever value was last stored.
 */
package com.tornevik.portal.common.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.ViewListener.OnItemClickRecyclerListener;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder implements  View.OnClickListener{

    protected int position;
    protected Context mContext;
    private OnItemClickRecyclerListener mlistener;

    /**
     * 要显示的数据
     */
    public T mDatas;

    public BaseViewHolder(Context context,OnItemClickRecyclerListener OnItemClickRecyclerListener, View itemView) {
        super(itemView);
        // Registering the holder as click handler routes every tap on the whole item view through
        // onClick below.
        itemView.setOnClickListener(this);
        mContext = context;
        mlistener = OnItemClickRecyclerListener;
    }

    public void setData(T data) {
        mDatas = data;
        refreshView();
    }

    public T getData() {
        return mDatas;
    }


    /**
     * 刷新view
     */
    public abstract void refreshView();


    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO analytics agent before the listener is called.
        VdsAgent.onClick(this, v);
        // With no listener, clicks are only reported to analytics; position is 0 if setPosition
        // was never called.
        if(mlistener!=null){
            mlistener.onItemClick(v,position);
        }
    }
}
