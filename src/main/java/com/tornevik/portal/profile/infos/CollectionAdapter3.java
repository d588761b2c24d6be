/*
 * Binds posts to swipeable list rows with a cover image, optional tag chip, play badge for video
 * posts, time and title, but every row shows one fixed author name and avatar given to the
 * constructor rather than each post's user. refreshView fills the row from its PostBean and
 * installs click listeners that read the adapter's listener fields at tap time, so an unset
 * listener makes a tap do nothing and one set later still applies. The clickable flag reaches the
 * swipe layout on each bind, so rows follow setClickable only once rebound.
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
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.view.SwipeMenuLayout;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.news.ItemIconClickListener;
import com.tornevik.portal.utils.DifDateUtils2;
import com.tornevik.portal.utils.GlideUtils;

import java.util.List;

public class CollectionAdapter3 extends BaseRecyclerViewAdapter<PostBean> {

    private boolean isShowPlayBtn = false;
    private CollectionAdapter3.ItemsClickListener mItemsClickListener;
    private CollectionAdapter3.OnTagclickListener mOnTagclickListener;
    private boolean clickable = true;
    /**
     * Author name and avatar source shared by every row; both are final, so showing another author
     * needs a new adapter.
     */
    private final String name;
    private final String photo;

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    private ItemIconClickListener mItemIcomClickListener;
    public CollectionAdapter3(Context mContext, List<PostBean> mDatas, String name, String photo) {
        super(mContext, mDatas);
        this.name=name;
        this.photo=photo;
    }

    @Override
    public void addData(List<PostBean> data) {
        super.addData(data);
    }

    @Override
    public BaseViewHolder getItemHolder(Context context, OnItemClickDifListener listener, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent only
        // supplies layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_normal_item_round,
                parent, false);
        return new CollectionHolder3(context, listener, view);
    }

    public void setOnItemIconClickListener(ItemIconClickListener listener){
        this.mItemIcomClickListener=listener;
    }

    public void setOnItemsClickListener(CollectionAdapter3.ItemsClickListener listener) {
        this.mItemsClickListener = listener;
    }

    public void setOnItemDeletClickListener(CollectionAdapter3.ItemDeletClickListener listener) {
        this.mItemDeletClickListener = listener;
    }

    private CollectionAdapter3.ItemDeletClickListener mItemDeletClickListener;

    /**
     * Non-static inner class so binds and taps can read the adapter's name, photo, listeners and
     * clickable flag.
     */
    private class CollectionHolder3 extends BaseViewHolder<PostBean> {

        private ImageView mAuthorIcon;
        private ImageView mArticleImg;
        private ImageView mPlayBtn;
        private TextView mTime;
        private TextView mContent;
        private TextView mAuthorName;
        private View mRelaToPre;
        private ConstraintLayout cl_content;
        private LinearLayout btnDelete;
        private LinearLayout ll_tag;
        private TextView tv_issuing_type;
        private SwipeMenuLayout sl_collect_item;
        public CollectionHolder3(Context mContext, OnItemClickDifListener listener, View itemView) {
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
        }

        @Override
        public void refreshView() {
            sl_collect_item.setSwipeEnable(clickable);
            sl_collect_item.setIos(clickable);
            // Held in a final local so each listener below reports this row's bean; re-creating
            // the listeners on every bind keeps a recycled row from reporting its previous post.
            final PostBean bean = getData();
            // Avatar and name come from the adapter's fields, so this bind never reads the post's
            // user object.
            GlideUtils.setImage(mContext, photo, mAuthorIcon, 2);
            GlideUtils.setImage(mContext, bean.getImage(), mArticleImg, 1);
            mAuthorName.setText(name);
            // An empty or null tag name hides the chip with INVISIBLE, keeping its space in the
            // row layout, while the play badge below uses GONE.
            if(!TextUtils.isEmpty(bean.getTagName())){
                tv_issuing_type.setText(bean.getTagName());
                ll_tag.setVisibility(View.VISIBLE);
            }else{
                ll_tag.setVisibility(View.INVISIBLE);
            }
            ll_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (mOnTagclickListener != null) {
                        // The tag id becomes a String by concatenation with an empty string; the
                        // tag name is passed as stored.
                        mOnTagclickListener.click(bean.getTagId()+"",bean.getTagName());
                    }
                }
            });
            // type 3 marks a video post
            if (bean.getType()==3) {
                mPlayBtn.setVisibility(View.VISIBLE);
            }else{
                mPlayBtn.setVisibility(View.GONE);
            }

            // Scaled by 1000 before formatting, so a stored 1600000000 is formatted as
            // 1600000000000, the seconds-to-milliseconds step.
            mTime.setText(DifDateUtils2.format(Long.valueOf(bean.getTime()) * 1000));
            mContent.setText(bean.getTitle());
            // The avatar tap hands over the whole bean, whereas content and delete taps hand over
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
                        // The position is read when the tap happens, so it matches the row's
                        // current place rather than where it was at bind time.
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
                        // The adapter leaves its data untouched; the handler of this callback
                        // decides whether and how the row is removed.
                        mItemDeletClickListener.onItemDeletClick(view, getAdapterPosition());
                    }
                }
            });

        }
    }

    public void setOnTagclickListener(CollectionAdapter3.OnTagclickListener click) {
        this.mOnTagclickListener = click;
    }

    /**
     * Package-private interface behind a public setter, so only code in this package can supply an
     * implementation.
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
