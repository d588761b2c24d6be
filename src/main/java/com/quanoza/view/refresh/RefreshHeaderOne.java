/*
 * Refresh header for the tkrefreshlayout IHeaderView interface. It inflates a layout that holds a
 * RefreshHeaderViewOne and a message TextView, links the two, and passes pull progress, start,
 * finish and reset on to that view. Pull release is ignored.
 */
package com.quanoza.view.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.quanoza.R;

public class RefreshHeaderOne extends FrameLayout implements IHeaderView {

    /**
     * Text handed to the expanding finish animation; setMsg must be called before onFinish for it
     * to be used.
     */
    private String mMsg = "";
    private RefreshHeaderViewOne mCGoView;
    private Context mContext;
    private boolean mIsExpand;
    private View rootView;

    public RefreshHeaderOne(Context context) {
        super(context);
        mContext = context;
        mIsExpand = false;
        init();
    }

    /**
     * isExpand selects which finish animation onFinish runs.
     */
    public RefreshHeaderOne(Context context, boolean isExpand) {
        super(context);
        mContext = context;
        mIsExpand = isExpand;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_fresh_header, this);
        mCGoView = (RefreshHeaderViewOne) this.findViewById(R.id.topVa);
        TextView tvMsg = (TextView) this.findViewById(R.id.tv_refresh_msg);
        mCGoView.setMsgView(tvMsg);
    }

    public void setMsg(String msg) {
        this.mMsg = msg;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        mCGoView.inn(fraction);
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {

    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        mCGoView.start(headHeight);
    }

    @Override
    public void onFinish(OnAnimEndListener animEndListener) {
        // The expanding finish also receives mMsg, while the plain one gets only the listener.
        if (mIsExpand)
            mCGoView.EndExpand(animEndListener, mMsg);
        else mCGoView.endNormal(animEndListener);
    }

    @Override
    public void reset() {
        mCGoView.resetView();
    }

}
