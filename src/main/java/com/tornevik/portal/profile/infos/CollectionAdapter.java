/*
 * Binds PostBean rows for the collection screen on top of BaseRecyclerViewAdapter. getItemHolder
 * inflates one row layout per holder, and CollectionHolder.refreshView fills it from the current
 * bean: author photo and name, image, tag, play button, time and title. Each bind also attaches
 * click handlers that forward to listeners the owner registers through the setters. A listener
 * that was never set makes its click do nothing. The clickable flag turns the row's swipe menu,
 * which holds the delete button, on or off.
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

public class CollectionAdapter extends BaseRecyclerViewAdapter<PostBean> {

    private OnHeadclickListener mOnHeadclickListener;
    private ItemIconClickListener mItemIcomClickListener;
    private ItemsClickListener mItemsClickListener;
    private ItemDeletClickListener mItemDeletClickListener;

    private boolean isShowPlayBtn = false;
    /**
     * Defaults to true; each bind passes it to the swipe layout, both to setSwipeEnable and to
     * setIos.
     */
    private boolean clickable = true;
    private OnTagclickListener mOnTagclickListener;

    public CollectionAdapter(Context mContext, List<PostBean> mDatas) {
        super(mContext, mDatas);
    }

    public void setShowPlayBtn(boolean b) {
        isShowPlayBtn = b;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public void addData(List<PostBean> data) {
        super.addData(data);
    }

    @Override
    public void setData(List<PostBean> data) {
        super.setData(data);
    }

    /**
     * Inflated with the parent for layout parameters but not attached; the RecyclerView attaches
     * the view itself.
     */
    @Override
    public BaseViewHolder getItemHolder(Context context,
                                        OnItemClickDifListener onItemClickListener, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_home_normal_item_round, parent, false);
        return new CollectionHolder(context,
                onItemClickListener, view);
    }

    public void setOnItemIconClickListener(ItemIconClickListener listener) {
        this.mItemIcomClickListener = listener;
    }

    public void setOnItemsClickListener(ItemsClickListener listener) {
        mItemsClickListener = listener;
    }
    public void setOnItemDeletClickListener(ItemDeletClickListener listener) {
        mItemDeletClickListener = listener;
    }
    public void setOnTagclickListener(OnTagclickListener click){
        this.mOnTagclickListener=click;
    }
    public void setOnHeadOnclickListener(OnHeadclickListener click){
        this.mOnHeadclickListener=click;
    }
    /**
     * Holds the row's views, looked up once per holder; refreshView then rebinds them each time
     * the holder shows a new bean.
     */
    private class CollectionHolder extends BaseViewHolder<PostBean> {

        private SwipeMenuLayout sl_collect_item;
        private LinearLayout ll_tag;
        private TextView tv_issuing_type;
        private ImageView mAuthorIcon;
        private TextView mContent;
        private TextView mTime;
        private LinearLayout btnDelete;
        private ImageView mArticleImg;
        private ImageView mPlayBtn;
        private View mRelaToPre;
        private TextView mAuthorName;
        private int mScreenWidth;
        private int mArticleWidth;
        private int mArticleHeight;

        private ConstraintLayout cl_content;
        public CollectionHolder(final Context mContext,
                                OnItemClickDifListener onItemClickListener, View itemView) {
            super(mContext, onItemClickListener, itemView);
            sl_collect_item = (SwipeMenuLayout) itemView.findViewById(R.id.sl_collect_item);
            ll_tag = (LinearLayout) itemView.findViewById(R.id.ll_tag);
            mAuthorName = (TextView) itemView.findViewById(R.id.tv_author_name);
            mAuthorIcon = (ImageView) itemView
                    .findViewById(R.id.iv_author_pic);
            mRelaToPre = itemView.findViewById(R.id.rela_to_per);
            tv_issuing_type = (TextView) itemView.findViewById(R.id.tv_issuing_type);
            cl_content = (ConstraintLayout) itemView.findViewById(R.id.cl_content);
            btnDelete = (LinearLayout) itemView.findViewById(R.id.btnDelete);
            mPlayBtn = (ImageView) itemView.findViewById(R.id.iv_play_button);
            mTime = (TextView) itemView
                    .findViewById(R.id.tv_artical_time);
            mContent = (TextView) itemView
                    .findViewById(R.id.tv_home_item_content);
            mArticleImg = (ImageView) itemView
                    .findViewById(R.id.iv_home_item_round);
            // The screen width is read once per holder and cached for the size calculation in
            // refreshView.
            mScreenWidth = DifWindowUtils.getScreenWidth(mContext);
        }

        /**
         * Click handlers are set again on every bind so that each one captures the bean now shown,
         * not one from an earlier bind.
         */
        @Override
        public void refreshView() {
            sl_collect_item.setSwipeEnable(clickable);
            sl_collect_item.setIos(clickable);

            // The width is 42% of the screen and the height is three quarters of it, using integer
            // division. For example, a 1080-pixel screen gives 453 wide and (453 / 4) * 3 = 339
            // high.
            mArticleWidth = (int) (mScreenWidth * 0.42);
            mArticleHeight = (int) (mArticleWidth / 4) * 3;
            final PostBean bean = getData();
            GlideUtils.setImage(mContext, bean.getAuthor().getPhoto(), mAuthorIcon, 2);
            mAuthorName.setText(bean.getAuthor().getName());
                GlideUtils.setImage(mContext, bean.getImage(),
                        mArticleImg, 1);
            // The tag row is shown and clickable only when the bean has a non-empty tag name. The
            // tag id is turned into a string by concatenating it with "".
            if (!TextUtils.isEmpty(bean.getTagName())) {
                tv_issuing_type.setText(bean.getTagName());
                ll_tag.setVisibility(View.VISIBLE);
                ll_tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        // Each click is reported to the GrowingIO agent before it is handled.
                        VdsAgent.onClick(this, view);
                        if (mOnTagclickListener != null) {
                            mOnTagclickListener.click(bean.getTagId()+"",bean.getTagName());
                        }
                    }
                });
            }else {
                // INVISIBLE keeps the tag row's space in the layout, so rows with and without tags
                // line up.
                ll_tag.setVisibility(View.INVISIBLE);
            }
            // The play button is shown only for type 3. For any other type, GONE removes it from
            // the layout.
            if(bean.getType()==3){
                mPlayBtn.setVisibility(View.VISIBLE);
            }else {
                mPlayBtn.setVisibility(View.GONE);
            }
            // The time value is multiplied by 1000 before formatting; for example, 1600 becomes
            // 1600000.
            mTime.setText(DifDateUtils2.format(Long.valueOf(bean.getTime()) * 1000L));
            mContent.setText(bean.getTitle());
            cl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if(mItemsClickListener!=null){
                        // The position is read when the click happens, so it reflects earlier
                        // removals. RecyclerView returns NO_POSITION (-1) if the holder is no
                        // longer bound.
                        mItemsClickListener.onItemsClick(view,getAdapterPosition());
                    }
                }
            });
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if(mItemDeletClickListener!=null){
                        // Passes the bean's id together with the position at click time; these are
                        // the values the owner uses to remove the row.
                        mItemDeletClickListener.onItemDeletClick(view,bean.getId(),getAdapterPosition());
                    }
                }
            });
            mAuthorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (mOnHeadclickListener != null) {
                        // The author id is turned into a string by concatenation before it is
                        // passed on.
                        mOnHeadclickListener.setOnHeadclickListener("" + bean.getAuthor().getId());
                    }
                }
            });
        }
    }


    /**
     * Receives the bean id and adapter position of the row whose delete button was tapped.
     */
    public interface ItemDeletClickListener{
        void onItemDeletClick(View v,String id,int position);
    }
    public interface ItemsClickListener {
        void onItemsClick(View v,int position);
    }

    /**
     * This interface and the next are package-private, so only code in this package can implement
     * them.
     */
    interface OnTagclickListener{
        void click(String id,String name);
    }
    interface OnHeadclickListener{
        void setOnHeadclickListener(String id);
    }
}
