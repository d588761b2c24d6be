/*
 * Lists recommended authors under a single header row, and each author row carries a horizontally
 * scrolling strip of that author's articles. Adapter position 0 is always the header and position
 * p maps to mList[p - 1], so getItemCount is mList.size() + 1 and both binding and upDataPosition
 * subtract one. Taps are reported through listener interfaces set by the host. The change-author,
 * follow and avatar listeners are called without null checks, so they must be set before rows can
 * be tapped. Each author row builds a fresh MyGallaryAdapter on bind, and all those nested lists
 * share one RecycledViewPool.
 */
package com.quanoza.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.tornevik.portal.data.RecommondAuthorBean;
import com.tornevik.portal.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Backing list; the constructor and setAuthorData assign the caller's reference rather than
     * copying it, so the caller and adapter share one list.
     */
    private List<RecommondAuthorBean.DataBean> mList = new ArrayList<>();
    /**
     * View types: 10 for position 0, 11 for every other position.
     */
    private static final int TYPE_FOLLOW_HEAD = 10;
    private static final int TYPE_FOLLOW_CONTENT = 11;
    /**
     * Last inflated view, overwritten on each onCreateViewHolder call.
     */
    View view;
    /**
     * Shared by every nested article list, so their item views can be recycled across author rows.
     */
    private final RecyclerView.RecycledViewPool viewPool;
    /**
     * Whether the header is expanded; the value takes effect on the next bind of position 0.
     */
    private boolean mIsShow = true;
    private FollowAdapter.OnFollowOnclickListener mOnFollowOnclickListener;
    private FollowAdapter.OnChangeOnclickListener mOnChangeOnclickListener;
    private FollowAdapter.OnHeadclickListener mOnHeadclickListener;
    private FollowAdapter.OnTagclickListener mOnTagclickListener;

    public FollowAdapter(Context context, List<RecommondAuthorBean.DataBean> list) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
        viewPool = new RecyclerView.RecycledViewPool();
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setAuthorData(List<RecommondAuthorBean.DataBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case TYPE_FOLLOW_HEAD:
                view = mInflater.inflate(R.layout.follow_head_item, parent, false);
                holder = new FollowHeadViewHolder(view);
                break;
            case TYPE_FOLLOW_CONTENT:
                view = mInflater.inflate(R.layout.item_follow_hor, parent, false);
                PictureNewsViewHolder newsViewholder = new PictureNewsViewHolder(view);
                // The pool is set once per holder here, so all nested strips draw from the same
                // recycled views.
                newsViewholder.rv_item_follow.setRecycledViewPool(viewPool);
                holder = newsViewholder;
                break;
        }
        return holder;
    }

    public void setIsShowHead(boolean isShowHead) {
        this.mIsShow = isShowHead;
        // Only row 0 is rebound, which runs setHeadData with the new flag.
        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_FOLLOW_HEAD : TYPE_FOLLOW_CONTENT;
    }

    /**
     * Takes an adapter position, so the author index is position - 1; for example, position 3
     * updates mList[2] and rebinds row 3.
     */
    public void upDataPosition(int position, int is_follow) {
        mList.get(position - 1).mIsFollow = is_follow;
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than its view type; any holder that is not a
        // content holder is treated as the header.
        if (holder instanceof PictureNewsViewHolder) {
            PictureNewsViewHolder newsViewHolder = (PictureNewsViewHolder) holder;
            setPicNewsData(newsViewHolder, position);
        } else {
            FollowHeadViewHolder followHeadViewHolder = (FollowHeadViewHolder) holder;
            setHeadData(followHeadViewHolder);
        }
    }

    private void setHeadData(FollowHeadViewHolder holder) {
        if (mIsShow) {
            holder.setVisibility(true);
        } else {
            holder.setVisibility(false);
        }
        // A new click listener is attached each time the header is bound.
        holder.ll_change_author.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                mOnChangeOnclickListener.setOnChangeOnclickListener();
            }
        });
    }

    private void setPicNewsData(final PictureNewsViewHolder holder, final int position) {
        // Position 0 is the header, so author rows read one index back.
        final RecommondAuthorBean.DataBean bean = mList.get(position - 1);
        if (bean != null) {
            GlideUtils.setImage(mContext, bean.mPhoto, holder.iv_author_pic, 2);
            holder.tv_author_name.setText("" + bean.mName);
            holder.tv_follow_count.setText("已有" + bean.mFollowCount+"人关注");
            // Only states 1 and 0 are drawn; the selected flag drives the followed styling and
            // blocks a second follow request.
            if (bean.mIsFollow == 1) {
                holder.tv_is_follow.setSelected(true);
                holder.tv_is_follow.setText("已关注");
            } else if (bean.mIsFollow == 0) {
                holder.tv_is_follow.setSelected(false);
                holder.tv_is_follow.setText("关注");
            }
            holder.tv_is_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Reports a follow only when the button is unselected and the author is marked
                    // 0, and it always asks for state 1.
                    if (!holder.tv_is_follow.isSelected() && bean.mIsFollow == 0) {
                        mOnFollowOnclickListener.setOnFollowOnclickListener(position, bean.mId, 1);
                    }
                }
            });

            holder.iv_author_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    mOnHeadclickListener.setOnHeadclickListener("" + bean.mId);
                }
            });
        }
        // Runs even when bean is null; the nested adapter then gets null data and shows no items.
        holder.rv_item_follow.setNestedScrollingEnabled(false);
        FollowAdapter.MyGallaryAdapter adapter = new FollowAdapter.MyGallaryAdapter(bean != null ? bean.mArticles : null);
        // The stable ids come from MyGallaryAdapter.getItemId, which returns the item position.
        adapter.setHasStableIds(true);
        holder.rv_item_follow.setAdapter(adapter);


    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so the header still shows when the list is empty.
        return mList.size() + 1;
    }

    /**
     * Author row holder; its constructor gives the nested article list a horizontal
     * LinearLayoutManager.
     */
    private class PictureNewsViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rv_item_follow;
        TextView tv_author_name;
        TextView tv_follow_count;
        TextView tv_is_follow;
        ImageView iv_author_pic;
        View mItemView;

        PictureNewsViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            rv_item_follow = (RecyclerView) itemView.findViewById(R.id.rv_item_follow_item);
            LinearLayoutManager ms = new LinearLayoutManager(mContext);
            ms.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_item_follow.setLayoutManager(ms);
            tv_author_name = (TextView) itemView.findViewById(R.id.tv_author_name);
            tv_follow_count = (TextView) itemView.findViewById(R.id.tv_follow_count);
            tv_is_follow = (TextView) itemView.findViewById(R.id.tv_is_follow);
            iv_author_pic = (ImageView) itemView.findViewById(R.id.iv_author_pic);
        }
    }

    /**
     * 头部视图
     */
    private class FollowHeadViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_change_author;

        FollowHeadViewHolder(View itemView) {
            super(itemView);
            ll_change_author = (LinearLayout) itemView.findViewById(R.id.ll_change_author);
        }

        /**
         * Collapsing sets GONE and a 0 by 0 size, while expanding restores wrap-content height and
         * full width; both write the params back so layout picks up the change.
         */
        public void setVisibility(boolean isVisible) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisible) {
                param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                param.width = LinearLayout.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }


    }

    public void setOnFollowOnclickListener(OnFollowOnclickListener click) {
        mOnFollowOnclickListener = click;
    }

    /**
     * Receives the adapter position (not the list index), the author id and the requested follow
     * state.
     */
    interface OnFollowOnclickListener {
        void setOnFollowOnclickListener(int position, int id, int is_follow);
    }

    public void setOnChangeDataOnclickListener(OnChangeOnclickListener click) {
        mOnChangeOnclickListener = click;
    }

    interface OnChangeOnclickListener {
        void setOnChangeOnclickListener();
    }

    public void setOnHeadOnclickListener(OnHeadclickListener click) {
        mOnHeadclickListener = click;
    }

    interface OnHeadclickListener {
        void setOnHeadclickListener(String id);
    }

    public void setOnTagclickListener(OnTagclickListener click) {
        mOnTagclickListener = click;
    }

    interface OnTagclickListener {
        void click(String id, String name);
    }


    /**
     * 横向滚动 适配器
     *
     */
    private class MyGallaryAdapter extends RecyclerView.Adapter<MyGallaryAdapter.MyViewHolder> {
        /**
         * Articles of one author; may be null, in which case getItemCount returns 0.
         */
        List<RecommondAuthorBean.DataBean.ArticlesBean> data;
        /**
         * Holds only the most recently created holder.
         */
        private MyViewHolder mholder;

        public MyGallaryAdapter(List<RecommondAuthorBean.DataBean.ArticlesBean> bean) {
            data = bean;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_issuing_type;
            TextView tv_artical_name;
            ImageView iv_article_icon;
            ImageView iv_play;
            LinearLayout ll_tag;

            public MyViewHolder(View itemView) {
                super(itemView);
                tv_issuing_type = (TextView) itemView.findViewById(R.id.tv_issuing_type);
                tv_artical_name = (TextView) itemView.findViewById(R.id.tv_artical_name);
                iv_article_icon = (ImageView) itemView.findViewById(R.id.iv_article_icon);
                iv_play = (ImageView) itemView.findViewById(R.id.iv_play);
                ll_tag = (LinearLayout) itemView.findViewById(R.id.ll_tag);

            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public MyGallaryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 (first article) and type 2 (last article) get their own layouts; types 3 and
            // 0 fall through to item_follow_item2.
            if (viewType == 1) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_follow_item, parent, false);
                mholder = new MyGallaryAdapter.MyViewHolder(view);
            } else if (viewType == 2) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_follow_item3, parent, false);
                mholder = new MyGallaryAdapter.MyViewHolder(view);

            } else {

                View view = LayoutInflater.from(mContext).inflate(R.layout.item_follow_item2, parent, false);
                mholder = new MyGallaryAdapter.MyViewHolder(view);
            }
            return mholder;
        }

        @Override
        public void onBindViewHolder(final MyGallaryAdapter.MyViewHolder holder, final int position) {
            // Null or empty data binds nothing.
            if (data != null && data.size() > 0) {
                final RecommondAuthorBean.DataBean.ArticlesBean bean = data.get(position);
                if (bean != null) {
                    holder.tv_artical_name.setText("" + bean.mTitle);
                    if (!bean.mImage.equals(holder.iv_article_icon.getTag())) {
                        // Loads the cover as a center-cropped bitmap, with the default news image
                        // as placeholder and error image; the custom target stores the url under
                        // R.id.rl_tag and shows the default image if the bitmap is null.
                        Glide.with(mContext).load(bean.mImage).asBitmap().centerCrop()
                                .placeholder(R.drawable.news_default_image)
                                .error(R.drawable.news_default_image)
                                .into(new BitmapImageViewTarget(holder.iv_article_icon) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        holder.iv_article_icon.setTag(R.id.rl_tag, bean.mImage);
                                        if (resource != null) {
                                            holder.iv_article_icon.setImageBitmap(resource);
                                        } else {
                                            holder.iv_article_icon.setImageResource(R.drawable.news_default_image);
                                        }

                                    }
                                });
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            // Opens the article detail screen, passing the article's id and type
                            // as strings.
                            HomeDetailActivity.startActivity(mContext, "" + bean.mId, "" + bean.mType, "");
                        }
                    });
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The first position is type 1, the last is type 2, the rest are type 3, and null data
            // gives 0; for example, four articles give 1, 3, 3, 2, while a single article is type
            // 1 because the first check wins.
            return data != null ? (position == 0 ? 1 : (position == data.size() - 1 ? 2 : 3)) : 0;
        }


        @Override
        public int getItemCount() {
            return data != null && data.size() > 0 ? data.size() : 0;
        }

    }
}
