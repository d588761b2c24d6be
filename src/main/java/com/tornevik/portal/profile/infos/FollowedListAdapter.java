/*
 * Binds a list of users into rows that show a nickname, an avatar and a follow toggle. Users
 * toggled off are kept in a set shared by every row holder, so a recycled row shows the right
 * toggle state when it is bound again. A click flips the toggle, updates the set and reports the
 * new state to the one registered listener.
 */
package com.tornevik.portal.profile.infos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldenix.adapter.base_recycler.BaseRecyclerViewAdapter;
import com.daldenix.adapter.base_recycler.BaseViewHolder;
import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.view.SelectableImageView;
import com.tornevik.portal.data.UserBean;
import com.tornevik.portal.ext.glide.ImageSetter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FollowedListAdapter extends BaseRecyclerViewAdapter<UserBean> {

    private FollowClickListener mFollowClickListener;

    /**
     * Users unfollowed in this adapter. Lookups use UserBean equals and hashCode, so equal beans
     * share one state, and the state outlives row recycling.
     */
    private final Set<UserBean> mUnfollowed = new HashSet<>();

    public FollowedListAdapter(Context mContext, List<UserBean> mDatas) {
        super(mContext, mDatas);
    }


    @Override
    public BaseViewHolder getItemHolder(Context mContext, OnItemClickDifListener onItemClickListener, ViewGroup parent) {
        // The row is inflated without attaching it to parent, because the RecyclerView attaches it
        // itself.
        return new FollowHolder(mContext, onItemClickListener, LayoutInflater.from(mContext).inflate(R.layout.item_my_follow, parent, false));
    }

    private class FollowHolder extends BaseViewHolder<UserBean> {

        private ImageView mUserIcon;
        private TextView mFollowName;
        private SelectableImageView mFollow;

        public FollowHolder(Context mContext, OnItemClickDifListener onItemClickListener, View itemView) {
            super(mContext, onItemClickListener, itemView);
            mUserIcon = itemView.findViewById(R.id.iv_followed_icon);
            mFollowName = itemView.findViewById(R.id.tv_follow_name);
            mFollow = itemView.findViewById(R.id.si_follow);
            mFollow.setSelectSrc(R.drawable.button_follow, R.drawable.button_following);
            // Every row starts in the selected (following) state. refreshView sets it again on each
            // bind from the beans the user has unfollowed.
            mFollow.setSelected(true);
        }

        @Override
        public void refreshView() {
            final UserBean bean = getData();
            mFollowName.setText(bean.getNickname());
            ImageSetter.setHead(mContext, bean.getPhoto(), mUserIcon);
            // This is set on every bind, since a recycled holder still shows the previous user's
            // state.
            mFollow.setSelected(!mUnfollowed.contains(bean));
            // A new listener per bind captures this row's bean and replaces the one from the
            // earlier bind.
            mFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Selected means following. A click on a followed user unfollows, records it
                    // and reports false, and the else branch reverses each step. The listener is
                    // called without a null check, so setOnFollowClickListener must run before any
                    // click.
                    if (mFollow.isSelected()) {
                        mFollow.setSelected(false);
                        mUnfollowed.add(bean);
                        mFollowClickListener.onFollow(v, false, bean);
                    } else {
                        mFollow.setSelected(true);
                        mUnfollowed.remove(bean);
                        mFollowClickListener.onFollow(v, true, bean);
                    }
                }
            });
        }
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    public void setOnFollowClickListener(FollowClickListener listener) {
        this.mFollowClickListener = listener;
    }

    public interface FollowClickListener {
        /**
         * isFollow is the state after the click: true when following again.
         */
        void onFollow(View v, boolean isFollow, UserBean userBean);
    }
}
