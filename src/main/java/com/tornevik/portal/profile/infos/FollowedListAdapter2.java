/*
 * Binds UserBean rows into item_my_follow2 views and forwards follow-button and row taps to a
 * FollowClickListener. The rows come from the caller's list, kept by reference: setData only swaps
 * it in, while setLoadMoreDate also redraws every row. The follow button's selected state mirrors
 * is_follow and decides the boolean passed to onFollow, except on the viewer's own list, where it
 * is always true.
 */
package com.tornevik.portal.profile.infos;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.utils.Logger;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝列表2
 */

public class FollowedListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private FollowClickListener mFollowClickListener;
    private List<UserBean> mDatas = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Fixed at construction; when true the follow button ignores its selected state.
     */
    private final boolean isMine;

    public FollowedListAdapter2(Context ctx, boolean isMine) {
        mContext = ctx;
        this.isMine = isMine;
        mInflater = LayoutInflater.from(ctx);
        mDatas = new ArrayList<>();
    }


    /**
     * Keeps the caller's list itself, not a copy, and does not notify; callers redraw by
     * reattaching the adapter or by notifying single items.
     */
    public void setData(List<UserBean> mDatas2) {
        mDatas = mDatas2;
    }

    /**
     * Used after a page is appended, so every row is redrawn.
     */
    public void setLoadMoreDate(List<UserBean> mDatas2) {
        mDatas = mDatas2;
        Logger.e(2, "" + mDatas.size());
        notifyDataSetChanged();
    }

    @Override
    public FollowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_my_follow2, parent, false);
        return new FollowHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final FollowHolder followHolder = (FollowHolder) holder;
        final UserBean bean = mDatas.get(position);
        Logger.e(2, bean.toString());
        if (bean != null) {
            followHolder.mFollowName.setText("" + bean.getName());
            followHolder.mFollowFans.setText(bean.getFollow_count() + "\t" + "粉丝");
            // Set to the default avatar first so a recycled holder never keeps the previous user's
            // photo when this user has none.
            followHolder.mUserIcon.setImageResource(R.drawable.system_default_avatar);
            if (!TextUtils.isEmpty(bean.getPhoto())) {
                GlideUtils.setImage(mContext, bean.getPhoto(), followHolder.mUserIcon, 2);
            }
            // is_follow 1 shows the selected "followed" label and 0 the unselected "follow" label;
            // any other value leaves the button as the recycled view had it.
            if (bean.getIs_follow() == 1) { //1是已经关注
                followHolder.mFollow.setSelected(true);
                followHolder.mFollow.setText("已关注");
            } else if (bean.getIs_follow() == 0) {
                followHolder.mFollow.setSelected(false);
                followHolder.mFollow.setText("关注");
            }
        }
        // On other users' lists a selected (followed) button reports false, meaning unfollow, and
        // an unselected one reports true; on the viewer's own list it always reports true.
        followHolder.mFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (!isMine) {
                    if (followHolder.mFollow.isSelected()) {
                        mFollowClickListener.onFollow(view, false, bean, holder.getAdapterPosition());
                    } else {
                        mFollowClickListener.onFollow(view, true, bean, holder.getAdapterPosition());
                    }
                } else {
                    // The position is read with getAdapterPosition at click time, not taken from
                    // bind time.
                    mFollowClickListener.onFollow(view, true, bean, holder.getAdapterPosition());
                }
            }
        });
        followHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Row taps do nothing until a listener is set, and they pass the position captured
                // at bind time.
                if (mFollowClickListener != null) {
                    mFollowClickListener.onItemClick(view, bean.getId(), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(FollowClickListener listener) {
        this.mFollowClickListener = listener;
    }

    public interface FollowClickListener {
        void onFollow(View view, boolean isFollow, UserBean bean, int position);

        void onItemClick(View view, String id, int position);
    }

    /**
     * Caches the four child views looked up once per inflated row.
     */
    private class FollowHolder extends RecyclerView.ViewHolder {
        private ImageView mUserIcon;
        private TextView mFollowName;
        private TextView mFollowFans;
        private TextView mFollow;

        public FollowHolder(View itemView) {
            super(itemView);
            mUserIcon = (ImageView) itemView.findViewById(R.id.iv_followed_icon);
            mFollowName = (TextView) itemView.findViewById(R.id.tv_follow_name);
            mFollowFans = (TextView) itemView.findViewById(R.id.tv_follow_fans_num);
            mFollow = (TextView) itemView.findViewById(R.id.tv_si_follow);
        }
    }
}
