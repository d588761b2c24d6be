/*
 * Shows the signed-in user's comments in a RecyclerView with two row layouts. A comment whose
 * parent has an empty id is a comment on an article and uses item_my_comment with the article
 * title, optional picture and a tap-through to the article. Any other comment is a reply and uses
 * item_my_comment2 with the replied-to user and the parent text. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder sends each holder class to
 * its own bind method. Rows come from an adapter-owned list that the constructor fills and addData
 * grows.
 */
package com.quanoza.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldenix.utils.DifViewUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quanoza.R;
import com.quanoza.home.HomeDetailActivity;
import com.tornevik.portal.news.StreamlineUtils;
import com.tornevik.portal.profile.infos.PersonInfoActivity;
import com.tornevik.portal.utils.DifDateUtils2;
import com.tornevik.portal.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes: ITEM_TYPE1 marks a comment with no parent and ITEM_TYPE2 marks a reply; the
     * two values only need to differ.
     */
    private static final int ITEM_TYPE1 = 10;
    private static final int ITEM_TYPE2 = 11;
    private Context mContext;
    /**
     * The adapter copies callers' elements into this list, so later changes to the caller's list
     * do not change the rows.
     */
    private List<MyCommentBean.DataBean> list = new ArrayList<>();

    public MyCommentAdapter(Context context, List<MyCommentBean.DataBean> beanList) {
        mContext = context;
        // beanList must not be null; an empty list leaves the adapter with no rows until addData
        // is called.
        if (beanList.size() > 0) {
            list.addAll(beanList);
        }
    }

    /**
     * Appends a further page after the existing rows; notifyDataSetChanged rebinds every visible
     * row, not only the new ones. newComments must not be null.
     */
    public void addData(List<MyCommentBean.DataBean> newComments) {
        list.addAll(newComments);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // holder stays null for any type other than the two codes, but getItemViewType only ever
        // returns those two.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM_TYPE1:
                View viewComment1 = LayoutInflater.from(mContext).inflate(R.layout.item_my_comment, parent, false);
                holder = new CommentHolder1(viewComment1);
                break;
            case ITEM_TYPE2:
                View viewComment2 = LayoutInflater.from(mContext).inflate(R.layout.item_my_comment2, parent, false);
                holder = new CommentHolder2(viewComment2);
                break;
        }
        return holder;


    }

    @Override
    public int getItemViewType(int position) {
        MyCommentBean.DataBean comment = list.get(position);
        // mParent must not be null here; TextUtils.isEmpty treats a null id like an empty one. For
        // example, a parent id of "" gives ITEM_TYPE1 (10), while "57" gives ITEM_TYPE2 (11).
        int viewType = TextUtils.isEmpty(comment.mParent.mId) ? ITEM_TYPE1 : ITEM_TYPE2;
        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class rather than by view type; this matches because each type
        // code creates exactly one holder class.
        if (holder instanceof CommentHolder1) {
            setHasPicData(holder);
        } else {
            setNoHasPicData(holder);
        }


    }

    private void setNoHasPicData(RecyclerView.ViewHolder holder) {
        final CommentHolder2 mHolder = (CommentHolder2) holder;

        // Only the first row gets a 20dp top margin. Other rows are reset to 0 because holders are
        // recycled, so a view that was once row 0 would otherwise keep the gap. The cast needs
        // ll_pager's parent to be a LinearLayout.
        if (holder.getAdapterPosition() == 0) {
            LinearLayout.LayoutParams pArams = (LinearLayout.LayoutParams) mHolder.ll_pager.getLayoutParams();
            pArams.setMargins(0, DifViewUtils.dp2px(mContext, 20), 0, 0);
            mHolder.ll_pager.setLayoutParams(pArams);
        } else {
            LinearLayout.LayoutParams pArams = (LinearLayout.LayoutParams) mHolder.ll_pager.getLayoutParams();
            pArams.setMargins(0, 0, 0, 0);
            mHolder.ll_pager.setLayoutParams(pArams);
        }

        // The row is read through getAdapterPosition rather than the position argument of
        // onBindViewHolder.
        final MyCommentBean.DataBean bean = list.get(holder.getAdapterPosition());
        // A null bean or user skips all text, image and listener binding for the row.
        if (bean != null && bean.mUser != null) {

            // Here the user type is an int. Type 1 gets the highlight colour and opens the user's
            // profile on tap, and any other value is shown in grey.
            if (bean.mUser.mUserType == 1) {
                mHolder.tvUserName.setTextColor(Color.parseColor("#ff5831"));
                mHolder.tvUserName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        PersonInfoActivity.actionStart(mContext, bean.mUser.mUserId + "");
                    }
                });
            } else {
                mHolder.tvUserName.setTextColor(Color.parseColor("#BBBBBB"));
            }
            SpannableString name2;
            // The parent's fields are Strings, so the type is compared as the text "1";
            // TextUtils.equals also accepts null. The type chooses between formatComment2 and
            // formatComment3 for the quoted parent text.
            if (TextUtils.equals(bean.mParent.mUser.mUserType, "1")) {
                mHolder.tv_user_nick_name2.setTextColor(Color.parseColor("#ff5831"));
                name2 = StreamlineUtils.formatComment2(bean.mParent.mUser.mName, bean.mParent.mContent);
                mHolder.tv_user_nick_name2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        PersonInfoActivity.actionStart(mContext, bean.mParent.mUser.mUserId + "");
                    }
                });
            } else {
                mHolder.tv_user_nick_name2.setTextColor(Color.parseColor("#BBBBBB"));
                // Clearing the listener and clickability stops a recycled view from keeping a
                // profile link left by an earlier type-1 row.
                mHolder.tv_user_nick_name2.setOnClickListener(null);
                mHolder.tv_user_nick_name2.setClickable(false);
                name2 = StreamlineUtils.formatComment3(bean.mParent.mUser.mName, bean.mParent.mContent);
            }


            /*设置内容*/

            mHolder.tvUserName.setText(bean.mUser.mName);
            mHolder.tv_commont_type.setText("回复了");
            mHolder.tv_user_nick_name2.setText(bean.mParent.mUser.mName);
            GlideUtils.setImage(mContext, bean.mUser.mPhoto, mHolder.ivUserHead, 2);
            // mTime is in seconds and the formatter takes milliseconds; the long multiply avoids
            // int overflow. For example, 1500000000 becomes 1500000000000.
            mHolder.tvCommentTime.setText(DifDateUtils2.format(bean.mTime * 1000));
            mHolder.tvContent.setText(bean.mContent + "");
            // In a reply row this view shows the formatted name and content of the parent comment.
            mHolder.tv_editor_content.setText(name2);
        }
    }

    private void setHasPicData(RecyclerView.ViewHolder holder) {
        final CommentHolder1 mHolder = (CommentHolder1) holder;
        // Uses the same first-row margin rule as reply rows.
        if (holder.getAdapterPosition() == 0) {
            LinearLayout.LayoutParams pArams = (LinearLayout.LayoutParams) mHolder.ll_pager.getLayoutParams();
            pArams.setMargins(0, DifViewUtils.dp2px(mContext, 20), 0, 0);
            mHolder.ll_pager.setLayoutParams(pArams);
        } else {
            LinearLayout.LayoutParams pArams = (LinearLayout.LayoutParams) mHolder.ll_pager.getLayoutParams();
            pArams.setMargins(0, 0, 0, 0);
            mHolder.ll_pager.setLayoutParams(pArams);
        }
        final MyCommentBean.DataBean bean = list.get(holder.getAdapterPosition());
        if (bean != null && bean.mUser != null) {

            // Article-comment rows use a slightly different highlight colour from reply rows for
            // type-1 users.
            if (bean.mUser.mUserType == 1) {
                mHolder.tvUserName.setTextColor(Color.parseColor("#EE6037"));
                mHolder.tvUserName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        PersonInfoActivity.actionStart(mContext, bean.mUser.mUserId + "");
                    }
                });
            } else {
                mHolder.tvUserName.setTextColor(Color.parseColor("#BBBBBB"));
            }

            /*设置内容*/
            mHolder.tv_commont_type.setText("评论了");
            // The article author's name is always highlighted and linked to the author's profile,
            // whatever the user type.
            mHolder.tv_user_nick_name2.setTextColor(Color.parseColor("#EE6037"));
            mHolder.tvUserName.setText(bean.mUser.mName);
            mHolder.tv_user_nick_name2.setText(bean.mObjectInfo.mAuthorName);
            mHolder.tv_user_nick_name2.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    PersonInfoActivity.actionStart(mContext, bean.mObjectInfo.mAuthorId + "");
                }
            });
            GlideUtils.setImage(mContext, bean.mUser.mPhoto, mHolder.ivUserHead, 2);
            mHolder.tvCommentTime.setText(DifDateUtils2.format(bean.mTime * 1000));
            mHolder.tvContent.setText(bean.mContent + "");
            mHolder.tv_editor_content.setText(bean.mObjectInfo.mTitle);
            // The picture appears only when the object photo is non-empty. Setting it GONE
            // otherwise keeps a recycled row from showing the previous article's picture.
            if (!TextUtils.isEmpty(bean.mObjectInfo.mObjectPhoto)) {
                mHolder.iv_editor_pic.setVisibility(View.VISIBLE);
                GlideUtils.setImage(mContext, bean.mObjectInfo.mObjectPhoto, mHolder.iv_editor_pic, 1);
            } else {
                mHolder.iv_editor_pic.setVisibility(View.GONE);
            }
            mHolder.ll_article_content.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Opens the article detail with the object id and type turned into strings and
                    // an empty third argument.
                    HomeDetailActivity.startActivity(mContext, bean.mObjectInfo.mObjectId + "", bean.mObjectInfo.mType + "", "");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the raw DataBean as Object, so callers must cast it.
     */
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Holder for comments on an article; it alone holds the article picture view iv_editor_pic.
     */
    private class CommentHolder1 extends RecyclerView.ViewHolder {
        private ImageView ivUserHead, iv_editor_pic;
        private TextView tvUserName, tv_user_nick_name2, tvContent, tvCommentTime, tv_editor_content, tv_commont_type;
        private LinearLayout ll_article_content, ll_pager;

        CommentHolder1(View itemView) {
            super(itemView);

            ivUserHead = (ImageView) itemView.findViewById(R.id.iv_user_head);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_nick_name);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvCommentTime = (TextView) itemView.findViewById(R.id.tv_comment_time);
            iv_editor_pic = (ImageView) itemView.findViewById(R.id.iv_editor_pic);
            tv_editor_content = (TextView) itemView.findViewById(R.id.tv_editor_content);
            tv_commont_type = (TextView) itemView.findViewById(R.id.tv_commont_type);
            tv_user_nick_name2 = (TextView) itemView.findViewById(R.id.tv_user_nick_name2);
            ll_article_content = (LinearLayout) itemView.findViewById(R.id.ll_article_content);
            ll_pager = (LinearLayout) itemView.findViewById(R.id.ll_pager);
        }
    }

    /**
     * Holder for replies. Its view ids match CommentHolder1's except that it has no article
     * picture.
     */
    private class CommentHolder2 extends RecyclerView.ViewHolder {
        private ImageView ivUserHead;
        private TextView tvUserName, tv_user_nick_name2, tvContent, tvCommentTime, tv_editor_content, tv_commont_type;
        private LinearLayout ll_article_content, ll_pager;

        CommentHolder2(View itemView) {
            super(itemView);
            ivUserHead = (ImageView) itemView.findViewById(R.id.iv_user_head);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_nick_name);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvCommentTime = (TextView) itemView.findViewById(R.id.tv_comment_time);
            tv_editor_content = (TextView) itemView.findViewById(R.id.tv_editor_content);
            ll_article_content = (LinearLayout) itemView.findViewById(R.id.ll_article_content);
            tv_commont_type = (TextView) itemView.findViewById(R.id.tv_commont_type);
            tv_user_nick_name2 = (TextView) itemView.findViewById(R.id.tv_user_nick_name2);
            ll_pager = (LinearLayout) itemView.findViewById(R.id.ll_pager);

        }
    }

}
