/*
 * Binds a list of VideoBean items into rounded card cells through the base recycler adapter. The
 * base class calls getItemHolder to inflate each cell and wrap it in a CollectionHolder. That
 * holder looks up its views and the screen width once, and refreshView then sizes the thumbnail
 * and fills in the author, start time and title from getData().
 */
package com.tornevik.portal.profile.infos;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldenix.adapter.base_recycler.BaseRecyclerViewAdapter;
import com.daldenix.adapter.base_recycler.BaseViewHolder;
import com.daldenix.adapter.base_recycler.OnItemClickDifListener;
import com.daldenix.utils.DifWindowUtils;
import com.quanoza.R;
import com.tornevik.portal.data.VideoBean;
import com.tornevik.portal.ext.glide.ImageSetter;
import com.tornevik.portal.utils.DifDateUtils2;

import java.util.List;

class AllVideoAdapter extends BaseRecyclerViewAdapter<VideoBean> {

    AllVideoAdapter(Context mContext, List<VideoBean> mLists) {
        super(mContext, mLists);
    }

    @Override
    public BaseViewHolder getItemHolder(Context mContext, OnItemClickDifListener listener, ViewGroup parent) {
        View holder = LayoutInflater.from(mContext).inflate(R.layout.item_home_normal_item_round, parent, false);
        return new CollectionHolder(mContext, listener, holder);
    }

    private class CollectionHolder extends BaseViewHolder<VideoBean> {
        private int mScreenWidth;
        private int mArticleWidth;
        private int mArticleHeight;
        private TextView mTime;
        private ImageView mAuthorIcon;
        private TextView mAuthorName;
        private ImageView mArticleImg;
        private TextView mContent;
        private ConstraintLayout mPostItem;

        CollectionHolder(Context mContext, OnItemClickDifListener listener, View itemView) {
            super(mContext, listener, itemView);

            mTime = itemView.findViewById(R.id.tv_artical_time);
            mAuthorName = itemView.findViewById(R.id.tv_author_name);
            mAuthorIcon = itemView.findViewById(R.id.iv_author_pic);
            mArticleImg = itemView.findViewById(R.id.iv_home_item_round);
            ImageView playButton = itemView.findViewById(R.id.iv_play_button);
            mContent = itemView.findViewById(R.id.tv_home_item_content);
            mPostItem = itemView.findViewById(R.id.rela_post_item);
            // Read once per holder, so refreshView does not query the screen width again on each
            // bind.
            mScreenWidth = DifWindowUtils.getScreenWidth(mContext);
        }

        @Override
        public void refreshView() {
            // The thumbnail is 42% of the screen width, in a 4:3 ratio. With a 1080 px screen, the
            // width is (int)453.6 = 453 and the height is 453/4 = 113, then 113*3 = 339. Dividing
            // first rounds the height down to a multiple of 3.
            mArticleWidth = (int) ((double)mScreenWidth * 0.42);
            mArticleHeight = mArticleWidth / 4 * 3;
            VideoBean bean = getData();
            // The cast requires the image's parent in item_home_normal_item_round to be a
            // RelativeLayout; any other parent throws ClassCastException.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mArticleImg.getLayoutParams();
            lp.width = mArticleWidth;
            lp.height = mArticleHeight;
            mArticleImg.setLayoutParams(lp);

            // getUser() must not be null, because both the head image and the nickname read from
            // it.
            ImageSetter.setHead(mContext, bean.getUser().getPhoto(), mAuthorIcon);
            ImageSetter.setImage(mContext, bean.getImageHorizontal(), mArticleImg);
            mAuthorName.setText(bean.getUser().getNickname());
            // The start time is treated as seconds; multiplying by 1000L does the math in long
            // milliseconds before formatting.
            mTime.setText(DifDateUtils2.format(bean.getStartTime() * 1000L));
            mContent.setText(bean.getTitle());
        }
    }
}
