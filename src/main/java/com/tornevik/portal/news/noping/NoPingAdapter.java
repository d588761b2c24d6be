/*
 * Turns posts into cards whose body is rebuilt from HTML on every bind. The content is split at
 * each img tag into a rich-text block and a rounded image loaded by Glide. Each card also gets a
 * platform logo and a background from a four-colour cycle anchored on the selected post. One
 * footer row after the last post uses an empty layout, so the item count is one more than the
 * number of posts. addData appends to the list passed to the constructor, which is held by
 * reference.
 */
package com.tornevik.portal.news.noping;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.droidlover.xrichtext.XRichText;

import com.bumptech.glide.Glide;
import com.daldenix.utils.DifViewUtils;
import com.quanoza.R;
import com.quanoza.view.RoundCornersImageView;
import com.tornevik.portal.data.PostBean;
import com.tornevik.portal.news.EmptyFooterViewHolder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class NoPingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //正常状态布局
    private int ITEM_NORMAL = 0x00;
    //尾部布局
    private int ITEM_FOOTER = 0x01;

    private Context mContext;
    private List<PostBean> mBeans;
    /**
     * The cycle order of the backgrounds; the index in onBindViewHolder is taken modulo 4, which
     * matches this length.
     */
    private int[] mParentBG = {R.drawable.shape_blue_noping_rectangle, R.drawable.shape_purple_noping_rectangle, R.drawable.shape_orange_noping_rectangle, R.drawable.shape_green_noping_rectangle};
    /**
     * Index of the selected post; the colour index is shifted so that this row always gets index
     * 2.
     */
    private int mSelectPosition;

    NoPingAdapter(Context context, List<PostBean> beans, int position) {
        this.mBeans = beans;
        mContext = context;
        mSelectPosition = position;
    }

    /**
     * Mutates the constructor's list in place and then redraws every row.
     */
    void addData(List<PostBean> been) {
        mBeans.addAll(been);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == ITEM_NORMAL) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_noping_list, parent, false);
            holder = new NoPingListViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_party_empty, parent, false);
            holder = new EmptyFooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NoPingListViewHolder) {
            NoPingListViewHolder noPingHolder = (NoPingListViewHolder) holder;
            PostBean bean = mBeans.get(position);
            noPingHolder.mTitle.setText(bean.getTitle());
            noPingHolder.mAuthorName.setText(bean.getSourceParentUser());

            // Holders are reused, so the previous post's text and image views must be removed, or
            // bodies would pile up.
            noPingHolder.mContent.removeAllViews();
            // Opening anchor tags become span tags before splitting; closing tags are left as they
            // are.
            String content = bean.getContent().replace("<a ", "<span ");
            // Matches one img tag, with an optional space after the bracket, and captures its src
            // value in group 1. The lazy quantifiers make each match end at the first bracket
            // after the src.
            Pattern pattern = Pattern.compile("< ?img.+?src=\"(.*?)\".*?>");
            Matcher matcher = pattern.matcher(content);
            int startIndex = 0;

            // Example: for content Hi<img src="u">Bye, the match starts at 2, so "Hi" becomes a
            // text block and u an image. startIndex then moves to 15, and the tail "Bye" is added
            // after the loop. Adjacent images, or content that starts with an image, produce an
            // empty text block first.
            while(matcher.find()) {
                int imgStartIndex = matcher.start(); //图片开始下标
                String front = content.substring(startIndex, imgStartIndex);

                XRichText newText = new XRichText(mContext); //文字部分用XRichText
                newText.text(front);
                newText.setTextColor(mContext.getResources().getColor(R.color.white));
                newText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                newText.setLineSpacing(DifViewUtils.dp2px(mContext, 23), 0);

                LinearLayout.LayoutParams layoutParamsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParamsText.topMargin = DifViewUtils.dp2px(mContext,15);
                newText.setLayoutParams(layoutParamsText);

                noPingHolder.mContent.addView(newText);


                RoundCornersImageView newImg = new RoundCornersImageView(mContext);
                newImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                newImg.setRadius(DifViewUtils.dp2px(mContext, 5));
                newImg.setShapeType(2);
                noPingHolder.mContent.addView(newImg);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = DifViewUtils.dp2px(mContext,15);
                newImg.setLayoutParams(layoutParams);

                Glide.with(mContext).load(matcher.group(1)).into(newImg);

                // Skips past the whole tag, which equals matcher.end() because imgStartIndex is
                // matcher.start().
                startIndex = imgStartIndex + matcher.group(0).length();
            }
            // Adds the text after the last image, or the whole content when there is no image;
            // nothing is added when the content ends with an image.
            if (startIndex < content.length()) {
                XRichText newText = new XRichText(mContext);
                newText.text(content.substring(startIndex, content.length()));
                newText.setTextColor(mContext.getResources().getColor(R.color.white));
                newText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                newText.setLineSpacing(DifViewUtils.dp2px(mContext, 23), 0);

                ViewGroup.MarginLayoutParams layoutParamsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParamsText.topMargin = DifViewUtils.dp2px(mContext,15);
                newText.setLayoutParams(layoutParamsText);

                noPingHolder.mContent.addView(newText);
            }

            // Codes 1, 2 and 3 pick the twitter, weibo and douban logos.
            if (bean.getSourceParent() == 1) {
                noPingHolder.mPlatform.setImageResource(R.drawable.noping_twitter_logo);
            } else if (bean.getSourceParent() == 2) {
                noPingHolder.mPlatform.setImageResource(R.drawable.noping_weibo_logo);
            } else if (bean.getSourceParent() == 3) {
                noPingHolder.mPlatform.setImageResource(R.drawable.noping_douban_logo);
            } else {
                // Any other value, including 0, uses the tornevik logo.
                noPingHolder.mPlatform.setImageResource(R.drawable.noping_tornevik_logo);
            }

            // Worked through: with mSelectPosition 5, the offset is 2 - 1 = 1, so position 5 gets
            // 2 and position 6 gets 3. Java's % keeps the sign, so position%4 of 0 with
            // mSelectPosition%4 of 3 gives -1, for example mSelectPosition 3 and position 0. The
            // check maps that to 3, its cyclic equivalent.
            int newIndex = (position % 4 + (2 - (mSelectPosition % 4))) % 4;
            if (newIndex == -1) {
                newIndex =  3;
            }
            noPingHolder.mParent.setBackgroundResource(mParentBG[newIndex]);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index mBeans.size(), one past the last post.
        return position == mBeans.size() ? ITEM_FOOTER : ITEM_NORMAL; //添加了尾部时的常规类型
    }

    @Override
    public int getItemCount() {
        // With a null list there are no rows, not even the footer.
        return mBeans == null ? 0 : mBeans.size() + 1; //不要忘了尾部控件
    }

    /**
     * Holds the card views that are looked up once; mContent is the container that
     * onBindViewHolder refills.
     */
    class NoPingListViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitle;
        private RoundCornersImageView mContentImg;
        private LinearLayout mContent;
        private ImageView mPlatform;
        private TextView mAuthorName;
        private RelativeLayout mParent;

        NoPingListViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.tv_no_content);
            mContent = (LinearLayout) itemView.findViewById(R.id.noping_content);
            mPlatform = (ImageView) itemView.findViewById(R.id.iv_noping_platform);
            mAuthorName = (TextView) itemView.findViewById(R.id.tv_noping_author_name);
            mParent = (RelativeLayout) itemView.findViewById(R.id.rela_noping_parent);
        }
    }
}
