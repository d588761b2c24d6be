/*
 * Feeds the home list of posts into a RecyclerView; each row shows the excerpt, title, author
 * nickname, round author avatar and a header image. The backing list is the one passed in, and
 * addData appends to it in place before redrawing all rows. Binding starts
 * StreamlineUtils.floatAnim on the up arrow and installs three click handlers. The arrow passes
 * the row position to nextPage, the row body reports the post to itemClick, and the avatar reports
 * it to itemIconClick. All three drop clicks that ClickChecker reports as repeats and do nothing
 * while the matching listener is null.
 */
package com.quanoza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.view.ClickChecker;
import com.quanoza.view.RoundCornersImageView;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.news.StreamlineUtils;

import java.util.List;

/**
 * Function:首页黑镜列表适配器
 */
public class BlackMirrorAdapter extends RecyclerView.Adapter<BlackMirrorAdapter.BlackMirrorViewHolder> {

    private NextPageListener mNextPageListener;//下页黑镜监听
    private ItemClickListener mItemClickListener;//条目点击监听

    private Context mContext;
    private List<PostBean> mBeans;

    public BlackMirrorAdapter(Context context, List<PostBean> beans) {
        this.mBeans = beans;
        this.mContext = context;
    }

    /**
     * 添加首页黑镜的数据
     */
    public void addData(List<PostBean> beens) {
        // Appends to the list given to the constructor, so the caller's list grows too; then every
        // row is redrawn, not only the new ones.
        this.mBeans.addAll(beens);
        BlackMirrorAdapter.this.notifyDataSetChanged();

    }

    @Override
    public BlackMirrorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BlackMirrorViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_heijing_list, parent, false));
    }

    @Override
    public void onBindViewHolder(BlackMirrorViewHolder holder, final int position) {
        // bean and position are captured at bind time, and all three click handlers report these
        // captured values rather than the holder's current position.
        final PostBean bean = mBeans.get(position);
        holder.mContent.setText(bean.getExtract());
        holder.mTitle.setText(bean.getTitle());
        holder.mIntroduction.setText(bean.getUser().getNickname());
        ImageSetter.setRoundImage(mContext, bean.getUser().getPhoto(), holder.mUserIcon);
        ImageSetter.setImage(mContext, bean.getImage(), holder.mHeadImg);
        // Called again on each bind, so a recycled row gets floatAnim applied to its arrow every
        // time it is shown.
        StreamlineUtils.floatAnim(holder.mArrowUp);

        holder.mArrowUp.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Both conditions must pass; the listener is read at click time, so one set after
                // binding is still used.
                if (!ClickChecker.isDoubleClick() && null != mNextPageListener) {
                    mNextPageListener.nextPage(position);
                }
            }
        });

        holder.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!ClickChecker.isDoubleClick() && null != mItemClickListener) {
                    mItemClickListener.itemClick(v, position, bean);
                }
            }
        });

        holder.mUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!ClickChecker.isDoubleClick()) {
                    if(null != mItemClickListener) {
                        mItemClickListener.itemIconClick(v, position, bean);
                    }
                }
            }
        });
    }

    /**
     * 设置下页黑镜监听
     */
    public void setNextPageListener(NextPageListener mListener) {
        this.mNextPageListener = mListener;
    }

    @Override
    public int getItemCount() {
        return mBeans.size();
    }

    /**
     * 下页黑镜监听
     */
    public interface NextPageListener {
        void nextPage(int position);
    }

    /**
     * This one listener serves both the row click and the avatar click.
     */
    public void setOnItemClickListener(ItemClickListener listener){
        this.mItemClickListener = listener;
    }

    /*
     * 列表 item点击
     */
    public interface ItemClickListener {
        // 文章实体 点击
        void itemClick(View v, int position, PostBean postBean);
        // 文章列表 用户头像点击
        void itemIconClick(View v, int position, PostBean postBean);
    }

    /**
     * 首页黑镜ViewHolder
     */
    class BlackMirrorViewHolder extends RecyclerView.ViewHolder {
        private ImageView mArrowUp;
        private RoundCornersImageView mUserIcon;
        private TextView mTitle;
        private TextView mContent;
        private ImageView mHeadImg;
        private TextView mIntroduction;
        private View mItem;

        BlackMirrorViewHolder(View itemView) {
            super(itemView);
            mItem = itemView;
            mArrowUp = (ImageView) itemView.findViewById(R.id.iv_arrow_up); //下页黑镜的箭头动画
            mUserIcon = (RoundCornersImageView) itemView.findViewById(R.id.iv_heijing_list_icon);//黑镜作者的头像
            mTitle = (TextView) itemView.findViewById(R.id.tv_heijing_list_title);//黑镜文章的标题
            mContent = (TextView) itemView.findViewById(R.id.tv_heijing_list_content);  //黑镜文章内容
            mHeadImg = (ImageView) itemView.findViewById(R.id.iv_hand_img); //手的图片
            mIntroduction = (TextView) itemView.findViewById(R.id.tv_introduction);//黑镜文章作者
            // Set once per holder, so every avatar gets a white border of width 10 whatever post
            // is bound later.
            mUserIcon.setBorderColor(Color.WHITE);
            mUserIcon.setBorderWidth(10);
        }
    }
}
