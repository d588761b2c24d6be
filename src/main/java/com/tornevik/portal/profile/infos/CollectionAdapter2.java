/*
 * Binds collected posts to swipeable list rows, each showing the post's own author avatar and
 * name, cover image, an optional tag chip, a play badge for video posts, the time and the title.
 * getItemHolder inflates one row per holder, and refreshView fills it from the PostBean at that
 * position. Screens register listeners through the setters, and the holder reads those adapter
 * fields only when a row is tapped. A listener set after binding therefore still gets taps, and a
 * missing one makes the tap do nothing.
 */
package com.tornevik.portal.profile.infos;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldenix.adapter.base_recycler.BaseRecyclerViewAdapter;
import com.daldenix.adapter.base_recycler.BaseViewHolder;
import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.daldenix.utils.DifWindowUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.view.SwipeMenuLayout;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.news.ItemIconClickListener;
import com.tornevik.portal.utils.DifDateUtils2;
import com.tornevik.portal.utils.GlideUtils;

import java.util.List;

public class CollectionAdapter2 extends BaseRecyclerViewAdapter<PostBean> {

    private boolean isShowPlayBtn = false;
    private ItemsClickListener mItemsClickListener;
    private OnTagclickListener mOnTagclickListener;
    /**
     * Pushed into both SwipeMenuLayout switches on every bind; setClickable does not notify the
     * adapter, so rows already on screen keep the old value until they are rebound.
     */
    private boolean clickable = true;

    public void setShowPlayBtn(boolean showPlayBtn) {
        this.isShowPlayBtn = showPlayBtn;
    }
    private ItemIconClickListener mItemIcomClickListener;
    public CollectionAdapter2(Context mContext, List<PostBean> mDatas) {
        super(mContext, mDatas);
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
    @Override
    public void addData(List<PostBean> data) {
        super.addData(data);
    }

    @Override
    public BaseViewHolder getItemHolder(Context context, OnItemClickDifListener listener, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout parameters of the row resolve against it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_normal_item_round,
                parent, false);
        return new CollectionHolder2(context, listener, view);
    }

    public void setOnItemIconClickListener(ItemIconClickListener listener){
        this.mItemIcomClickListener=listener;
    }

    public void setOnItemsClickListener(ItemsClickListener listener) {
        this.mItemsClickListener = listener;
    }

    public void setOnItemDeletClickListener(ItemDeletClickListener listener) {
        this.mItemDeletClickListener = listener;
    }

    private ItemDeletClickListener mItemDeletClickListener;

    /**
     * Non-static inner class so it can read the adapter's listener fields and clickable flag
     * directly at bind and tap time.
     */
    private class CollectionHolder2 extends BaseViewHolder<PostBean> {

        private ImageView mAuthorIcon;
        private ImageView mArticleImg;
        private ImageView mPlayBtn;
        private TextView mTime;
        private TextView mContent;
        private TextView mAuthorName;
        private int mScreenWidth;
        private int mArticleWidth;
        private int mArticleHeight;
        private View mRelaToPre;
        private ConstraintLayout cl_content;
        private LinearLayout btnDelete;
        private LinearLayout ll_tag;
        private TextView tv_issuing_type;
        private SwipeMenuLayout sl_collect_item;
        public CollectionHolder2(Context mContext, OnItemClickDifListener listener, View itemView) {
            super(mContext, listener, itemView);
            sl_collect_item = (SwipeMenuLayout) itemView.findViewById(R.id.sl_collect_item);
            mAuthorName = (TextView) itemView.findViewById(R.id.tv_author_name);
            ll_tag = (LinearLayout) itemView.findViewById(R.id.ll_tag);
            mAuthorIcon = (ImageView) itemView.findViewById(R.id.iv_author_pic);
            mRelaToPre = itemView.findViewById(R.id.rela_to_per);
            tv_issuing_type = (TextView) itemView.findViewById(R.id.tv_issuing_type);
            cl_content = (ConstraintLayout) itemView.findViewById(R.id.cl_content);
            btnDelete = (LinearLayout) itemView.findViewById(R.id.btnDelete);
            mPlayBtn = (ImageView) itemView.findViewById(R.id.iv_play_button);
            mTime = (TextView) itemView.findViewById(R.id.tv_artical_time);
            mContent = (TextView) itemView.findViewById(R.id.tv_home_item_content);
            mArticleImg = (ImageView) itemView.findViewById(R.id.iv_home_item_round);
            mScreenWidth = DifWindowUtils.getScreenWidth(mContext);
        }

        @Override
        public void refreshView() {
            sl_collect_item.setSwipeEnable(clickable);
            sl_collect_item.setIos(clickable);
            mArticleWidth = (int) (mScreenWidth * 0.42);
            mArticleHeight = (mArticleWidth / 4) * 3;
            // Held in a final local so each anonymous listener below reports this bean; listeners
            // are re-created on every bind, so a recycled row never reports the post it showed
            // before.
            final PostBean bean = getData();
            GlideUtils.setImage(mContext, bean.getUser().getPhoto(), mAuthorIcon, 2);
            GlideUtils.setImage(mContext, bean.getImage(), mArticleImg, 1);
            mAuthorName.setText(bean.getUser().getName());
            // An empty or null tag name hides the chip with INVISIBLE rather than GONE, so the
            // chip keeps its space in the row layout.
            if(!TextUtils.isEmpty(bean.getTagName())){
                tv_issuing_type.setText(bean.getTagName());
                ll_tag.setVisibility(View.VISIBLE);
            }else{
                ll_tag.setVisibility(View.INVISIBLE);
            }
            // type 3 marks a video post
            if (bean.getType() == 3) {
                mPlayBtn.setVisibility(View.VISIBLE);
            }else{
                // GONE, unlike the tag chip, removes the badge from layout entirely for non-video
                // posts.
                mPlayBtn.setVisibility(View.GONE);
            }

            // The post time is scaled by 1000 before formatting, so a stored 1600000000 reaches
            // the formatter as 1600000000000, the seconds-to-milliseconds step.
            mTime.setText(DifDateUtils2.format(Long.valueOf(bean.getTime()) * 1000));
            mContent.setText(bean.getTitle());
            // The avatar area passes the whole bean, while the content and delete taps below pass
            // only a position.
            mRelaToPre.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (mItemIcomClickListener != null) {
                        mItemIcomClickListener.onIconClick(view, bean);
                    }
                }
            });
            cl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (mItemsClickListener != null) {
                        // The position is read at tap time, not bind time, so it reflects where
                        // the row sits after items were inserted or removed above it.
                        mItemsClickListener.onItemsClick(view, getAdapterPosition());
                    }
                }
            });

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (mItemDeletClickListener != null) {
                        // The adapter does not change its own data here; removing the row is left
                        // to whoever handles the callback.
                        mItemDeletClickListener.onItemDeletClick(view, getAdapterPosition());
                    }
                }
            });
            ll_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (mOnTagclickListener != null) {
                        // The tag id is turned into a String by concatenating it with an empty
                        // string; the name is passed as stored.
                        mOnTagclickListener.click(bean.getTagId()+"",bean.getTagName());
                    }
                }
            });
        }
    }

    public void setOnTagclickListener(OnTagclickListener click) {
        this.mOnTagclickListener = click;
    }

    /**
     * Package-private, so only code in this package can implement it, even though
     * setOnTagclickListener is public.
     */
    interface OnTagclickListener{
        void click(String tagId,String name);
    }

    public interface ItemDeletClickListener {

        void onItemDeletClick(View view, int position);
    }

    public interface ItemsClickListener {
        void onItemsClick(View view, int position);
    }
}
