/*
 * Supplies an endlessly looping banner of posts to a ViewPager by reporting two more pages than
 * there are posts and mapping each page to a post by position modulo the post count. After each
 * update, finishUpdate jumps silently from either padding page to the real page showing the same
 * post, and reports the jump to an optional position listener. Views removed by destroyItem are
 * queued in mTemp and reused by instantiateItem, each carrying its ViewHolder as a tag keyed by
 * the item layout id, so a click reads the post currently bound to that view.
 */
package com.quanoza.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.ViewListener.PostBannerClickListener;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.ext.glide.ImageSetter;

import java.util.LinkedList;
import java.util.List;

class PostsBannerAdapter extends PagerAdapter {
    private List<PostBean> mBang;
    private int mSize;
    private LayoutInflater mInflater;
    private Context mContext;
    private View mCurrentView;
    private OnPositionChangeListener mPositionChangeListener;
    /**
     * Detached page views waiting for reuse; destroyItem adds at the tail and instantiateItem
     * takes from the head.
     */
    private LinkedList<View> mTemp;
    private PostBannerClickListener mPostBannerClickListener;
    private ViewPager mViewPager;

    PostsBannerAdapter(Context context, List<PostBean> bang, ViewPager viewPager) {
        mContext = context;
        mBang = bang;
        mInflater = LayoutInflater.from(context);
        mSize = bang.size();
        mViewPager = viewPager;
        mTemp = new LinkedList<>();
    }

    @Override
    public int getCount() {
        // One padding page at each end: with 3 posts the pager has pages 0 to 4, where page 0
        // repeats post 0 and page 4 repeats post 1.
        return mSize + 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 posts, page 3 becomes 0 and page 4 becomes 1, matching the posts on the pages
        // finishUpdate jumps to.
        position %= mSize;
        View view;
        ViewHolder holder;
        if (mTemp.size() > 0) {
            view = mTemp.poll();
            holder = (ViewHolder) view.getTag(R.layout.item_bang_item);
        } else {
            view = mInflater.inflate(R.layout.item_bang_item, container, false);
            holder = new ViewHolder(view);
            view.setTag(R.layout.item_bang_item, holder);
            // The listener is attached only when a view is inflated, and recycled views keep it;
            // it looks up the holder at click time, so it sees the post bound last.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    ViewHolder holder = (ViewHolder) view.getTag(R.layout.item_bang_item);
                    mPostBannerClickListener.onBangItemClick(view, holder.mPost);
                }
            });
        }
        PostBean post = mBang.get(position);
        holder.mPost = post;
        holder.mBangTitle.setText(post.getTitle());
        // Recycled views keep their earlier visibility, so both branches set it.
        if (TextUtils.isEmpty(post.getTip())) {
            holder.mBangReadTime.setVisibility(View.GONE);
        } else {
            holder.mBangReadTime.setVisibility(View.VISIBLE);
            holder.mBangReadTime.setText(post.getTip());
        }
        ImageSetter.setImage(mContext, post.getImage(), holder.mItemBg);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Queued so a later instantiateItem call rebinds this view instead of inflating a new one.
        mTemp.offer(view);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        int currentItem = mViewPager.getCurrentItem();
        // The jump passes false for smooth scrolling so the swap is not seen; with 3 posts page 0
        // goes to page 3 and page 4 goes to page 1.
        if (currentItem == 0) {
            mViewPager.setCurrentItem(mSize, false);
            currentItem = mSize;
            if (mPositionChangeListener != null)
                mPositionChangeListener.onPositionChanged(currentItem, container, mCurrentView);
        } else if (currentItem == mSize + 2 - 1) {
            mViewPager.setCurrentItem(1, false);
            currentItem = 1;
            if (mPositionChangeListener != null)
                mPositionChangeListener.onPositionChanged(currentItem, container, mCurrentView);
        }
    }

    public void setOnItemClickListener(PostBannerClickListener listener) {
        mPostBannerClickListener = listener;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Kept so finishUpdate can hand the primary view to the position listener.
        mCurrentView = (View) object;
    }

    void setOnPositionChangeListener(OnPositionChangeListener listener) {
        mPositionChangeListener = listener;
    }

    interface OnPositionChangeListener {
        void onPositionChanged(int currentItem, View container, View currentView);
    }

    class ViewHolder {
        PostBean mPost;
        TextView mBangTitle;
        ImageView mItemBg;
        TextView mBangReadTime;

        public ViewHolder(View content) {
            mBangTitle = (TextView) content.findViewById(R.id.tv_bang_title);
            mItemBg = (ImageView) content.findViewById(R.id.iv_bang_bg);
            mBangReadTime = (TextView) content.findViewById(R.id.tv_bang_read_time);
        }
    }
}
