/*
 * Shows horizontal date tabs, each half the screen wide, that fade and scale as the strip scrolls.
 * Position 0 and the last position hold fixed labels; the positions between them show dateList
 * entries shifted by one. Bound holders are kept in a SparseArray keyed by adapter position. The
 * scroll listener sums dx into mScrollX and styles each tab by the distance of its centre from
 * mLeft. onTitleCollapse then shrinks the tab nearest that point by a collapse factor and dims its
 * neighbours. Clicks report position minus one to the listener.
 */
package com.tornevik.portal.news.wires;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldenix.utils.DifWindowUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;

import java.util.List;

class WireTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private OnTabItemClickListener mOnItemClickListener;
    private int mWidth;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mDateList;
    private SparseArray<RecyclerView.ViewHolder> mShowWireViewHolders;
    /**
     * Running total of horizontal dx since the listener was added; tab centres are computed from
     * it instead of from view positions.
     */
    private int mScrollX;
    private int mPageSize;
    /**
     * Reference point at three quarters of the screen width. For a 1080 px screen, mPageSize is
     * 540, so mLeft is 270 + 540 = 810, the centre of tab 1 before any scroll.
     */
    private int mLeft;
    /**
     * Multiplies the tab scale in the scroll listener, so a collapse is kept while scrolling.
     */
    private float mCollapse = 1.0f;

    float getCollapse() {
        return mCollapse;
    }

    /**
     * Returns the key of the bound tab whose centre is nearest mLeft, starting from a full screen
     * width as the largest distance. For width 1080 after a scroll of 540, tab 2's centre is 1080
     * + 270 - 540 = 810, so 2 is returned. It returns 0 when no bound tab is closer than the
     * screen width.
     */
    private int getMiddlePosition() {
        int size = mWidth;
        int position = 0;
        for (int i = 0; i < mShowWireViewHolders.size(); i++) {
            int key = mShowWireViewHolders.keyAt(i);
            int middle = mPageSize * key + mPageSize / 2 - mScrollX;
            int delt = Math.abs(mLeft - middle);
            if (delt < size) {
                size = delt;
                position = key;
            }
        }
        return position;
    }

    /**
     * With collapse 1 the middle tab's date is full size and its neighbours are at alpha 0.6. With
     * collapse 0 the date is half size and the neighbours are invisible.
     */
    void onTitleCollapse(float collapse) {
        mCollapse = collapse;
        int position = getMiddlePosition();
        // A holder that is not bound (first or last tab, or nothing laid out yet) is skipped.
        WireViewHolder leftWireViewHolder = (WireViewHolder) mShowWireViewHolders.get(position - 1);
        if (leftWireViewHolder != null) {
            leftWireViewHolder.mDate.setAlpha(0.6f * collapse);
        }
        WireViewHolder rightWireViewHolder = (WireViewHolder) mShowWireViewHolders.get(position + 1);
        if (rightWireViewHolder != null) {
            rightWireViewHolder.mDate.setAlpha(0.6f * collapse);
        }
        WireViewHolder wireViewHolder = (WireViewHolder) mShowWireViewHolders.get(position);
        if (wireViewHolder == null) {
            return;
        }
        wireViewHolder.mTip.setAlpha(collapse);
        // The pivot is set at the bottom edge, so the date shrinks toward its bottom and does not
        // drift upward.
        wireViewHolder.mDate.setPivotY(wireViewHolder.mDate.getHeight());
        float scale = 0.5f + collapse * 0.5f;
        wireViewHolder.mDate.setScaleY(scale);
        wireViewHolder.mDate.setScaleX(scale);
        wireViewHolder.mTip.setVisibility(View.VISIBLE);
    }

    interface OnTabItemClickListener {
        void onClick(View view, int position);
    }

    WireTabAdapter(Context context, List<String> dateList, OnTabItemClickListener onItemClickListener, RecyclerView recyclerView) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mWidth = DifWindowUtils.getScreenWidth(context);
        mDateList = dateList;
        mOnItemClickListener = onItemClickListener;
        mShowWireViewHolders = new SparseArray<>();
        // mPageSize equals the tab width set in onCreateViewHolder, so tab k's left edge is k *
        // mPageSize before scrolling.
        mPageSize = DifWindowUtils.getScreenWidth(context) / 2;
        mLeft = mPageSize / 2 + mPageSize;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll deltas missed before this listener was attached would leave mScrollX
                // offset.
                mScrollX += dx;
                for (int i = 0; i < mShowWireViewHolders.size(); i++) {
                    //i是下标，key才是真正的position
                    int key = mShowWireViewHolders.keyAt(i);
                    WireViewHolder wireViewHolder = (WireViewHolder) mShowWireViewHolders.get(key);
                    // Worked through: a delt of 0 gives the date alpha 1, the tip alpha 1 and
                    // scale 1 * mCollapse. A delt of mPageSize, which is the next tab, gives alpha
                    // 0.6, tip alpha 0 and scale 0.7 * mCollapse.
                    int middle = mPageSize * key + mPageSize / 2 - mScrollX;
                    int delt = Math.abs(mLeft - middle);
                    wireViewHolder.mDate.setAlpha(0.6f + 0.4f * (1 - (float) delt / mPageSize));
                    wireViewHolder.mTip.setAlpha(1 - (float) delt / mPageSize);
                    float scale = 0.7f + 0.3f * (1 - (float) delt / mPageSize);
                    scale = mCollapse * scale;
                    wireViewHolder.mDate.setScaleY(scale);
                    wireViewHolder.mDate.setScaleX(scale);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.wire_tab_item, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Half the screen width, so two tabs fill the screen.
        layoutParams.width = mWidth / 2;
        view.setLayoutParams(layoutParams);
        RecyclerView.ViewHolder holder = new WireViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Records the holder as shown under its position, replacing any holder stored there
        // before; the scroll styling only touches holders in this map.
        mShowWireViewHolders.put(position, holder);
        // Example: with 3 dates there are 5 tabs. Tab 0 and tab 4 get the fixed labels, and tabs 1
        // to 3 show dates 0 to 2.
        if (position == 0) {
            ((WireViewHolder)holder).mDate.setText("明日");
        } else if (position == mDateList.size() + 1) {
            ((WireViewHolder)holder).mDate.setText("没了");
        } else {
            ((WireViewHolder)holder).mDate.setText(mDateList.get(position - 1));
        }
        ((WireViewHolder)holder).mDate.setTag(position);
        ((WireViewHolder)holder).mDate.setOnClickListener(this);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // The holder is found by identity, because its position key may be stale after recycling.
        int index = mShowWireViewHolders.indexOfValue(holder);
        mShowWireViewHolders.removeAt(index);
    }

    @Override
    public int getItemCount() {
        // One extra tab at each end for the two fixed labels.
        return mDateList.size() + 2;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The tag minus one turns the tab position into a dateList index: the first tab reports
        // -1, and the last reports dateList.size().
        mOnItemClickListener.onClick(v, (int) v.getTag() - 1);
    }

    private class WireViewHolder extends RecyclerView.ViewHolder {

        private TextView mDate;
        private View mTip;

        WireViewHolder(View itemView) {
            super(itemView);
            mDate = (TextView) itemView.findViewById(R.id.date);
            mTip = itemView.findViewById(R.id.tip);
        }
    }
}
