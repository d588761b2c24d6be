/*
 * Shows recommended authors as a vertical list in which each row holds a horizontal strip of that
 * author's articles. The outer adapter binds one author per row from a list it holds by reference
 * from its caller. On every bind it builds a fresh nested adapter for that author's articles, and
 * all nested strips draw their item views from one shared recycled-view pool. Clicks are reported
 * outward through listener interfaces the host sets: the follow label reports a follow request and
 * the avatar reports the author id. upDataPosition writes a new follow state back into the list
 * and redraws that row.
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

public class FollowAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The constructor and setAuthorData replace this with the caller's list object rather than a
     * copy, so changes the caller makes to that list appear after the next notify call.
     */
    private List<RecommondAuthorBean.DataBean> mList=new ArrayList<>();
    View view;
    private FollowAdapter2.OnFollowOnclickListener mOnFollowOnclickListener;
    private FollowAdapter2.OnChangeOnclickListener mOnChangeOnclickListener;
    private FollowAdapter2.OnHeadclickListener mOnHeadclickListener;
    private FollowAdapter2.OnTagclickListener mOnTagclickListener;
    private static final int TYPE_FOLLOW_HEAD = 10;
    private static final int TYPE_FOLLOW_CONTENT = 11;
    private boolean mIsShow=true;


    /**
     * Every nested article RecyclerView gets this same pool, so article item views that scroll off
     * one author's strip can be reused in another author's strip.
     */
    private final RecyclerView.RecycledViewPool viewPool;


    public FollowAdapter2(Context context, List<RecommondAuthorBean.DataBean> list) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = list;
        // Recycler View Pool
        viewPool = new RecyclerView.RecycledViewPool();

    }

    /**
     * Swaps in the list reference and rebinds every row; passing the list already held just forces
     * a full redraw.
     */
    public void setAuthorData(List<RecommondAuthorBean.DataBean> list){
        mList=list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every author row uses the same layout, so viewType is not consulted.
            view = mInflater.inflate(R.layout.item_follow_hor, parent, false);
            FollowAdapter2.PictureNewsViewHolder holders= new FollowAdapter2.PictureNewsViewHolder(view);

            // The pool is attached once per holder rather than on each bind, because the holder
            // and its nested RecyclerView are reused across positions.
            holders.rv_item_follow.setRecycledViewPool(viewPool);
            return holders;
    }


    /**
     * Sets the follow flag (setPicNewsData reads 1 as followed and 0 as not) and redraws only that
     * row, which reruns setPicNewsData and updates the label; position must be a valid index of
     * the list.
     */
    public void upDataPosition(int position,int is_follow){
        mList.get(position).mIsFollow=is_follow;
        notifyItemChanged(position);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            setPicNewsData(((FollowAdapter2.PictureNewsViewHolder) holder), position);
    }

    private class PictureNewsViewHolder extends RecyclerView.ViewHolder {
        private View mItemView;

        RecyclerView rv_item_follow;
        TextView tv_author_name;
        TextView tv_follow_count;
        TextView tv_is_follow;
        ImageView iv_author_pic;

        PictureNewsViewHolder(View itemView) {
            super(itemView);
            mItemView = itemView;
            rv_item_follow = (RecyclerView)itemView.findViewById(R.id.rv_item_follow_item);
            // The layout manager is set once when the holder is built, so every strip reused by
            // this holder keeps scrolling horizontally.
            LinearLayoutManager ms = new LinearLayoutManager(mContext);
            ms.setOrientation(LinearLayoutManager.HORIZONTAL);
            rv_item_follow.setLayoutManager(ms);

            tv_author_name=(TextView)itemView.findViewById(R.id.tv_author_name);
            tv_follow_count=(TextView)itemView.findViewById(R.id.tv_follow_count);
            tv_is_follow=(TextView)itemView.findViewById(R.id.tv_is_follow);

            iv_author_pic=(ImageView)itemView.findViewById(R.id.iv_author_pic);

        }

    }


    private void setPicNewsData(FollowAdapter2.PictureNewsViewHolder holder,final int position) {

        // A null entry skips the label, image and click wiring but still reaches the nested
        // adapter setup below, which then shows an empty strip.
        final RecommondAuthorBean.DataBean bean = mList.get(position);

            if(bean!=null) {

                GlideUtils.setImage(mContext,bean.mPhoto,holder.iv_author_pic,2);

                // String concatenation turns a null name into the text "null" instead of throwing.
                holder.tv_author_name.setText(""+bean.mName);
                holder.tv_follow_count.setText("已有"+bean.mFollowCount+"人关注");

                // Only 1 and 0 change the label; any other value leaves whatever selected state
                // and text the reused holder showed last.
                if(bean.mIsFollow==1){
                    holder.tv_is_follow.setSelected(true);
                    holder.tv_is_follow.setText("已关注");
                }else if(bean.mIsFollow==0){
                    holder.tv_is_follow.setSelected(false);
                    holder.tv_is_follow.setText("关注");
                }


            // Each bind replaces the previous listener, so the click captures this bind's position
            // and bean.
            holder.tv_is_follow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // Fires only when the label is not selected and the author is unfollowed,
                        // and always asks for state 1, so tapping an already followed label does
                        // nothing; FollowFragment calls upDataPosition once its follow request
                        // succeeds.
                        if(!holder.tv_is_follow.isSelected()&&bean.mIsFollow==0) {
                            mOnFollowOnclickListener.setOnFollowOnclickListener(position,bean.mId,1);

                        }
                    }
                });

                holder.iv_author_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // The numeric id is passed to the host as a string built by concatenation.
                        mOnHeadclickListener.setOnHeadclickListener(""+bean.mId);
                    }
                });


        }


        // Stops the strip from dispatching nested scroll events to its parents.
        holder.rv_item_follow.setNestedScrollingEnabled(false);
        // A new article adapter is built on every bind; a null bean passes null, which makes
        // getItemCount report zero.
        MyGallaryAdapter adapters = new MyGallaryAdapter(bean != null ? bean.mArticles : null);
        // The stable ids come from MyGallaryAdapter.getItemId, which returns the position itself.
        adapters.setHasStableIds(true);
        holder.rv_item_follow.setAdapter(adapters);

    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
            return  mList.size();
    }

    public void setOnFollowOnclickListener(FollowAdapter2.OnFollowOnclickListener click) {
        mOnFollowOnclickListener = click;
    }

    public void setOnChangeDataOnclickListener(FollowAdapter2.OnChangeOnclickListener click) {
        mOnChangeOnclickListener = click;
    }

    public void setOnHeadOnclickListener(FollowAdapter2.OnHeadclickListener click){mOnHeadclickListener=click;}
    public void setOnTagclickListener(OnTagclickListener click){mOnTagclickListener=click;}

    interface OnFollowOnclickListener {
        void setOnFollowOnclickListener(int position, int id, int is_follow);
    }
    interface OnHeadclickListener {
        void setOnHeadclickListener(String id);
    }

    interface OnChangeOnclickListener {
        void setOnChangeOnclickListener();
    }

    interface OnTagclickListener{void click(String position,String name);}

    /**
     * Binds one author's articles into the horizontal strip; getItemViewType gives the first
     * article, the last article and the rest their own layouts.
     */
    private class MyGallaryAdapter extends RecyclerView.Adapter<MyGallaryAdapter.MyViewHolder> {
        List<RecommondAuthorBean.DataBean.ArticlesBean> data;
        private MyViewHolder mholder;

        public MyGallaryAdapter(List<RecommondAuthorBean.DataBean.ArticlesBean> bean) {
            this.data=bean;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_issuing_type;
            TextView tv_artical_name;
            ImageView iv_article_icon;
            ImageView iv_play;
            LinearLayout ll_tag;

            public MyViewHolder(View itemView) {
                super(itemView);
                //初始化控件
                tv_issuing_type = (TextView)itemView.findViewById(R.id.tv_issuing_type);
                tv_artical_name = (TextView)itemView.findViewById(R.id.tv_artical_name);
                iv_article_icon = (ImageView)itemView.findViewById(R.id.iv_article_icon);
                iv_play = (ImageView)itemView.findViewById(R.id.iv_play);
                ll_tag=(LinearLayout)itemView.findViewById(R.id.ll_tag);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
           // Type 1 is the first article and type 2 the last; type 3, and type 0 (returned for
           // null data), fall through to the third layout.
           if (viewType==1){
               View view = LayoutInflater.from(mContext).inflate(R.layout.item_follow_item, parent, false);
               mholder = new MyViewHolder(view);
           }else if (viewType==2){
               View view = LayoutInflater.from(mContext).inflate(R.layout.item_follow_item3, parent, false);
               mholder = new MyViewHolder(view);
           }else {
               View view = LayoutInflater.from(mContext).inflate(R.layout.item_follow_item2, parent, false);
               mholder = new MyViewHolder(view);
           }

            return mholder;
        }

        /**
         * Fills the title, image and tap action for one article; a null list, empty list or null
         * entry binds nothing.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            //加载图片
            if(data!=null&&data.size()>0){
                final RecommondAuthorBean.DataBean.ArticlesBean bean = data.get(position);

                if(bean!=null) {

                    holder.tv_artical_name.setText(""+bean.mTitle);


                    // Starts a Glide load unless the view's plain tag already equals this image
                    // URL; the image is decoded as a bitmap and centre-cropped, and the default
                    // news image shows while loading and on error.
                    if (!bean.mImage.equals(holder.iv_article_icon.getTag())) {
                        Glide.with(mContext)
                                .load(bean.mImage)
                                .asBitmap()
                                .centerCrop()
                                .placeholder(R.drawable.news_default_image)
                                .error(R.drawable.news_default_image)
                                .into(new BitmapImageViewTarget(holder.iv_article_icon) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        // When the bitmap arrives, the URL is stored under the
                                        // rl_tag key before the image is shown, and the default
                                        // image is used if the bitmap is null.
                                        holder.iv_article_icon.setTag(R.id.rl_tag, bean.mImage);
                                        if (resource != null)
                                            holder.iv_article_icon.setImageBitmap(resource);
                                        else
                                            holder.iv_article_icon.setImageResource(R.drawable.news_default_image);
                                    }
                                });
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            // Opens the detail screen with the article's id and type converted to
                            // strings and an empty third argument.
                            HomeDetailActivity.startActivity( mContext,""+bean.mId,""+bean.mType,"");
                        }
                    });




                }
            }



        }

        @Override
        public int getItemViewType(int position) {
            // Positions map to types by place: with four articles, positions 0 to 3 give 1, 3, 3,
            // 2; with one article, position 0 gives 1 because the first check wins; null data
            // gives 0.
            if(data!=null) {
                if (position==0){
                    return  1;
                }else if(position==data.size()-1) {
                    return 2;
                }else{
                    return  3;
                }
            }else {
                return  0;
            }
        }
        @Override
        public int getItemCount() {
            // A null list and an empty list both produce a strip with no items.
            if(data!=null&&data.size()>0) {
                return data.size();
            }else {
                return 0;
            }
        }
    }



}
