/*
 * Shows recommended posts as rows with an image and a title, reading straight from the list passed
 * to the constructor, whose size is the item count. Each bind loads the post image through
 * ImageSetter, sets the title and installs a click handler. That handler reports the bound
 * position to the listener from setOnItemClickListener, unless ClickChecker marks the click as a
 * repeat.
 */
package com.quanoza.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.view.ClickChecker;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.ext.glide.ImageSetter;

import java.util.List;

/**
 * Function: 文章详情推荐内容 图片列表
 */
public class ArticleRecommendAdapter extends RecyclerView.Adapter<ArticleRecommendAdapter.ItemViewHolder> {

    private OnItemClickDifListener mRecyclerListener;//条目点击回调
    private Context            mContext;
    /**
     * Stored as the same reference the caller passed; changes to that list show only after the
     * adapter is notified.
     */
    private List<PostBean>     mPostBeans;

    public ArticleRecommendAdapter(Context context, List<PostBean> postBeans) {
        this.mPostBeans = postBeans;
        this.mContext   = context;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the parent's context rather than mContext, and attachToRoot is false so
        // RecyclerView can attach the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_recommend, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // 绑定数据
        ImageSetter.setImage(mContext, mPostBeans.get(position).getImage(), holder.ivPic);
        holder.tvTitle.setText(mPostBeans.get(position).getTitle());

        //条目点击
        final int np = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!ClickChecker.isDoubleClick()) {//如果重复点击就什么都不做
                    // The listener is read at click time, so one set after rows are bound still
                    // takes effect.
                    if (mRecyclerListener != null) {
                        mRecyclerListener.onItemClick(v, np);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPostBeans.size();
    }


    /*
     * 条目点击
     */
    public void setOnItemClickListener(OnItemClickDifListener mListener) {
        this.mRecyclerListener = mListener;
    }

    /*
     * 视图Holder
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivPic;
        final TextView  tvTitle;

        ItemViewHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_top_pic);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
